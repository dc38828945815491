/*
 * One picture of an item: its URL, the isgif flag kept as an int rather than a boolean, and its
 * width and height as two ints.
 */
package com.calravo.diaosi.vo;

public class Detail_content_img_list_bean {

	private String imgurl;
	private int isgif;
	private int imgwidth;
	private int imgheight;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getIsgif() {
		return isgif;
	}

	public void setIsgif(int isgif) {
		this.isgif = isgif;
	}

	public int getImgwidth() {
		return imgwidth;
	}

	public void setImgwidth(int imgwidth) {
		this.imgwidth = imgwidth;
	}

	public int getImgheight() {
		return imgheight;
	}

	public void setImgheight(int imgheight) {
		this.imgheight = imgheight;
	}
}
