/*
 * Describes one picture of a news item: its address, width, height and an int isgif flag. Each
 * field has a getter and a setter that stores the value unchecked.
 */
package com.calravo.diaosi.vo;

public class News_content_list_img_list_bean {

	private String imgurl;
	private int width;
	private int height;
	private int isgif;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getIsgif() {
		return isgif;
	}

	public void setIsgif(int isgif) {
		this.isgif = isgif;
	}
}
