/*
 * Builds the home screen: a ViewPager of ItemFragment tabs plus a top-bar button that opens
 * OptionActivity. Tab names and codes come from the launching intent, or from five built-in
 * titles. onCreate resets shared Constant state, then loadLayout and setListener run. process
 * posts a request through PostHandler; main_post_handler parses the reply into m_list.
 * initViewPager then wires the adapter and TabPageIndicator. TITLE, TITLE_TYPE and fragment_list
 * are read by the same position throughout. Back opens an exit dialog whose confirm button
 * finishes the activity and ends the process.
 */
package com.calravo.diaosi.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.diaosi.R;
import com.calravo.diaosi.mlistview.XListView;
import com.calravo.diaosi.net.PostHandler;
import com.calravo.diaosi.parser.Main_bean_Parser;
import com.calravo.diaosi.util.CommonUtils;
import com.calravo.diaosi.util.Constant;
import com.calravo.diaosi.util.DeviceUtil;
import com.calravo.diaosi.viewpagerindicator.TabPageIndicator;
import com.calravo.diaosi.vo.Main_bean;
import com.calravo.diaosi.vo.Main_content_list_bean;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MainActivity extends FragmentActivity implements View.OnClickListener, XListView.IXListViewListener {
/**
 * Tab names shown by the indicator; entry i belongs to the code at TITLE_TYPE i and the fragment
 * cached at fragment_list i.
 */
private ArrayList<String> TITLE = new ArrayList<String>();
private ArrayList<String> TITLE_TYPE = new ArrayList<String>();
private FragmentPagerAdapter adapter;
private ViewPager pager;
private Context context;
/**
 * One slot per tab, filled lazily by getItem; a null slot means that tab's fragment has not been
 * built yet.
 */
private List<Fragment> fragment_list;
protected LayoutInflater inflater;
private RelativeLayout homepage_top_bar_person_center;
private Handler tempHandler;
private List<HashMap<String, String>> m_list;/* 用于接收解析数据的list */
private Bundle tabpage_args;
private LinearLayout loading_picture;
protected void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	// Clears the shared static map so this instance starts from an empty one.
	Constant.temp_memory_of_list_map.clear();
	m_list = new ArrayList<HashMap<String, String>>();
	// 集成从逻辑页传递过来的信息 进行本页渲染
	Intent intent = getIntent();
	// The whole extras bundle; it is read again only in the else branch, to fetch tab_code_list
	// alongside tab_name_list.
	Bundle tab_name_list = intent.getExtras();
	TITLE = intent.getStringArrayListExtra("tab_name_list");
	// Without names from the intent, the five built-in titles are used with the codes "0" to "4";
	// the adapter and the page listener read TITLE and TITLE_TYPE by the same index.
	if (TITLE == null || TITLE.size() == 0) {
		TITLE = new ArrayList<String>();
		TITLE.add("屌丝头条");
		TITLE.add("大奇葩");
		TITLE.add("奇女子");
		TITLE.add("吐槽机");
		TITLE.add("说故事");
		for (int i = 0; i < TITLE.size(); i++) TITLE_TYPE.add(i + "");
	} else {
		// The codes list must hold Strings and be at least as long as TITLE, because getItem and
		// onPageSelected index both lists with the same position.
		TITLE_TYPE = (ArrayList) tab_name_list.get("tab_code_list");
	}
	tabpage_args = new Bundle();

	setContentView(R.layout.activity_main);// main
	// Publishes this activity through the static Constant.current_context for code that has no
	// context of its own.
	Constant.current_context = this;
	context = this;
	Constant.constant_sp = getSharedPreferences(Constant.PER_FILE,
			Context.MODE_PRIVATE);
	fragment_list = new ArrayList<Fragment>();
	// Pre-fills one null per tab so that fragment_list.set(position, ...) in getItem has a slot;
	// set on an empty ArrayList would throw IndexOutOfBoundsException.
	for (int i = 0; i < TITLE_TYPE.size(); i++) {
		fragment_list.add(null);
	}
	// The global ImageLoader is configured before the pager creates any fragment that might
	// display images.
	initImageLoader(context);
	initView();
	process();
	initViewPager();
}

public void initView() {
	loadLayout();
	setListener();
	process();

}

public void loadLayout() {
	homepage_top_bar_person_center = (RelativeLayout) findViewById(R.id.homepage_top_bar_person_center);

	m_list = new ArrayList<HashMap<String, String>>();
	// CURRENT_UID is taken from getImei and then compared with a second getImei call, so state "0"
	// is chosen unless the two calls return different values.
	Constant.CURRENT_UID = DeviceUtil.getImei(context);
	if (Constant.CURRENT_UID.equals(DeviceUtil.getImei(context))) {// 如果已经等于了标准值

		Constant.CURRENT_LOGIN_STATES = "0";// 未登录状态
	} else {
		Constant.CURRENT_LOGIN_STATES = "1";
	}

}

public void setListener() {
	homepage_top_bar_person_center.setOnClickListener(this);
}

/**
 * Sends the start-up request and leaves the reply to main_post_handler; it reads
 * CURRENT_LOGIN_STATES and CURRENT_UID, so loadLayout must have run first.
 */
public void process() {
	PostHandler post_data = new PostHandler(context, 0);
	String url = "http://app.example/dsrb/index.php?";
	HashMap<String, String> temp_map_var = new HashMap<String, String>();

	temp_map_var.put("app_key", "android");
	temp_map_var.put("userstatus", Constant.CURRENT_LOGIN_STATES);
	temp_map_var.put("uid", Constant.CURRENT_UID);
	temp_map_var.put("gender", "1");

	// The four parameters are serialised by CommonUtils.post_parameter_builder; the result is
	// logged and posted as the request body.
	String input_json_str = CommonUtils.post_parameter_builder(temp_map_var);
	Log.i("input_json_str", input_json_str);
	post_data.post_run(url, input_json_str, 0, main_post_handler);
}

@SuppressLint("HandlerLeak")
public final Handler main_post_handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		if (msg.what != -1) {

			Log.i("Main_bean_Parser", "1");
			Main_bean_Parser temp = new Main_bean_Parser();
			// Emptied before parsing because get_data_list appends to m_list; if parsing throws
			// JSONException, the list stays empty.
			m_list.clear();
			try {
				// msg.obj 为字符串数组，第二项是返回的json
				get_data_list(temp.m_parserJson(((String[]) msg.obj)[1]));

				Log.i("json_log", ((String[]) msg.obj)[1]);
			} catch (JSONException e) {
				e.printStackTrace();

			}

			if (msg.what == 0) {
				// Depends on adapter, which initViewPager creates, already existing when this
				// reply is handled.
				adapter.notifyDataSetChanged();
				Log.i("m_list", "FIRST@@@@" + m_list.toString());
			} else {
				Log.i("m_list", "SECOND@@@@" + m_list.toString());
			}

		}
	}

};

// 初始化ViewPage
public void initViewPager() {
	adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
	pager = (ViewPager) findViewById(R.id.pager);
	pager.setAdapter(adapter);
	TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
	indicator.setViewPager(pager);
	// Keeps Constant.current_block_type and current_block_name in step with the tab the user
	// selects. With the built-in list, selecting index 2 gives code "2" and name 奇女子. These fields
	// change only on a selection event.
	indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {

			Constant.current_block_type = TITLE_TYPE.get(arg0);
			Constant.current_block_name = TITLE.get(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	});
}

class TabPageIndicatorAdapter extends FragmentPagerAdapter {

	public TabPageIndicatorAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {

		// A fresh ItemFragment is built on every call; when a cached fragment exists, this new one
		// is simply dropped.
		Fragment fragment = new ItemFragment();
		if ((fragment_list.size() > position)
				&& (fragment_list.get(position) != null)) {// 如果fragment已经有了

			fragment = fragment_list.get(position);

		} else {
			// A new Bundle per fragment, so each tab keeps its own "arg" name and "arg_code" code.
			tabpage_args = new Bundle();
			tabpage_args.putString("arg", TITLE.get(position));
			tabpage_args.putString("arg_code", TITLE_TYPE.get(position));
			// 如果没有初始化fragment
			fragment.setArguments(tabpage_args);
			fragment_list.set(position, fragment);
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// 这里决定了viewpager的title
		return TITLE.get(position % TITLE.size());
	}

	@Override
	public int getCount() {
		return TITLE.size();
	}
}

/**
 * 功能：解析并且装载构建到list中。将解析好的bean中的条目一条一条取出，转换成键值对后添加到list中，
 * 再将list返回。
 * 
 * @param input
 *            已经解析好的Main_bean对象
 * @return List<HashMap<String, String>> 可以直接使用的list，其中的HashMap对象是每个条目填装好的键值对信息。
 * */
@SuppressLint("UseSparseArrays")
private List<HashMap<String, String>> get_data_list(Main_bean input) {
	HashMap<String, String> temp_item_data = new HashMap<String, String>();
	List<Main_content_list_bean> temp_list = input.getList();
	int length = temp_list.size();
	// 然后利用for循环解析装填好。
	for (int i = 0; i < length; i++) {
		Main_content_list_bean temp_list_item = temp_list.get(i);
		Log.i("loop_flag", "looped");
		// 循环装填，将已经解析好的对象装填进入map当中，并且add进入最后要返回的
		// list中。
		HashMap<String, String> list_item = new HashMap<String, String>();
		list_item.put("main_item_type", temp_list_item.getType() + "");
		list_item.put("main_item_title", temp_list_item.getBlocktitle());
		m_list.add(list_item);
	}

	return m_list;

}

@Override
public void onClick(View v) {
	Intent intent = new Intent();
	switch (v.getId()) {
	case R.id.homepage_top_bar_person_center:
		// Logs the Umeng event before opening OptionActivity with a slide-from-right transition.
		MobclickAgent.onEvent(getApplicationContext(), "click_user_home");
		intent.setClass(context, OptionActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		break;
	default:
		break;
	}
}

@Override
public void onRefresh() {
}

@Override
public void onLoadMore() {
}

/** 程序初始化时调用 */
public static void initImageLoader(Context context) {
	// Decodes on threads two steps below normal priority and names disk-cache files by MD5. LIFO
	// order serves the most recently queued image first; debug logging is on.
	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
			context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
			.build();
	ImageLoader.getInstance().init(config);
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean result = true;
	// Back is consumed and opens the exit dialog instead of closing the screen. Menu is consumed
	// and ignored.
	if (keyCode == android.view.KeyEvent.KEYCODE_BACK
			&& event.getAction() == KeyEvent.ACTION_DOWN) {
		// showDialog builds the dialog through onCreateDialog the first time and reuses it
		// afterwards.
		showDialog(Constant.EXIT);
	} else if (keyCode == KeyEvent.KEYCODE_MENU
			&& event.getAction() == KeyEvent.ACTION_DOWN) {
		// 菜单键不做处理
	} else {
		// Every key other than Back and Menu goes to the default handling, which returns its own
		// result.
		result = super.onKeyDown(keyCode, event); // 继续由系统处理

	}
	return result;

}

@Override
protected Dialog onCreateDialog(int id) {
	// Stays null for any id other than Constant.EXIT.
	Dialog dialog = null;
	switch (id) {
	case Constant.EXIT:
		AlertDialog.Builder build1 = new AlertDialog.Builder(MainActivity.this);
		build1.setTitle(R.string.toast_exit_title);
		build1.setMessage(R.string.toast_exit);
		build1.setNegativeButton("取消", null).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.this.finish();
						// After finish, System.exit(0) ends the whole process rather than only
						// this screen.
						System.exit(0);// 完全退出程序
					}
				});

		dialog = build1.create();
		break;
	default:
		break;
	}
	return dialog;
}

}
