/*
 * Starts the launcher and follows it to the home screen. The tab names and codes come from the
 * server when it answers, and built-in tabs are used when it does not.
 */
package com.calravo.diaosi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.calravo.diaosi.ui.LoadingActivity;
import com.calravo.diaosi.ui.MainActivity;
import com.calravo.diaosi.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The launcher and the tabs of the home screen. */
public class StartTest extends AppTest {

	private Intent launch() throws Exception {
		final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Waits until the launcher starts its next screen, which must be MainActivity, with the
		// launcher finishing.
		Intent next = waitFor(() -> shadowOf(loading).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
		return next;
	}

	@Test
	public void launcherOpensMainWithTheServersTabs() throws Exception {
		Intent next = launch();
		assertEquals(Arrays.asList("屌丝头条", "大奇葩", "奇女子", "吐槽机", "说故事"), next.getStringArrayListExtra("tab_name_list"));
		assertEquals(Arrays.asList("0", "1", "2", "3", "4"), next.getStringArrayListExtra("tab_code_list"));
		// The launcher also records the screen width and creates the image cache directory.
		assertTrue(Constant.screen_width > 0);
		assertTrue(Constant.local_cache.isDirectory());
	}

	@Test
	public void withoutTheServerTheBuiltInTabsOpen() throws Exception {
		server.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("吐槽机", pager.getAdapter().getPageTitle(3));
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(5, tabs.getChildCount());
		for (int i = 4; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			waitFor(() -> true);
			// Clicking a tab sets the block type to its index as text and the block name to that
			// page's title.
			assertEquals("" + i, Constant.current_block_type);
			assertEquals(pager.getAdapter().getPageTitle(i), Constant.current_block_name);
		}
		// started with no tab lists at all
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The same five built-in pages appear.
		assertEquals(5, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
	}
}
