/*
 * Checks the calls other code makes into the program: DataHandler.getData paired with each parser,
 * AsyncImageLoader and its file cache, the row layouts and clicks of MainListViewAdaper, and
 * Constant's read marks and cache-size text. Each test builds its own objects on the Robolectric
 * application. The image tests point Constant.local_cache at a fresh directory before loading,
 * because the loader writes its files there. Several tests call server.stop() partway through, so
 * later calls show how the code behaves once no answer can arrive.
 */
package com.calravo.diaosi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.calravo.diaosi.adaper.MainListViewAdaper;
import com.calravo.diaosi.asyncimageload.AsyncImageLoader;
import com.calravo.diaosi.net.DataHandler;
import com.calravo.diaosi.net.UriHelper;
import com.calravo.diaosi.parser.ContentParser;
import com.calravo.diaosi.parser.Detail_bean_Parser;
import com.calravo.diaosi.parser.HostParser;
import com.calravo.diaosi.parser.Main_bean_Parser;
import com.calravo.diaosi.parser.News_bean_Parser;
import com.calravo.diaosi.parser.StatusParser;
import com.calravo.diaosi.util.Constant;
import com.calravo.diaosi.util.MD5;
import com.calravo.diaosi.util.PreferencesUtil;
import com.calravo.diaosi.vo.Content;
import com.calravo.diaosi.vo.Detail_bean;
import com.calravo.diaosi.vo.Main_bean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/** The calls other code makes into the program, and the Constant helpers. */
public class PublicCallsTest extends AppTest {

	/**
	 * Shared context for the DataHandler, the adapter and the cache directories.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	@SuppressWarnings("unchecked")
	public void fetchAndParseFollowsTheHostToTheListServer() {
		DataHandler data = new DataHandler(app, new Handler());
		// The final true marks the host request. HostParser turns the answer into a two-entry
		// array whose second entry is the base address used below.
		String[] host = (String[]) data.getData(UriHelper.HOST, null, null, new HostParser(), true);
		assertArrayEquals(new String[] { "99baoyou", "http://appserver.example" }, host);
		// The list address is host[1] plus URL_MAIN, so this request depends on the host answer
		// above.
		List<Content> contents = (List<Content>) data.getData(host[1] + UriHelper.URL_MAIN, "{}", null, new ContentParser(), false);
		assertEquals(18, contents.size());
		for (Content content : contents) {
			// Content.getDate is in seconds and the day text comes from it in milliseconds: a date
			// of 1 must match PreferencesUtil.getDate(1000).
			assertEquals(PreferencesUtil.getDate(content.getDate() * 1000L), content.getDay());
		}
		assertEquals(Boolean.TRUE, data.getData(UriHelper.URL_TONGJI_TOPURCHASE, "{}", null, new StatusParser(), false));

		List<Main_bean> blocks = (List<Main_bean>) data.getData("http://app.example/dsrb/index.php?", "{}", null, new Main_bean_Parser(), false);
		assertEquals(5, blocks.get(0).getList().size());
		// The second argument is the JSON parameter body. Here it asks for type 1 and one row
		// comes back.
		List<Main_bean> rows = (List<Main_bean>) data.getData("http://news.example/mobile/list.php?", "{\"type\":1,\"isnew\":0,\"showtime\":0}", null, new News_bean_Parser(), false);
		assertEquals(1, rows.size());
		List<Detail_bean> detail = (List<Detail_bean>) data.getData("http://api.example/dsrb/content.php?", "{\"type\":1,\"nid\":103,\"mid\":0}", null, new Detail_bean_Parser(), false);
		assertEquals("奇葩标题3", detail.get(0).getTitle());
	}

	@Test
	public void fetchGivesNullForAMissingOrUnparsableAnswer() throws Exception {
		DataHandler data = new DataHandler(app, new Handler());
		// An address with no answer yields null rather than throwing.
		assertNull(data.getData("http://appserver.example/mapp/none.php", "{}", null, new StatusParser(), false));
		// A real answer that ContentParser cannot read as a list also yields null.
		assertNull(data.getData(UriHelper.HOST, "{}", null, new ContentParser(), false));
		server.stop();
		// With the server stopped, even the host request ends in null.
		assertNull(data.getData(UriHelper.HOST, null, null, new HostParser(), true));
		// Both status answers parse to false, "00" included.
		assertFalse(new StatusParser().parserJson("{\"status\":\"1\"}"));
		assertFalse(new StatusParser().parserJson("{\"status\":\"00\"}"));
	}

	@Test
	public void imagesAreDownloadedOnceThenReadFromTheCache() throws Exception {
		// The loader reads and writes its .png files in Constant.local_cache, so the directory
		// must exist first.
		Constant.local_cache = new File(app.getCacheDir(), "images");
		Constant.local_cache.mkdirs();
		String url = "http://img.example/p/cache.jpg";
		final Drawable[] loaded = new Drawable[1];
		AsyncImageLoader loader = new AsyncImageLoader();
		// With no cached copy the call returns null at once, and the drawable arrives later
		// through the callback.
		assertNull(loader.loadDrawable(url, d -> loaded[0] = d, 60, 40));
		waitFor(() -> loaded[0]);
		assertEquals(60, loaded[0].getIntrinsicWidth());
		assertEquals(40, loaded[0].getIntrinsicHeight());
		// The cache file is named after the MD5 of the address plus ".png".
		assertTrue(new File(Constant.local_cache, MD5.getMD5(url) + ".png").isFile());

		server.stop();
		// The server is stopped, so the drawable can come only from the cache file. It returns at
		// once, and with both bounds at 0 it is 120 wide, not the 60 delivered earlier.
		Drawable cached = loader.loadDrawable(url, d -> loaded[0] = null, 0, 0);
		assertNotNull(cached);
		assertEquals(120, cached.getIntrinsicWidth());
	}

	/**
	 * Native graphics, so the bitmaps really decode and scale.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imagesBoundOnOneSideKeepTheOtherAndAFailedOneEndsQuietly() throws Exception {
		Constant.local_cache = new File(app.getCacheDir(), "images");
		Constant.local_cache.mkdirs();
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on loader threads would otherwise go unseen, so they are gathered
		// here. The old handler is put back in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			final Drawable[] loaded = new Drawable[2];
			AsyncImageLoader loader = new AsyncImageLoader();
			// Only the height is bounded. A result of 120 by 40 means the source is three times as
			// wide as it is high.
			loader.loadDrawable("http://img.example/p/tall.jpg", d -> loaded[0] = d, 0, 40);
			// Only the width is bounded. 60 by 45 keeps a 4:3 source ratio.
			loader.loadDrawable("http://img.example/p/wide.jpg", d -> loaded[1] = d, 60, 0);
			waitFor(() -> loaded[0] != null && loaded[1] != null);
			assertEquals(120, loaded[0].getIntrinsicWidth());
			assertEquals(40, loaded[0].getIntrinsicHeight());
			assertEquals(60, loaded[1].getIntrinsicWidth());
			assertEquals(45, loaded[1].getIntrinsicHeight());

			// Takes a snapshot of the threads, so the ones the failing loads start can be joined
			// below.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			// Neither a text file nor the host address decodes as an image, and no cache file may
			// be left behind.
			for (String url : new String[] { "http://img.example/p/none.txt", UriHelper.HOST }) {
				loader.loadDrawable(url, d -> loaded[0] = null, 60, 40);
				assertFalse(new File(Constant.local_cache, MD5.getMD5(url) + ".png").exists());
			}
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (!before.contains(thread)) {
					// Waits up to 5 seconds for each new thread, so any crash is recorded before
					// the checks.
					thread.join(5000);
				}
			}
			assertEquals(new ArrayList<Throwable>(), crashes);
			// A failed load never reaches the callback, which would have set loaded[0] to null.
			assertNotNull(loaded[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}

	/**
	 * Builds one row as the adapter reads it. An empty img or mainTitle selects the layout, and
	 * count is the badge text.
	 */
	private HashMap<String, String> block(String title, String img, String mainTitle, String count) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("main_item_title", title);
		map.put("main_item_info", "简介");
		map.put("main_item_blockrecnum", count);
		map.put("main_content_content", "内容" + title);
		map.put("main_content_img", img);
		map.put("main_content_img_isgif", "0");
		map.put("main_content_title", mainTitle);
		return map;
	}

	@Test
	public void homeBlockRowsTakeTheirLayoutBadgeAndClick() throws Exception {
		List<HashMap<String, String>> blocks = new ArrayList<HashMap<String, String>>();
		// The four rows cover image with no title, neither, both, and title only. Their bodies are
		// expected in the order a, b, c, d.
		blocks.add(block("图", "http://img.example/p/1.jpg", "", "3"));
		blocks.add(block("文", "", "", "0"));
		blocks.add(block("图题", "http://img.example/p/2.jpg", "标题", "1"));
		blocks.add(block("题", "", "标题", "0"));
		final List<Integer> clicked = new ArrayList<Integer>();
		MainListViewAdaper adapter = new MainListViewAdaper(app, blocks, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				clicked.add(msg.arg1);
			}
		});
		ListView parent = new ListView(app);
		int[] bodies = { R.id.main_content_a, R.id.main_content_b, R.id.main_content_c, R.id.main_content_d };
		for (int i = 0; i < 4; i++) {
			View row = adapter.getView(i, null, parent);
			assertNotNull(row.findViewById(bodies[i]));
			// The badge shows only for rows with a non-zero count ("3" and "1" on rows 0 and 2).
			// It is gone where the count is "0".
			assertEquals(i % 2 == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.update_tip).getVisibility());
			if (i == 0) {
				assertTrue(texts(row).contains("3"));
			}
		}
		View row = adapter.getView(2, null, parent);
		// The click sends the row position as arg1 to the handler and then hides that row's badge.
		row.findViewById(R.id.main_linearlayout).performClick();
		waitFor(() -> !clicked.isEmpty());
		assertEquals(Integer.valueOf(2), clicked.get(0));
		assertEquals(View.GONE, row.findViewById(R.id.update_tip).getVisibility());
	}

	@Test
	public void readMarksAndTheCacheSize() throws Exception {
		Constant.had_read("1109");
		assertTrue(Constant.is_had_read("1109"));
		// The match is exact: "110" is not marked even though it is a prefix of "1109".
		assertFalse(Constant.is_had_read("110"));
		Constant.clear_had_read();
		assertFalse(Constant.is_had_read("1109"));

		Constant.local_cache = null;
		// With no cache directory the size text is "0".
		assertEquals("0", Constant.get_cache_size());
		Constant.local_cache = new File(app.getCacheDir(), "sized");
		Constant.local_cache.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(Constant.local_cache, "a.png"));
		out.write(new byte[1536]);
		out.close();
		// 1536 bytes is 1536 / 1024 = 1.5, shown with two decimals and a KB unit.
		assertEquals("1.50KB", Constant.get_cache_size());
	}
}
