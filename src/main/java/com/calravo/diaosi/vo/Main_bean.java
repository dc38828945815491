/*
 * Holds one answer with a status, a message and a list of Main_content_list_bean entries; of the
 * three, only the list can be read back.
 */
package com.calravo.diaosi.vo;

import java.util.List;

public class Main_bean {

	private int status;
	private String message;
	private List<Main_content_list_bean> list;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<Main_content_list_bean> getList() {
		return list;
	}

	public void setList(List<Main_content_list_bean> list) {
		this.list = list;
	}
}
