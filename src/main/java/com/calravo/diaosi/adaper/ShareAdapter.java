/*
 * Adapter over two parallel arrays that gives one cell per entry of names, using the name as each
 * item and the position as its id. getView inflates share_item only when no recycled view is
 * passed in. It then sets both the icon and the text on every call, so a reused cell never keeps
 * an old entry.
 */
package com.calravo.diaosi.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.diaosi.R;

/**
 * One share target a cell: icons[i] above names[i].
 */
public class ShareAdapter extends BaseAdapter {

	private Context context;
	private int[] icons;
	private String[] names;

	public ShareAdapter(Context context, int[] icons, String[] names) {
		this.context = context;
		this.icons = icons;
		this.names = names;
	}

	@Override
	public int getCount() {
		// names decides the count, so icons needs at least as many entries or getView throws for
		// the extra rows.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.share_item, null);
		}
		((ImageView) convertView.findViewById(R.id.iv_share_icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.tv_share)).setText(names[position]);
		return convertView;
	}
}
