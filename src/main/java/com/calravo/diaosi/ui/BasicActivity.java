/*
 * Shared base of the app's screens that opens the preference file, the QQ login helper and a
 * connectivity receiver before handing work to the subclass. A finished QQ login posts the profile
 * to qqHandler, which writes it to sp and calls handleqq to refresh the drawer. Drawer clicks
 * arrive in onClick, which logs in or out, clears the cache, checks for updates or opens feedback.
 * Static helpers for double-click checks, bitmap scaling, rounded corners and downloads sit
 * alongside.
 */
package com.calravo.diaosi.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calravo.diaosi.R;
import com.calravo.diaosi.util.ActivityUtil;
import com.calravo.diaosi.util.CommonUtils;
import com.calravo.diaosi.util.Constant;
import com.calravo.diaosi.util.DeviceUtil;
import com.calravo.diaosi.util.ShareQQSpace;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Base of the app's screens: onCreate runs loadLayout, setListener and process in that order,
 * after the network receiver is registered and the QQ login helper is ready. A screen that sets
 * personal_set in loadLayout holds the settings layout (activity_option) as its drawer, and this
 * class runs its controls as OptionActivity runs its own.
 */
public abstract class BasicActivity extends Activity implements View.OnClickListener {

	protected Context context;
	/**
	 * Static, so it holds the preferences opened by the most recently created screen; every screen
	 * opens the same file, Constant.PER_FILE.
	 */
	public static SharedPreferences sp;
	protected ShareQQSpace shareQQSpace;
	protected boolean personal_set;
	/**
	 * Path of share.png in the app's cache directory, set again on each onCreate.
	 */
	protected static String TEST_IMAGE;
	/**
	 * Shared by every screen, so isFastDoubleClick compares clicks across activities.
	 */
	private static long lastClickTime;

	/**
	 * Keeps Constant.CURRENT_NETWORK_STATES current: 0 connected, 1 not.
	 */
	protected BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			Constant.CURRENT_NETWORK_STATES = (info != null && info.isConnected()) ? 0 : 1;
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler qqHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only the profile message is handled; any other code is ignored.
			if (msg.what == Constant.UPDATA_QQ_INFO) {
				HashMap<String, String> info = (HashMap<String, String>) msg.obj;
				sp.edit().putString("nick", info.get("nick")).putString("figureur", info.get("figureur"))
						.putString("gender", info.get("gender")).putString("openid", info.get("openid")).commit();
				// commit has already written the profile, so updateDrawer reads the new nick.
				handleqq();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// sp and shareQQSpace are set before loadLayout, so all three subclass steps can use them.
		sp = getSharedPreferences(Constant.PER_FILE, Context.MODE_PRIVATE);
		TEST_IMAGE = new File(getCacheDir(), "share.png").getPath();
		shareQQSpace = new ShareQQSpace(this, qqHandler, sp);
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		loadLayout();
		// Read only after loadLayout, so a subclass must set personal_set there; the drawer views
		// must then exist in its layout, or findViewById returns null.
		if (personal_set) {
			((TextView) findViewById(R.id.rl_version)).setText("v" + ActivityUtil.getVersionName(this));
			for (int id : new int[] { R.id.iv_head_qq, R.id.rl_qq_login, R.id.rl_qq_logout, R.id.rl_cache,
					R.id.rl_set_update, R.id.rl_idea, R.id.iv_personal_return }) {
				findViewById(id).setOnClickListener(this);
			}
			updateDrawer();
		}
		setListener();
		process();
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// OptionActivity and ShareActivity unregister it already in loadLayout.
		}
		super.onDestroy();
	}

	protected abstract void loadLayout();

	protected abstract void setListener();

	protected abstract void process();

	/**
	 * Called once the QQ profile is stored.
	 */
	protected void handleqq() {
		if (personal_set) {
			updateDrawer();
		}
	}

	/**
	 * Shows the QQ state in the drawer: nickname and logout when logged in, login when not.
	 */
	private void updateDrawer() {
		// isLock is true while an access token is stored, so the login row and the logout row are
		// never shown together.
		boolean lock = shareQQSpace.isLock();
		findViewById(R.id.rl_qq_login).setVisibility(lock ? View.GONE : View.VISIBLE);
		findViewById(R.id.rl_qq_logout).setVisibility(lock ? View.VISIBLE : View.GONE);
		TextView nickname = (TextView) findViewById(R.id.iv_qq_nickname);
		nickname.setVisibility(lock ? View.VISIBLE : View.GONE);
		String nick = sp.getString("nick", "");
		// An empty stored nick shows a fixed default name.
		nickname.setText("".equals(nick) ? "Android用户" : nick);
	}

	/**
	 * The drawer's controls; a screen hands its clicks on here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_personal_return:
			// The update listener set by rl_set_update refers to this activity, so it is dropped
			// before finishing.
			UmengUpdateAgent.setUpdateListener(null);
			finish();
			CommonUtils.runActivityAnim(this, true);
			break;
		case R.id.iv_head_qq:
		case R.id.rl_qq_login:
		case R.id.rl_qq_logout:
			// All three controls toggle: when logged in they ask to log out, otherwise they start
			// a login whose profile arrives later on qqHandler.
			if (shareQQSpace.isLock()) {
				MobclickAgent.onEvent(getApplicationContext(), "click_quit");
				new AlertDialog.Builder(this).setTitle("温馨提醒").setMessage(R.string.toast_exit_qq)
						.setNegativeButton("取消", null).setPositiveButton("注销", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								shareQQSpace.clear();
								// Blanks the stored profile and sets qq_uid back to the device id,
								// which a login replaces with the openid.
								sp.edit().putString("nick", "").putString("figureur", "").putString("openid", "")
										.putString("gender", "").putString("qq_msg", "")
										.putString("qq_uid", DeviceUtil.getImei(context)).commit();
								updateDrawer();
							}
						}).show();
			} else {
				MobclickAgent.onEvent(getApplicationContext(), "click_login");
				shareQQSpace.lock();
			}
			break;
		case R.id.rl_cache:
			MobclickAgent.onEvent(getApplicationContext(), "click_clearcache");
			Constant.cache_clear();
			Toast.makeText(this, "清除缓存成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_set_update:
			MobclickAgent.onEvent(getApplicationContext(), "click_versiondetection");
			UmengUpdateAgent.update(this);
			// With the automatic popup off, the result reaches the user only through the listener
			// below.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(BasicActivity.this, updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(BasicActivity.this, "没有检测到新版本", Toast.LENGTH_SHORT).show();
						break;
					case 2: // none wifi
						Toast.makeText(BasicActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
						break;
					case 3: // time out
						Toast.makeText(BasicActivity.this, "超时", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			break;
		case R.id.rl_idea:
			MobclickAgent.onEvent(getApplicationContext(), "click_feedback");
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.sync();
			agent.startFeedbackActivity();
			CommonUtils.runActivityAnim(this, true);
			break;
		}
	}

	/**
	 * True for a second click within half a second of the last one.
	 */
	public static boolean isFastDoubleClick() {
		// Every call stores its time, so clicks 400 ms apart all count as fast after the first;
		// the very first call compares against 0 and returns false.
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < 500;
		lastClickTime = time;
		return fast;
	}

	protected Dialog newCustomDialog(int style, View view, boolean cancelable) {
		Dialog dialog = new Dialog(this, style);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio isn't kept: 200x100 to 100x100 uses
		// 0.5 and 1.0. The float casts avoid integer division, which would give 0 for any shrink.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The rounded rectangle is the mask; SRC_IN draws the picture only where the mask is,
		// leaving the corners transparent in the ARGB_8888 output.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Downloads the picture at url; null when it can't be had.
	 */
	public static Bitmap returnBitMap(String url) {
		try {
			// Does network I/O on the calling thread, so it must not run on the main thread;
			// decodeStream also returns null for data it can't decode.
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
