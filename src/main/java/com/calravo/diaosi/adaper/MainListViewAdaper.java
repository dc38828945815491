/*
 * Binds a list of string maps, one per row, into list rows that share a header (icon, title, info
 * line, update badge) and carry one of four content blocks, chosen per row by whether the map has
 * an image URL and a title. getView inflates the row's base layout and appends the chosen block to
 * its linear layout. When a row is reused, it removes the old block at index 1 and inflates a
 * fresh one, so the ViewHolder fields are looked up again on every bind. Images load through the
 * Universal Image Loader singleton, which initImageLoader configures from the constructor, and
 * fade in only the first time each URL finishes loading. Tapping a row hides its badge and posts a
 * Message carrying the row position to the handler passed in at construction.
 */
package com.calravo.diaosi.adaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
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
import com.calravo.diaosi.util.DeviceUtil;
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

public class MainListViewAdaper extends BaseAdapter {
    private 	Context context;
    /**
     * Each row is a map of string keys to string values; the keys read are main_content_img,
     * main_content_title, main_content_content, main_content_img_isgif, main_item_title,
     * main_item_info, main_item_blockrecnum and main_item_icon. The constructor keeps the caller's
     * list reference as given, so later changes to that list show up on the next notify and
     * redraw.
     */
    private List<HashMap<String, String>> contents_list;
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    /**
     * Receives one Message per row tap through sendMessage, so it must be non-null before any row
     * is clicked.
     */
    private Handler main_handler=null;
    /**
     * Stored as the row's tag, but because the content block is re-inflated on every bind, getView
     * reassigns these fields each time instead of reusing them. A field that the current block
     * does not set may still point at a view from a removed block. The bind code only touches
     * fields that the current block has just set.
     */
    public 	static class ViewHolder{
        LinearLayout main_linearlayout;
        RelativeLayout main_content_rl;
        RelativeLayout main_content_content_frame;
        RelativeLayout main_content_img_outside;
        TextView main_content_content;
        TextView main_content_title;
        TextView main_item_title;
        TextView main_item_info;
        TextView main_item_new_num;
        ImageView main_item_icon;
        ImageView main_content_img;
    }
    /**
     * One listener instance is shared by every load from this adapter, and its record of already
     * shown URLs is static, so that record is also shared by all adapters.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Rebuilt on every loadImage4 call, so it only holds the options of the most recent load.
     */
    DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Configures the process-wide ImageLoader before any row asks it for an image; getView relies
     * on that configuration being in place.
     */
    public MainListViewAdaper(Context context,List <HashMap<String,String>> contents_list,Handler main_handler){
        this.contents_list = contents_list;
        this.context = context;
        this.main_handler = main_handler;
        initImageLoader(context);

    }
    @Override
    public int getCount() {
        // One row per map, so the row position indexes straight into contents_list.
        return contents_list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
   
        ViewHolder holder ;
        LinearLayout lin ;
        // Fresh row: inflate the base item layout, then append the content block as the linear
        // layout's second child. The reuse branch depends on the block sitting at that index.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context,R.layout.main_item,null);
            lin      	= (LinearLayout) convertView.findViewById(R.id.main_linearlayout);
            // div_check returns 0 for an image without a title, 1 for neither, 2 for image and
            // title, and 3 for a title without an image. Example: {main_content_img="x.jpg",
            // main_content_title=""} gives 0, while the same map with main_content_title="Hi"
            // gives 2.
            switch (div_check(position)){//检测后加不同页面
                case 0://内容加图片 //这里的main_content_content_frame 是TextView的父容器,需要记得
                    lin.addView(View.inflate(context,R.layout.main_content_a,null));
                    holder.main_content_rl            		= (RelativeLayout)  convertView.findViewById(R.id.main_content_a);
                    holder.main_content_content_frame       = (RelativeLayout) convertView.findViewById(R.id.main_content_a_content_frame);
                    holder.main_content_content       		= (TextView) 	   convertView.findViewById(R.id.main_content_a_text);
                    holder.main_content_img_outside         = (RelativeLayout) convertView.findViewById(R.id.main_content_a_img_outside);
                    ImageView iv_photo_type=(ImageView) holder.main_content_img_outside.findViewById(R.id.iv_photo_type);
                    ImageView iv_gif_play=(ImageView) holder.main_content_img_outside.findViewById(R.id.iv_gif_play);
                    // Every row that reaches this branch must carry main_content_img_isgif,
                    // because equals is called on its value. Any value other than "0" shows both
                    // GIF markers.
                    if (!contents_list.get(position).get("main_content_img_isgif").equals("0")) {
                    	//如果是动图就显示标示符
                    	iv_photo_type.setVisibility(View.VISIBLE);
                    	iv_gif_play.setVisibility(View.VISIBLE);
                    }else {
                    	//不是就隐藏
                    	iv_photo_type.setVisibility(View.GONE);
                    	iv_gif_play.setVisibility(View.GONE);
					}
                    // The image box spans the screen width minus DeviceUtil.dip2px(context,30),
                    // and its height is one fifth of the screen height. With integer division, a
                    // screen_height of 1920 gives 384 and 1918 gives 383.
                    RelativeLayout.LayoutParams oParams = (RelativeLayout.LayoutParams) holder.main_content_img_outside.getLayoutParams();//改出容器大小
                    oParams.width 		= Constant.screen_width-DeviceUtil.dip2px(context,30);
                    oParams.height 		= (Constant.screen_height/5)*1;
                    holder.main_content_img_outside.setLayoutParams(oParams);
                    holder.main_content_img    				= (ImageView)      convertView.findViewById(R.id.main_content_a_img);
                    
                    RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) holder.main_content_img.getLayoutParams();//改出图片大小
                    // Centering the image inside the sized box together with CENTER_CROP fills the
                    // box while keeping the aspect ratio, so any overflow on one axis is cropped.
                    imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.main_content_img.setLayoutParams(imageLayoutParams);
                    holder.main_content_img.setScaleType(ImageView.ScaleType.CENTER_CROP);//等比缩放
                    // An empty content string hides the whole text frame, not just the TextView.
                    // The block is a fresh inflation, so no visibility left over from an earlier
                    // row has to be reset.
                    if(contents_list.get(position).get("main_content_content").equals("")){//当没有内容的时候不显示显示区域
                        holder.main_content_content_frame.setVisibility(View.GONE);
                    }
                    holder.main_content_content.setText(contents_list.get(position).get("main_content_content"));
                    break;
                case 1://只有内容
                    // The text-only block needs no image lookups, so only the content TextView is
                    // bound.
                    lin.addView(View.inflate(context,R.layout.main_content_b,null));
                    holder.main_content_content       = (TextView) convertView.findViewById(R.id.main_content_b_text);
                    holder.main_content_content.setText(contents_list.get(position).get("main_content_content"));
                    break;
                case 2://两者都有
                    lin.addView(View.inflate(context,R.layout.main_content_c,null));
                    holder.main_content_rl            		= (RelativeLayout) convertView.findViewById(R.id.main_content_c);
                    holder.main_content_content       		= (TextView) convertView.findViewById(R.id.main_content_c_text);
                    holder.main_content_content_frame       = (RelativeLayout) convertView.findViewById(R.id.main_content_c_content_frame);
                    holder.main_content_img_outside         = (RelativeLayout) convertView.findViewById(R.id.main_content_c_img_outside);
                    ImageView iv_photo_type1=(ImageView) holder.main_content_img_outside.findViewById(R.id.iv_photo_type);
                    ImageView iv_gif_play1=(ImageView) holder.main_content_img_outside.findViewById(R.id.iv_gif_play);
                    // Same GIF marker rule as the image-only block, using the marker views inside
                    // this block's image box.
                    if (!contents_list.get(position).get("main_content_img_isgif").equals("0")) {
                    	//如果是动图就显示标示符
                    	iv_photo_type1.setVisibility(View.VISIBLE);
                    	iv_gif_play1.setVisibility(View.VISIBLE);
                    }else {
                    	//不是就隐藏
                    	iv_photo_type1.setVisibility(View.GONE);
                    	iv_gif_play1.setVisibility(View.GONE);
					}
                    RelativeLayout.LayoutParams oParams1 = (RelativeLayout.LayoutParams) holder.main_content_img_outside.getLayoutParams();//改出容器大小
                    oParams1.width 		= Constant.screen_width-DeviceUtil.dip2px(context,30);
                    oParams1.height 		= (Constant.screen_height/5)*1;
                    holder.main_content_img_outside.setLayoutParams(oParams1);
                    holder.main_content_img    				= (ImageView)      convertView.findViewById(R.id.main_content_c_img);
                    RelativeLayout.LayoutParams imageLayoutParams1 = (RelativeLayout.LayoutParams) holder.main_content_img.getLayoutParams();//改出图片大小
                    imageLayoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.main_content_img.setLayoutParams(imageLayoutParams1);
                    holder.main_content_img.setScaleType(ImageView.ScaleType.CENTER_CROP);//等比缩放
                    if(contents_list.get(position).get("main_content_content").equals("")){//当没有内容的时候不显示区域
                        holder.main_content_content_frame.setVisibility(View.GONE);
                    }
                    holder.main_content_content.setText(contents_list.get(position).get("main_content_content"));
                    // A repeat of the check above, with the same effect.
                    if(contents_list.get(position).get("main_content_content").equals("")){//当没有内容的时候不显示区域
                        holder.main_content_content_frame.setVisibility(View.GONE);
                    }
                    // div_check returns 2 only when the title is non-empty, so this branch always
                    // runs here. It makes the frame visible again even if empty content just hid
                    // it, and it replaces the text with the title.
                    if(contents_list.get(position).containsKey("main_content_title")&&!contents_list.get(position).get("main_content_title").equals("")){
                        holder.main_content_content_frame.setVisibility(View.VISIBLE);
                        holder.main_content_content.setText(contents_list.get(position).get("main_content_title"));
                    };
                    break;

                case 3://只有标题
                    lin.addView(View.inflate(context,R.layout.main_content_d,null));
                    holder.main_content_content       = (TextView) convertView.findViewById(R.id.main_content_d_text);
                    holder.main_content_title       = (TextView) convertView.findViewById(R.id.main_content_d_title);
                    // In the title-only block, the title and the content go to two separate
                    // TextViews instead of sharing one.
                    holder.main_content_content.setText(contents_list.get(position).get("main_content_content"));
                    holder.main_content_title.setText(contents_list.get(position).get("main_content_title"));
                    //判断完成
                    break;
            }
            // The holder rides on the row so the reuse branch can get it back with getTag.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
            lin             		= (LinearLayout) convertView.findViewById(R.id.main_linearlayout);
            // Drops the previous content block. This works only while the base item layout's
            // linear layout holds exactly one child ahead of the block, so that index 1 is always
            // the block added on the last bind.
            lin.removeViewAt(1);
            // Same four branches as for a fresh row, applied to the newly inflated block.
            switch (div_check(position)){//检测后加不同页面
                case 0://内容加图片
                    lin.addView(View.inflate(context,R.layout.main_content_a,null));
                    holder.main_content_rl            		= (RelativeLayout)  convertView.findViewById(R.id.main_content_a);
                    holder.main_content_content_frame       = (RelativeLayout) convertView.findViewById(R.id.main_content_a_content_frame);
                    holder.main_content_content       		= (TextView) 	   convertView.findViewById(R.id.main_content_a_text);
                    holder.main_content_img_outside         = (RelativeLayout) convertView.findViewById(R.id.main_content_a_img_outside);
                    ImageView iv_photo_type=(ImageView) holder.main_content_img_outside.findViewById(R.id.iv_photo_type);
                    ImageView iv_gif_play=(ImageView) holder.main_content_img_outside.findViewById(R.id.iv_gif_play);
                    if (!contents_list.get(position).get("main_content_img_isgif").equals("0")) {
                    	//如果是动图就显示标示符
                    	iv_photo_type.setVisibility(View.VISIBLE);
                    	iv_gif_play.setVisibility(View.VISIBLE);
                    }else {
                    	//不是就隐藏
                    	iv_photo_type.setVisibility(View.GONE);
                    	iv_gif_play.setVisibility(View.GONE);
					}
                    RelativeLayout.LayoutParams oParams = (RelativeLayout.LayoutParams) holder.main_content_img_outside.getLayoutParams();//改出容器大小
                    oParams.width 		= Constant.screen_width-DeviceUtil.dip2px(context,30);
                    oParams.height 		= (Constant.screen_height/5)*1;
                    holder.main_content_img_outside.setLayoutParams(oParams);
                    holder.main_content_img    				= (ImageView)      convertView.findViewById(R.id.main_content_a_img);
                    
                    RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) holder.main_content_img.getLayoutParams();//改出图片大小
                    imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.main_content_img.setLayoutParams(imageLayoutParams);
                    holder.main_content_img.setScaleType(ImageView.ScaleType.CENTER_CROP);//等比缩放
                    if(contents_list.get(position).get("main_content_content").equals("")){//当没有内容的时候不显示显示区域
                        holder.main_content_content_frame.setVisibility(View.GONE);
                    }
                    holder.main_content_content.setText(contents_list.get(position).get("main_content_content"));
                    break;
                case 1://只有内容
                    lin.addView(View.inflate(context,R.layout.main_content_b,null));
                    holder.main_content_content       = (TextView) convertView.findViewById(R.id.main_content_b_text);
                    holder.main_content_content.setText(contents_list.get(position).get("main_content_content"));
                    break;
                case 2://两者都有
                    lin.addView(View.inflate(context,R.layout.main_content_c,null));
                    holder.main_content_rl            		= (RelativeLayout) convertView.findViewById(R.id.main_content_c);
                    holder.main_content_content       		= (TextView) convertView.findViewById(R.id.main_content_c_text);
                    holder.main_content_content_frame       = (RelativeLayout) convertView.findViewById(R.id.main_content_c_content_frame);
                    holder.main_content_img_outside         = (RelativeLayout) convertView.findViewById(R.id.main_content_c_img_outside);
                    ImageView iv_photo_type1=(ImageView) holder.main_content_img_outside.findViewById(R.id.iv_photo_type);
                    ImageView iv_gif_play1=(ImageView) holder.main_content_img_outside.findViewById(R.id.iv_gif_play);
                    if (!contents_list.get(position).get("main_content_img_isgif").equals("0")) {
                    	//如果是动图就显示标示符
                    	iv_photo_type1.setVisibility(View.VISIBLE);
                    	iv_gif_play1.setVisibility(View.VISIBLE);
                    }else {
                    	//不是就隐藏
                    	iv_photo_type1.setVisibility(View.GONE);
                    	iv_gif_play1.setVisibility(View.GONE);
					}
                    RelativeLayout.LayoutParams oParams1 = (RelativeLayout.LayoutParams) holder.main_content_img_outside.getLayoutParams();//改出容器大小
                    oParams1.width 		= Constant.screen_width-DeviceUtil.dip2px(context,30);
                    oParams1.height 		= (Constant.screen_height/5)*1;
                    holder.main_content_img_outside.setLayoutParams(oParams1);
                    holder.main_content_img    				= (ImageView)      convertView.findViewById(R.id.main_content_c_img);
                    RelativeLayout.LayoutParams imageLayoutParams1 = (RelativeLayout.LayoutParams) holder.main_content_img.getLayoutParams();//改出图片大小
                    imageLayoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.main_content_img.setLayoutParams(imageLayoutParams1);
                    holder.main_content_img.setScaleType(ImageView.ScaleType.CENTER_CROP);//等比缩放
                    if(contents_list.get(position).get("main_content_content").equals("")){//当没有内容的时候不显示区域
                        holder.main_content_content_frame.setVisibility(View.GONE);
                    }
                    holder.main_content_content.setText(contents_list.get(position).get("main_content_content"));
                    if(contents_list.get(position).containsKey("main_content_title")&&!contents_list.get(position).get("main_content_title").equals(""))
                    {
                        holder.main_content_content_frame.setVisibility(View.VISIBLE);
                        holder.main_content_content.setText(contents_list.get(position).get("main_content_title"));
                    };
                    break;

                case 3://只有标题
                    lin.addView(View.inflate(context,R.layout.main_content_d,null));
                    holder.main_content_content       = (TextView) convertView.findViewById(R.id.main_content_d_text);
                    holder.main_content_title       = (TextView) convertView.findViewById(R.id.main_content_d_title);
                    holder.main_content_content.setText(contents_list.get(position).get("main_content_content"));
                    holder.main_content_title.setText(contents_list.get(position).get("main_content_title"));
                    //判断完成
                    break;
            }
        }
        
        //公用部分
        holder.main_item_title 		= (TextView) 	 convertView.findViewById(R.id.main_item_title);
        holder.main_item_icon 		= (ImageView)    convertView.findViewById(R.id.main_item_icon);
        holder.main_item_info 		= (TextView) 	 convertView.findViewById(R.id.main_item_info);
        holder.main_item_new_num 	= (TextView)	 convertView.findViewById(R.id.update_num);
        holder.main_linearlayout    = lin;
        // The listener is replaced on every bind so the captured position matches the row now
        // shown. v is the linear layout itself, so update_tip must sit inside it, and v.getId() is
        // the same for every row; only arg1 tells rows apart.
        holder.main_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后隐藏更新提示并通知主界面
            	RelativeLayout newlable = (RelativeLayout) v.findViewById(R.id.update_tip);
            	newlable.setVisibility(View.GONE);
                sendMessage(v.getId(),position);
            }
        });

        RelativeLayout.LayoutParams rel_lp  = (RelativeLayout.LayoutParams) holder.main_item_icon.getLayoutParams();
        // A square icon one eighth of the screen width; for example, a width of 1080 gives 135 by
        // 135.
        rel_lp.width          				= Constant.screen_width/8;
        rel_lp.height          			 	= Constant.screen_width/8;
        holder.main_item_icon.setLayoutParams(rel_lp);
        
        // The default icon is set first so that a reused row never keeps the previous row's
        // picture while the asynchronous load is still running, or when there is no icon URL.
        holder.main_item_icon.setImageResource(R.drawable.main_item_person_icon);
        
        holder.main_item_title.setText(contents_list.get(position).get("main_item_title"));
        holder.main_item_info.setText(contents_list.get(position).get("main_item_info"));
        Log.i("news_num",""+ contents_list.get(position).get("main_item_blockrecnum"));
        // The badge is hidden only for the exact string "0". Any other value, such as "3", makes
        // it visible with that text. Both branches set visibility, so a reused row never carries
        // over the last row's badge state.
        if("0".equals(contents_list.get(position).get("main_item_blockrecnum")))
        {
        	 RelativeLayout newlable = (RelativeLayout) convertView.findViewById(R.id.update_tip);
        	 newlable.setVisibility(View.GONE);
        }else
        {
        	((RelativeLayout) convertView.findViewById(R.id.update_tip)).setVisibility(View.VISIBLE);
        	 holder.main_item_new_num.setText(contents_list.get(position).get("main_item_blockrecnum"));
		}
        if (contents_list.get(position).get("main_item_icon") != null) {
			loadImage4(contents_list.get(position).get("main_item_icon"), holder.main_item_icon,0,0);
		}
        // These overrides decide the final text. Blocks 0 and 1 show the content. Block 2 shows
        // the title, unless the title is the literal string "null", in which case it falls back to
        // the content. Block 3 keeps the content here and the title in its own view.
        if (contents_list.get(position).get("main_content_content") != null) {
        	holder.main_content_content.setText(contents_list.get(position).get("main_content_content"));
		}
        if (contents_list.get(position).get("main_content_title") != null
        		&&!contents_list.get(position).get("main_content_title").equals("")
        		&&!contents_list.get(position).get("main_content_title").equals("null")
        		&&div_check(position)!=3) {
        	holder.main_content_content.setText(contents_list.get(position).get("main_content_title"));
		}
        // Only rows with a non-empty image URL load one; those are exactly blocks 0 and 2, the
        // only blocks that set main_content_img on this bind.
        if (contents_list.get(position).get("main_content_img") != null	&& !contents_list.get(position).get("main_content_img").equals("") ) {
        	loadImage4(contents_list.get(position).get("main_content_img"), holder.main_content_img,0,0);
		}
        Log.i("main_content_content","@@@"+div_check(position)+"@@@");
        Log.i("main_content_content","@@@"+holder.main_content_content.getText().toString()+"@@@");
        return convertView;
    }
    /**
     * Classifies a row by two tests: an image URL that is present and non-empty, then a title that
     * is present and non-empty. It returns -1 only when there is no list at all.
     */
    private int div_check(int pos){//0有图片无标题//1无图片无标题
    	    if (contents_list == null) {
				return -1;
			}
    	    if(contents_list.get(pos).containsKey("main_content_img") && !contents_list.get(pos).get("main_content_img").equals("")){
    	    	if(contents_list.get(pos).containsKey("main_content_title") && !contents_list.get(pos).get("main_content_title").equals("")){
    	    		return 2;	//有标题也有图片
    	    	}
    	        return 0;
    	    }else {
    	    	if(contents_list.get(pos).containsKey("main_content_title") && !contents_list.get(pos).get("main_content_title").equals("")){
    	    		return 3;	//有标题没有图片
    	    	}
    	    	return 1;
    	    }
    }
    /**
     * Builds fresh display options on each call: no memory cache, disc cache on, and IN_SAMPLE_INT
     * decoding, which subsamples the bitmap by an integer factor toward the view size.
     */
    private void loadImage4(String url,ImageView id, int new_width,int new_height) {
    	  options = new DisplayImageOptions.Builder()
          .showStubImage(0)          // 设置图片下载期间显示的图片
          .showImageForEmptyUri(0)  // 设置图片Uri为空或是错误的时候显示的图片
          .showImageOnFail(0)       // 设置图片加载/解码过程中错误时候显示的图片
          .cacheInMemory(false)        // 设置下载的图片是否缓存在内存中
          .cacheOnDisc(true)         // 设置下载的图片是否缓存在SD卡中
          .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
          .build();
    	// Returns at once; the bitmap is set on the view later, and animateFirstListener is called
    	// when loading completes.
    	imageLoader.displayImage(url,id, options, animateFirstListener);
    }
	private Drawable size_change(Drawable origin_d,int new_width,int new_height)
	{
		Drawable d = origin_d;
		Bitmap bitmapOrg = drawable2Bitmap(d);  
		int width = bitmapOrg.getWidth();    
		int height = bitmapOrg.getHeight();	  
		int newWidth = new_width;    
		int newHeight = new_height;		       
		float scaleWidth = ((float)newWidth)/width;    
		float scaleHeight = ((float)newHeight)/height;	  
		Matrix matrix = new Matrix();    
		matrix.postScale(scaleWidth, scaleHeight);	  
		Bitmap resizedBitmap =Bitmap.createBitmap(bitmapOrg, 0, 0, newWidth, newHeight);
		return bitmap2Drawable(resizedBitmap);
	}

	private static Drawable bitmap2Drawable(Bitmap bitmap) { 
		  return new BitmapDrawable(bitmap);
		} 
	private static Bitmap drawable2Bitmap(Drawable drawable) {
		 if (drawable instanceof BitmapDrawable) {
		     BitmapDrawable bd = (BitmapDrawable) drawable; 
		     Bitmap bitmap = bd.getBitmap();
		     return bitmap; 
		 } else if (drawable instanceof NinePatchDrawable) { 
		     Bitmap bitmap = Bitmap .createBitmap( 
		         drawable.getIntrinsicWidth(),
		         drawable.getIntrinsicHeight(), 
		         drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config .ARGB_8888 
		             : Bitmap.Config.RGB_565); 
		     Canvas canvas = new Canvas(bitmap); 
		     drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
		         drawable.getIntrinsicHeight());
		     drawable.draw(canvas);
		     return bitmap; 
		 } else { 
		     return null; 
		 }
	}
	/**
	 * Message.obtain takes a pooled message. what carries the clicked view's id and arg1 carries
	 * the row position for the handler's owner to read.
	 */
	private void sendMessage(int id,int pos){
        Message msg = Message.obtain();
        msg.what = id;
        msg.arg1 = pos;
        main_handler.sendMessage(msg);
    }
    /**
     * Configures the singleton loader: thread priority NORM_PRIORITY - 2 (that is, 3), disc cache
     * file names from an MD5 of the URL, and LIFO queueing so the newest requests, which belong to
     * rows just scrolled into view, run first.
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
    /**
     * Fades an image in only the first time its URI finishes loading with a non-null bitmap. Later
     * loads of the same URI, for example on a recycled row, appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every instance shares one set of seen URIs. The shown code
         * only adds to it, one entry per distinct URI, and contains scans the linked list
         * linearly.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
           if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first completed load of a given URL fades in over 500 ms and
                // records the URL, while a later completion for the same URL skips the fade.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);

                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
