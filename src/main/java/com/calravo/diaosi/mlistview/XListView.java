/*
 * Adds pull-to-refresh and tap-to-load-more to a ListView by resizing the height of the header's
 * content view as the finger moves. onTouchEvent grows or shrinks that height while the list sits
 * at its top. On release it either sets mPullRefreshing and calls onRefresh, or lets the header
 * collapse. The owner ends each round with stopRefresh or stopLoadMore, which clear the flags that
 * block a second refresh or load-more in the meantime.
 */
package com.calravo.diaosi.mlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.diaosi.R;
import com.calravo.diaosi.util.DeviceUtil;

/**
 * Pull-to-refresh ListView: pulling the first row down past the header's height and letting go
 * calls onRefresh. It carries its own header and, from setAdapter on, its own footer, which
 * calls onLoadMore when tapped while load-more is enabled.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderViewHeight;
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mFooterAdded;
	/**
	 * -1 means no previous Y is known; it is reset on every release, so the first move of the next
	 * gesture has a delta of 0.
	 */
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View headerView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = headerView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = headerView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// Pull needed to trigger a refresh, and the height shown while refreshing; e.g. 60dp at
		// density 2.0 is (int)(120 + 0.5) = 120 px.
		mHeaderViewHeight = DeviceUtil.dip2px(context, 60);
		addHeaderView(headerView);
		// Gives the content an explicit pixel height of 0, so the header starts hidden and
		// getVisibleHeight reads pixels from then on.
		setVisibleHeight(0);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterContent.setVisibility(GONE);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mPullLoading stays true until stopLoadMore, so repeated taps during a load call
				// onLoadMore only once.
				if (mEnablePullLoad && !mPullLoading && mListener != null) {
					mPullLoading = true;
					mListener.onLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in before the adapter is handed over, and the flag keeps a second
		// setAdapter call from adding it again.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/**
	 * Setting this true, then calling refresh_head_show and pub_resetHeaderHeight, shows a refresh
	 * without a pull; pulls are then ignored until stopRefresh.
	 */
	public void set_mPullRefreshing(boolean refreshing) {
		mPullRefreshing = refreshing;
	}

	/** Shows the whole header while refreshing, none otherwise. */
	public void pub_resetHeaderHeight() {
		setVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
	}

	/** Puts the header in its loading state. */
	public void refresh_head_show() {
		mHeaderArrow.setVisibility(GONE);
		mHeaderProgress.setVisibility(VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
	}

	public void stopRefresh() {
		// Only an active refresh is undone; a call while idle changes nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderArrow.setVisibility(VISIBLE);
			mHeaderProgress.setVisibility(GONE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			pub_resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void setVisibleHeight(int height) {
		// Negative heights clamp to 0, so pushing up past a closed header leaves it closed.
		mHeaderContent.getLayoutParams().height = Math.max(height, 0);
		mHeaderContent.requestLayout();
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move only at the top of the list with no refresh running, and
			// only if it is already partly open or the finger goes down; a push up then shrinks
			// it.
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing && (getVisibleHeight() > 0 || deltaY > 0)) {
				// Damps the pull: a 90 px finger move opens the header by 50 px, so a 120 px
				// header needs at least 216 px of travel before the hint switches to ready.
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / 1.8f));
				mHeaderHint.setText(getVisibleHeight() > mHeaderViewHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				return true;
			}
			break;
		default:
			mLastY = -1;
			// Up, cancel and any other action end the gesture; a release with the header past its
			// full height starts a refresh.
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing && getVisibleHeight() > mHeaderViewHeight) {
				mPullRefreshing = true;
				refresh_head_show();
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
			// Runs on every release: snaps to full height if a refresh is now running, else to 0.
			pub_resetHeaderHeight();
			break;
		}
		return super.onTouchEvent(ev);
	}
}
