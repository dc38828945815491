// Stand-in for the Umeng feedback SDK (a feedback service that cannot be had here): it counts
// syncs and opened feedback screens, and sends nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public static int syncs;
	public static int opened;

	public FeedbackAgent(Context context) {
	}

	public void sync() {
		syncs++;
	}

	public void startFeedbackActivity() {
		opened++;
	}
}
