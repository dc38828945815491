/*
 * Holds one item's detail as parsed from a reply: its text fields, counters, the image list imgarr
 * and the comment list, each comment a Detail_talkabout_list_bean. Every field has a setter.
 * status and message have no getter, so they can be stored but not read back through this class.
 */
package com.calravo.diaosi.vo;

import java.util.List;

public class Detail_bean {

	private int status;
	private String message;
	private String title;
	private String content;
	private String nickname;
	/**
	 * cool and ficool are plain ints with no range check.
	 */
	private int cool;
	private int ficool;
	private String agotime;
	private String shareurl;
	private int total;
	private int listnum;
	/**
	 * Both lists stay null until their setters run.
	 */
	private List<Detail_content_img_list_bean> imgarr;
	/**
	 * getList returns the stored list itself, so changes a caller makes to it show here.
	 */
	private List<Detail_talkabout_list_bean> list;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getCool() {
		return cool;
	}

	public void setCool(int cool) {
		this.cool = cool;
	}

	public int getFicool() {
		return ficool;
	}

	public void setFicool(int ficool) {
		this.ficool = ficool;
	}

	public String getAgotime() {
		return agotime;
	}

	public void setAgotime(String agotime) {
		this.agotime = agotime;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getListnum() {
		return listnum;
	}

	public void setListnum(int listnum) {
		this.listnum = listnum;
	}

	public List<Detail_content_img_list_bean> getImgarr() {
		return imgarr;
	}

	public void setImgarr(List<Detail_content_img_list_bean> imgarr) {
		this.imgarr = imgarr;
	}

	public List<Detail_talkabout_list_bean> getList() {
		return list;
	}

	public void setList(List<Detail_talkabout_list_bean> list) {
		this.list = list;
	}
}
