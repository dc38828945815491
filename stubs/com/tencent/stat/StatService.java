// Stand-in for the Tencent stat SDK (an analytics service that cannot be had here): does nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {

	public static void onPause(Context context) {
	}
}
