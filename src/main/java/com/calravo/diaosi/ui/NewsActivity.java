/*
 * Shows a pull-to-refresh news list for one category (the "type" extra) and handles voting,
 * sharing and opening details for its rows. A refresh or load-more waits two seconds, then a
 * background thread posts a request to the list endpoint; news_post_handler parses the reply into
 * m_list and either rebuilds or notifies the adapter. Row clicks arrive through news_handler,
 * which opens DetailActivity or ShareActivity or sends a vote. The vote reply comes back into
 * news_post_handler, and footbar_change then swaps the row footer to a results bar. max_show_time
 * and min_show_time carry the paging position between requests.
 */
package com.calravo.diaosi.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calravo.diaosi.R;
import com.calravo.diaosi.adaper.NewsListViewAdaper;
import com.calravo.diaosi.db.Qipa_DB;
import com.calravo.diaosi.mlistview.XListView;
import com.calravo.diaosi.net.PostHandler;
import com.calravo.diaosi.parser.News_bean_Parser;
import com.calravo.diaosi.util.CommonUtils;
import com.calravo.diaosi.util.Constant;
import com.calravo.diaosi.util.DeviceUtil;
import com.calravo.diaosi.vo.News_bean;
import com.calravo.diaosi.vo.News_content_list_bean;
import com.calravo.diaosi.widget.crouton.Crouton;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BasicActivity implements XListView.IXListViewListener {
	private TextView no_more_pinglun;
	private RelativeLayout llMore;
	private View footerView;
	protected LayoutInflater inflater;
	/**
	 * Footer view of the row last opened in DetailActivity; status_change reuses it when the
	 * detail screen returns.
	 */
	private Object chosed_rl;
	private MenuDrawer mMenuDrawer;
	private XListView m_listview;
	private static int refreshCnt = 0;
	private List<HashMap<String, String>> m_list;
	private int listview_LastVisiblePosition;
	private List<HashMap<String, String>> m_old_list;
	private Handler mHandler;
	private Qipa_DB qipa_db;
	private NewsListViewAdaper main_Adaper;
	/**
	 * Largest and smallest showtime seen in any parsed row, with 0 meaning none seen yet; refresh
	 * sends the maximum and load-more sends the minimum.
	 */
	private int max_show_time;
	private int min_show_time;
	private Context context;
	/**
	 * Stays 0 until the first non-empty refresh of a non-zero type, so that first fill shows no
	 * "refreshed N items" pop-up.
	 */
	private int first_in_flag;
	private Animation operatingAnim;
	private LinearLayout news_loading_picture;
	/**
	 * Set to 1 while a load-more is running so further idle scroll events at the bottom don't
	 * start another one.
	 */
	private int is_loading_more;
	private RelativeLayout news_title;
	private String news_type;
	private String news_type_name;
	private Handler tempHandler;
	/**
	 * Collects the "cool" and "ficool" counts from the last vote reply; case 3 hands it to
	 * footbar_change, which then shows these counts instead of the list's.
	 */
	private Intent last_cool_ficool_data;
	private int start = 0;
	public final Handler news_post_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Stays 0 when the list is empty or parsing throws, and 0 also makes the code below
			// build a fresh adapter.
			int reflush_flag = 0;
			switch (msg.what) {
			case 0:
			case 1:
				// msg.obj is a String array whose index 1 holds the JSON body; msg.arg1 is the
				// refresh (1) or load-more (0) flag that get_data_list expects.
				News_bean_Parser temp = new News_bean_Parser();
				/*
				 * 检测服务器返回的列表是否为空，为空则不解析数据
				 */
				if (!check_list_is_null(((String[]) msg.obj)[1])) {
					try {
						reflush_flag = get_data_list(
								temp.m_parserJson(((String[]) msg.obj)[1]),
								msg.arg1);

						Log.i("json_news_log1", ((String[]) msg.obj)[0]);
						Log.i("json_news_log2", ((String[]) msg.obj)[1]);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Flag 0 (first fill) and type "0" (whole list replaced) both need a new adapter;
				// flags 1 and 2 on other types only notify the existing one.
				if (reflush_flag != 0 && !news_type.equals("0")) {
					main_Adaper.notifyDataSetChanged();
				} else {
					main_Adaper = new NewsListViewAdaper(context, m_list,
							news_handler);
					m_listview.setAdapter(main_Adaper);
				}

				if (news_loading_picture.getVisibility() == View.VISIBLE) {
					news_loading_picture.setVisibility(View.GONE);
				}
				break;

			// Reply to cool_ficool_send: on "ok" the returned counts are stored as strings in
			// last_cool_ficool_data, otherwise both are set to "101".
			case 2:// 点击投票处理
				try {
					JSONObject json = new JSONObject(((String[]) msg.obj)[1]);
					if (json.getString("msg").equals("ok")) {
						last_cool_ficool_data.putExtra("cool",
								"" + json.getInt("cool"));
						last_cool_ficool_data.putExtra("ficool",
								"" + json.getInt("ficool"));
						Toast.makeText(context, "投票成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						last_cool_ficool_data.putExtra("cool", "101");
						last_cool_ficool_data.putExtra("ficool", "101");
						Toast.makeText(context, "投票失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 3:// 点击投票的UI处理开关
				// msg.arg1 is the row position and msg.obj the row's footer layout, both set on
				// the PostHandler in cool_ficool_send.
				footbar_change(msg.arg1, msg.obj, last_cool_ficool_data);
				break;
			case -1:
				showPopUp("网络连接断开，请检查网络");
				break;
			}
		}

	};

	/**
	 * Receives row clicks from NewsListViewAdaper; msg.what is the clicked view id, msg.arg1 the
	 * row index in m_list and msg.obj the row's footer layout.
	 */
	public final Handler news_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.news_content_a:
			case R.id.news_content_b:
			case R.id.news_content_c:
			case R.id.news_content_d:
				Bundle bundle = new Bundle();
				bundle.putString("type", m_list.get(msg.arg1).get(
						"news_item_type"));
				bundle.putString("type_name", news_type_name);
				bundle.putString("nid",
						m_list.get(msg.arg1).get("news_item_nid"));
				bundle.putInt("news_position", msg.arg1);
				bundle.putString("mark_flag",
						m_list.get(msg.arg1).get("news_item_footbar_coolstatus"));
				chosed_rl = msg.obj;

				// The detail screen opens only when CURRENT_NETWORK_STATES is 0; the row is first
				// marked read by its type+nid key, and request code 200 is what onActivityResult
				// checks.
				if (Constant.CURRENT_NETWORK_STATES == 0) {
					Constant.had_read(m_list.get(msg.arg1).get("news_item_type")
							+ m_list.get(msg.arg1).get("news_item_nid"));
					Intent intent = new Intent();
					intent.setClass(context, DetailActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 200);
					CommonUtils.runActivityAnim(NewsActivity.this, false);// 打开，前进
					Crouton.cancelAllCroutons();

				} else {
					showPopUp("网络连接断开，请检查网络");
				}
				break;
			case R.id.news_item_footbar_good_button:
			case R.id.news_item_footbar_bad_button:
				if (msg.what == R.id.news_item_footbar_good_button) {
					MobclickAgent.onEvent(context, "click_up_short_list");
				} else {
					MobclickAgent.onEvent(context, "click_down_short_list");
				}

				// Good sends a score of 1 and bad sends -1.
				int temp_score = 1;
				if (msg.what == R.id.news_item_footbar_good_button) {
					temp_score = 1;
				} else {
					temp_score = -1;
				}

				// The uid is the stored "qq_uid" and falls back to the device IMEI when none is
				// saved.
				String temp_uid = BasicActivity.sp.getString("qq_uid",
						DeviceUtil.getImei(context));

				cool_ficool_send(
						Integer.parseInt(m_list.get(msg.arg1).get(
								"news_item_nid")), temp_score, temp_uid,
						msg.obj, msg.arg1);

				break;
			// 分享点击
			case R.id.news_item_footbar_share_button:
			case R.id.news_item_footbar2_share_button:

				MobclickAgent.onEvent(context, "click_share_short_list");

				bundle = new Bundle();
				bundle.putString("detail_top_bar_title", news_type_name);
				bundle.putString("detail_content_title", m_list.get(msg.arg1)
						.get("news_content_title"));
				bundle.putString("detail_content_content",
						m_list.get(msg.arg1).get("news_content_content"));
				bundle.putString("detail_item_shareurl",
						m_list.get(msg.arg1).get("news_item_shareurl"));
				bundle.putString("detail_img_imgurl",
						m_list.get(msg.arg1).get("news_content_img"));

				Intent intent = new Intent();
				intent.setClass(context, ShareActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

				break;
			}
		}
	};

	/**
	 * Turns a row's footer into the results bar: records the vote in qipa_db, replaces the
	 * footer's first child with news_item_footbar2, fills in the percentages and pins the seek bar
	 * at the approval value. With null data the counts come from m_list; otherwise they come from
	 * the Intent's extras and are written back into m_list. Either way the row's coolstatus
	 * becomes "1", so a rebuilt adapter keeps the results bar.
	 */
	public void footbar_change(int pos, Object ob, Intent data) {
		// 在表记录插入一条人操作记录
		qipa_db.insert(m_list.get(pos).get("news_item_type")
				+ m_list.get(pos).get("news_item_nid"), sp.getString("qq_uid",
				DeviceUtil.getImei(context)));
		// The key is type followed by nid, the same key get_data_list looks up to mark
		// already-voted rows.
		LinearLayout lin_foot = (LinearLayout) ob;
		// Index 0 is assumed to be the vote-button bar; removing it and adding footbar2 leaves the
		// results bar as the only child layout.
		lin_foot.removeViewAt(0);
		lin_foot.addView(View.inflate(context, R.layout.news_item_footbar2, null));
		TextView news_item_footbar2_good_sum = (TextView) lin_foot
				.findViewById(R.id.news_item_footbar2_good_sum);
		TextView news_item_footbar2_bad_sum = (TextView) lin_foot
				.findViewById(R.id.news_item_footbar2_bad_sum);

		RelativeLayout news_item_footbar_share_button = (RelativeLayout) lin_foot
				.findViewById(R.id.news_item_footbar2_share_button);

		LinearLayout ll = (LinearLayout) lin_foot
				.findViewById(R.id.news_item_footbar2);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll
				.getLayoutParams();
		// The bar is sized as one fifteenth of the screen height, e.g. 1920 / 15 = 128 pixels.
		lp.height = Constant.screen_height / 15;
		ll.setLayoutParams(lp);
		final SeekBar seekBar = (SeekBar) lin_foot.findViewById(R.id.seek);

		// This click handler reads m_list at pos when it is clicked, so it shares whatever is in
		// that row at click time.
		news_item_footbar_share_button
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("detail_top_bar_title", news_type_name);
						bundle.putString("detail_content_title",
								m_list.get(pos).get("news_content_title"));
						bundle.putString("detail_content_content", m_list
								.get(pos).get("news_content_content"));
						bundle.putString("detail_item_shareurl",
								m_list.get(pos).get("news_item_shareurl"));
						bundle.putString("detail_img_imgurl",
								m_list.get(pos).get("news_content_img"));

						Intent intent = new Intent();
						intent.setClass(context, ShareActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

		// 如果data==null，那么证明点了投票，那么去列表中去它的相应得分
		if (data == null) {
			news_item_footbar2_good_sum.setText(m_list.get(pos).get(
					"news_item_footbar_cool")
					+ "%");
			news_item_footbar2_bad_sum.setText(m_list.get(pos).get(
					"news_item_footbar_ficool")
					+ "%");
		} else {
			// 如果data不为空，那么证明点的是详情，那么去详情里面去要得分数据
			news_item_footbar2_good_sum.setText(data.getExtras().getString(
					"cool")
					+ "%");
			news_item_footbar2_bad_sum.setText(data.getExtras().getString(
					"ficool")
					+ "%");
			// 更新列表中相应条目的得分数据
			m_list.get(pos).put("news_item_footbar_cool",
					data.getExtras().getString("cool"));
			m_list.get(pos).put("news_item_footbar_ficool",
					data.getExtras().getString("ficool"));
		}
		m_list.get(pos).put("news_item_footbar_coolstatus", "1");
		// 根据得分来去seekbar那里显示

		float good = new Float(m_list.get(pos).get("news_item_footbar_cool"));
		float ficool = new Float(m_list.get(pos)
				.get("news_item_footbar_ficool"));
		// The progress is the floor of the cool value, e.g. "62.5" gives 62; a non-numeric value
		// throws NumberFormatException when the Float is built.
		int process_num = (int) Math.floor(good);
		seekBar.setProgress(process_num);
		// 固定进度，不允许用户拖动改变
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Every progress change is reset to process_num, so a drag snaps straight back.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				seekBar.setProgress(process_num);
			}
		});
		Log.i("seekBar_porcess", "" + seekBar.getProgress());
	}

	/**
	 * Builds the screen inside a right-side MenuDrawer, reads "type" and "type_name" from the
	 * launching Intent (a missing bundle would throw here), and sets up the list, footer, database
	 * and image loader.
	 */
	@Override
	protected void loadLayout() {
		personal_set = true;
		context = this;
		// 滑动菜单设置
		mMenuDrawer = MenuDrawer.attach(this, 1, Position.RIGHT);
		mMenuDrawer.setContentView(R.layout.activity_news);
		mMenuDrawer.setMenuView(R.layout.activity_option);
		// The menu takes five sixths of the screen width, e.g. 1080 * 5 / 6 = 900 pixels.
		mMenuDrawer.setMenuSize(CommonUtils.getScreenSize(this)[0] * 5 / 6);
		// 主要界面加载
		m_listview = (XListView) findViewById(R.id.news_list);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras(); // 得到传过来的bundle
		news_type = bundle.getString("type");
		news_type_name = bundle.getString("type_name");
		inflater = LayoutInflater.from(this);

		m_listview.setPullLoadEnable(false);// 关闭上拉加载更多
		// Shows the time saved by onLoad on an earlier visit, or the default text before any load.
		m_listview.setRefreshTime(sp.getString("last_update_time", "刚刚"));
		mHandler = new Handler();
		max_show_time = 0;
		min_show_time = 0;
		news_title = (RelativeLayout) findViewById(R.id.news_title);
		news_loading_picture = (LinearLayout) findViewById(R.id.news_loading_picture);

		qipa_db = new Qipa_DB(context);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.xlistview_footer, null);
		llMore = (RelativeLayout) footerView
				.findViewById(R.id.xlistview_footer_content);
		no_more_pinglun = (TextView) footerView
				.findViewById(R.id.xlistview_footer_hint_textview);
		// Type "0" never pages, so it gets neither this footer nor the scroll listener set up in
		// setListener.
		if (!news_type.equals("0")) {
			m_listview.addFooterView(footerView);
		}

		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		last_cool_ficool_data = new Intent();
		first_in_flag = 0;// 针对短新闻刷新时的一个标志量，防止第一次下拉数据变化的时候，提示壳没有出来
		news_loading_picture.setVisibility(View.VISIBLE);

		initImageLoader(context);
	}

	/**
	 * The title bar, back button and person-centre button all send clicks to onClick in this
	 * class.
	 */
	@Override
	protected void setListener() {

		m_listview.setXListViewListener(this);
		news_title.setOnClickListener(this);
		findViewById(R.id.news_top_bar_back).setOnClickListener(this);
		findViewById(R.id.news_top_bar_person_center).setOnClickListener(this);
		// listview 滚轮事件
		if (news_type.equals("0")) {
			m_listview.setOnScrollListener(null);
		} else {
			m_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 首批数据到来之前没有适配器，也就没有更多可加载
						if (main_Adaper == null) {
							break;
						}
						// adapterNum counts only the news rows. Load-more starts when the last
						// visible position is exactly two more than that count, e.g. 20 rows and
						// position 22, and only when no load is running.
						int adapterNum = main_Adaper.getCount();// 获得List集合的数量
						int lastCount = m_listview.getLastVisiblePosition();
						int temp_count = m_listview.getCount();
						Log.i("lastCount + adapterNum", lastCount + "@@@@"
								+ adapterNum);
						if (adapterNum == lastCount - 2 && is_loading_more == 0) {// 判断是否滚到底部且当前没有在加载更多
							is_loading_more = 1;
							no_more_pinglun.setText("加载中......");
							onLoadMore();

						}
						break;
					}

				}

				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		}
	}

	/**
	 * Both lists must exist before onRefresh, because news_post_handler and get_data_list write
	 * into m_list.
	 */
	@Override
	protected void process() {
		m_list = new ArrayList<HashMap<String, String>>();
		m_old_list = new ArrayList<HashMap<String, String>>();
		onRefresh();
	}

	/**
	 * Waits 2000 ms on the main looper, then fetches on a new thread; onRefresh_Handler is created
	 * inside the posted Runnable, which runs on the main thread, so onLoad runs there too.
	 */
	@Override
	public void onRefresh() {
		listview_LastVisiblePosition = 0;
		mHandler.postDelayed(new Runnable() {
			public void run() {
				start = ++refreshCnt;
				final Handler onRefresh_Handler = new Handler() {
					public void handleMessage(Message msg) {
						onLoad();
					}
				};
				Thread checkUpdate = new Thread() {
					public void run() {
						// 刷新数据
						geneItems(1, max_show_time);// 刷新最新的数据
						Log.i("max_show_time", max_show_time + "");
						onRefresh_Handler.sendMessage(onRefresh_Handler
								.obtainMessage());
					}
				};
				checkUpdate.start();
			}
		}, 2000);
	}

	/**
	 * Saves the last visible position, then after the same 2000 ms delay requests the page below
	 * min_show_time and sleeps 1000 ms before the finish handler runs.
	 */
	public void onLoadMore() {
		listview_LastVisiblePosition = m_listview.getLastVisiblePosition();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				final Handler onLoadMore_Handler = new Handler() {
					public void handleMessage(Message msg) {
						onLoad();
						is_loading_more = 0;// 完成一次更多加载之后，设置为0，表示后台没有加载数据
						// This hint is set after every load-more finishes, whatever the reply
						// contained.
						no_more_pinglun.setText("亲，没有更多内容了的说");
					}
				};
				Thread checkUpdate = new Thread() {
					public void run() {
						try {
							geneItems(0, min_show_time);// 加载下一页，从min_show_time开始
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						onLoadMore_Handler.sendMessage(onLoadMore_Handler
								.obtainMessage());
					}
				};
				checkUpdate.start();
			}
		}, 2000);
	}

	/**
	 * Ends both the refresh and load-more indicators and saves the current time as "MM-dd HH:mm"
	 * under last_update_time, the key loadLayout reads as its first refresh time.
	 */
	private void onLoad() {
		m_listview.stopRefresh();
		m_listview.stopLoadMore();
		Date currentTD;
		SimpleDateFormat sDateFormat;
		String currentS;
		long currentTM = System.currentTimeMillis();
		currentTD = new Date(currentTM);
		sDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		currentS = sDateFormat.format(currentTD);

		SharedPreferences.Editor editor = sp.edit();
		editor.putString("last_update_time", currentS);
		editor.commit();
		m_listview.setRefreshTime(currentS);
	}

	/**
	 * Builds the list request: div is 1 for refresh and 0 for load-more, and showtime is the
	 * paging point. When showtime is 0 (nothing loaded yet) "isnew" is forced to "0". The uid is
	 * resolved again here and stored in Constant.CURRENT_UID before the post.
	 */
	private void geneItems(int div, int showtime) {
		PostHandler post_data = new PostHandler(context, 0);
		String url = "http://api.example/mobile/list.php?";
		HashMap<String, String> temp_map_var = new HashMap<String, String>();
		temp_map_var.put("app_key", "android");
		temp_map_var.put("type", this.news_type);
		if (showtime == 0) {
			temp_map_var.put("isnew", "0");

		} else {
			temp_map_var.put("isnew", "" + div);
		}
		temp_map_var.put("showtime", "" + showtime);
		Constant.CURRENT_UID = sp.getString("qq_uid",
				DeviceUtil.getImei(context));
		temp_map_var.put("uid", Constant.CURRENT_UID);
		temp_map_var.put("userstatus", Constant.CURRENT_LOGIN_STATES);// 这个表示登陆的类型
		String param = CommonUtils.post_parameter_builder(temp_map_var);
		Log.i("json", param);
		post_data.post_run(url, param, div, news_post_handler);
	}

	/**
	 * Back on key-down finishes the activity, and Menu on key-down is consumed with true without
	 * going to super; every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		} else if (keyCode != KeyEvent.KEYCODE_MENU
				|| event.getAction() != KeyEvent.ACTION_DOWN) {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.news_top_bar_back:
			Crouton.clearCroutonsForActivity(this);
			finish();
			CommonUtils.runActivityAnim(NewsActivity.this, true);// 关闭，后退
			break;

		// Tapping the title scrolls to the top, puts the list header into its refreshing state,
		// then starts the same delayed refresh as a pull.
		case R.id.news_title:
			MobclickAgent.onEvent(context, "click_refresh_listguide");
			m_listview.setSelection(0);
			m_listview.set_mPullRefreshing(true);
			m_listview.pub_resetHeaderHeight();
			m_listview.refresh_head_show();
			onRefresh();
			break;
		case R.id.news_top_bar_person_center:
			// A fast double tap returns early, so super.onClick is skipped for that tap.
			if (isFastDoubleClick()) {
				return;
			}
			MobclickAgent.onEvent(context, "click_user_lists");
			mMenuDrawer.toggleMenu();
			break;

		}
		super.onClick(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Turns the parsed beans into row maps in m_old_list, marks each row as voted or not from
	 * qipa_db, updates the showtime bounds and merges into m_list. It returns 0 when the first
	 * refresh fills an empty list, 2 when a load-more got nothing, and 1 otherwise;
	 * news_post_handler uses this to choose between a new adapter and a notify.
	 */
	private int get_data_list(News_bean input, int div) {

		m_old_list = new ArrayList<HashMap<String, String>>();
		News_content_list_bean temp_list_item;
		HashMap<String, String> list_item = new HashMap<String, String>();
		List<News_content_list_bean> temp_list = input.getList();
		int length = temp_list.size();
		for (int i = 0; i < length; i++) {
			temp_list_item = temp_list.get(i);

			list_item = new HashMap<String, String>();
			list_item.put("news_item_type", "" + temp_list_item.getType());
			list_item.put("news_item_nid", "" + temp_list_item.getNid());

			list_item.put("news_item_userface", temp_list_item.getUserface());
			list_item.put("news_item_nickname", temp_list_item.getNickname());

			list_item.put("news_content_title", temp_list_item.getTitle());
			list_item.put("news_content_content", temp_list_item.getContent());

			// Rows with showtime 0 are left out of the bounds so they cannot reset the "unset"
			// marker.
			if (temp_list_item.getShowtime() != 0) {
				// 比大小传入
				showtime_max_and_min(temp_list_item.getShowtime());
			}

			list_item.put("news_content_showtime",
					"" + temp_list_item.getShowtime());
			list_item.put("news_item_footbar_cool", ""
					+ temp_list_item.getCool());
			list_item.put("news_item_footbar_ficool", ""
					+ temp_list_item.getFicool());

			list_item.put("news_item_agotime", temp_list_item.getAgotime());
			list_item.put("news_item_shareurl", temp_list_item.getShareurl());
			list_item.put("news_item_pinlunshu", temp_list_item.getCln() + "");
			// The image is the first entry of the row's picture list when getPln is positive,
			// otherwise an empty string.
			list_item.put("news_content_img", temp_list_item.getPln() > 0
					? temp_list_item.getPlist().get(0).getImgurl() : "");

			// 查询表中是否已经用户的uid和自己内容uid进行投票过，如果有，那么就要把直接投票界面给到用户，避免再次被投票

			Cursor mark_flag = qipa_db.select(
					list_item.get("news_item_type")
							+ list_item.get("news_item_nid"),
					sp.getString("qq_uid", DeviceUtil.getImei(context)));

			// Any row recorded for this type+nid key and uid is marked "1", so the adapter shows
			// the results bar instead of vote buttons.
			if (mark_flag.getCount() > 0) {
				list_item.put("news_item_footbar_coolstatus", "1");
			} else {
				list_item.put("news_item_footbar_coolstatus", "0");
			}
			mark_flag.close();
			m_old_list.add(list_item);
		}

		int return_flag = 1;
		if (div == 0) {// 加载更多
			if (m_old_list.size() == 0) {
				return_flag = 2;
			} else {
				m_list.addAll(m_old_list);

			}
		} else {// 刷新部分
			// 类型为0时，清空前面的数据，再加载
			if (news_type.equals("0")) {
				m_list.clear();
				m_list.addAll(m_old_list);
				showPopUp("为您刷新了" + m_old_list.size() + "篇新内容");
			} else {
				if (m_old_list.size() > 0) {
					// 加载部分数据
					if (m_list.size() == 0) {
						return_flag = 0;// 当刷新的时候，第一次inflate
						m_list.addAll(m_old_list);
					} else {
						m_list.addAll(0, m_old_list);
					}
					if (first_in_flag == 0) {// 在首次进入程序的时候，不需要提升几条内容更新
						first_in_flag = 1;
					} else {
						showPopUp("为您刷新了" + m_old_list.size() + "篇新内容");
					}
				} else {
					// 没有可刷新的数据
					showPopUp("没有新内容了，休息一下吧");
				}
			}
		}
		return return_flag;
	}

	/*
	 * 调整最大的showtime和最小的showtime
	 */
	private void showtime_max_and_min(int input) {
		if (max_show_time == 0) {
			max_show_time = input;
		}
		if (min_show_time == 0) {
			min_show_time = input;
		}

		if (max_show_time < input) {
			max_show_time = input;
		}

		if (min_show_time > input) {
			min_show_time = input;
		}
	}

	/*
	 * 检测list是否为空，空，则返回true
	 */
	private boolean check_list_is_null(String m_json) {

		try {
			if (new JSONObject(m_json).getJSONArray("list") == null) {

				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void start_round(ImageView input) {
		if (operatingAnim != null) {
			input.startAnimation(operatingAnim);
		}
	}

	private void stop_round(ImageView input) {
		input.clearAnimation();
	}

	// 处理赞踩来自详情页面的点击
	public void status_change(int pos, Intent data) {
		footbar_change(pos, chosed_rl, data);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("onActivityResult1", "" + requestCode);
		Log.i("onActivityResult2", "" + resultCode);
		// Request 200 with RESULT_OK does nothing. Any other result falls through to default,
		// which, when the code is not RESULT_OK, passes resultCode as the row position to
		// status_change, then calls super.
		switch (requestCode) {
		case 200:
			if (resultCode == RESULT_OK) {
				break;
			}
		default:
			if (resultCode != RESULT_OK) {
				status_change(resultCode, data);
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	// 点赞踩的事件
	// type表示是"状态留言"还是"短新闻","投票结果"的时候用到
	// nid是当前新闻的id
	// uid是用户的id，这里用户id是用户手机的IMEI编号，在用户申请登陆时候，会将原本的这个改变
	// score发送过去的值，有"1"和"-1"
	// 如果是"投票结果"里面，回传回来的json数据，里面会有"cool"和"ficool"
	private void cool_ficool_send(int m_nid, int m_score, String m_uid,
			Object obj, int postion) {
		PostHandler post_data = new PostHandler(context, 2);
		post_data.setTemp_obj(obj);
		post_data.setPos(postion);
		String url = "http://api.example/mobile/sortkv.php?";
		HashMap<String, String> temp_map_var = new HashMap<String, String>();
		temp_map_var.put("app_key", "android");
		temp_map_var.put("type", m_list.get(postion).get("news_item_type"));
		temp_map_var.put("nid", "" + m_nid);
		temp_map_var.put("score", "" + m_score);
		temp_map_var.put("uid", m_uid);
		String param = CommonUtils.post_parameter_builder(temp_map_var);
		Log.i("json", param);
		post_data.post_run(url, param, 0, news_post_handler);

	}

	/**
	 * Shows the message in the custom toast layout as a Crouton attached inside crouton_about.
	 */
	private void showPopUp(String popup_content) {
		View view = inflater.inflate(R.layout.custom_toast_view, null);

		TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
		tv_toast.setText(popup_content);
		Crouton.make(this, view, R.id.crouton_about).show();
	}

	@Override
	protected void onDestroy() {
		// Cancels every queued Crouton so none is shown against this activity after it is gone.
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}

	/**
	 * Configures the shared ImageLoader with thread priority NORM_PRIORITY - 2 (5 - 2 = 3), MD5
	 * file names for the disc cache and last-in-first-out task order.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();// 开始构建
		ImageLoader.getInstance().init(config);

	}

}
