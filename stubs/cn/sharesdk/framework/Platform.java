// Stand-in for a ShareSDK platform (a share service that cannot be had here). share() hands the
// parameters over and reports, later on the main thread, completion to the listener, or an
// error when there is nothing to share.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		public String title;
		public String text;
		public String url;
		public String imagePath;
		public String imageUrl;
		public int shareType;
	}

	private final String name;
	private PlatformActionListener listener;

	public Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(final ShareParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (params.text == null && params.title == null) {
					listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
				} else {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("title", params.title);
					res.put("url", params.url);
					listener.onComplete(Platform.this, ACTION_SHARE, res);
				}
			}
		});
	}
}
