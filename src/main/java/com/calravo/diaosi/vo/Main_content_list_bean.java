/*
 * Carries one entry of a Main_bean list: a type, block heading fields, a title, content, and a
 * picture address with its width, height and isgif flag. Only type and blocktitle have getters, so
 * the other fields can be set but not read back through this class. Every setter stores its value
 * as given, with no check.
 */
package com.calravo.diaosi.vo;

public class Main_content_list_bean {

	private int type;
	private String blocktitle;
	private String blockicon;
	private String blocksubtitle;
	private String blockrecnum;
	private String title;
	private String content;
	private String imgurl;
	/**
	 * width and height are plain ints with no range check, so zero or negative values are kept as
	 * they come.
	 */
	private int width;
	private int height;
	private int isgif;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBlocktitle() {
		return blocktitle;
	}

	public void setBlocktitle(String blocktitle) {
		this.blocktitle = blocktitle;
	}

	public void setBlockicon(String blockicon) {
		this.blockicon = blockicon;
	}

	public void setBlocksubtitle(String blocksubtitle) {
		this.blocksubtitle = blocksubtitle;
	}

	public void setBlockrecnum(String blockrecnum) {
		this.blockrecnum = blockrecnum;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setIsgif(int isgif) {
		this.isgif = isgif;
	}
}
