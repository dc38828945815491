/*
 * Tests one tab's list on the home screen: the first page of rows and their four layouts, refresh
 * by title tap and by pull, loading older rows at the end, and a page rebuilt after the pager
 * dropped it. Each test opens the home screen through AppTest and waits for the tab's rows with
 * loadedList.
 */
package com.calravo.diaosi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.calravo.diaosi.mlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** A tab's list on the home screen. */
public class ListTest extends AppTest {

	@Test
	public void aTabShowsItsRowsInTheFourLayouts() throws Exception {
		openHome();
		XListView list = loadedList(0);
		assertEquals(View.GONE, page(0).findViewById(R.id.news_loading_picture).getVisibility());
		assertEquals(10, rowCount(list));
		Set<Integer> layouts = new HashSet<Integer>();
		for (int i = 0; i < rowCount(list); i++) {
			// Each row contains one of the four body ids; across the 10 rows, all four must occur.
			for (int id : BODIES) {
				if (row(list, i).findViewById(id) != null) {
					layouts.add(id);
				}
			}
		}
		assertEquals(4, layouts.size());
		assertTrue(texts(row(list, 0)).contains("小时候以为长大就自由了，长大了才发现只是作业换了个名字。"));
		assertTrue(texts(row(list, 1)).contains("说一个故事"));
	}

	@Test
	public void refreshSaysWhenNothingIsNewerAndPutsANewerItemOnTop() throws Exception {
		openHome();
		final XListView list = loadedList(1);
		// the fragment's popups are toasts whose text Robolectric does not keep: count them
		final int toasts = ShadowToast.shownToastCount();
		// A title tap refreshes. With nothing newer on the server, only a popup appears and the
		// count stays at 10.
		page(1).findViewById(R.id.news_title).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(10, rowCount(list));

		// After an item is added, a slow downward drag from y 10 to y 400 pulls to refresh. The
		// new item must land on top, giving 11 rows, and each of the two refreshes adds one popup.
		server.addItem(1, "新鲜出炉", "刚刚发生的奇葩事");
		drag(list, 10, 400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rowCount(list) == 11);
		assertTrue(texts(row(list, 0)).contains("新鲜出炉"));
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
	}

	@Test
	public void scrollingToTheEndLoadsOlderRows() throws Exception {
		openHome();
		// a scroll that stops before the first rows arrive
		XListView early = (XListView) page(1).findViewById(R.id.news_list);
		// An idle scroll sent before any rows exist must not break the load that follows.
		shadowOf(early).getOnScrollListener().onScrollStateChanged(early, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		final XListView list = loadedList(1);
		// A 100000 px tall layout fits everything, so the last visible position is the row count
		// plus 2 (12 for 10 rows) and the end of the list is on screen. An idle scroll then asks
		// for older rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 100000);
		assertEquals(rowCount(list) + 2, list.getLastVisiblePosition());
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The older rows take the list from 10 to 12, and the last of them must be row 11.
		waitFor(() -> rowCount(list) == 12);
		assertTrue(texts(row(list, 11)).contains("同事把公司的打印机修好了，结果全办公室都在排队打印简历。"));
	}

	@Test
	public void aRecreatedPageShowsTheCachedRows() throws Exception {
		openHome();
		loadedList(0);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Jumping to page 3 without animation moves page 0 out of the pager's kept range, so page
		// 0's fragment loses its view.
		pager.setCurrentItem(3, false);
		waitFor(() -> page(0) == null);
		// With the server stopped, the rebuilt page can only use rows kept from the first load,
		// and it must still show all 10.
		server.stop();
		pager.setCurrentItem(0, false);
		waitFor(() -> page(0) != null);
		assertEquals(10, rowCount(loadedList(0)));
	}
}
