// Stand-in for the Umeng analytics SDK (an analytics service that cannot be had here): events
// are dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}
}
