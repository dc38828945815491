/*
 * Holds one answer with a status, a message and a list of News_content_list_bean items; of the
 * three, only the list can be read back.
 */
package com.calravo.diaosi.vo;

import java.util.List;

public class News_bean {

	private int status;
	private String message;
	private List<News_content_list_bean> list;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<News_content_list_bean> getList() {
		return list;
	}

	public void setList(List<News_content_list_bean> list) {
		this.list = list;
	}
}
