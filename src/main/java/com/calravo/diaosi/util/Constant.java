/*
 * Holds app-wide constants and mutable static state shared across screens: Message.what codes,
 * screen size, the current block, a set of read item ids, per-key list caches, and the login and
 * network flags. Its static cache helpers delete the local cache directory, measure it and format
 * its size. cache_clear finishes by pointing local_cache at a cache folder on external storage.
 */
package com.calravo.diaosi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class Constant {
	public static final String CODE_HTTP_NOT_FOUND = "404";
	public static final String CODE_HTTP_SUCCEED = "200";
	public static final String CONTENT = "content";

	public static final int TEXT_MAX = 140;
	public static final String PER_FILE = "qipa_sp";
	public static String CURRENT_LOGIN_STATES = "0";
	/**
	 * Used as Message.what values; for example, ATGetUserFromQQ posts its profile map under
	 * UPDATA_QQ_INFO (28).
	 */
	public static final int UPDATA_QQ_INFO = 28;
	public static final int QQ_LOGIN = 29;
	public static final int QQ_LOGOUT = 30;
	public static final int ITEM_DETAIL_INFO = 40;

	public static int screen_width = 0;
	public static int screen_height = 0;
	public static String current_block_name = null;
	public static String current_block_type = null;
	
	public static File local_cache = null;

	public static SharedPreferences constant_sp;
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	
	public static Context current_context = null;

	public final static int EXIT = 18;
	public final static int CLEAR = 27;
	public static int CURRENT_NETWORK_STATES = 0;
	public static String CURRENT_UID = "1111111111111";

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Used as a set: each id maps to itself, so marking the same id twice leaves one entry.
	 */
	private static HashMap<String, String> already_read_map = new HashMap<String, String>();
	public static void had_read(String id) {
		already_read_map.put(id, id);
	}

	public static void clear_had_read() {
		already_read_map.clear();
	}

	public static boolean is_had_read(String id) {
		boolean r = false;
		// Any exception from the lookup is logged and reported as not read.
		try {
			r = already_read_map.containsKey(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * Swaps in a new empty map; the end state is the same as after clear_had_read.
	 */
	public static void init_had_read() {
		already_read_map = new HashMap<String, String>();
	}

	/**
	 * Keyed caches of lists and show-time bounds that last as long as the process; nothing in this
	 * class fills or clears them.
	 */
	public static HashMap<String, List> temp_memory_of_list_map = new HashMap<String, List>();
	public static HashMap<String, Integer> temp_memory_of_maxshowtime_map = new HashMap<String, Integer>();
	public static HashMap<String, Integer> temp_memory_of_minshowtime_map = new HashMap<String, Integer>();

	/**
	 * Deletes each entry under the current directory depth-first and then the directory itself,
	 * clears the image loader's disc cache, and points local_cache at a cache folder under
	 * external storage, creating it if missing; after a call the field is not null.
	 */
	public static void cache_clear() {
		if (local_cache != null && local_cache.exists()) {
			File paths[] = local_cache.listFiles();
			for (File p : paths) {
				deleteFile(p);
			}
			local_cache.delete();
		}
		ImageLoader.getInstance().clearDiscCache();
		local_cache = new File(Environment.getExternalStorageDirectory(), "cache");
		Log.i("local_path", local_cache.getAbsolutePath());
		if (!local_cache.exists()) {
			local_cache.mkdirs();
		}
	}

	public static String get_cache_size() {
		String size = "0";
		// A missing or unset directory reports "0"; any exception while walking the tree reports
		// "Error".
		if (local_cache != null && local_cache.exists()) {
			try {
				long temp = getFileSize(local_cache);
				size = Constant.FormetFileSize(temp);
			} catch (Exception e) {
				e.printStackTrace();
				size = "Error";
			}
		} else {
			size = "0";
		}
		return size;
	}

	/**
	 * Picks the first unit whose bound the size falls below, in steps of 1024. Example: 1536 is
	 * not below 1024 but is below 1048576, so 1536/1024 = 1.5 and the result is "1.50KB"; 500
	 * gives "500.00B". The "#.00" pattern always prints two decimals but no leading zero, so 0
	 * gives ".00B".
	 */
	private static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";

		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * Children are removed before the file itself because File.delete fails on a non-empty
	 * directory; listFiles returns null for a plain file, which ends the recursion.
	 */
	private static void deleteFile(File file) {
		File flist[] = file.listFiles();
		for (int i = 0; flist != null && i < flist.length; i++) {
			deleteFile(flist[i]);
		}
		file.delete();
	}

	/**
	 * Adds up the lengths of plain files at every depth; directories count only through what they
	 * contain.
	 */
	private static long getFileSize(File dir) throws Exception {
		long size = 0;
		File flist[] = dir.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}
	
}
