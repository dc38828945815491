/*
 * Carries one item of a News_bean list: its type and class name, its nid, the author's face and
 * nickname, a title and content, counters and time values, a share address, and the item's
 * pictures as News_content_list_img_list_bean entries. Every field has a setter, but icon, top and
 * day have no getter, so they are stored without being readable here. Setters store values
 * unchecked, so a null plist stays null and getPlist then returns null. setPlist keeps the list it
 * is given by reference, so later changes to that list also show through getPlist.
 */
package com.calravo.diaosi.vo;

import java.util.List;

public class News_content_list_bean {

	private int type;
	private String classname;
	private String icon;
	private int nid;
	private String userface;
	private String nickname;
	private String title;
	private String content;
	private int showtime;
	/**
	 * cool and ficool are two separate ints; this class keeps no total or ratio of them.
	 */
	private int cool;
	private int ficool;
	private int top;
	private int day;
	private String agotime;
	private String shareurl;
	/**
	 * cln and pln are independent counters, and nothing here ties either of them to the size of
	 * plist.
	 */
	private int cln;
	private int pln;
	private List<News_content_list_img_list_bean> plist;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public int getShowtime() {
		return showtime;
	}

	public void setShowtime(int showtime) {
		this.showtime = showtime;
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

	public void setTop(int top) {
		this.top = top;
	}

	public void setDay(int day) {
		this.day = day;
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

	public int getCln() {
		return cln;
	}

	public void setCln(int cln) {
		this.cln = cln;
	}

	public int getPln() {
		return pln;
	}

	public void setPln(int pln) {
		this.pln = pln;
	}

	public List<News_content_list_img_list_bean> getPlist() {
		return plist;
	}

	public void setPlist(List<News_content_list_img_list_bean> plist) {
		this.plist = plist;
	}
}
