/*
 * Runs the whole app once under Robolectric and reports what the home screen shows. The single
 * test polls through step until LoadingActivity has started another activity, and then until the
 * first tab's list holds data. Each poll drains the main looper, sleeps 20 ms and reads a value.
 * Only after that are the tabs and rows printed and the screen drawn to a PNG. texts gathers a
 * row's visible, non-empty text depth first. Neither wait has a limit, so if its condition never
 * holds the test does not end.
 */
package com.calravo.diaosi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calravo.diaosi.mlistview.XListView;
import com.calravo.diaosi.ui.LoadingActivity;
import com.calravo.diaosi.ui.MainActivity;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (mvn -Pstart test): Robolectric hosts the app. Starts the
 * content-server stand-in as the JVM's http proxy, runs the launcher until the first tab of the
 * home screen shows its rows, prints the tabs and the rows, and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Started before any activity, so the launcher's first requests already find it. It is
		// stopped only at the end of start, so if anything in between throws, stop is never
		// reached.
		ContentServer server = new ContentServer(ContentServer.DATA).start();
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = null;
		// getNextStartedActivity stays null until LoadingActivity starts something, so the loop
		// keeps idling the looper until the launcher hands over.
		while (next == null) {
			next = step(() -> shadowOf(loading).getNextStartedActivity());
		}
		// The launcher's intent is passed on, so MainActivity receives whatever extras the
		// launcher put in it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Moves the main looper's clock forward 2 s, so tasks posted with a delay of up to 2 s
		// become due and run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Page 0's fragment is found by the tag "android:switcher:" + pager id + ":0", which a
		// FragmentPagerAdapter gives its pages; if that page was never built, findFragmentByTag
		// yields null and getView throws.
		XListView list = (XListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.news_list);
		// The empty loop body is deliberate: all the work happens in step. The poll yields null
		// while the list has no adapter or at most 2 entries. getAdapter's count includes header
		// and footer views, so with one header and one footer, a count of 3 means at least one
		// data row.
		while (step(() -> list.getAdapter() == null ? null : list.getAdapter().getCount() > 2 ? list : null) == null) {
		}
		PagerAdapter tabs = pager.getAdapter();
		for (int i = 0; i < tabs.getCount(); i++) {
			System.out.println("tab " + i + ": " + tabs.getPageTitle(i));
		}
		// getWrappedAdapter strips the header and footer views, so row 0 here is the first data
		// row.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// A null convertView asks the adapter for a fresh row rather than one the list is
			// showing.
			System.out.println("row " + i + ": " + texts(rows.getView(i, null, list)));
		}
		View screen = main.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 480 × 800 so that it matches the
		// bitmap. The class's GraphicsMode NATIVE makes draw produce real pixels.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws
		// FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/start-screen.png");
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/start-screen.png");
		server.stop();
	}

	/**
	 * Idles the main looper once, which runs the tasks due now but not later delayed ones. It then
	 * sleeps 20 ms so background work can post its results, and returns the poll's value. Callers
	 * loop until that value is non-null.
	 */
	private static <T> T step(java.util.concurrent.Callable<T> poll) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
		return poll.call();
	}

	/**
	 * A hidden view's whole subtree is skipped, and an empty TextView adds nothing; AppTest.texts,
	 * by contrast, keeps empty strings.
	 */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
