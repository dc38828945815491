/*
 * Presents a share picker dialog for one article and sends the article to WeChat Moments or QQ
 * through ShareSDK, finishing the activity once the user picks or backs out. loadLayout copies the
 * top bar title, content title, body, image URL and share link from the launching intent's extras
 * into fields, and process then opens the dialog through onshare. A grid tap at position 0 builds
 * Moments parameters in shareToWechat, and position 1 hands a QQ share to OnekeyShare in
 * showShare; both read the fields loadLayout filled. Share results come back to this activity as
 * the PlatformActionListener and only produce a log line and a short message.
 */
package com.calravo.diaosi.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calravo.diaosi.R;
import com.calravo.diaosi.adaper.ShareAdapter;
import com.calravo.diaosi.util.ActivityUtil;
import com.calravo.diaosi.util.LogUtil;
import com.calravo.diaosi.vo.Content;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ShareActivity extends BasicActivity implements PlatformActionListener {
	/**
	 * Grid icons in position order: index 0 is Moments and index 1 is QQ, matching the switch in
	 * onshare and the order of the share_strs labels.
	 */
	private int[] share_imgs = new int[] { R.drawable.share_cycle, R.drawable.share_qq };
	private OnekeyShare oks;
	private Context context;
	private Content content;
	private Dialog dialog;
	private String l_detail_top_bar_title;
	private String l_detail_content_title;
	private String l_detail_content_content;
	private String l_detail_img_imgurl;
	private String l_detail_item_shareurl;
	/**
	 * Holds the body cut to at most 20 characters; it is rewritten on each share.
	 */
	private String l_detail_content_content_20;
	private String l_detail_content_content_40;

	@Override
	protected void loadLayout() {
		unregisterReceiver(receiver); 
		context = this;
		Intent intent=getIntent(); 
		Bundle bundle=intent.getExtras(); 
		// The share methods compare these strings with equals, so they expect every extra to be
		// present; an empty string selects a fallback text or image.
		l_detail_top_bar_title=bundle.getString("detail_top_bar_title");
		l_detail_content_title=bundle.getString("detail_content_title");
		l_detail_content_content=bundle.getString("detail_content_content");
		l_detail_img_imgurl=bundle.getString("detail_img_imgurl");
		l_detail_item_shareurl=bundle.getString("detail_item_shareurl");
		Log.i("ShareActivity0", l_detail_top_bar_title+"ShareActivity0");   
		Log.i("ShareActivity1", l_detail_content_title+"ShareActivity1");   
		Log.i("ShareActivity2", l_detail_content_content+"ShareActivity2");   
		Log.i("ShareActivity3", l_detail_img_imgurl+"ShareActivity3");   
		Log.i("ShareActivity4", l_detail_item_shareurl+"ShareActivity4");   
	}
	
	@Override
	protected void process() {
		content = (Content) this.getIntent().getSerializableExtra("content");
		onshare();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void setListener() {
		
	}
	
	/**
	 * Builds the dialog from share_dialog and wires four ways out: the cancel text, a grid tap,
	 * the back key and a cancel event, each of which leads to finish().
	 */
	public void onshare() {
		View v = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
		GridView gridview = (GridView) v.findViewById(R.id.gv_share);
		TextView tv_cancel_share = (TextView) v.findViewById(R.id.tv_cancel_share);
		ShareAdapter adapter = new ShareAdapter(context, share_imgs, getResources().getStringArray(R.array.share_strs));
		gridview.setAdapter(adapter);
		dialog = newCustomDialog(R.style.dialog, v, true);
		dialog.show();
		tv_cancel_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "click_sharecancel");
				// Clearing the field after cancelling turns a repeated tap into a no-op instead of
				// a second cancel and finish.
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
					finish();
				}
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				switch (position) {
				case 0:
					// Looked up by name; shareToWechat branches on the same name string, so the
					// two must stay equal.
					Platform WechatMomentPlat = ShareSDK.getPlatform(context, "WechatMoments");
					shareToWechat(WechatMomentPlat);
					break;
				case 1:
					// Neither silent nor in dialog mode, so OnekeyShare sends straight to QQ
					// without showing its own platform list.
					showShare(false, "QQ", false);
					break;
				default:
					break;
				}
				// Runs after either share has been started; cancel also fires the cancel listener
				// set below, which calls finish() as well.
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
					finish();
				}
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Back is consumed by returning true so the dialog's default back handling does
				// not also run; other keys return false and are handled normally.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					finish();
					flag = true;
				}
				return flag;
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		// With outside touches ignored, the dialog closes only through the cancel text, a grid
		// choice or the back key.
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Only the WechatMoments branch is reached from onshare. Title and text fall back in order:
	 * the content title if non-empty, else the first 20 characters of the body, else a fixed
	 * prefix plus the top bar title.
	 */
	private void shareToWechat(Platform plat) {
		String platName = plat.getName();
		if (platName.equals("WechatMoments")) {
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			if (l_detail_content_title.equals("")) {
				if(l_detail_content_content.equals("")){
					sp.title = "来自屌丝日报-"+l_detail_top_bar_title;
					sp.text = "来自屌丝日报-"+l_detail_top_bar_title;
				}else{
					// Example: a 35-character body gives its first 20 characters; an 8-character
					// body is used whole, since substring(0, len) returns all of it.
					int len=l_detail_content_content.length();
					if(len > 20){
						l_detail_content_content_20 = l_detail_content_content.substring(0,20);
					}else{
						l_detail_content_content_20 = l_detail_content_content.substring(0,len);
					}
					sp.title = l_detail_content_content_20;
					sp.text = l_detail_content_content_20;
				}
			} else {
				sp.title = l_detail_content_title;
				sp.text = l_detail_content_title;
			}
			sp.shareType = 4;  
			sp.url = l_detail_item_shareurl;
			// An empty image URL falls back to the local TEST_IMAGE path; otherwise the remote URL
			// is sent and imagePath stays unset.
			if (l_detail_img_imgurl.equals("")) {
				sp.imagePath = TEST_IMAGE;
			} else {
				sp.imageUrl = l_detail_img_imgurl;
			}
			// Registering this activity before share routes the outcome to onComplete, onError or
			// onCancel below.
			plat.setPlatformActionListener(this);
			plat.share(sp);
		} else if (platName.equals("Wechat")) {
			Wechat.ShareParams sp = new Wechat.ShareParams();  
			sp.title = "测试title";
			sp.text = "超赞的测试title";
			sp.shareType = 2;   
			sp.url = l_detail_item_shareurl;
			sp.imageUrl=l_detail_img_imgurl;
			plat.setPlatformActionListener(this);
			plat.share(sp);
		}
	}

	/**
	 * Fills an OnekeyShare with title, link, text and image for one named platform; silent goes to
	 * setSilent, and dialogMode chooses between the OnekeyShare picker and a direct share to that
	 * platform.
	 */
	private void showShare(boolean silent, String platform, boolean dialogMode) {
		oks = new OnekeyShare();
		oks.setNotification(R.drawable.icon, getResources().getString(R.string.app_name));
		// Unlike shareToWechat, the fallback here runs when the content title equals a fixed
		// string literal rather than when it is empty; every text ends with the top bar title
		// followed by the share link.
		if (l_detail_content_title.equals("默认标题")) {
			if(l_detail_content_content.equals("")){
				oks.setTitle("屌丝日报");
				oks.setTitleUrl(l_detail_item_shareurl);
				oks.setText("来自屌丝日报-"+l_detail_top_bar_title+l_detail_item_shareurl);
			}else{
				int len=l_detail_content_content.length();
				if(len > 20){
					l_detail_content_content_20 = l_detail_content_content.substring(0,20);
				}else{
					l_detail_content_content_20 = l_detail_content_content.substring(0,len);
				}
				oks.setTitle("屌丝日报");
				oks.setTitleUrl(l_detail_item_shareurl);
				oks.setText(l_detail_content_content_20+"来自屌丝日报-"+l_detail_top_bar_title+l_detail_item_shareurl);
			}
		} else {
			oks.setTitle("屌丝日报");
			oks.setTitleUrl(l_detail_item_shareurl);
			oks.setText(l_detail_content_title+ "来自屌丝日报-" + l_detail_top_bar_title+l_detail_item_shareurl);
		}
		oks.setImagePath(TEST_IMAGE);
		oks.setImageUrl(l_detail_img_imgurl);
		oks.setUrl(l_detail_item_shareurl);
		oks.setComment("这个真是奇葩，推荐你也来看看~~O(∩_∩)O~~");
		oks.setSite(getResources().getString(R.string.app_name));
		oks.setSiteUrl(l_detail_item_shareurl);
		oks.setAppName("屌丝日报");
		oks.setSilent(silent);
		oks.setPlatform(platform);
		
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		if (dialogMode) {
			oks.show(context);
		} else {
			Platform plat = ShareSDK.getPlatform(context, platform);
			// The map pairs the single resolved platform with the data gathered so far, so share
			// targets only that platform.
			HashMap<Platform, HashMap<String, Object>> shareData = new HashMap<Platform, HashMap<String, Object>>();
			shareData.put(plat, oks.getData());
			oks.setActivity(this);
			oks.share(shareData);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isback = false;
		// Back on key-down finishes at once and reports the key as consumed; any other key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			isback = true;
		} else {
			isback = super.onKeyDown(keyCode, event);
		}
		return isback;
	}

	/**
	 * Each of the three ShareSDK callbacks logs the outcome and shows a short message to the user.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		LogUtil.i("BasicActivity", "share---onCancel");
		ActivityUtil.show(ShareActivity.this, "分享取消");
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		LogUtil.i("BasicActivity", "share---onComplete");
		ActivityUtil.show(ShareActivity.this, "分享成功");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		LogUtil.i("BasicActivity", "share---onError--" + arg2.getMessage());
		ActivityUtil.show(ShareActivity.this, "分享错误");
	}

}
