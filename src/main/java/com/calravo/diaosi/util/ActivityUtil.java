/*
 * Small activity helpers: the app's version name and a short toast.
 */
package com.calravo.diaosi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class ActivityUtil {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty result shows as a bare "v" in the drawer's version label.
			return "";
		}
	}

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
