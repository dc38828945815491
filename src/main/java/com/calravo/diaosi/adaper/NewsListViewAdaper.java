/*
 * Binds a list of news entries, each a map of string fields, to list rows whose body layout
 * depends on whether the entry has a first image and a title. getView inflates or reuses a row
 * frame and swaps a freshly inflated body into it. It then fills in the text, the grey colour for
 * read entries and up to three image frames, and passes image URLs to loadImage4. loadImage4
 * displays them through the shared Universal Image Loader singleton that initImageLoader
 * configures. Tapping a row body greys its text and posts a Message to the handler given at
 * construction. div_check alone maps an entry to a layout variant, and both getView and the click
 * listener call it.
 */
package com.calravo.diaosi.adaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.diaosi.R;
import com.calravo.diaosi.asyncimageload.AsyncImageLoader;
import com.calravo.diaosi.util.Constant;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The adapter is also a View.OnClickListener, but its own onClick is empty; row taps go through
 * the per-row listener built in getView.
 */
public class NewsListViewAdaper extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * Process-wide loader; initImageLoader, called from the constructor, must have configured it
	 * before loadImage4 displays anything.
	 */
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private AsyncImageLoader asyncImageLoader=new AsyncImageLoader();
	private Context context;
	/**
	 * Held by reference and not copied, so the count and row contents follow any change the owner
	 * makes to this list; each map must carry the keys getView reads for its variant.
	 */
	private List<HashMap<String, String>> contents_list;
	/**
	 * One listener instance is passed to every display call; its record of already-shown images is
	 * static, so all adapters share it.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Receives one Message per row tap; sendMessage calls it without a null check, so it must be
	 * non-null.
	 */
	private Handler mHandler;
	/**
	 * Rebuilt on every loadImage4 call, so it only ever holds the options of the latest load.
	 */
	DisplayImageOptions options;
	
	//重载的构造函数
	public NewsListViewAdaper(Context context,List<HashMap<String, String>> contents_list,Handler mHandler) {
		// Stores the context, data and handler, then configures the shared image loader so it is
		// ready before the first getView loads an image; this configuration runs again each time
		// an adapter is built.
		super();
		this.contents_list = contents_list;
		this.context = context;
		this.mHandler = mHandler;
		//初始化ImageLoader类
		initImageLoader(context);
	}

	@Override
	public int getCount() {
		// No null check here, unlike div_check, so a null list fails as soon as the list view asks
		// for the count.
		return contents_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; row data is read straight from contents_list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A freshly inflated frame gets a new holder; a recycled frame brings back the holder
		// stored with setTag at the end of an earlier call.
		final ViewHolder holder;
		// 0 marks a new frame, 1 a recycled one whose old body and footer content must be cleared
		// before binding.
		int is_new_flag = 0;
		if(convertView == null)
		{
			is_new_flag = 0;
			holder=new ViewHolder();
			// Inflated with no parent, so the frame's root layout params are assigned when the
			// list view adds it.
			convertView = View.inflate(context, R.layout.news_item,null);
		}
		else
		{
			is_new_flag = 1;
			holder=(ViewHolder) convertView.getTag();
		}
		
		//计算排版样式
		
		
		LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.news_linearlayout_frame);
		// lin receives the variant body; layout is the outer frame, and its child at index 1 is
		// the footer holder used here and in the click listener.
		LinearLayout lin = (LinearLayout)convertView.findViewById(R.id.news_linearlayout);
		// Each call adds one body to lin, so the old one must go first or bodies pile up in a
		// recycled row. This assumes the body is always lin's child at index 0. The footer holder
		// below it gets back its empty view, so a vote bar stays with the row it was put in.
		if(is_new_flag == 1){
			lin.removeViewAt(0);
			LinearLayout foot = (LinearLayout)layout.getChildAt(1);
			foot.removeViewAt(0);
			foot.addView(new View(context));
		}
		
		// Each variant inflates its own body, looks up its views inside it again and overwrites
		// the holder fields, so the holder always points at the current body. Because the body is
		// new on every call, colours and visibilities set below start from the layout defaults and
		// do not carry over between rows.
		switch(div_check(position))
		{
			// Variant 0: one or more images and no title.
			case 0:
				lin.addView(View.inflate(context, R.layout.news_content_a,null));
			
				//如果有图片被赋值了
				if(Integer.parseInt(contents_list.get(position).get("pln"))>=1)
				{
					// pln is parsed as the image count, and a missing or non-numeric value makes
					// parseInt throw; counts of 1, 2 and 3 or more fill frames 1, 1–2 and 1–3.
					holder.news_content_img_1 = (ImageView) convertView.findViewById(R.id.news_content_a_img_1);
					holder.rl_photo_frame_1 = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame_a_1);
					int temp_width = Integer.parseInt(contents_list.get(position).get("news_content_img_width_1"));
					int temp_height = Integer.parseInt(contents_list.get(position).get("news_content_img_height_1"));
					// The height parsed above is replaced by seven tenths of a third of the screen
					// width, in integer steps: a 1080-pixel width gives 360, then 36*7 = 252.
					temp_height = Constant.screen_width/3;
					temp_height = (temp_height/10)*7;
					
				    // The frame's params are cast to LinearLayout params, so its parent must be a
				    // LinearLayout; the frame fills the row width and takes the computed height.
				    LinearLayout.LayoutParams oParams = (LinearLayout.LayoutParams)holder.rl_photo_frame_1.getLayoutParams();
				    oParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				    oParams.height = temp_height;
				    holder.rl_photo_frame_1.setLayoutParams(oParams);
				    
				    ImageView iv_photo_type = (ImageView)holder.rl_photo_frame_1.findViewById(R.id.iv_photo_type_1);
				    ImageView iv_gif_play = (ImageView)holder.rl_photo_frame_1.findViewById(R.id.iv_gif_play_1);
				    // Only the exact string "0" hides the type and play icons; any other value
				    // leaves them as the layout defines them.
				    if(contents_list.get(position).get("news_content_img_isgif_1").equals("0")){
				    	iv_photo_type.setVisibility(View.GONE);
				    	iv_gif_play.setVisibility(View.GONE);
				    }

					// The ImageView itself is sized by the map's width and the computed height:
					// width 300 on a 1080-wide screen gives a 300x252 image, and a width of 0
					// leaves its size unchanged.
					loadImage4(contents_list.get(position).get("news_content_img_1"), holder.news_content_img_1,temp_width,temp_height);
				}
				
				if(Integer.parseInt(contents_list.get(position).get("pln"))>=2)
				{
					holder.news_content_img_2 = (ImageView) convertView.findViewById(R.id.news_content_a_img_2);
					holder.rl_photo_frame_2 = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame_a_2);
					// Frames 2 and 3 are made visible here, unlike frame 1, which keeps its layout
					// visibility.
					holder.rl_photo_frame_2.setVisibility(View.VISIBLE);
					int temp_width = Integer.parseInt(contents_list.get(position).get("news_content_img_width_2"));
					int temp_height = Integer.parseInt(contents_list.get(position).get("news_content_img_height_2"));
					temp_height = Constant.screen_width/3;
					temp_height = (temp_height/10)*7;
					
				    LinearLayout.LayoutParams oParams = (LinearLayout.LayoutParams)holder.rl_photo_frame_2.getLayoutParams();
				    oParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				    oParams.height = temp_height;
				    holder.rl_photo_frame_2.setLayoutParams(oParams);
				    
				    ImageView iv_photo_type = (ImageView)holder.rl_photo_frame_2.findViewById(R.id.iv_photo_type_2);
				    ImageView iv_gif_play = (ImageView)holder.rl_photo_frame_2.findViewById(R.id.iv_gif_play_2);
				    if(contents_list.get(position).get("news_content_img_isgif_2").equals("0")){
				    	iv_photo_type.setVisibility(View.GONE);
				    	iv_gif_play.setVisibility(View.GONE);
				    }
					
					loadImage4(contents_list.get(position).get("news_content_img_2"), holder.news_content_img_2,temp_width,temp_height);
				}
				
				if(Integer.parseInt(contents_list.get(position).get("pln"))>=3)
				{
					holder.news_content_img_3 = (ImageView) convertView.findViewById(R.id.news_content_a_img_3);
					holder.rl_photo_frame_3 = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame_a_3);
					holder.rl_photo_frame_3.setVisibility(View.VISIBLE);
					int temp_width = Integer.parseInt(contents_list.get(position).get("news_content_img_width_3"));
					int temp_height = Integer.parseInt(contents_list.get(position).get("news_content_img_height_3"));
					temp_height = Constant.screen_width/3;
					temp_height = (temp_height/10)*7;
					
				    LinearLayout.LayoutParams oParams = (LinearLayout.LayoutParams)holder.rl_photo_frame_3.getLayoutParams();
				    oParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				    oParams.height = temp_height;
				    holder.rl_photo_frame_3.setLayoutParams(oParams);
				    
				    ImageView iv_photo_type = (ImageView)holder.rl_photo_frame_3.findViewById(R.id.iv_photo_type_3);
				    ImageView iv_gif_play = (ImageView)holder.rl_photo_frame_3.findViewById(R.id.iv_gif_play_3);
				    if(contents_list.get(position).get("news_content_img_isgif_3").equals("0")){
				    	iv_photo_type.setVisibility(View.GONE);
				    	iv_gif_play.setVisibility(View.GONE);
				    }
					
					loadImage4(contents_list.get(position).get("news_content_img_3"), holder.news_content_img_3,temp_width,temp_height);
				}
	
				// The body text is set in every variant so the length checks after the switch see
				// this row's content.
				holder.news_content_content = (TextView) convertView.findViewById(R.id.news_content_a_text);
				holder.news_content_content.setText(contents_list.get(position).get("news_content_content"));
				//显示"查看全文"
				holder.news_content_text_readmore = (TextView) convertView.findViewById(R.id.news_content_a_text_readmore);
				//如果这条新闻已经被阅读过了，就将文字变成灰色
				if(Constant.is_had_read(contents_list.get(position).get("news_item_type")+contents_list.get(position).get("news_item_nid")))
				{
					//在这里设置灰色
					holder.news_content_content.setTextColor(Color.parseColor("#999999"));
					// The read-state lookup key is the entry's type string followed by its nid
					// string, e.g. "1" and "42" give "142".
					holder.news_content_text_readmore.setTextColor(Color.parseColor("#999999"));
				}
				
				holder.news_item_agetime = (TextView) convertView.findViewById(R.id.block_info_a_time);
				holder.news_item_classname = (TextView) convertView.findViewById(R.id.block_info_a_name);
				holder.news_item_pinlunshu = (TextView) convertView.findViewById(R.id.block_info_a_pinglunshu);
				
				holder.news_item_agetime.setText(contents_list.get(position).get("news_item_agotime"));
				holder.news_item_classname.setText(contents_list.get(position).get("news_item_classname"));
				// The label is the literal prefix plus the raw string, so an absent count key
				// shows as "null".
				holder.news_item_pinlunshu.setText("评论 "+contents_list.get(position).get("news_item_pinlunshu"));
				
				// The click listener is attached to this view after the switch, so every variant
				// must assign it.
				holder.news_relativelayout = (RelativeLayout) convertView.findViewById(R.id.news_content_a);
				
				
				break;
			
			//只有文字的类型
			case 1:
				// Variant 1: text only, with no image and no title.
				lin.addView(View.inflate(context, R.layout.news_content_b,null));
			
				//新闻里面的文字内容
				holder.news_content_content = (TextView) convertView.findViewById(R.id.news_content_b_text);
				holder.news_content_content.setText(contents_list.get(position).get("news_content_content"));
				//显示"查看全文"
				holder.news_content_text_readmore = (TextView) convertView.findViewById(R.id.news_content_a_text_readmore);
				//如果这条新闻已经被阅读过了，就将文字变成灰色
				if(Constant.is_had_read(contents_list.get(position).get("news_item_type")+contents_list.get(position).get("news_item_nid")))
				{
					//在这里设置灰色
					holder.news_content_content.setTextColor(Color.parseColor("#999999"));
					holder.news_content_text_readmore.setTextColor(Color.parseColor("#999999"));
				}
				
				holder.news_item_agetime = (TextView) convertView.findViewById(R.id.block_info_b_time);
				holder.news_item_classname = (TextView) convertView.findViewById(R.id.block_info_b_name);
				holder.news_item_pinlunshu = (TextView) convertView.findViewById(R.id.block_info_b_pinglunshu);
				
				holder.news_item_agetime.setText(contents_list.get(position).get("news_item_agotime"));
				holder.news_item_classname.setText(contents_list.get(position).get("news_item_classname"));
				holder.news_item_pinlunshu.setText("评论 "+contents_list.get(position).get("news_item_pinlunshu"));
				holder.news_relativelayout = (RelativeLayout) convertView.findViewById(R.id.news_content_b);

				break;
			case 2:
				// Variant 2: images plus a title; the image steps match variant 0 but use the
				// c-layout ids.
				lin.addView(View.inflate(context, R.layout.news_content_c,null));
			
				//如果有图片被赋值了
				if(Integer.parseInt(contents_list.get(position).get("pln"))>=1)
				{
					holder.news_content_img_1 = (ImageView) convertView.findViewById(R.id.news_content_c_img_1);
					holder.rl_photo_frame_1 = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame_c_1);
					int temp_width = Integer.parseInt(contents_list.get(position).get("news_content_img_width_1"));
					int temp_height = Integer.parseInt(contents_list.get(position).get("news_content_img_height_1"));
					temp_height = Constant.screen_width/3;
					temp_height = (temp_height/10)*7;
					
				    LinearLayout.LayoutParams oParams = (LinearLayout.LayoutParams)holder.rl_photo_frame_1.getLayoutParams();
				    oParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				    oParams.height = temp_height;
				    holder.rl_photo_frame_1.setLayoutParams(oParams);
				    
				    ImageView iv_photo_type = (ImageView)holder.rl_photo_frame_1.findViewById(R.id.iv_photo_type_1);
				    ImageView iv_gif_play = (ImageView)holder.rl_photo_frame_1.findViewById(R.id.iv_gif_play_1);
				    if(contents_list.get(position).get("news_content_img_isgif_1").equals("0")){
				    	iv_photo_type.setVisibility(View.GONE);
				    	iv_gif_play.setVisibility(View.GONE);
				    }
					
				    loadImage4(contents_list.get(position).get("news_content_img_1"), holder.news_content_img_1,temp_width,temp_height);
				}
				if(Integer.parseInt(contents_list.get(position).get("pln"))>=2)
				{
					holder.news_content_img_2 = (ImageView) convertView.findViewById(R.id.news_content_c_img_2);
					holder.rl_photo_frame_2 = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame_c_2);
					holder.rl_photo_frame_2.setVisibility(View.VISIBLE);
					int temp_width = Integer.parseInt(contents_list.get(position).get("news_content_img_width_2"));
					int temp_height = Integer.parseInt(contents_list.get(position).get("news_content_img_height_2"));
					temp_height = Constant.screen_width/3;
					temp_height = (temp_height/10)*7;
					
				    LinearLayout.LayoutParams oParams = (LinearLayout.LayoutParams)holder.rl_photo_frame_2.getLayoutParams();
				    oParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				    oParams.height = temp_height;
				    holder.rl_photo_frame_2.setLayoutParams(oParams);
				    
				    ImageView iv_photo_type = (ImageView)holder.rl_photo_frame_2.findViewById(R.id.iv_photo_type_2);
				    ImageView iv_gif_play = (ImageView)holder.rl_photo_frame_2.findViewById(R.id.iv_gif_play_2);
				    if(contents_list.get(position).get("news_content_img_isgif_2").equals("0")){
				    	iv_photo_type.setVisibility(View.GONE);
				    	iv_gif_play.setVisibility(View.GONE);
				    }
					
					loadImage4(contents_list.get(position).get("news_content_img_2"), holder.news_content_img_2,temp_width,temp_height);
				}
				if(Integer.parseInt(contents_list.get(position).get("pln"))>=3)
				{
					holder.news_content_img_3 = (ImageView) convertView.findViewById(R.id.news_content_c_img_3);
					holder.rl_photo_frame_3 = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame_c_3);
					holder.rl_photo_frame_3.setVisibility(View.VISIBLE);
					int temp_width = Integer.parseInt(contents_list.get(position).get("news_content_img_width_3"));
					int temp_height = Integer.parseInt(contents_list.get(position).get("news_content_img_height_3"));
					temp_height = Constant.screen_width/3;
					temp_height = (temp_height/10)*7;
					
				    LinearLayout.LayoutParams oParams = (LinearLayout.LayoutParams)holder.rl_photo_frame_3.getLayoutParams();
				    oParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				    oParams.height = temp_height;
				    holder.rl_photo_frame_3.setLayoutParams(oParams);
				    
				    ImageView iv_photo_type = (ImageView)holder.rl_photo_frame_3.findViewById(R.id.iv_photo_type_3);
				    ImageView iv_gif_play = (ImageView)holder.rl_photo_frame_3.findViewById(R.id.iv_gif_play_3);
				    if(contents_list.get(position).get("news_content_img_isgif_3").equals("0")){
				    	iv_photo_type.setVisibility(View.GONE);
				    	iv_gif_play.setVisibility(View.GONE);
				    }
					
					loadImage4(contents_list.get(position).get("news_content_img_3"), holder.news_content_img_3,temp_width,temp_height);
				}
	
				//显示文字内容
				holder.news_content_content = (TextView) convertView.findViewById(R.id.news_content_c_text);
				// The title view is fetched before the read check so the grey colour also covers
				// it.
				holder.news_content_title = (TextView) convertView.findViewById(R.id.news_content_c_title);
				
				holder.news_content_content.setText(contents_list.get(position).get("news_content_content"));
				//显示"查看全文"
				holder.news_content_text_readmore = (TextView) convertView.findViewById(R.id.news_content_a_text_readmore);
				//如果这条新闻已经被阅读过了，就将文字变成灰色
				if(Constant.is_had_read(contents_list.get(position).get("news_item_type")+contents_list.get(position).get("news_item_nid")))
				{
					//在这里设置灰色
					holder.news_content_content.setTextColor(Color.parseColor("#999999"));
					holder.news_content_title.setTextColor(Color.parseColor("#999999"));
					holder.news_content_text_readmore.setTextColor(Color.parseColor("#999999"));
				}
				
				holder.news_content_title.setText(contents_list.get(position).get("news_content_title"));
				
				// For the same entry, div_check picks this variant only when the title is
				// non-empty, so the else branch runs and only the title shows, with the body text
				// hidden.
				if(contents_list.get(position).get("news_content_title").equals(""))
				{
					holder.news_content_title.setVisibility(View.GONE);
				}
				else
				{
					holder.news_content_content.setVisibility(View.GONE);
				}
				
				holder.news_item_agetime = (TextView) convertView.findViewById(R.id.block_info_c_time);
				holder.news_item_classname = (TextView) convertView.findViewById(R.id.block_info_c_name);
				holder.news_item_pinlunshu = (TextView) convertView.findViewById(R.id.block_info_c_pinglunshu);
				holder.news_item_agetime.setText(contents_list.get(position).get("news_item_agotime"));
				holder.news_item_classname.setText(contents_list.get(position).get("news_item_classname"));
				holder.news_item_pinlunshu.setText("评论 "+contents_list.get(position).get("news_item_pinlunshu"));
				
				holder.news_relativelayout = (RelativeLayout) convertView.findViewById(R.id.news_content_c);

				break;
				
			//带标题，只有文字
			case 3:
				// Variant 3: a title and no images, with the same title-or-text rule as variant 2.
				lin.addView(View.inflate(context, R.layout.news_content_d,null));
				
				holder.news_content_content = (TextView) convertView.findViewById(R.id.news_content_d_text);
				holder.news_content_title = (TextView) convertView.findViewById(R.id.news_content_d_title);
				
				holder.news_content_content.setText(contents_list.get(position).get("news_content_content"));
				//显示"查看全文"
				holder.news_content_text_readmore = (TextView) convertView.findViewById(R.id.news_content_a_text_readmore);
				//如果这条新闻已经被阅读过了，就将文字变成灰色
				if(Constant.is_had_read(contents_list.get(position).get("news_item_type")+contents_list.get(position).get("news_item_nid")))
				{
					//在这里设置灰色
					holder.news_content_content.setTextColor(Color.parseColor("#999999"));
					holder.news_content_title.setTextColor(Color.parseColor("#999999"));
					holder.news_content_text_readmore.setTextColor(Color.parseColor("#999999"));
				}
				holder.news_content_title.setText(contents_list.get(position).get("news_content_title"));
				
				if(contents_list.get(position).get("news_content_title").equals(""))
				{
					holder.news_content_title.setVisibility(View.GONE);
				}
				else
				{
					holder.news_content_content.setVisibility(View.GONE);
				}
				
				holder.news_item_agetime = (TextView) convertView.findViewById(R.id.block_info_d_time);
				holder.news_item_classname = (TextView) convertView.findViewById(R.id.block_info_d_name);
				holder.news_item_pinlunshu = (TextView) convertView.findViewById(R.id.block_info_d_pinglunshu);
				holder.news_item_agetime.setText(contents_list.get(position).get("news_item_agotime"));
				holder.news_item_classname.setText(contents_list.get(position).get("news_item_classname"));
				holder.news_item_pinlunshu.setText("评论 "+contents_list.get(position).get("news_item_pinlunshu"));
				
				holder.news_relativelayout = (RelativeLayout) convertView.findViewById(R.id.news_content_d);

				break;
			
		}
		
		// Each bind replaces any earlier listener and captures this call's position and frame.
		holder.news_relativelayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// The variant is recomputed from contents_list when the tap happens, so the
				// lookups below find their views only while the entry at this position keeps the
				// same image and title state.
				switch(div_check(position))
				{
					// v is the body view, so each lookup searches inside it; variants 2 and 3 grey
					// both title and text, variants 0 and 1 only the text.
					case 0:
						TextView temp_textview = (TextView)v.findViewById(R.id.news_content_a_text);
						temp_textview.setTextColor(Color.parseColor("#999999"));
						break;
					
					case 1:
						TextView temp_textview2 = (TextView)v.findViewById(R.id.news_content_b_text);
						temp_textview2.setTextColor(Color.parseColor("#999999"));
						break;
					case 2:
						TextView temp_textview3_1 = (TextView)v.findViewById(R.id.news_content_c_title);
						temp_textview3_1.setTextColor(Color.parseColor("#999999"));
						TextView temp_textview3_2 = (TextView)v.findViewById(R.id.news_content_c_text);
						temp_textview3_2.setTextColor(Color.parseColor("#999999"));
						break;
					case 3:
						TextView temp_textview4_1 = (TextView)v.findViewById(R.id.news_content_d_title);
						temp_textview4_1.setTextColor(Color.parseColor("#999999"));
						TextView temp_textview4_2 = (TextView)v.findViewById(R.id.news_content_d_text);
						temp_textview4_2.setTextColor(Color.parseColor("#999999"));
						break;
				}
				
				// what is the clicked view's id, arg1 is the position, and obj is the row's footer holder
				// below the body, whose first child a vote result on return replaces with the vote bar.
				sendMessage(v.getId(), position, layout.getChildAt(1));
				
			}
		});
		
		//设置Holder(此行代码最关键)
		convertView.setTag(holder);
		
		// Logs the body text length of each bound row.
		Log.i("last_word",""+holder.news_content_content.getText().toString().length());
		
		// Empty text hides both the body and read-more; otherwise read-more shows only from 150
		// characters up, so 149 hides it and 150 shows it. Both branches set read-more's
		// visibility, so a recycled frame never keeps the previous row's state.
		if(holder.news_content_content.getText().toString().length()==0)
		{
			holder.news_content_content.setVisibility(View.GONE);
			holder.news_content_text_readmore.setVisibility(View.GONE);
		}
		else
		{
			//在这里判断是否要显示"查看全文"
			if(holder.news_content_content.getText().toString().length()<150)
			{
				holder.news_content_text_readmore.setVisibility(View.GONE);
			}
			else
			{
				holder.news_content_text_readmore.setVisibility(View.VISIBLE);
			}
		}
		
         return convertView;
	}
	
	/**
	 * An entry with a non-empty news_content_img_1 gets an image variant, and one with a non-empty
	 * news_content_title gets a titled variant: image and title give 2, image only 0, title only
	 * 3, neither 1. An absent key counts as empty. A null list returns -1, which matches no case
	 * in getView's switch.
	 */
	private int div_check(int pos)
	{
		if(contents_list == null)
		{
			return -1;
		}
		else
		{
			//如果有图
			if(contents_list.get(pos).containsKey("news_content_img_1")&&!contents_list.get(pos).get("news_content_img_1").equals(""))
			{
				//如果也有标题，C
				if(contents_list.get(pos).containsKey("news_content_title")&&!contents_list.get(pos).get("news_content_title").equals("")){
					return 2;
				}
				else
				{
					return 0;
				}
			}
			else//没有图片，就只有标题或者只有文字
			{
				if(contents_list.get(pos).containsKey("news_content_title")&&!contents_list.get(pos).get("news_content_title").equals("")){
					return 3;
				}
				else
				{
					return 1;
				}
			}
		}
	}
	
	/**
	 * Caches the view references of a row frame; getView reassigns the fields it uses on every
	 * bind because their body is re-inflated each time.
	 */
	public static class ViewHolder{
		
		ImageView news_content_img_1;
		ImageView news_content_img_2;
		ImageView news_content_img_3;
		
		RelativeLayout rl_photo_frame_1;//图片的框
		RelativeLayout rl_photo_frame_2;//图片的框
		RelativeLayout rl_photo_frame_3;//图片的框
		
		ImageView news_item_icon;
		TextView news_item_person_name;
		TextView news_content_content;
		TextView news_content_title;
		
		TextView news_content_text_readmore;
		
		
		LinearLayout news_item_footbar1_set;//底部栏1的总容器
		RelativeLayout news_item_footbar1_good_button;//底部栏1的顶容器
		RelativeLayout news_item_footbar1_bad_button;//底部栏1的踩容器
		
		//底部栏2
		LinearLayout news_item_footbar2_set;//底部栏2的总容器
		RelativeLayout news_item_footbar2_share_button;//底部栏2的分享容器
		TextView news_item_footbar2_good_sum;//底部栏2顶的总数
		TextView news_item_footbar2_bad_sum;//底部栏2踩的总数
		ImageView news_item_footbar2_good_process;//底部2顶的进度
		ImageView news_item_footbar2_bad_process;//底部2踩的进度
		
		//底部的分享和评论整合成一栏
		RelativeLayout news_item_footbar_share_button;//底部栏3的分享容器
		
		
		TextView news_item_agetime;
		TextView news_item_classname;
		TextView news_item_pinlunshu;
		
		RelativeLayout news_relativelayout;//用于处理新闻的点击事件
		
	}
	
	  /**
	   * Sets the target ImageView's size, then starts an asynchronous display of url into it. The
	   * view's params are cast to RelativeLayout params without a check; if either dimension is 0,
	   * the size is left as it is.
	   */
	  private void loadImage4(String url, ImageView id,int new_width,int new_height){
			
			if(new_width!=0&&new_height!=0){
				
				//设置布局(即图片的长宽)
				android.widget.RelativeLayout.LayoutParams lp3 = (android.widget.RelativeLayout.LayoutParams) id.getLayoutParams();
				lp3.width=new_width;
				lp3.height=new_height;
				id.setLayoutParams(lp3);
				
			}
			
			  // No memory cache and a disc cache; images are decoded with an integer sample factor
			  // and stored as RGB_565 at 2 bytes per pixel, so a 300x252 image takes 151200 bytes.
			  options = new DisplayImageOptions.Builder()
			  .showStubImage(0)      // resource or drawable
			  .showImageForEmptyUri(0)  // resource or drawable
			  .showImageOnFail(0)       // resource or drawable
			  .cacheInMemory(false)
			  .cacheOnDisc(true)
			  .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			  .bitmapConfig(Bitmap.Config.RGB_565)
			  .build();
	
	          // Completion goes to the shared fade-in listener.
	          imageLoader.displayImage(url, id, options , animateFirstListener); 
	  } 

	/**
	 * Fades an image in the first time its URI loads successfully in the process; later loads of
	 * the same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
    	
        /**
         * Static and synchronized because loader callbacks from every adapter share it; URIs are
         * only added, so the list grows with each distinct image and each contains() call scans
         * the whole list.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
 
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load gives null and is ignored, so the URI is not recorded and a later
            // successful load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fade duration is 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    
	//发送Message
	private void sendMessage(int what,int position,Object ob)
	{
	    //消息类的实例化
	    Message msg=Message.obtain();
	    //给消息对象赋值
	    msg.what=what;
	    // The message is taken from the shared pool instead of being allocated.
	    msg.arg1 = position;
	    msg.obj = ob;
	    // Only queues the message; mHandler handles it later, not inside this click callback.
	    mHandler.sendMessage(msg);
	}


	/**
	 * Empty, so registering the adapter itself as a click listener has no effect.
	 */
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Sets up the global ImageLoader. Worker threads run at priority 3 (normal 5 minus 2), below
	 * the UI thread. Disc cache files are named by the MD5 of the URL. The LIFO queue loads the
	 * most recently requested images first, which are those of rows just scrolled into view. Debug
	 * logging is on.
	 */
	public static void initImageLoader(Context context) {
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	                .threadPriority(Thread.NORM_PRIORITY - 2)
	                .discCacheFileNameGenerator(new Md5FileNameGenerator())
	                .tasksProcessingOrder(QueueProcessingType.LIFO)
	                .writeDebugLogs()
	                .build();
	        // Initialize ImageLoader with configuration.
	        ImageLoader.getInstance().init(config);
	}

}
