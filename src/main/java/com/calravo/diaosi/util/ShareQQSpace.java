package com.calravo.diaosi.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ login kept in the shared preferences: lock() signs in, stores the openid (also as qq_uid)
 * and the token, then fetches the profile into handler as Constant.UPDATA_QQ_INFO.
 */
public class ShareQQSpace {

	private Activity activity;
	private Handler handler;
	private SharedPreferences sp;
	private Tencent tencent;

	public ShareQQSpace(Activity activity, Handler handler, SharedPreferences sp) {
		this.activity = activity;
		this.handler = handler;
		this.sp = sp;
		this.tencent = Tencent.createInstance(Constant.APP_ID, activity);
	}

	/**
	 * True while a login is stored.
	 */
	public boolean isLock() {
		return !"".equals(sp.getString("access_token", ""));
	}

	public void lock() {
		tencent.login(activity, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				JSONObject json = (JSONObject) response;
				String openid = json.optString("openid");
				String token = json.optString("access_token");
				sp.edit().putString("openid", openid).putString("qq_uid", openid)
						.putString("access_token", token).commit();
				new ATGetUserFromQQ(activity, handler, token, openid, Constant.APP_ID).execute();
			}

			@Override
			public void onError(UiError e) {
				ActivityUtil.show(activity, "QQ登录失败");
			}

			@Override
			public void onCancel() {
			}
		});
	}

	public void clear() {
		tencent.logout(activity);
		sp.edit().putString("access_token", "").commit();
	}
}
