/*
 * Drives the settings screen, reached through the home screen's person-center button, and also the
 * home screen's back-key prompt and the network-state broadcast. openSettings must run before
 * shown(), because it fills the option field that shown() reads. The QQ test runs login, then
 * profile sync, then logout in order. Each step checks the stored preferences and which of the
 * login and logout rows is visible.
 */
package com.calravo.diaosi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calravo.diaosi.net.PostHandler;
import com.calravo.diaosi.ui.BasicActivity;
import com.calravo.diaosi.ui.OptionActivity;
import com.calravo.diaosi.util.Constant;
import com.calravo.diaosi.util.DeviceUtil;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Settings, QQ login, leaving the app and the network state. */
public class SettingsTest extends AppTest {

	private OptionActivity option;

	/**
	 * Builds OptionActivity from the intent the button really started, so it gets the same extras
	 * as in the app.
	 */
	private OptionActivity openSettings() throws Exception {
		openHome();
		main.findViewById(R.id.homepage_top_bar_person_center).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		option = Robolectric.buildActivity(OptionActivity.class, intent).setup().get();
		return option;
	}

	/**
	 * Only VISIBLE counts; GONE and INVISIBLE both read as hidden.
	 */
	private boolean shown(int id) {
		return option.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void settingsShowTheVersionClearTheCacheAndCheckForUpdates() throws Exception {
		openSettings();
		assertEquals("v1.0", ((TextView) option.findViewById(R.id.rl_version)).getText().toString());
		fillCache();
		option.findViewById(R.id.rl_cache).performClick();
		assertEquals("清除缓存成功", toast());
		// The replace lets an empty cache read as either "0" or "0.00B".
		assertEquals("0", Constant.get_cache_size().replace(".00B", "0"));

		option.findViewById(R.id.rl_set_update).performClick();
		// The update check answers later, so the test waits for its toast instead of reading it at
		// once.
		waitFor(() -> "没有检测到新版本".equals(toast()));

		int opened = FeedbackAgent.opened;
		option.findViewById(R.id.rl_idea).performClick();
		// Each feedback click must open the feedback page exactly once.
		assertEquals(opened + 1, FeedbackAgent.opened);

		option.findViewById(R.id.iv_personal_return).performClick();
		assertTrue(option.isFinishing());
		// its receiver went back in loadLayout: leaving must not give it back again
		Robolectric.buildActivity(OptionActivity.class).setup().destroy();
	}

	@Test
	public void qqLoginStoresTheProfileAndLogoutRestoresTheDeviceId() throws Exception {
		openSettings();
		assertTrue(shown(R.id.rl_qq_login));
		assertFalse(shown(R.id.rl_qq_logout));
		option.findViewById(R.id.rl_qq_login).performClick();
		// Login finishes asynchronously. A stored access_token marks it done, and the qq_uid is
		// then the openid.
		waitFor(() -> !"".equals(BasicActivity.sp.getString("access_token", "")));
		String openid = BasicActivity.sp.getString("openid", "");
		assertEquals(openid, BasicActivity.sp.getString("qq_uid", ""));

		answerProfile(option);
		// The profile answer is stored as nick and gender, and the login and logout rows swap.
		waitFor(() -> "QQ信息同步成功".equals(toast()));
		assertEquals("小明", BasicActivity.sp.getString("nick", ""));
		assertEquals("男", BasicActivity.sp.getString("gender", ""));
		assertTrue(shown(R.id.rl_qq_logout));
		assertFalse(shown(R.id.rl_qq_login));
		assertEquals("小明", ((TextView) option.findViewById(R.id.iv_qq_nickname)).getText().toString());

		option.findViewById(R.id.rl_qq_logout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("注销", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Logout runs only after the dialog's positive button is pressed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		// After logout the qq_uid falls back to the device IMEI and nick becomes empty. The "x"
		// default shows the key is kept as an empty string.
		assertEquals(DeviceUtil.getImei(option), BasicActivity.sp.getString("qq_uid", ""));
		assertEquals("", BasicActivity.sp.getString("nick", "x"));
		assertTrue(shown(R.id.rl_qq_login));
		assertFalse(shown(R.id.rl_qq_logout));
	}

	@Test
	public void backOnTheHomeScreenAsksBeforeLeaving() throws Exception {
		openHome();
		// The menu key must not bring up the exit prompt.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(main.getString(R.string.toast_exit), shadowOf(dialog).getMessage().toString());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The prompt only asks: the screen is still open until a button is chosen.
		assertFalse(main.isFinishing());
	}

	@Test
	public void withoutNetworkNoRequestLeaves() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the broadcast below should set CURRENT_NETWORK_STATES to 1.
		shadowOf(cm).setActiveNetworkInfo(null);
		BasicActivity screen = Robolectric.buildActivity(com.calravo.diaosi.ui.GifActivity.class,
				new Intent().putExtra("img_url", "http://img.example/p/1.jpg")).setup().get();
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> Constant.CURRENT_NETWORK_STATES == 1);

		final int[] what = { 0 };
		new PostHandler(screen, 0).post_run("http://app.example/dsrb/index.php?", "{}", 0, new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Any reply is mapped to -1 or 1, so the wait ends either way and the assert tells
				// the two apart.
				what[0] = msg.what == -1 ? -1 : 1;
			}
		});
		waitFor(() -> what[0] != 0);
		// While offline, PostHandler answers with what = -1 and makes no request.
		assertEquals(-1, what[0]);

		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// A connected Wi-Fi network sets the state back to 0.
		waitFor(() -> Constant.CURRENT_NETWORK_STATES == 0);
	}
}
