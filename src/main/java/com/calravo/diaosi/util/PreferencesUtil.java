package com.calravo.diaosi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PreferencesUtil {

	/**
	 * The local day of the time in milliseconds as yyyyMMdd, e.g. 20140515.
	 */
	public static int getDate(long ms) {
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(ms)));
	}
}
