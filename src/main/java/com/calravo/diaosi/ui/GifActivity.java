/*
 * Loads the image URL from the intent extras into a WebView, and on share forwards every extra
 * plus detail_img_imgurl to ShareActivity.
 */
package com.calravo.diaosi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.calravo.diaosi.R;
import com.calravo.diaosi.util.CommonUtils;

/**
 * Shows the GIF at the img_url extra; share passes the item on to ShareActivity with that image.
 */
public class GifActivity extends BasicActivity {

	private WebView webView;
	private Bundle bundle;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_gif);
		webView = (WebView) findViewById(R.id.webView);
		// The extras must be present and carry img_url, because process reads them without a
		// check.
		bundle = getIntent().getExtras();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.gif_back_btn).setOnClickListener(this);
		findViewById(R.id.gif_share).setOnClickListener(this);
	}

	@Override
	protected void process() {
		webView.loadUrl(bundle.getString("img_url"));
	}

	/**
	 * Replaces BasicActivity.onClick, so drawer controls are not handled here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gif_back_btn:
			finish();
			CommonUtils.runActivityAnim(this, true);
			break;
		case R.id.gif_share:
			// Copying the whole bundle keeps the item's other extras for the share screen.
			Bundle share = new Bundle(bundle);
			share.putString("detail_img_imgurl", bundle.getString("img_url"));
			Intent intent = new Intent(context, ShareActivity.class);
			intent.putExtras(share);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
