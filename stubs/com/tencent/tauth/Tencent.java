// Stand-in for the QQ sign-in SDK (a sign-in service that cannot be had here). login() signs the
// device in at once: it answers on the main thread with an openid made from the app id and the
// device, and a fresh access token. logout() forgets the session.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	private final String appId;
	private final Context context;
	private String accessToken;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context.getApplicationContext());
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String openid = UUID.nameUUIDFromBytes((appId + device).getBytes()).toString().replace("-", "").toUpperCase();
		accessToken = UUID.randomUUID().toString().replace("-", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onComplete(new JSONObject().put("ret", 0).put("openid", openid)
							.put("access_token", accessToken).put("expires_in", 7776000));
				} catch (JSONException e) {
					UiError error = new UiError();
					error.errorMessage = e.getMessage();
					listener.onError(error);
				}
			}
		});
	}

	public void logout(Context context) {
		accessToken = null;
	}
}
