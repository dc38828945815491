/*
 * Splash screen that stores the screen size and cache directory in Constant and posts one request
 * for the tab list. When the reply arrives on index_handler, it opens MainActivity and closes
 * itself.
 */
package com.calravo.diaosi.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.calravo.diaosi.R;
import com.calravo.diaosi.net.PostHandler;
import com.calravo.diaosi.parser.Main_bean_Parser;
import com.calravo.diaosi.util.CommonUtils;
import com.calravo.diaosi.util.Constant;
import com.calravo.diaosi.util.DeviceUtil;
import com.calravo.diaosi.vo.Main_content_list_bean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Launcher: shows the loading picture while it fetches the tab list, then opens MainActivity
 * with the tab names and codes (an empty name list when the request fails).
 */
public class LoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		int[] size = CommonUtils.getScreenSize(this);
		// Stored globally for later screens before any request goes out.
		Constant.screen_width = size[0];
		Constant.screen_height = size[1];
		Constant.local_cache = new File(Environment.getExternalStorageDirectory(), "cache");
		Constant.local_cache.mkdirs();

		// The request body is these parameters as a JSON object built by post_parameter_builder.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_key", "android");
		params.put("userstatus", Constant.CURRENT_LOGIN_STATES);
		params.put("uid", DeviceUtil.getImei(this));
		params.put("gender", "1");
		new PostHandler(this, 0).post_run("http://app.example/dsrb/index.php?",
				CommonUtils.post_parameter_builder(params), 0, index_handler);
	}

	@SuppressLint("HandlerLeak")
	private final Handler index_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<String> codes = new ArrayList<String>();
			// -1 marks a failed request, and the lists then stay empty; otherwise obj is a String
			// array whose second entry is the JSON body.
			if (msg.what != -1) {
				try {
					for (Main_content_list_bean block : new Main_bean_Parser().m_parserJson(((String[]) msg.obj)[1]).getList()) {
						names.add(block.getBlocktitle());
						// Codes are sent as strings; after a clean parse each name pairs with the
						// code at the same index.
						codes.add(block.getType() + "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error empties the name list, so MainActivity receives no tab names.
					names.clear();
				}
			}
			Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
			intent.putStringArrayListExtra("tab_name_list", names);
			intent.putStringArrayListExtra("tab_code_list", codes);
			startActivity(intent);
			// finish keeps the splash out of the back stack.
			finish();
		}
	};
}
