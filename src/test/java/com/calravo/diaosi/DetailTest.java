/*
 * Drives the item detail flow against the ContentServer that AppTest starts. tapRow opens the home
 * screen, waits for the 大奇葩 tab (page 1) to load, taps a row and returns the intent that tap
 * started. open builds a DetailActivity from that intent and waits until its loading picture is
 * gone. Most tests chain the two, then press the detail's buttons and check toasts, views and the
 * result intent. They replay that result into MainActivity with receiveResult. To make requests
 * fail, tests set Constant.CURRENT_NETWORK_STATES to 1, then back to 0; AppTest resets it to 0
 * before each test.
 */
package com.calravo.diaosi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.diaosi.mlistview.XListView;
import com.calravo.diaosi.ui.BasicActivity;
import com.calravo.diaosi.ui.DetailActivity;
import com.calravo.diaosi.ui.GifActivity;
import com.calravo.diaosi.ui.ShareActivity;
import com.calravo.diaosi.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Opening, reading, voting on, commenting on and sharing an item, and its GIF. */
public class DetailTest extends AppTest {

	/**
	 * Set by tapRow so that a test can look at the same row again after the detail returns.
	 */
	private XListView list;

	/** Taps the row on the 大奇葩 tab and returns the intent it starts. */
	private Intent tapRow(int position) throws Exception {
		openHome();
		list = loadedList(1);
		tapBody(row(list, position));
		// getNextStartedActivity takes the intent off the queue, so a second call returns the next
		// intent or null.
		return shadowOf(main).getNextStartedActivity();
	}

	private DetailActivity open(Intent intent) throws Exception {
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// A loading picture set to GONE is the sign that the item request was answered; waitFor
		// gives up after 750 polls of 20 ms, about 15 s.
		waitFor(() -> detail.findViewById(R.id.detail_loading_picture).getVisibility() == View.GONE);
		return detail;
	}

	private static String text(android.app.Activity activity, int id) {
		// The id must name a TextView, or the cast throws.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void tappingARowOpensItsDetailAndGreysIt() throws Exception {
		// Row 3 is expected to carry type "1" and nid "109"; the read mark checked below is under
		// "1109", the type followed by the nid.
		Intent intent = tapRow(3);
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("type"));
		assertEquals("109", intent.getStringExtra("nid"));
		assertEquals("大奇葩", intent.getStringExtra("type_name"));
		assertEquals(3, intent.getIntExtra("news_position", -1));
		assertTrue(Constant.is_had_read("1109"));
		TextView text = (TextView) row(list, 3).findViewById(R.id.news_content_a_text);
		// The row is rebuilt through the adapter, and it must now draw its text in #999999.
		assertEquals(Color.parseColor("#999999"), text.getCurrentTextColor());
	}

	@Test
	public void withoutNetworkATapOnlyShowsThePopup() throws Exception {
		openHome();
		list = loadedList(1);
		// Set only after the list has loaded, so only the tap runs offline; that tap must start
		// nothing.
		Constant.CURRENT_NETWORK_STATES = 1;
		tapBody(row(list, 0));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void anItemGoneFromTheServerLeavesTheDetailOpen() throws Exception {
		Intent intent = tapRow(0);
		// The nid is replaced with 999 before the detail opens, so the item request fails; the
		// screen must show the error toast and stay open.
		intent.putExtra("nid", "999");
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		waitFor(() -> "服务器数据异常".equals(toast()));
		assertFalse(detail.isFinishing());
	}

	/** Whether the whole view is on the screen. */
	private static boolean shown(View view) {
		Rect rect = new Rect();
		// getGlobalVisibleRect is false for a view wholly off screen. The height check also
		// rejects a view only partly shown, such as 40 of 120 px.
		return view.getGlobalVisibleRect(rect) && rect.height() == view.getHeight();
	}

	/**
	 * The qualifiers fix a 480 × 800 dp screen at mdpi, where 1 dp is 1 px, so the shown checks do
	 * not depend on the default device size.
	 */
	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void theDetailScrollsAsOneListAndLoadsTheNextComments() throws Exception {
		final DetailActivity detail = open(tapRow(0));
		assertEquals("奇葩标题12", text(detail, R.id.detail_content_title));
		assertEquals("下雨天忘带伞，借了个伞结果是破的，还是淋湿了。", text(detail, R.id.detail_content_content));
		assertEquals("用户112", text(detail, R.id.detail_content_nickname));
		assertEquals("25", text(detail, R.id.detail_talkabout_number));
		final ListView comments = (ListView) detail.findViewById(R.id.detail_talkabout_content_list);
		// The adapter counts two entries besides the comments, so a count of 22 means the 20
		// comments of the first load. The title bar, meanwhile, gives 25 in all.
		assertEquals(20, comments.getAdapter().getCount() - 2);
		View bar = detail.findViewById(R.id.detail_content_footbar1);
		// The content and the comments scroll as one list: at the top the title is fully shown
		// while the foot bar is not.
		assertTrue(shown(detail.findViewById(R.id.detail_content_title)));
		assertFalse(shown(bar));

		// Scrolling to position 1 brings the bar, the count and the first comment fully on screen.
		// idleFor lets the smooth scroll finish.
		comments.smoothScrollToPosition(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shown(bar));
		assertTrue(shown(detail.findViewById(R.id.detail_talkabout_number)));
		// getChildAt indexes on-screen children, so position 1 must be offset by the first visible
		// position; with first visible 3 it would be child −2, with 0 it is child 1.
		View first = comments.getChildAt(1 - comments.getFirstVisiblePosition());
		assertTrue(shown(first));
		assertTrue(texts(first).contains("第1条评论"));
		detail.findViewById(R.id.detail_content_cool_button).performClick();
		waitFor(() -> "投票成功".equals(toast()));

		// a load that fails does not stop the next one
		Constant.CURRENT_NETWORK_STATES = 1;
		// With requests failing, reaching the last entry starts a load of more comments, which
		// ends in the error toast.
		comments.smoothScrollToPosition(comments.getCount() - 1);
		waitFor(() -> "服务器数据异常".equals(toast()));
		Constant.CURRENT_NETWORK_STATES = 0;
		// Scrolling back to the top and then to the end again starts a new load. It must bring the
		// list from 20 to 25 comments, the whole set.
		comments.smoothScrollToPosition(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		comments.smoothScrollToPosition(comments.getCount() - 1);
		// Once all 25 are in, the no-more footer shows and the loading footer is hidden.
		waitFor(() -> comments.getAdapter().getCount() - 2 == 25);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.no_more_pinglun).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_footer_more).getVisibility());
	}

	@Test
	public void aGifImageOpensTheGifViewerWhichShares() throws Exception {
		// Row 7 is expected to hold a GIF item that has a single comment.
		final DetailActivity detail = open(tapRow(7));
		// one comment: the footer says at once that there are no more
		assertEquals(View.VISIBLE, detail.findViewById(R.id.no_more_pinglun).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_footer_more).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(500).findViewById(R.id.iv_photo_type).getVisibility());
		// Tapping the picture must start GifActivity with the GIF's address in img_url.
		detail.findViewById(300).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(GifActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://img.example/p/13.gif", intent.getStringExtra("img_url"));

		GifActivity gif = Robolectric.buildActivity(GifActivity.class, intent).setup().get();
		// The viewer loads that same address into its WebView, and the shadow reports the last URL
		// loaded.
		assertEquals("http://img.example/p/13.gif", shadowOf((android.webkit.WebView) gif.findViewById(R.id.webView)).getLastLoadedUrl());
		gif.findViewById(R.id.gif_share).performClick();
		Intent share = shadowOf(gif).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("http://img.example/p/13.gif", share.getStringExtra("detail_img_imgurl"));
		assertEquals("早上挤地铁，鞋被挤掉了，下车的时候它自己出来了。", share.getStringExtra("detail_content_content"));
		// The back button must finish the viewer.
		gif.findViewById(R.id.gif_back_btn).performClick();
		assertTrue(gif.isFinishing());
	}

	@Test
	public void aVoteIsCountedOnceAndTheRowTakesTheResult() throws Exception {
		// The same intent is opened twice. The first vote must succeed and remove 顶 from the
		// content, while a second DetailActivity must refuse a further vote.
		Intent intent = tapRow(1);
		final DetailActivity detail = open(intent);
		detail.findViewById(R.id.detail_content_cool_button).performClick();
		waitFor(() -> "投票成功".equals(toast()));
		assertFalse(texts(detail.findViewById(R.id.detail_content_main)).contains("顶"));
		detail.finish();
		// receiveResult replays the detail's result into MainActivity, after which row 1 must read
		// 评论 1.
		shadowOf(main).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertTrue(texts(row(list, 1)).contains("评论 1"));
		// The result carries the vote: is_toupiao_ed "1" and the new cool count "93".
		assertEquals("1", shadowOf(detail).getResultIntent().getStringExtra("is_toupiao_ed"));
		assertEquals("93", shadowOf(detail).getResultIntent().getStringExtra("cool"));

		final DetailActivity again = open(intent);
		again.findViewById(R.id.detail_content_ficool_button).performClick();
		// Even a vote of the other kind is refused once a vote is counted; the refusal comes as a
		// toast, and 踩 stays shown.
		waitFor(() -> "投票失败:您已经投过票了".equals(toast()));
		assertTrue(texts(again.findViewById(R.id.detail_content_main)).contains("踩"));
	}

	@Test
	public void commentingNeedsALoginThenANonBlankText() throws Exception {
		Intent intent = tapRow(2);
		// Row 2 starts with no comments, so after posting its count can be checked as 1.
		assertTrue(texts(row(list, 2)).contains("评论 0"));
		final DetailActivity detail = open(intent);
		final EditText input = (EditText) detail.findViewById(R.id.detail_talkabout_input_send_text);
		input.requestFocus();
		// Both the view's focus and the activity's current focus are set to the input before send
		// is pressed.
		shadowOf(detail).setCurrentFocus(input);
		View send = detail.findViewById(R.id.detail_talkabout_input_send_btn);
		// Without a login, send leads to the QQ login. The wait ends once an access_token is
		// stored, and qq_uid must then equal openid.
		send.performClick();
		waitFor(() -> !"".equals(BasicActivity.sp.getString("access_token", "")));
		assertEquals(BasicActivity.sp.getString("openid", ""), BasicActivity.sp.getString("qq_uid", ""));

		// Spaces and a newline count as blank, so this send is refused with the empty-comment
		// toast.
		input.setText("  \n ");
		send.performClick();
		assertEquals("评论内容不能为空", toast());

		// a send that fails leaves the next one free
		input.setText("笑出声");
		// After a failed send, the input keeps its text and the next press must go through;
		// success then clears the input.
		Constant.CURRENT_NETWORK_STATES = 1;
		send.performClick();
		waitFor(() -> "服务器数据异常".equals(toast()));
		Constant.CURRENT_NETWORK_STATES = 0;
		send.performClick();
		waitFor(() -> "评论成功".equals(toast()) && input.getText().length() == 0);
		// The count moves from 0 to 1, and the new comment sits at adapter index 1, right after
		// the leading extra entry.
		assertEquals("1", text(detail, R.id.detail_talkabout_number));
		ListView comments = (ListView) detail.findViewById(R.id.detail_talkabout_content_list);
		assertTrue(texts(comments.getAdapter().getView(1, null, comments)).contains("笑出声"));
		detail.finish();
		shadowOf(main).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertTrue(texts(row(list, 2)).contains("评论 1"));

		// 150 appends of one character leave only 140, because the input caps its length at 140.
		for (int i = 0; i < 150; i++) {
			input.append("字");
		}
		assertEquals(140, input.getText().length());
		// Runs the main looper once, so the remaining-characters label updates to 还可输入0字.
		waitFor(() -> true);
		assertEquals("还可输入0字", text(detail, R.id.detail_talkabout_input_text_size));
	}

	@Test
	public void shareOffersMomentsAndQq() throws Exception {
		DetailActivity detail = open(tapRow(1));
		detail.findViewById(R.id.detail_top_bar_share).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals("奇葩标题11", intent.getStringExtra("detail_content_title"));

		// Choice 0 is the 朋友圈 cell and choice 1 is QQ. Each round opens a new ShareActivity, picks
		// one cell and expects the activity to finish with 分享成功.
		for (int choice = 0; choice < 2; choice++) {
			ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
			Dialog dialog = ShadowDialog.getLatestDialog();
			GridView grid = (GridView) dialog.findViewById(R.id.gv_share);
			assertEquals("朋友圈", grid.getAdapter().getItem(0));
			assertEquals("QQ", grid.getAdapter().getItem(1));
			grid.performItemClick(grid.getAdapter().getView(choice, null, grid), choice, choice);
			assertTrue(share.isFinishing());
			waitFor(() -> "分享成功".equals(toast()));
			// Toasts are cleared, so the next round's wait sees its own 分享成功 rather than the one
			// before.
			org.robolectric.shadows.ShadowToast.reset();
		}
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		// Cancel must finish ShareActivity without any choice made.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_share).performClick();
		assertTrue(share.isFinishing());
	}
}
