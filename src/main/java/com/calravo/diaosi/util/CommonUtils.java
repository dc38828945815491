package com.calravo.diaosi.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.calravo.diaosi.R;

import org.json.JSONObject;

import java.util.Map;

public class CommonUtils {

	/**
	 * The request parameters as one JSON object, e.g. {"type":"1","nid":"5"}.
	 */
	public static String post_parameter_builder(Map<String, String> params) {
		return new JSONObject(params).toString();
	}

	/**
	 * back true slides the screen out to the right, false slides the next one in from the right.
	 */
	public static void runActivityAnim(Activity activity, boolean back) {
		if (back) {
			activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else {
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	/**
	 * @return width and height of the screen in pixels
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
