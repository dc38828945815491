/*
 * Tests NewsActivity, the list of one type with a settings drawer, together with the votes kept in
 * Qipa_DB. openNews starts the screen for a type, sends an idle scroll before data arrives and
 * waits for rows. crouton reads the screen's popup text, tap presses a row's body, and foot finds
 * the holder a vote fills. Votes are looked up under keys such as "1111" together with uid().
 * uid() is the stored qq_uid, or the device IMEI while there is none.
 */
package com.calravo.diaosi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.diaosi.db.Qipa_DB;
import com.calravo.diaosi.mlistview.XListView;
import com.calravo.diaosi.ui.BasicActivity;
import com.calravo.diaosi.ui.DetailActivity;
import com.calravo.diaosi.ui.ItemFragment;
import com.calravo.diaosi.ui.NewsActivity;
import com.calravo.diaosi.util.Constant;
import com.calravo.diaosi.util.DeviceUtil;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** The list screen of one type with its settings drawer, and the remembered votes. */
public class NewsTest extends AppTest {

	private NewsActivity news;
	private XListView list;

	/**
	 * type selects which list is loaded, and type_name goes along in the intent as the screen's
	 * type name.
	 */
	private NewsActivity openNews(String type) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
		intent.putExtra("type", type).putExtra("type_name", "大奇葩");
		news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		list = (XListView) news.findViewById(R.id.news_list);
		// a scroll that stops before the first rows arrive
		if (shadowOf(list).getOnScrollListener() != null) {
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> list.getAdapter() != null && data(list).getCount() > 0);
		return news;
	}

	/**
	 * The crouton's visible texts come back as a list string, such as "[没有新内容了，休息一下吧]", so callers
	 * match with contains.
	 */
	private String crouton() {
		return texts(news.findViewById(R.id.crouton_about)).toString();
	}

	/** Taps the row's body; returns the row view and the intent it starts. */
	private View tap(int position) throws Exception {
		View row = row(list, position);
		tapBody(row);
		return row;
	}

	/** The holder below the row's body that a vote fills with the vote bar. */
	private static LinearLayout foot(View row) {
		// Child 1 of the row's frame is taken as the foot; if the frame has fewer than two
		// children, getChildAt yields null.
		return (LinearLayout) ((LinearLayout) row.findViewById(R.id.news_linearlayout_frame)).getChildAt(1);
	}

	private String uid() {
		// Before a QQ login stores qq_uid, the IMEI is used, so votes are stored under the device
		// until then.
		return BasicActivity.sp.getString("qq_uid", DeviceUtil.getImei(news));
	}

	@Test
	public void theListScreenRefreshesLoadsMoreTogglesItsDrawerAndCloses() throws Exception {
		openNews("1");
		assertEquals(10, rowCount(list));
		assertEquals(View.GONE, news.findViewById(R.id.news_loading_picture).getVisibility());
		// A title tap refreshes, and with nothing newer the crouton must say so.
		news.findViewById(R.id.news_title).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> crouton().contains("没有新内容了，休息一下吧"));

		// The same tall layout as in ListTest puts the end of the list on screen, so the idle
		// scroll loads older rows, 10 to 12.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 100000);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rowCount(list) == 12);

		View menu = news.findViewById(R.id.rl_cache);
		// The drawer starts hidden, and the first tap on the person-centre button shows it.
		assertFalse(menu.isShown());
		news.findViewById(R.id.news_top_bar_person_center).performClick();
		assertTrue(menu.isShown());
		// A real-time pause of 600 ms separates the first tap from the second one, which hides the
		// drawer again.
		Thread.sleep(600);
		news.findViewById(R.id.news_top_bar_person_center).performClick();
		assertFalse(menu.isShown());

		news.findViewById(R.id.news_top_bar_back).performClick();
		assertTrue(news.isFinishing());
	}

	@Test
	public void theDrawerRunsTheSettings() throws Exception {
		openNews("1");
		news.findViewById(R.id.news_top_bar_person_center).performClick();
		assertEquals("v1.0", ((TextView) news.findViewById(R.id.rl_version)).getText().toString());
		// fillCache puts one empty file in the cache, so clearing has something to remove;
		// afterwards the folder must be empty.
		fillCache();
		news.findViewById(R.id.rl_cache).performClick();
		assertEquals("清除缓存成功", toast());
		assertEquals(0, Constant.local_cache.list().length);
		news.findViewById(R.id.rl_set_update).performClick();
		waitFor(() -> "没有检测到新版本".equals(toast()));
		// opened must grow by exactly one for the tap on the idea row.
		int opened = FeedbackAgent.opened;
		news.findViewById(R.id.rl_idea).performClick();
		assertEquals(opened + 1, FeedbackAgent.opened);

		View login = news.findViewById(R.id.rl_qq_login);
		View logout = news.findViewById(R.id.rl_qq_logout);
		assertTrue(login.isShown());
		// The login stores an openid. answerProfile then supplies the profile, after which the
		// logout row replaces the login row and the nickname appears.
		login.performClick();
		waitFor(() -> !"".equals(BasicActivity.sp.getString("openid", "")));
		answerProfile(news);
		waitFor(() -> logout.isShown());
		assertFalse(login.isShown());
		assertEquals("小明", ((TextView) news.findViewById(R.id.iv_qq_nickname)).getText().toString());

		// Logout asks for confirmation, and the positive button is pressed.
		logout.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(news.getString(R.string.toast_exit_qq), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		// The default "x" comes back only if openid is missing, so "" proves openid is stored as
		// empty. uid() then falls back to the IMEI.
		assertEquals("", BasicActivity.sp.getString("openid", "x"));
		assertEquals(DeviceUtil.getImei(news), uid());
		assertTrue(login.isShown());

		news.findViewById(R.id.iv_personal_return).performClick();
		assertTrue(news.isFinishing());
	}

	@Test
	public void typeZeroRefreshReplacesTheListAndHasNoFooter() throws Exception {
		// For type 0 the list has one footer view, and a refresh replaces the rows instead of
		// adding to them.
		openNews("0");
		assertEquals(10, rowCount(list));
		assertEquals(1, list.getFooterViewsCount());
		// The item is added under type 3, yet after the refresh the type 0 list holds only it,
		// with the crouton reporting 1 new item.
		server.addItem(3, "", "新的吐槽");
		news.findViewById(R.id.news_title).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> crouton().contains("为您刷新了1篇新内容"));
		assertEquals(1, rowCount(list));
		assertTrue(texts(row(list, 0)).contains("新的吐槽"));
	}

	@Test
	public void returningFromAVotedDetailShowsTheVoteOnTheRowAndRemembersIt() throws Exception {
		openNews("1");
		// getChildAt counts children on screen, so the header count + 1 is the second data row
		// while the list sits at the top.
		View row = list.getChildAt(list.getHeaderViewsCount() + 1);
		assertTrue(texts(row).contains("评论 1"));
		tapBody(row);
		Intent intent = shadowOf(news).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		// mark_flag "0" means the row had no stored vote when it was tapped.
		assertEquals("0", intent.getStringExtra("mark_flag"));
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		waitFor(() -> detail.findViewById(R.id.detail_loading_picture).getVisibility() == View.GONE);
		detail.findViewById(R.id.detail_content_cool_button).performClick();
		waitFor(() -> "投票成功".equals(toast()));
		detail.finish();
		shadowOf(news).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertTrue(texts(row.findViewById(R.id.news_linearlayout)).contains("奇葩标题11"));
		// After the result, the foot shows the shares 93% and 7%, and its share button passes the
		// row's picture address.
		assertTrue(texts(foot(row)).containsAll(Arrays.asList("93%", "7%")));
		foot(row).findViewById(R.id.news_item_footbar2_share_button).performClick();
		assertEquals("http://img.example/p/31.jpg", shadowOf(news).getNextStartedActivity().getStringExtra("detail_img_imgurl"));
		tapBody(row);
		assertEquals(DetailActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
		// The vote is stored once under key "1111" and the current uid.
		Cursor voted = new Qipa_DB(news).select("1111", uid());
		assertEquals(1, voted.getCount());
		voted.close();
		// scrolled on, the rows bound again in recycled views show no vote bar
		drag(list, 400, 40);
		assertFalse(texts(list).contains("93%"));

		// listed again, the voted row comes marked
		news.finish();
		openNews("1");
		tap(1);
		assertEquals("1", shadowOf(news).getNextStartedActivity().getStringExtra("mark_flag"));
		tap(2);
		assertEquals("0", shadowOf(news).getNextStartedActivity().getStringExtra("mark_flag"));
	}

	@Test
	public void aVoteFromTheHomeListIsStoredAndShown() throws Exception {
		openHome();
		final XListView home = loadedList(1);
		ItemFragment fragment = (ItemFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		View row = row(home, 0);
		LinearLayout foot = foot(row);
		// The vote reaches the fragment's handler directly as a Message: what is the bad button's
		// id, arg1 and arg2 are 0, and obj is the foot. The foot must then show 18% and 82%, and
		// the vote must be stored under "1112".
		fragment.news_handler.sendMessage(Message.obtain(fragment.news_handler, R.id.news_item_footbar_bad_button, 0, 0, foot));
		waitFor(() -> texts(foot).contains("18%"));
		assertTrue(texts(foot).contains("82%"));
		assertTrue(texts(row.findViewById(R.id.news_linearlayout)).contains("奇葩标题12"));
		Cursor voted = new Qipa_DB(main).select("1112", fragment.sp.getString("qq_uid", DeviceUtil.getImei(main)));
		assertEquals(1, voted.getCount());
		voted.close();
		// A newly built row must still read 评论 25, since voting leaves the comment count
		// unchanged.
		assertTrue(texts(row(home, 0)).contains("评论 25"));
	}

	@Test
	public void theVoteTableSelectsInsertsDeletesAndUpdates() {
		Qipa_DB db = new Qipa_DB(RuntimeEnvironment.getApplication());
		long id = db.insert("2113", "uid-a");
		assertTrue(id > 0);
		db.insert("2113", "uid-b");
		Cursor c = db.select("2113", "uid-a");
		assertEquals(1, c.getCount());
		c.close();
		// The long id from insert is narrowed to int, because update and delete take an int.
		db.update((int) id, "3114", "uid-c");
		c = db.select("2113", "uid-a");
		assertEquals(0, c.getCount());
		c.close();
		c = db.select("3114", "uid-c");
		assertEquals(1, c.getCount());
		c.close();
		// After delete, the updated key finds nothing.
		db.delete((int) id);
		c = db.select("3114", "uid-c");
		assertEquals(0, c.getCount());
		c.close();
		c = db.select("2113", "uid-b");
		assertEquals(1, c.getCount());
		c.close();
	}
}
