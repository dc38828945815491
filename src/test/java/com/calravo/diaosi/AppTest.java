package com.calravo.diaosi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calravo.diaosi.mlistview.XListView;
import com.calravo.diaosi.ui.BasicActivity;
import com.calravo.diaosi.ui.MainActivity;
import com.calravo.diaosi.util.ATGetUserFromQQ;
import com.calravo.diaosi.util.CommonUtils;
import com.calravo.diaosi.util.Constant;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app against a fresh content-server stand-in, reached as the JVM's http proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		Constant.CURRENT_NETWORK_STATES = 0;
		Constant.clear_had_read();
		Constant.temp_memory_of_list_map.clear();
		int[] size = CommonUtils.getScreenSize(RuntimeEnvironment.getApplication());
		Constant.screen_width = size[0];
		Constant.screen_height = size[1];
		server = new ContentServer(ContentServer.DATA).start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected MainActivity main;

	protected MainActivity openHome() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("tab_name_list", new ArrayList<String>(Arrays.asList("屌丝头条", "大奇葩", "奇女子", "吐槽机", "说故事")));
		intent.putStringArrayListExtra("tab_code_list", new ArrayList<String>(Arrays.asList("0", "1", "2", "3", "4")));
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		return main;
	}

	protected View page(int position) {
		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return fragment.getView();
	}

	/** The rows of the page's list once its delayed first request is answered. */
	protected XListView loadedList(int position) throws Exception {
		final XListView list = (XListView) page(position).findViewById(R.id.news_list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> list.getAdapter() != null && data(list).getCount() > 0);
		return list;
	}

	protected static ListAdapter data(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	protected static View row(XListView list, int position) {
		return data(list).getView(position, null, list);
	}

	protected static int rowCount(XListView list) {
		return data(list).getCount();
	}

	/** The four row bodies of the news lists. */
	protected static final int[] BODIES = { R.id.news_content_a, R.id.news_content_b, R.id.news_content_c, R.id.news_content_d };

	/** Taps the row's body, as a user taps the row. */
	protected static void tapBody(View row) throws Exception {
		for (int id : BODIES) {
			if (row.findViewById(id) != null) {
				row.findViewById(id).performClick();
			}
		}
		waitFor(() -> true);
	}

	/** Drags a finger over the list from one height to another, slowly enough not to fling. */
	protected static void drag(XListView list, int from, int to) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 6; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 6, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** Puts one file into the app's picture cache. */
	protected static void fillCache() throws Exception {
		Constant.local_cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cache");
		Constant.local_cache.mkdirs();
		new FileOutputStream(new File(Constant.local_cache, "a.png")).close();
	}

	/** graph.qq.com can't be reached here: hands the screen's QQ profile request its answer. */
	protected static void answerProfile(BasicActivity screen) {
		Handler handler = ReflectionHelpers.getField(screen, "qqHandler");
		new ATGetUserFromQQ(screen, handler, "token", BasicActivity.sp.getString("openid", ""), Constant.APP_ID) {
			@Override
			protected String doInBackground(Void... params) {
				return "{\"ret\":0,\"nickname\":\"小明\",\"gender\":\"男\",\"figureurl_qq_2\":\"http://img.example/qq/head.png\"}";
			}
		}.execute();
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	protected static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The text of the latest toast, also of one that carries a view. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		return text != null ? text : texts(toast.getView()).toString();
	}

	/** Every text shown in the view, depth first. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
