/*
 * Shows one post with its text, images and paged comments, and lets the user vote on it, comment
 * on it and share it. loadLayout reads the launch extras and builds the views, setListener wires
 * the input, voting, sharing and scroll-to-load, and process starts the first content request on a
 * background thread. Replies arrive on the main thread through three Handlers: detail_post_handler
 * fills the page or appends comment pages, detail_talkabout_post_handler adds a posted comment,
 * and local_handler updates the input counter and vote counts. Static fields hold the highest
 * comment id and floor seen, which paging sends back as mid, plus flags that block overlapping
 * sends and loads. Vote and comment changes are written into local_intent and returned with
 * setResult.
 */
package com.calravo.diaosi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.calravo.diaosi.R;
import com.calravo.diaosi.adaper.TalkaboutListViewAdaper;
import com.calravo.diaosi.asyncimageload.AsyncImageLoader;
import com.calravo.diaosi.mlistview.TXListView;
import com.calravo.diaosi.net.PostHandler;
import com.calravo.diaosi.parser.Detail_bean_Parser;
import com.calravo.diaosi.util.CommonUtils;
import com.calravo.diaosi.util.Constant;
import com.calravo.diaosi.util.DeviceUtil;
import com.calravo.diaosi.vo.Detail_bean;
import com.calravo.diaosi.vo.Detail_content_img_list_bean;
import com.calravo.diaosi.vo.Detail_talkabout_list_bean;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DetailActivity extends BasicActivity implements View.OnClickListener,
		View.OnFocusChangeListener, PlatformActionListener, TXListView.ITXListViewListener {
	private Context context;
	private Detail_callback detail_callback;
	private ListView m_listview;
	private RelativeLayout detail_main;
	private RelativeLayout detail_content;
	private ImageButton send_btn;
	private EditText send_text;
	private RelativeLayout focus_about;
	private RelativeLayout detail_content_footbar2_cool_btn;
	private TextView detail_content_footbar2_cool_sum;
	private RelativeLayout detail_content_footbar2_ficool_btn;
	private TextView detail_content_footbar2_ficool_sum;
	private TextView detail_content_title;
	private TextView detail_content_nickname;
	private TextView detail_content_agotime;
	private TextView detail_content_content;
	private TextView detail_talkabout_number;
	private ImageView detail_top_bar_share;
	private ImageView detail_top_bar_back;
	private TextView detail_top_bar_title;
	private TextView input_text_size;
	/**
	 * Only handles MSG_RESIZE messages; nothing in this class sends to it.
	 */
	private InputHandler mHandler = new InputHandler();

	private String detail_type;
	private String detail_type_name;
	private String nid;

	private List<HashMap<String, String>> m_talkabout_list;
	private String detail_item_title;
	private String detail_item_content;
	private String detail_item_nickname;
	private int detail_item_cool;
	private int detail_item_ficool;
	/**
	 * Set to 1 when the launch extra mark_flag is "1"; copied into the result intent as
	 * is_toupiao_ed.
	 */
	private int mark_flag;

	private String detail_item_agotime;
	private String detail_item_shareurl;
	private Intent local_intent;
	/**
	 * Position of this post in the calling list; later calls to setResult use it as the result
	 * code.
	 */
	private int news_position;
	/**
	 * Total comment count reported by the server; it is shown in the header and increased by one
	 * after each successful post.
	 */
	private int detail_talkabout_total;
	private int detail_talkabout_listnum;

	/**
	 * Highest comment id (cid or the posted mid) seen so far; onLoadMore sends it as mid to fetch
	 * the next page. Static, so it is shared by every instance of this activity and reset in
	 * loadLayout.
	 */
	private static int max_talkabout_mid;
	/**
	 * Highest floor number seen; detail_talkabout_post_handler compares a new comment's floor
	 * against it to decide whether to show it locally.
	 */
	private static int max_talkabout_floor;
	private TalkaboutListViewAdaper main_Adaper;
	private int softkeyboard_show_flg;

	private List<HashMap<String, String>> m_img_list;
	/**
	 * 1 while a comment post is in flight; onClick and onFocusChange refuse to send again, and
	 * detail_talkabout_post_handler resets it on any reply.
	 */
	private static int talkabout_is_sending;
	private LinearLayout detail_loading_picture;
	/**
	 * True only when the content reply has at least one image, which is when m_img_list is built;
	 * the share action reads m_img_list only if this is set.
	 */
	protected boolean detail_image_flag;
	/**
	 * 1 while a comment page request is in flight; reset in detail_post_handler on an error or a
	 * page reply.
	 */
	private static int talkabout_is_loading_more;
	private static final int MSG_RESIZE = 1;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private TextView no_more_pinglun;
	private LinearLayout llMore;
	private TextView tvLoading;
	private View footerView;
	private View headerView;
	private LinearLayout no_more_pinglun_image;
	/**
	 * Set by the send button when shareQQSpace is not locked, so the next send skips hiding the
	 * keyboard.
	 */
	protected boolean flg_send_talkabout_login;
	
	
	private SeekBar seekBar;
	
	private ImageView front_view;
	
	private Animation operatingAnim;

	/**
	 * Rebuilt on every loadImage4 call.
	 */
	DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * One listener instance serves all image loads; its list of seen URIs is static.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	

	@Override
	protected void loadLayout() {
		
		// The two max counters are static, so they must be zeroed here or a new detail page would
		// page from the previous post's last comment id.
		mark_flag = 0;
		max_talkabout_mid = 0;
		max_talkabout_floor = 0;
		context = this;
		detail_image_flag = false;
		flg_send_talkabout_login=false;
		setContentView(R.layout.activity_detail);
		m_listview = (ListView) findViewById(R.id.detail_talkabout_content_list);
		// The header is added first, so adapter item k sits at list position k + 1 and the footer
		// follows the last comment.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.activity_detail_head, null);
		m_listview.addHeaderView(headerView);

		detail_main = (RelativeLayout) findViewById(R.id.detail_main);
		detail_content = (RelativeLayout) findViewById(R.id.detail_content);
		send_btn = (ImageButton) findViewById(R.id.detail_talkabout_input_send_btn);
		
		send_text = (EditText) findViewById(R.id.detail_talkabout_input_send_text);
		focus_about = (RelativeLayout) findViewById(R.id.detail_talkabout_input);

		detail_content_title = (TextView) findViewById(R.id.detail_content_title);
		detail_content_nickname = (TextView) findViewById(R.id.detail_content_nickname);
		detail_content_agotime = (TextView) findViewById(R.id.detail_content_agotime);
		detail_content_content = (TextView) findViewById(R.id.detail_content_content);
		detail_talkabout_number = (TextView) findViewById(R.id.detail_talkabout_number);
		detail_top_bar_share = (ImageView) findViewById(R.id.detail_top_bar_share);
		detail_top_bar_back = (ImageView) findViewById(R.id.detail_top_bar_back);
		detail_top_bar_title = (TextView) findViewById(R.id.detail_top_bar_title_text);
		input_text_size = (TextView) findViewById(R.id.detail_talkabout_input_text_size);
		detail_loading_picture = (LinearLayout) findViewById(R.id.detail_loading_picture);

		footerView = LayoutInflater.from(this).inflate(

				R.layout.detail_talkabout_comments_footer, null);
		no_more_pinglun = (TextView) footerView
				.findViewById(R.id.no_more_pinglun);
		no_more_pinglun_image = (LinearLayout) footerView
				.findViewById(R.id.no_more_pinglun_image);
		llMore = (LinearLayout) footerView.findViewById(R.id.ll_footer_more);
		tvLoading = (TextView) footerView.findViewById(R.id.tv_footer_loader);
		// The footer holds the "more" row (llMore), the no-more text and the empty image;
		// get_talkabout_list and the handlers switch between them.
		m_listview.addFooterView(footerView);
		softkeyboard_show_flg = 0;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		detail_type = bundle.getString("type");
		detail_top_bar_title.setText(bundle.getString("type_name"));
		nid = bundle.getString("nid");
		news_position = bundle.getInt("news_position");

		// mark_flag must be present in the extras; the comparison is on the string "1".
		if (bundle.getString("mark_flag").equals("1")) {
			mark_flag = 1;
		}

		// Called on every detail page, so the shared ImageLoader is configured before imgarr_show
		// first loads an image.
		initImageLoader(context);
		m_talkabout_list = new ArrayList<HashMap<String, String>>();
		local_intent = new Intent();
		// A result is set at once so returning without any change still hands back is_toupiao_ed.
		local_intent.putExtra("is_toupiao_ed", "" + mark_flag);
		
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the rotation from start_round at a constant speed.
		operatingAnim.setInterpolator(lin);
		
		detail_loading_picture.setVisibility(View.VISIBLE);
		

		setResult(RESULT_OK, local_intent);

	}

	@Override
	protected void setListener() {

		send_btn.setOnClickListener(this);
		findViewById(R.id.detail_content_cool_button).setOnClickListener(this);
		findViewById(R.id.detail_content_ficool_button).setOnClickListener(this);
		send_text.setOnFocusChangeListener(this);
		
		send_text.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the sequence passed in before the change; afterTextChanged reads its
				// length for the counter and the limit check.
				temp = s;
			}

			private boolean isEdit = true;

			private int selectionStart;
			private int selectionEnd;

			@Override
			public void afterTextChanged(Editable s) {
				/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
				selectionStart = send_text.getSelectionStart();
				selectionEnd = send_text.getSelectionEnd();
				Log.i("gongbiao1", ""+selectionStart);
				
				// what 0 tells local_handler to refresh the remaining-characters label; arg1 is
				// the length and arg2 the current line count.
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = temp.length();
				msg.arg2 = send_text.getLineCount();
				local_handler.sendMessage(msg);

				// When the text passes Constant.TEXT_MAX, the character just before the cursor
				// (the one last typed when typing at the end) is removed and the text is set
				// again.
				if (temp.length() > Constant.TEXT_MAX) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					send_text.setText(s);
					send_text.setSelection(tempSelection);
				}
			}
		});

		
		detail_top_bar_share.setOnClickListener(this);
		detail_top_bar_back.setOnClickListener(this);

		m_listview.setOnScrollListener(new AbsListView.OnScrollListener() {


			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
					// With one header and one footer, list positions run from 0 (header) to
					// adapterNum + 1 (footer). For 20 comments the footer is position 21, and 20
					// == 21 - 1, so the test passes only when the footer is the last visible row.
					int adapterNum = main_Adaper.getCount();
					int lastCount = m_listview.getLastVisiblePosition();
					int listCount = m_listview.getCount();

					// 当滚动到当前listview适配器中最大的一个item时
					if (adapterNum == (lastCount - 1)) {

						// llMore is hidden once a page shorter than 20 or a status 1 reply shows
						// there is nothing more, which stops further requests.
						if (llMore.getVisibility() == View.VISIBLE) {

							// The flag prevents a second page request while one is pending; it is
							// cleared by detail_post_handler.
							if (talkabout_is_loading_more == 1) {
								Toast.makeText(context, "正在加载，请稍侯",
										Toast.LENGTH_SHORT).show();
								return;
							} else {
								MobclickAgent.onEvent(getApplicationContext(), "pull_up_loadcomment");
								talkabout_is_loading_more = 1;
								onLoadMore();
								no_more_pinglun.setText("親，没有更多评论了的说");

							}
						}
					}
				}
					break;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});

	}

	@Override
	protected void process() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				PostHandler post_data = new PostHandler(context, 0);
				// mid 0 asks for the post itself with its first comment page; the reply goes to
				// detail_post_handler, which branches on what 0.
				String url = "http://api.example/dsrb/content.php?";
				HashMap<String, String> temp_map_var = new HashMap<String, String>();
				temp_map_var.put("app_key", "android");
				temp_map_var.put("type", detail_type);
				temp_map_var.put("nid", nid);
				temp_map_var.put("mid", "0");

				String param = CommonUtils.post_parameter_builder(temp_map_var);
				post_data.post_run(url, param, 0, detail_post_handler);

			}

		}).start();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case 220:
			focus_about.setFocusable(true);
			focus_about.setFocusableInTouchMode(true);
			focus_about.requestFocus();
			focus_about.requestFocusFromTouch();
			softkeyboard_miss();
			break;
		case R.id.detail_talkabout_input_send_btn:
			MobclickAgent.onEvent(getApplicationContext(), "click_commentsend");
			// replaceBlank strips every whitespace character, so input made only of spaces or
			// newlines counts as empty.
			String str_input = replaceBlank(send_text.getText().toString());
			
			// When shareQQSpace is not locked, this press only sets the flag, hides the keyboard
			// and calls lock(); no comment is sent until a later press finds it locked.
			if(shareQQSpace.isLock()){
				
			}else{
				flg_send_talkabout_login=true;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				shareQQSpace.lock(); 
				break;
			}
			
			
			
			if (str_input.equals("")) {
				Toast.makeText(context, "评论内容不能为空", Toast.LENGTH_SHORT)
						.show();
				// An empty send clears the flag so the next valid send goes back to hiding the
				// keyboard itself.
				if(flg_send_talkabout_login){
					flg_send_talkabout_login=false;
				}
				break;
			}
			if (talkabout_is_sending == 1) {
				Toast.makeText(context, "评论正在发送，请不要发送重复内容", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			if (flg_send_talkabout_login) {
				flg_send_talkabout_login=false;
			} else {
				softkeyboard_miss();
			}

			// Set before the thread starts so a quick second press is refused by the check above.
			talkabout_is_sending = 1;
			send_talkabout(str_input);
			break;
		case R.id.detail_content_cool_button: {
			MobclickAgent.onEvent(getApplicationContext(), "click_up_short_detail");

			int temp_score;
			// Always true inside this case, so a press on the cool button scores 1.
			if (v.getId() == R.id.detail_content_cool_button) {
				temp_score = 1;
			} else {
				temp_score = -1;
			}

			// The voter is the stored qq_uid, or the device IMEI when none is stored; nid must
			// parse as an int.
			String temp_uid = sp.getString("qq_uid",
					DeviceUtil.getImei(context));
			cool_ficool_send(Integer.parseInt(nid), temp_score, temp_uid,
					v.getId());
			break;
		}
		case R.id.detail_content_ficool_button:
			MobclickAgent.onEvent(getApplicationContext(), "click_down_short_detail");

			// Always -1 here, since this case is reached only for the ficool button.
			int temp_score;
			if (v.getId() == R.id.detail_content_cool_button) {
				temp_score = 1;
			} else {
				temp_score = -1;
			}

			String temp_uid = sp.getString("qq_uid",
					DeviceUtil.getImei(context));
			cool_ficool_send(Integer.parseInt(nid), temp_score, temp_uid,
					v.getId());

			break;
		case R.id.detail_top_bar_back:

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			finish();
			CommonUtils.runActivityAnim(this, true);
			break;
		case R.id.detail_top_bar_share:
			MobclickAgent.onEvent(getApplicationContext(), "click_share");
			Bundle bundle = new Bundle();
			// The casts require each TextView's text to be held as a String.
			bundle.putString("detail_top_bar_title", (String) detail_top_bar_title
					.getText());
			bundle.putString("detail_content_title", (String) detail_content_title
					.getText());
			bundle.putString("detail_content_content",
					(String) detail_content_content.getText());
			bundle.putString("detail_item_shareurl", detail_item_shareurl);
			if (detail_image_flag == false) {
				bundle.putString("detail_img_imgurl", "");
			} else {
				// Only the first image of the post is passed for sharing.
				bundle.putString("detail_img_imgurl", m_img_list.get(0).get(
						"detail_img_imgurl"));
			}
			Intent intent = new Intent();
			intent.setClass(context, ShareActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:

			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.detail_talkabout_input:
			MobclickAgent.onEvent(context, "click_commententer");
			// Losing focus hides the keyboard; gaining focus runs the same empty and in-flight
			// checks as the send button and then posts the comment.
			if (v.hasFocus() == false) {// 失去焦点

				softkeyboard_miss();

			} else {
				String str_input = replaceBlank(send_text.getText().toString());
				if (str_input.equals("")) {
					Toast.makeText(context, "评论内容不能为空", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				if (talkabout_is_sending == 1) {
					Toast.makeText(context, "评论正在发送，请不要发送重复内容",
							Toast.LENGTH_SHORT).show();
					break;
				}
				talkabout_is_sending = 1;
				send_talkabout(str_input);
			}
			break;
		default:

			break;

		}
	}

	class InputHandler extends Handler {
		public InputHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// arg1 1 means the keyboard came up; any other value hides it.
				if (msg.arg1 != 1) {// 1:软键盘调出； 0:软键盘消失
					softkeyboard_miss();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	private void softkeyboard_miss() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so this hides the keyboard only when it is
		// showing.
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void get_detail_all_content(Detail_bean input) {

		detail_item_title = input.getTitle();
		detail_item_content = input.getContent();
		detail_item_nickname = input.getNickname();
		detail_item_cool = input.getCool();
		detail_item_ficool = input.getFicool();
		detail_item_agotime = input.getAgotime();
		detail_item_shareurl = input.getShareurl();

		detail_talkabout_total = input.getTotal();
		// Listnum is the number of comments in this reply, which can be fewer than 20.
		detail_talkabout_listnum = input.getListnum();// 当前实际的listview评论条数（可能达不到20个）

		// get_talkabout_list appends to m_talkabout_list and returns that same list, so this
		// assignment keeps the list the adapter will later be given.
		m_talkabout_list = get_talkabout_list(input);

		if (input.getImgarr().size() != 0) {
			detail_image_flag = true;
			m_img_list = get_img_list(input);
		}

	}

	private List<HashMap<String, String>> get_talkabout_list(Detail_bean input) {
		List<Detail_talkabout_list_bean> temp_list;
		Detail_talkabout_list_bean temp_list_item;
		// Each loop pass replaces this map, so every comment gets its own entry.
		HashMap<String, String> list_item = new HashMap<String, String>();

		temp_list = input.getList();
		int length = temp_list.size();

		for (int i = 0; i < length; i++) {
			temp_list_item = temp_list.get(i);
			Log.i("loop_flag", "looped");
			list_item = new HashMap<String, String>();
			// Track the highest id and floor across all pages; onLoadMore and
			// detail_talkabout_post_handler rely on them.
			if (max_talkabout_mid < temp_list_item.getCid()) {
				max_talkabout_mid = temp_list_item.getCid();
			}
			if (max_talkabout_floor < temp_list_item.getFloor()) {
				max_talkabout_floor = temp_list_item.getFloor();
			}
			list_item.put("detail_talkabout_id", "" + temp_list_item.getCid());
			list_item.put("detail_talkabout_nickname", temp_list_item
					.getNickname());
			list_item.put("detail_talkabout_content", temp_list_item
					.getContent());
			list_item.put("detail_talkabout_floor", ""
					+ temp_list_item.getFloor());
			// Appends to the field, not to a local list, so a load-more page extends the list the
			// adapter already shows and notifyDataSetChanged is enough.
			m_talkabout_list.add(list_item);
		}
		// A page of 20 is treated as full and leaves the footer as it is, so more can be
		// requested; an empty page shows the empty image, and a short page shows the no-more text.
		if (length == 0) {
			llMore.setVisibility(View.GONE);
			no_more_pinglun_image.setVisibility(View.VISIBLE);
		} else if (length < 20) {
			llMore.setVisibility(View.GONE);
			no_more_pinglun_image.setVisibility(View.GONE);
			no_more_pinglun.setText("亲，没有更多评论了的说");
			no_more_pinglun.setVisibility(View.VISIBLE);
		}
		return m_talkabout_list;
	}

	private List<HashMap<String, String>> get_img_list(Detail_bean input) {
		// A fresh list each call, so images from an earlier reply are not kept.
		m_img_list = new ArrayList<HashMap<String, String>>();
		List<Detail_content_img_list_bean> temp_list;
		Detail_content_img_list_bean temp_list_item;
		HashMap<String, String> list_item = new HashMap<String, String>();

		temp_list = input.getImgarr();
		int length = temp_list.size();

		for (int i = 0; i < length; i++) {
			temp_list_item = temp_list.get(i);
			Log.i("loop_flag", "looped");
			list_item = new HashMap<String, String>();
			list_item.put("detail_img_imgurl", temp_list_item.getImgurl());
			// isgif is stored as text; imgarr_show compares it with "1".
			list_item.put("detail_img_isgif", temp_list_item.getIsgif() + "");
			list_item
					.put("detail_img_imgwidth", temp_list_item.getImgwidth()+"");
			list_item.put("detail_img_imgheight", temp_list_item.getImgheight()+"");

			m_img_list.add(list_item);
		}
		return m_img_list;
	}

	private void imgarr_show(final List<HashMap<String, String>> temp_img_list,
			RelativeLayout temp_rl) {
		int temp_width;
		int temp_height;
		// Nothing is added when the post has no images; m_img_list stays null in that case.
		if (temp_img_list == null || temp_img_list.size() == 0) {
			return;
		}
		for (int i = 0; i < temp_img_list.size(); i++) {
			temp_width = Integer.parseInt(temp_img_list.get(i)
					.get("detail_img_imgwidth"));
			temp_height = Integer.parseInt(temp_img_list.get(i)
					.get("detail_img_imgheight"));
			
			// 按屏幕宽度（减去左右边距）等比缩放
			temp_height=(int) (((float)(Constant.screen_width-DeviceUtil.dip2px(context, 40.0F))/temp_width)*temp_height);
			temp_width=Constant.screen_width-DeviceUtil.dip2px(context, 40.0F);
			
			
			RelativeLayout.LayoutParams oParams = new RelativeLayout.LayoutParams(
			temp_width, temp_height);

			RelativeLayout img_rl = (RelativeLayout) View.inflate(context,
					R.layout.detail_content_img_item, null);

			ImageView iv_photo_type = (ImageView) img_rl
					.findViewById(R.id.iv_photo_type);
			ImageView iv_gif_play = (ImageView) img_rl
					.findViewById(R.id.iv_gif_play);
			iv_photo_type.setVisibility(View.GONE);
			iv_gif_play.setVisibility(View.GONE);

			// Container ids are i + 500 so the next image can be placed below this one; image ids
			// are i + 300 so the click listener can find its index.
			img_rl.setId(i + 500);

			ImageView imgarr_item = (ImageView) img_rl
					.findViewById(R.id.iv_photo);
			imgarr_item.setId(i + 300);
			imgarr_item.setScaleType(ImageView.ScaleType.FIT_CENTER);

			if (i == 0) {
				// The first image goes under the text body; image i goes under container i + 499,
				// the one made in the previous pass. For i = 2 the container 502 is placed below
				// 501.
				oParams.addRule(RelativeLayout.BELOW, R.id.detail_content_content);
			} else {
				oParams.addRule(RelativeLayout.BELOW, i + 499);
			}
			oParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			loadImage4(temp_img_list.get(i).get("detail_img_imgurl"),
					imgarr_item, temp_width, temp_height);
			// Only GIF images get the overlay markers and open GifActivity on click.
			if (temp_img_list.get(i).get("detail_img_isgif").equals("1")) {
				iv_photo_type.setVisibility(View.VISIBLE);
				iv_gif_play.setVisibility(View.VISIBLE);
				imgarr_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString(
								"img_url",
								temp_img_list.get(v.getId() - 300).get(
										"detail_img_imgurl"));
						bundle.putString("detail_top_bar_title",
								(String) detail_top_bar_title.getText());
						bundle.putString("detail_content_title",
								detail_item_title);
						bundle.putString("detail_content_content",
								detail_item_content);
						bundle.putString("detail_item_shareurl",
								detail_item_shareurl);
						intent.setClass(context, GifActivity.class);
						intent.putExtras(bundle);

						startActivity(intent);

					}
				});
			} else {
				imgarr_item.setOnClickListener(null);
			}
			Log.i("img_listener_pos", i + "@@@@@"
					+ temp_img_list.get(i).get("detail_img_isgif"));
			oParams.setMargins(0, 0, 0, 10);
			// The containers are added to detail_content as siblings, so the BELOW rules resolve
			// against each other there.
			temp_rl.addView(img_rl, oParams);

		}
	}

	private void loadImage4(String url, ImageView image, int new_width,
			int new_height) {

		// A zero size keeps the layout params from the inflated item; otherwise the image is sized
		// before loading so it lays out at the scaled size.
		if (new_width != 0 && new_height != 0) {

			// The cast needs the photo's parent in detail_content_img_item to be a RelativeLayout.
			RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) image.getLayoutParams();
			lp3.width = new_width;
			lp3.height = new_height;
			image.setLayoutParams(lp3);
		}

		// Images are kept on disc but not in memory, decoded with power-of-two sampling and
		// RGB_565 to cut bitmap memory.
		options = new DisplayImageOptions.Builder().showStubImage(0)
				.showImageForEmptyUri(0).showImageOnFail(0).cacheInMemory(false)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		imageLoader.displayImage(url, image, options, animateFirstListener);
	}

	/**
	 * Fades an image in only the first time its URI is shown in this process; later displays of
	 * the same URI appear without the fade.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, since load callbacks for all pages share it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A null bitmap (failed load) is neither animated nor recorded.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private void cool_ficool_send(int m_nid, int m_score, String m_uid,
			int view_id) {
		// Unlike the other requests, this one is started directly from the click, with the vote
		// reply going to local_handler's case 2.
		PostHandler post_data = new PostHandler(context, 2);
		String url = "http://api.example/dsrb/sortkv.php?";
		HashMap<String, String> temp_map_var = new HashMap<String, String>();
		temp_map_var.put("app_key", "android");
		temp_map_var.put("type", detail_type);
		temp_map_var.put("nid", m_nid + "");
		temp_map_var.put("score", m_score + "");
		temp_map_var.put("uid", m_uid);

		String param = CommonUtils.post_parameter_builder(temp_map_var);
		Log.i("json", param);

		post_data.post_run(url, param, view_id, local_handler);

	}

	private void send_talkabout(final String input) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				PostHandler post_data = new PostHandler(context, 1);
				String url = "http://api.example/dsrb/commentadd.php?";
				HashMap<String, String> temp_map_var = new HashMap<String, String>();
				temp_map_var.put("app_key", "android");
				temp_map_var.put("type", detail_type);
				// Stores the sender id in Constant.CURRENT_UID as well, using the same qq_uid or
				// IMEI choice as voting.
				Constant.CURRENT_UID = sp.getString("qq_uid",
						DeviceUtil.getImei(context));
				temp_map_var.put("uid", Constant.CURRENT_UID);
				temp_map_var.put("nid", nid);
				temp_map_var.put("content", input + "");
				String param = CommonUtils.post_parameter_builder(temp_map_var);
				Log.i("talkabout_input_json", url + "@@@@@" + param);

				// The reply goes to detail_talkabout_post_handler, which clears
				// talkabout_is_sending.
				post_data.post_run(url, param, 0, detail_talkabout_post_handler);

			}

		}).start();

	}

	/**
	 * Configures the shared ImageLoader: lower thread priority, MD5 file names on disc, and LIFO
	 * order so the most recent display requests are served first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	public final Handler detail_post_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// An error reply carries a message string; clearing the loading flag lets the next
			// scroll try again.
			if (msg.what == -1) {
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				talkabout_is_loading_more = 0;
			} else if (msg.what == 0) {

				// Index 1 of the result array holds the response body.
				String[] post_result = (String[]) msg.obj;
				Detail_bean_Parser temp = new Detail_bean_Parser();
				try {
					Detail_bean detail_a_json = temp.m_parserJson(post_result[1]);

					get_detail_all_content(detail_a_json);
					Log.i("json_log", post_result[1]);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "服务器数据异常", Toast.LENGTH_SHORT).show();
					// A parse failure returns early, so the loading picture stays visible and no
					// adapter is set.
					return;
				}

				// The server can send an empty title or the text "null"; either hides the view
				// instead of showing it.
				if ((!detail_item_title.equals(""))
						&& (!detail_item_title.equals("null"))) {
					detail_content_title.setText(detail_item_title);
				} else {
					detail_content_title.setVisibility(View.GONE);
				}
				detail_content_nickname.setText(detail_item_nickname);
				detail_content_agotime.setText(detail_item_agotime);
				if ((!detail_item_content.equals(""))
						&& (!detail_item_content.equals("null"))) {
					detail_content_content.setText(detail_item_content);
				} else {
					detail_content_content.setVisibility(View.GONE);
				}

				imgarr_show(m_img_list, detail_content);
				detail_talkabout_number.setText("" + detail_talkabout_total);

				// The adapter is created only here, so the scroll listener and the comment
				// handlers depend on this reply having arrived.
				main_Adaper = new TalkaboutListViewAdaper(context,
						m_talkabout_list);
				m_listview.setAdapter(main_Adaper);

				if (detail_loading_picture.getVisibility() == View.VISIBLE) {
					detail_loading_picture.setVisibility(View.GONE);
					
				}

			} else if (msg.what == 1) {

				String[] post_result = (String[]) msg.obj;
				Log.i("mjson", msg.obj.toString());
				try {
					JSONObject json;
					json = new JSONObject(post_result[1]);
					Log.i("commend_list", post_result[1]);

					// Status 1 means there are no more comments: the "more" row is replaced by the
					// no-more text.
					if (json.getInt("status") == 1) {
						no_more_pinglun_image.setVisibility(View.GONE);
						no_more_pinglun.setVisibility(View.VISIBLE);
						llMore.setVisibility(View.GONE);
					} else {
						Detail_bean_Parser temp = new Detail_bean_Parser();
						// The parsed page is appended through get_talkabout_list, which also moves
						// max_talkabout_mid forward for the next request.
						get_talkabout_list(temp
								.m_talkabout_parserJson(post_result[1]));
						main_Adaper.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				talkabout_is_loading_more = 0;

			}

		}
	};

	public final Handler local_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// arg1: 已输入字数, arg2: 输入框行数
				if (msg.arg2 >= 3) {
					input_text_size.setVisibility(View.VISIBLE);
				} else {
					input_text_size.setVisibility(View.GONE);
				}
				input_text_size.setText("还可输入" + (Constant.TEXT_MAX - msg.arg1) + "字");
				break;
			case 2:
				try {
					// A vote reply counts as accepted only when its msg field is exactly "ok".
					JSONObject json = new JSONObject(((String[]) msg.obj)[1]);
					if (json.getString("msg").equals("ok")) {
						Toast.makeText(context, "投票成功", Toast.LENGTH_SHORT).show();
						detail_item_cool = json.getInt("cool");
						detail_item_ficool = json.getInt("ficool");
						((LinearLayout) findViewById(R.id.detail_content_main)).removeViewAt(1);
						local_intent.putExtra("is_toupiao_ed", "1");
						local_intent.putExtra("cool", "" + detail_item_cool);
						local_intent.putExtra("ficool", "" + detail_item_ficool);
						local_intent.putExtra("pinlunshu", "" + detail_talkabout_total);
						// The result code is the list position rather than RESULT_OK, and the
						// extras carry the new counts back.
						setResult(news_position, local_intent);
					} else {
						Toast.makeText(context, "投票失败:" + json.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	public final Handler detail_talkabout_post_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any answer, also a failed or unreadable one, frees the next send.
			talkabout_is_sending = 0;
			if (msg.what == -1) {
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				return;
			}
			String[] post_result = (String[]) msg.obj;
			JSONObject json;
			try {
				json = new JSONObject(post_result[1]);
				// Status 0 is success; any other status shows a failure notice.
				if (json.getInt("status") == 0) {
					Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
					HashMap<String, String> list_item;
					// While fewer than 20 comments are loaded, the new comment is appended at
					// once.
					if (m_talkabout_list.size() < 20) {
						list_item = new HashMap<String, String>();
						if (max_talkabout_mid < json.getInt("mid")) {
							max_talkabout_mid = json.getInt("mid");
						}
						if (max_talkabout_floor < json.getInt("floor")) {
							max_talkabout_floor = json.getInt("floor");
						}
						list_item.put("detail_talkabout_id", "" + json.getInt("mid"));
						list_item.put("detail_talkabout_nickname",sp.getString("nick", "手机用户"));
						list_item.put("detail_talkabout_content",replaceBlank(send_text.getText().toString()));
						list_item.put("detail_talkabout_floor", ""+ json.getInt("floor"));
					
						String param = CommonUtils.post_parameter_builder(list_item);
						Log.i("talkabout_output_json1111","@@@@@"+param);
						
						m_talkabout_list.add(list_item);
						main_Adaper.notifyDataSetChanged();
					} else if (json.getInt("floor") == max_talkabout_floor + 1) {
						list_item = new HashMap<String, String>();
						if (max_talkabout_mid < json.getInt("mid")) {
							max_talkabout_mid = json.getInt("mid");
						}
						if (max_talkabout_floor < json.getInt("floor")) {
							max_talkabout_floor = json.getInt("floor");
						}
						list_item.put("detail_talkabout_id", ""
								+ json.getInt("mid"));
						list_item.put("detail_talkabout_nickname", sp.getString("nick", "手机用户"));
						// The text is read from the input box when the reply arrives, before it is
						// cleared below.
						list_item.put("detail_talkabout_content", send_text.getText().toString());
						list_item.put("detail_talkabout_floor", ""
								+ json.getInt("floor"));
						String param = CommonUtils.post_parameter_builder(list_item);
						Log.i("talkabout_output_json2222","@@@@@"+param);
						
						m_talkabout_list.add(list_item);
						main_Adaper.notifyDataSetChanged();
					}
					// The total increases by one for every accepted comment, even when it is not
					// added to the list.
					detail_talkabout_number.setText("" + ++detail_talkabout_total);

					local_intent.putExtra("is_toupiao_ed", "1");
					local_intent.putExtra("cool", "" + detail_item_cool);
					local_intent.putExtra("ficool", "" + detail_item_ficool);

					local_intent.putExtra("pinlunshu", ""+ detail_talkabout_total);
					setResult(news_position, local_intent);

					no_more_pinglun_image.setVisibility(View.GONE);
					no_more_pinglun.setText("亲，没有更多评论了的说");
					no_more_pinglun.setVisibility(View.VISIBLE);
					// Clearing the box only after a success keeps the text available for a retry
					// after a failure.
					send_text.setText("");

				} else {
					Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
				}
				
				Log.i("talkabout_output_json", json.getString("message")+talkabout_is_sending);
				// The server's message field is shown after either outcome.
				Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * A single callback method taking an index.
	 */
	public interface Detail_callback {

		public void status_change(int index);
	}

	/**
	 * These share callbacks are empty, so share outcomes do not change this page.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}

	/**
	 * Pull-to-refresh does nothing here; new comments come only from load-more.
	 */
	@Override
	public void onRefresh() {
		
	}

	/**
	 * Requests the next comment page after the highest loaded id; detail_post_handler's what 1
	 * branch appends it.
	 */
	@Override
	public void onLoadMore() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				PostHandler post_data = new PostHandler(context, 1);
				String url = "http://api.example/dsrb/content.php?";
				HashMap<String, String> temp_map_var = new HashMap<String, String>();
				temp_map_var.put("app_key", "android");
				temp_map_var.put("type", detail_type);
				temp_map_var.put("nid", nid);
				// Sending the highest id seen tells the server where the next page starts.
				temp_map_var.put("mid", "" + max_talkabout_mid);
				String param = CommonUtils.post_parameter_builder(temp_map_var);
				post_data.post_run(url, param, 0, detail_post_handler);

			}

		}).start();

	}

	 private void start_round(ImageView input) {
	        // The animation is loaded in loadLayout, so this does nothing if called before then.
	        if (operatingAnim != null) {
	        	input.startAnimation(operatingAnim);
	        }
	    }

	    private void stop_round(ImageView input) {
	    	input.clearAnimation();
	    }
	    /**
	     * Removes every whitespace character, inside the text as well as at its ends, e.g. "a b\n"
	     * becomes "ab"; null gives an empty string.
	     */
	    public static String replaceBlank(String str) {
	    	
	        String dest = "";
	        if (str!=null) {
	            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
	            Matcher m = p.matcher(str);
	            dest = m.replaceAll("");
	        }
	        return dest;
	    }

}
