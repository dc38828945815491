/*
 * Turns a list of string maps into list-view rows, one row per map, showing a nickname, a floor
 * and a content text read from the map by fixed keys. getView inflates the row layout only when no
 * recycled view is handed in. It keeps the three text views in a ViewHolder stored as the view's
 * tag, and on reuse takes them back from the tag before refilling them.
 */
package com.calravo.diaosi.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calravo.diaosi.R;

import java.util.HashMap;
import java.util.List;

public class TalkaboutListViewAdaper  extends BaseAdapter {
	
	private List<HashMap<String, String>> contents_list;
	private Context context;
	
	public TalkaboutListViewAdaper(Context context,List<HashMap<String, String>> contents_list){
		// The caller's list is kept by reference, so later changes to it show once the list view
		// is told the data changed.
		this.contents_list = contents_list;
		this.context = context;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The tag is set only here, so any recycled view passed in must have been built by this
		// adapter for the cast below to work.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.detail_talkabout_item, null);
			holder.detail_talkabout_nickname = (TextView) convertView.findViewById(R.id.detail_talkabout_nickname);
			holder.detail_talkabout_floor = (TextView) convertView.findViewById(R.id.detail_talkabout_floor);
			holder.detail_talkabout_content = (TextView) convertView.findViewById(R.id.detail_talkabout_content);
			convertView.setTag(holder);
		}else{
			holder  = (ViewHolder) convertView.getTag();
		}
		holder.detail_talkabout_nickname.setText(contents_list.get(position).get("detail_talkabout_nickname"));
		holder.detail_talkabout_floor.setText(contents_list.get(position).get("detail_talkabout_floor"));
		holder.detail_talkabout_content.setText(contents_list.get(position).get("detail_talkabout_content"));
		
		return convertView;
	}
	
	public static class ViewHolder{
		TextView detail_talkabout_nickname;
		TextView detail_talkabout_floor;
		TextView detail_talkabout_content;
	}

}
