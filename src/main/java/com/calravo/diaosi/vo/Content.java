/*
 * Serializable value holding a long date and an int day, with a getter and a setter for each.
 */
package com.calravo.diaosi.vo;

import java.io.Serializable;

public class Content implements Serializable {

	private static final long serialVersionUID = 1L;

	private long date;
	private int day;

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}
}
