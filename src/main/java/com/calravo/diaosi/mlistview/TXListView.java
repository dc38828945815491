package com.calravo.diaosi.mlistview;

/**
 * Holds the callbacks of the comment list's refresh and load-more.
 */
public class TXListView {

	public interface ITXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
