/*
 * Device identity and unit conversion helpers.
 */
package com.calravo.diaosi.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtil {

	/**
	 * The IMEI, or the Android id where the phone state can't be read; never null.
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// Falls back to the Android id when the IMEI is null or the permission is missing; a fixed
		// string is returned if both are null.
		if (imei == null) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "000000000000000" : imei;
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 25dp at density 1.5 is 37.5 + 0.5 = 38 px.
		return (int) (dipValue * scale + 0.5f);
	}
}
