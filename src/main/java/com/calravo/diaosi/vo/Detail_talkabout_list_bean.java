/*
 * One comment entry as held in Detail_bean's list: cid, nickname, content and floor, each with a
 * getter and a setter and no checks.
 */
package com.calravo.diaosi.vo;

public class Detail_talkabout_list_bean {

	private int cid;
	private String nickname;
	private String content;
	private int floor;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}
}
