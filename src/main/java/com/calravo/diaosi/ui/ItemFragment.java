/*
 * Shows one category of news items as a pull-to-refresh list, fetching pages from the server
 * through PostHandler, whose replies arrive on news_post_handler. Parsed items are kept as string
 * maps in main_list, the list the adapter shows. That list and the newest and oldest showtime seen
 * are stored in the Constant maps under the category, so a new instance can fill itself without a
 * request. Pulling down asks for items newer than max_show_time, and scrolling to the end asks for
 * items older than min_show_time. Row clicks reach news_handler, which opens the detail or share
 * screen or posts a vote whose reply swaps the row's footbar for a result bar.
 */
package com.calravo.diaosi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.calravo.diaosi.vo.News_content_list_img_list_bean;
import com.calravo.diaosi.widget.crouton.Crouton;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The XListView pull callbacks (onRefresh, onLoadMore) and the title and back clicks are handled
 * by this same object.
 */
public class ItemFragment extends Fragment implements XListView.IXListViewListener,View.OnClickListener{
    private Context context;
	/* basic data menber */
    private MenuDrawer mMenuDrawer;// menu drawer
    /**
     * Holds last_update_time and is read for qq_uid, with the device IMEI used when no qq_uid is
     * stored.
     */
    public SharedPreferences sp=Constant.constant_sp;     // shardprefrence
    /* top bar menber */
    private RelativeLayout news_title; 
    /**
     * Visible from onCreateView until the first list reply (message 1) or cache hit (message 4)
     * hides it.
     */
    private LinearLayout news_loading_picture;
    /* main content menber */
    private XListView main_listview;        //  消息容器
    private NewsListViewAdaper main_Adaper; //  消息管理适配器
    
    /* i/o menber */
    private String news_type;        // 当前页面的消息类型
    private String news_type_name;   // 当前页面的消息名
    
    /* post menber */
    private List<HashMap<String,String>> main_list;      //  存储消息数据临时结构体
    /**
     * Rebuilt on each reply; it holds only the rows parsed from the latest page.
     */
    private List<HashMap<String,String>> old_main_list;  //  存储消息数据临时结构体


    /*parasms menber*/
    private int listview_LastVisiblePosition;   //  标记 list可视区域的最后item
    /**
     * Zero means no showtime has been seen yet; showtime_max_and_min treats zero as unset.
     */
    private int max_show_time;                  //  标记 listview当前最大更新时间
    private int min_show_time;                  //  标记 listview当前最小更新时间
    /**
     * Set to 1 when the scroll listener starts a load and back to 0 by onLoadMore's handler, so
     * only one scroll-triggered load runs at a time.
     */
    private int is_loading_more;
    private int start=0;
    /**
     * Stays 0 until the first refresh that brings rows, so the first fill shows no "refreshed N
     * items" popup.
     */
    private int first_in_flag;
    /*cool and ficool handler*/
    private static Object chosed_rl;
    /**
     * Used only as a holder for the "cool" and "ficool" strings from the last vote reply, which
     * footbar_change then reads.
     */
    private Intent last_cool_ficool_data;
    
    /*listview animation menber */
    private Animation operatingAnim;    //  listview 加载动画
    /**
     * Static, so the count keeps growing across instances; each refresh increments it.
     */
    private static int refreshCnt = 0;
    private Handler mHandler;
    private Handler tempHandler;
    
    /* db module */
    private Qipa_DB qipa_db;
    
    
    /*listview footer*/
    private View footerView;
    private RelativeLayout llMore;
    private TextView no_more_pinglun;
    
    
    protected LayoutInflater m_inflater ; /*布局填充器*/
    //新闻接口处理事件
    public final Handler news_post_handler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case -1:       // error
				onLoad();
				showPopUp("网络连接断开，请检查网络");
				break;
			case 0:        // onRefresh
				// Case 0 falls through to case 1 on purpose, so refresh and load-more replies are
				// handled the same way.
				;
            case 1:        // onLoadMore
            	onLoad();
				News_bean_Parser temp= new News_bean_Parser();
				// obj is a String array: element 0 is only logged, and element 1 is the JSON body.
				String[] m_json_response = (String [])(msg.obj);
				int reflush_flag=0;
				if(!check_list_is_null(m_json_response[1])){
					try {
						// The flag picks the view update: 0 means rows went into an empty list and
						// a new adapter is needed, while 1 or 2 means notifyDataSetChanged is
						// enough.
						reflush_flag=get_data_list(temp.m_parserJson(m_json_response[1]),msg.arg1);
						Log.i("json_news_log1",m_json_response[0]);
						Log.i("json_news_log2",m_json_response[1]);	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// If the list is null or parsing throws, reflush_flag stays 0, so a new adapter is
				// built over the current main_list.
				if (reflush_flag == 0) {
				    main_Adaper=new NewsListViewAdaper(context,main_list,news_handler);
					main_listview.setAdapter(main_Adaper);
				}else {
					main_Adaper.notifyDataSetChanged();
				}
				if(news_loading_picture.getVisibility()==View.VISIBLE){
					news_loading_picture.setVisibility(View.GONE);
				}
				break;
			case 2:  	   /* 投票post  */
				try {	
					// On a JSON error no toast is shown and the holder keeps its earlier values.
					JSONObject json =  new JSONObject(((String[]) (msg.obj))[1]);
					if (json.getString("msg").equals("ok")) {                 
						last_cool_ficool_data.putExtra("cool", json.getInt("cool")+"");
						last_cool_ficool_data.putExtra("ficool", json.getInt("ficool")+"");	
						Toast.makeText(context, "投票成功", Toast.LENGTH_SHORT).show();
					}else {
						// When the reply is not "ok", "101" is stored for both counts in place of
						// real numbers.
						last_cool_ficool_data.putExtra("cool","101");
						last_cool_ficool_data.putExtra("ficool","101");	
						Toast.makeText(context, "投票失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// arg1 is the row position and obj is the row's footbar view; the counts come from
				// whatever case 2 last stored in last_cool_ficool_data.
				footbar_change(msg.arg1,msg.obj,last_cool_ficool_data); /* footbar修改  */
				break;
			case 4:
				// Cache-hit path from geneItems: the cached rows go into main_list here, on the main
				// thread, and only a new adapter is needed.
				main_list.addAll(Constant.temp_memory_of_list_map.get(news_type));
				onLoad();
				main_Adaper=new NewsListViewAdaper(context,main_list,news_handler);
				main_listview.setAdapter(main_Adaper);
				if(news_loading_picture.getVisibility()==View.VISIBLE){
					news_loading_picture.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
	// subItem handler
	public final Handler news_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.news_content_a:
			case R.id.news_content_b:
			case R.id.news_content_c:
			case R.id.news_content_d:
				Bundle bundle = new Bundle();
				bundle.putString("type", main_list.get(msg.arg1).get("news_item_type"));
				bundle.putString("type_name", news_type_name);
				bundle.putString("nid",main_list.get(msg.arg1).get("news_item_nid"));
				bundle.putInt("news_position",msg.arg1);
				bundle.putString("mark_flag",main_list.get(msg.arg1).get("news_item_footbar_coolstatus"));
				chosed_rl=msg.obj;
				// The detail screen opens only when Constant.CURRENT_NETWORK_STATES is 0; any
				// other value shows the network popup.
				if(Constant.CURRENT_NETWORK_STATES==0){
					// The read key is type followed by nid; for example, type "3" and nid "120"
					// give "3120", the same form footbar_change stores in the database.
					Constant.had_read(main_list.get(msg.arg1).get("news_item_type")+main_list.get(msg.arg1).get("news_item_nid"));
				    Intent intent = new Intent();
                    intent.setClass(context,
                    DetailActivity.class);
				    intent.putExtras(bundle);
				    // Request code 200; the result comes back through onActivityResult.
				    startActivityForResult(intent,200);

                    CommonUtils.runActivityAnim((Activity) context,false);
                    Crouton.cancelAllCroutons();
				}else {
	                showPopUp("网络连接断开，请检查网络");
				}
				break;
			case R.id.news_item_footbar_good_button:
			case R.id.news_item_footbar_bad_button:
				if (msg.what==R.id.news_item_footbar_good_button) {
					MobclickAgent.onEvent(context,"click_up_short_list");
				}else {
					MobclickAgent.onEvent(context,"click_down_short_list");
				}
				// A good vote sends score 1 and a bad vote sends -1.
				int temp_score=0;
				if (msg.what==R.id.news_item_footbar_good_button) {
					temp_score=1;
				}else {
					temp_score=-1;
				}
				String temp_uid=sp.getString("qq_uid", DeviceUtil.getImei(context));
				// nid is sent as an int, so a non-numeric nid throws NumberFormatException here.
				cool_ficool_send(Integer.parseInt(main_list.get(msg.arg1).get("news_item_nid")),temp_score,temp_uid,msg.obj,msg.arg1);
				break;
			case R.id.news_item_footbar_share_button:
			case R.id.news_item_footbar2_share_button:
				MobclickAgent.onEvent(context,"click_share_short_list");
				// This reuses the bundle variable declared in the first case, since all cases
				// share one switch scope.
				bundle = new Bundle();
				bundle.putString("detail_top_bar_title", news_type_name);
				bundle.putString("detail_content_title", main_list.get(msg.arg1).get("news_content_title"));
				bundle.putString("detail_content_content", main_list.get(msg.arg1).get("news_content_content"));
				bundle.putString("detail_item_shareurl", main_list.get(msg.arg1).get("news_item_shareurl"));
				bundle.putString("detail_img_imgurl", main_list.get(msg.arg1).get("news_content_img_1"));
				Intent intent = new Intent();
                intent.setClass(context, ShareActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.activity_news, container, false);
	    // The context comes from Constant.current_context, not getActivity(), and is later cast to
	    // Activity.
	    context=Constant.current_context;
		/* 基础数据初始化 */
		main_listview=(XListView)contextView.findViewById(R.id.news_list);
		Intent intent = ((Activity) context).getIntent();
		Bundle extra = intent.getExtras();
		// The fragment must be created with arguments "arg_code" (the type sent to the server and
		// used as the cache key) and "arg" (the title used in detail and share bundles).
		news_type=(String)getArguments().get("arg_code"); //get type number
		news_type_name=(String)getArguments().get("arg"); //get type
		m_inflater=LayoutInflater.from(context);
		// The list's own pull-up loading is turned off; the scroll listener in setListener starts
		// load-more instead.
		main_listview.setPullLoadEnable(false);
		mHandler = new Handler();
		max_show_time=0;
		min_show_time=0;
        news_title=(RelativeLayout)contextView.findViewById(R.id.news_title); 
        news_title.setOnClickListener(this);
        contextView.findViewById(R.id.news_top_bar_back).setOnClickListener(this);
        news_loading_picture=(LinearLayout)contextView.findViewById(R.id.news_loading_picture);
        
        qipa_db = new Qipa_DB(context);
        
        /* listview footer init*/
		footerView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);    
		llMore = (RelativeLayout)footerView.findViewById(R.id.xlistview_footer_content); 
		no_more_pinglun=(TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		main_listview.addFooterView(footerView);  
		
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip); 
		LinearInterpolator lin = new LinearInterpolator(); 
		operatingAnim.setInterpolator(lin); 
		/*定义全局临时容器*/
		last_cool_ficool_data=new Intent();
		first_in_flag=0;
		// The loading view shows until the first data arrives.
		news_loading_picture.setVisibility(View.VISIBLE);
		/* universal loader init */
		initImageLoader(context);
		/* set listener */
		setListener();
		// process runs last, because onRefresh needs mHandler, the lists and the views set up
		// above.
		process();
        return contextView;
	}
	protected void setListener() {
		main_listview.setXListViewListener(this);
		main_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Before the first rows arrive there is no adapter and nothing to load more of.
					if (main_Adaper==null) {
						break;
					}
					// Example: with 20 adapter rows, a load starts only when
					// getLastVisiblePosition() is exactly 22 and no load is already running.
					int mAdapterNum=main_Adaper.getCount();
					int mlastCount = main_listview.getLastVisiblePosition();
					int mCount = main_listview.getCount();
					Log.i("lastCount + adapterNum",mlastCount+"@@@@"+mAdapterNum);
					if (mAdapterNum == (mlastCount-2) && is_loading_more==0) {
						MobclickAgent.onEvent(context,"pull_up_loadcontent");
						is_loading_more=1;
						no_more_pinglun.setText("加载中......");
						onLoadMore();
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
	protected void process() {
		// Fresh empty lists here make geneItems' cache check succeed on the first load when the
		// cache has this type.
		main_list=new ArrayList<HashMap<String, String>>();
		old_main_list=new ArrayList<HashMap<String, String>>();
		onRefresh();
	}
	@Override
	public void onRefresh() {
		MobclickAgent.onEvent(context,"pull_down_refresh");
		listview_LastVisiblePosition=0;
		// After a 2000 ms delay, geneItems runs on a new thread, and a handler created on the main
		// thread then calls onLoad.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = ++refreshCnt;
				final Handler onRefresh_Handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						onLoad();
					}
				};
				Thread checkUpdate = new Thread()
				{
					public void run() 
					{
						// div 1 asks for items newer than max_show_time; whatever changes the list
						// is done later on the main thread through news_post_handler.
						geneItems(1,max_show_time);
						Log.i("max_show_time", max_show_time+"");
						onRefresh_Handler.sendMessage(onRefresh_Handler.obtainMessage());
					}
				};
				checkUpdate.start();		
			}
		}, 2000);
		
	}
	@Override
	public void onLoadMore() {
        // Recorded before the delayed load.
        listview_LastVisiblePosition=main_listview.getLastVisiblePosition();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final Handler onLoadMore_Handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						onLoad();
						is_loading_more = 0;
						no_more_pinglun.setText("加载中......");
					}
				};
				Thread checkUpdate = new Thread(){
					public void run() {
						try {
							// div 0 asks for items older than min_show_time; the thread then waits
							// one more second before clearing is_loading_more.
							geneItems(0,min_show_time);
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						onLoadMore_Handler.sendMessage(onLoadMore_Handler.obtainMessage());
					}					
				};
				checkUpdate.start();		
			}
		}, 2000);
	}
	/**
	 * The header shows the time of this load, in 24-hour form, which is also stored. Example: now
	 * is shown and saved as "03-05 14:10".
	 */
	private void onLoad() {
		main_listview.stopRefresh();
		main_listview.stopLoadMore();
		long currentTM = System.currentTimeMillis();
		Date currentTD = new Date(currentTM);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		String currentS = sDateFormat.format(currentTD);
		// commit writes synchronously, so the stored time is saved before the header shows it.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("last_update_time", currentS);
		editor.commit();
		main_listview.setRefreshTime(currentS);
	}
	private void geneItems(int div,int showtime) {
		//check if the memory cache hit and update main list
		if ( main_list.size()==0 && Constant.temp_memory_of_list_map.containsKey(news_type)) {
			// These are unboxed directly; get_data_list fills all three maps together, so the
			// bounds exist whenever the list key does.
			max_show_time = Constant.temp_memory_of_maxshowtime_map.get(news_type);
			min_show_time = Constant.temp_memory_of_minshowtime_map.get(news_type);
			Message msg = new Message();
			// The cached rows are added in case 4 on the main thread, not here on the worker
			// thread.
			msg.what = 4;
			news_post_handler.sendMessage(msg);
		}else {   // the cache was not exist and enter html post
			PostHandler post_data=new PostHandler(context,0);
			String url="http://news.example/dsrb/listnew.php?";
			HashMap<String, String> temp_map_var=new HashMap<String, String>();
			temp_map_var.put("app_key", "android");
			temp_map_var.put("type", news_type);
			// Example: the first refresh has showtime 0 and sends isnew 0; a later refresh with
			// showtime 1500 sends isnew 1; load-more sends div 0 either way.
			if (showtime==0) {
				temp_map_var.put("isnew", 0+"");
			}else {
				temp_map_var.put("isnew", div+"");
			}	
			temp_map_var.put("showtime", showtime+"");
			// This also sets the global Constant.CURRENT_UID as a side effect.
			Constant.CURRENT_UID=sp.getString("qq_uid", DeviceUtil.getImei(context));
			temp_map_var.put("uid", Constant.CURRENT_UID);
			temp_map_var.put("userstatus", Constant.CURRENT_LOGIN_STATES);
			temp_map_var.put("versionCode","1");
			String param=CommonUtils.post_parameter_builder(temp_map_var);
			Log.i("json",param);
			// The list cases of news_post_handler pass msg.arg1 to get_data_list as div.
			post_data.post_run(url, param, div, news_post_handler);
		}
	}

	/* override the click listener */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_top_bar_back:
            // The back control only clears croutons for the activity.
            Crouton.clearCroutonsForActivity((Activity)context);
            break;
		case R.id.news_title:
			MobclickAgent.onEvent(context,"click_refresh_listguide");
			// The title tap scrolls to the top, forces the header into refreshing state and then
			// runs the same refresh as a pull-down.
			main_listview.setSelection(0);
			main_listview.set_mPullRefreshing(true);
        	main_listview.pub_resetHeaderHeight();
        	main_listview.refresh_head_show();
			onRefresh();
			break;
		default:
			break;
		}
	}
	/**
	 * Turns parsed beans into maps with the keys the adapter reads, merges them into main_list by
	 * direction, updates the cache and returns 0 (first fill), 1 (merged) or 2 (load-more brought
	 * nothing).
	 */
	private int get_data_list(News_bean input, int div) {
		old_main_list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> list_item = new HashMap<String, String>();
		List<News_content_list_bean> temp_list = input.getList();
		int length = temp_list.size();
		for (int i = 0; i < length; i++) {
			News_content_list_bean temp_list_item = temp_list.get(i);
			list_item = new HashMap<String, String>();
			list_item.put("news_item_type", temp_list_item.getType() + "");
			list_item.put("news_item_nid", temp_list_item.getNid() + "");
			list_item.put("news_item_userface",temp_list_item.getUserface());
			list_item.put("news_item_nickname", temp_list_item.getNickname());
			list_item.put("news_content_title", temp_list_item.getTitle());
			list_item.put("news_content_content", temp_list_item.getContent());
			// Image keys are numbered from 1: pln 2 gives news_content_img_1 and
			// news_content_img_2, each with width, height and isgif; plist must hold at least pln
			// entries.
			if (temp_list_item.getPln() > 0) {
				list_item.put("pln", temp_list_item.getPln() + "");
				List<News_content_list_img_list_bean> img_list = temp_list_item.getPlist();
				for (int j = 0; j < temp_list_item.getPln(); j++) {
					News_content_list_img_list_bean img_list_item = img_list.get(j);
					list_item.put("news_content_img_"+(j+1),img_list_item.getImgurl());
					list_item.put("news_content_img_width_"+(j+1),img_list_item.getWidth()+"");		
					list_item.put("news_content_img_height_"+(j+1),img_list_item.getHeight()+"");
					list_item.put("news_content_img_isgif_"+(j+1),img_list_item.getIsgif()+"");
				}
			}else {
				list_item.put("pln","0");
			}
			// Rows with showtime 0 do not move the max and min bounds.
			if (temp_list_item.getShowtime()==0) {
				;
			}else{
				showtime_max_and_min(temp_list_item.getShowtime());
			}
			list_item.put("news_content_showtime", temp_list_item.getShowtime() + "");		
			
			list_item.put("news_item_footbar_cool", temp_list_item.getCool() + "");
			list_item.put("news_item_footbar_ficool", temp_list_item.getFicool() + "");
			list_item.put("news_item_agotime", temp_list_item.getAgotime());
			list_item.put("news_item_shareurl", temp_list_item.getShareurl());
			// A class name is kept only for type "0"; other types store an empty string.
			if (news_type.equals("0")) {
				list_item.put("news_item_classname", temp_list_item.getClassname());
			} else {
				list_item.put("news_item_classname","");
			}		
			list_item.put("news_item_pinlunshu", temp_list_item.getCln() + "");
			// "0" marks the row as not yet voted; footbar_change sets it to "1".
			list_item.put("news_item_footbar_coolstatus", "0");
			old_main_list.add(list_item);
		}
		int return_flag = 1;
		// Load-more (div 0) appends older rows at the end; refresh (div 1) puts newer rows at
		// index 0.
		if (div == 0) {
			if (old_main_list.size() == 0) {
				return_flag = 2;
			} else {
				main_list.addAll(old_main_list);
			}
		} else {
			if (old_main_list.size() > 0) {
				if (main_list.size()==0) {
					return_flag = 0;
					main_list.addAll(old_main_list);
				} else {
					main_list.addAll(0,old_main_list);
				}

				if (first_in_flag==0) {
					first_in_flag=1;
				}else {
				    showPopUp("为您刷新了"+old_main_list.size()+"篇新内容");
				}
			} else {
				showPopUp("没有新内容了，休息一下吧");
			}
		}
		// add this to memory cache system
		Constant.temp_memory_of_list_map.put(news_type, main_list);
		Constant.temp_memory_of_maxshowtime_map.put(news_type, max_show_time);
		Constant.temp_memory_of_minshowtime_map.put(news_type, min_show_time);
		return return_flag;
	}
	/**
	 * Records the vote in the database, swaps the row's first footbar child for the result layout,
	 * shows the cool and ficool percentages and fixes the seek bar at the cool value.
	 */
	public void footbar_change(final int pos,Object ob,Intent data){
		// save to sqlite
		qipa_db.insert(new StringBuilder().append(main_list.get(pos).get("news_item_type"))
				.append(main_list.get(pos).get("news_item_nid")).toString(),sp.getString("qq_uid", DeviceUtil.getImei(context)));
		LinearLayout lin_foot=(LinearLayout)ob;
		// ob must be a LinearLayout whose child 0 is the vote footbar, which is replaced by
		// news_item_footbar2.
		lin_foot.removeViewAt(0);
		lin_foot.addView(View.inflate(context,R.layout.news_item_footbar2,null));
		TextView news_item_footbar2_good_sum=(TextView)lin_foot.findViewById(R.id.news_item_footbar2_good_sum);
		TextView news_item_footbar2_bad_sum=(TextView)lin_foot.findViewById(R.id.news_item_footbar2_bad_sum);
		RelativeLayout news_item_footbar_share_button=(RelativeLayout)lin_foot.findViewById(R.id.news_item_footbar2_share_button);
		LinearLayout ll=(LinearLayout)lin_foot.findViewById(R.id.news_item_footbar2);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll.getLayoutParams();
		// Example: a screen height of 1920 gives a bar height of 128.
		lp.height = Constant.screen_height / 15;
		ll.setLayoutParams(lp);
		final SeekBar seekBar=(SeekBar) lin_foot.findViewById(R.id.seek);
		news_item_footbar_share_button.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("detail_top_bar_title", news_type_name);
				bundle.putString("detail_content_title", main_list.get(pos).get("news_content_title"));
				bundle.putString("detail_content_content", main_list.get(pos).get("news_content_content"));
				bundle.putString("detail_item_shareurl", main_list.get(pos).get("news_item_shareurl"));
				bundle.putString("detail_img_imgurl", main_list.get(pos).get("news_content_img_1"));
				Intent intent = new Intent();
				intent.setClass(context, ShareActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// With no result intent, the row's stored counts are shown; otherwise the intent's counts
		// are shown and written back into the row.
		if (data==null) {
			news_item_footbar2_good_sum.setText(main_list.get(pos).get("news_item_footbar_cool")+"%");
			news_item_footbar2_bad_sum.setText(main_list.get(pos).get("news_item_footbar_ficool")+"%");
		}else {
			news_item_footbar2_good_sum.setText(data.getExtras().getString("cool")+"%");
			news_item_footbar2_bad_sum.setText(data.getExtras().getString("ficool")+"%");
			main_list.get(pos).put("news_item_footbar_cool",data.getExtras().getString("cool"));
			main_list.get(pos).put("news_item_footbar_ficool",data.getExtras().getString("ficool"));
		}
		main_list.get(pos).put("news_item_footbar_coolstatus", "1");
		// A vote made in the list brings no comment count; the row keeps its own.
		if (data!=null && data.hasExtra("pinlunshu")) {
			main_list.get(pos).put("news_item_pinlunshu",data.getExtras().getString("pinlunshu"));
		}
		// The counts are parsed from strings, so a non-numeric value throws; for example, "62"
		// gives progress 62.
		final float good = new Float(main_list.get(pos).get("news_item_footbar_cool"));
		final float bad = new Float(main_list.get(pos).get("news_item_footbar_ficool"));
		final int process_num = (int) Math.floor(good);
		seekBar.setProgress((int)Math.floor(good));
		// keep the bar fixed at the vote percentage
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Any change, including a drag, is reset at once, so the bar always shows the cool
				// percentage.
				seekBar.setProgress(process_num);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
		});
		Log.i("seekBar_porcess", seekBar.getProgress() + "");
	}
	/**
	 * Example: showtimes 1500, 1200 and 1800 in turn leave max 1800 and min 1200.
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
	/**
	 * Returns true only if getJSONArray returns null; a JSON error is logged and gives false, so
	 * the caller goes on to parse.
	 */
	private boolean  check_list_is_null(String m_json) {
		try {
			JSONObject temp=new JSONObject(m_json);
			if (temp.getJSONArray("list")==null) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Does nothing when the animation failed to load.
	 */
	private void start_round(ImageView input) {
		if (operatingAnim!=null) {
			input.startAnimation(operatingAnim);
		}		
	}
	private void stop_round(ImageView input) {
		input.clearAnimation();
	}
	/**
	 * Used with a result from DetailActivity; it applies to the footbar saved in chosed_rl when
	 * the row was opened.
	 */
	public void status_change(int pos,Intent data) {
		footbar_change(pos, chosed_rl, data);
		main_Adaper.notifyDataSetChanged();
	}
	/**
	 * data must carry extras holding "pinlunshu".
	 */
	public void pinlunshu_change(int pos,Intent data) {	
		main_list.get(pos).put("news_item_pinlunshu",data.getExtras().getString("pinlunshu"));
		main_Adaper.notifyDataSetChanged();	
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("onActivityResult1", requestCode + "");
		Log.i("onActivityResult2", resultCode + "");
		// Any resultCode other than Activity.RESULT_OK, including 200, which falls through, is
		// used as a row position for pinlunshu_change; RESULT_OK only reaches super.
		switch (resultCode) {
		    case 200:
		    	if (resultCode == Activity.RESULT_OK) {
		    		break;
		    	}
		    default:
		    	if (resultCode != Activity.RESULT_OK) {
		    		pinlunshu_change(resultCode,data);
		    	}
		    	super.onActivityResult(requestCode, resultCode, data);	    
		    	break;
		} 
	}
	/**
	 * Mode 2 carries the footbar view and row position so the reply can produce messages 2 and 3;
	 * the type sent is the row's own type, not news_type.
	 */
	private void cool_ficool_send(int m_nid,int m_score,String m_uid,Object obj,int postion) {
		PostHandler post_data=new PostHandler(context,2);
		post_data.setTemp_obj(obj);
		post_data.setPos(postion);
		String url="http://news.example/mobile/sortkv.php?";
		HashMap<String, String> temp_map_var=new HashMap<String, String>();
		temp_map_var.put("app_key", "android");
		temp_map_var.put("type", main_list.get(postion).get("news_item_type"));
		temp_map_var.put("nid", m_nid+"");
		temp_map_var.put("score", m_score+"");
		temp_map_var.put("uid", m_uid);
		String param=CommonUtils.post_parameter_builder(temp_map_var);
		Log.i("json",param);
		post_data.post_run(url,param,0,news_post_handler);
	}
	/**
	 * A new Toast shows the view of a standard short toast.
	 */
	private void showPopUp(String popup_content) {
		Toast toast = new Toast(context);
		toast.setView(Toast.makeText(context, popup_content, Toast.LENGTH_SHORT).getView());
		toast.show();
	}
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Images load at below-normal thread priority, newest requests first (LIFO), with disk cache
	 * file names taken from the MD5 of each URL.
	 */
	public static void initImageLoader(Context context) {
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.writeDebugLogs()
			.build();
		ImageLoader.getInstance().init(config);
	}
}
