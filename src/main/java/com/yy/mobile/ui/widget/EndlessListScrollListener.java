/*
 * Scroll listener that asks an EndlessListener for more data when a list comes to rest near its
 * end. onScroll records whether the last visible row is within threshold rows of the end.
 * onScrollStateChanged starts a load on idle if that holds, no load is running and the listener
 * agrees. Progress shows as a footer view added to a parent or through a StatusLayout, depending
 * on the constructor, and onLoadComplete must be called to hide it and allow the next load. Both
 * callbacks are then forwarded to an optional delegate.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.yy.mobile.util.log.MLogger;

public class EndlessListScrollListener implements AbsListView.OnScrollListener {

	private View footerView;
	

	private boolean endReached;
	/**
	 * Set by onLoading and cleared only by onLoadComplete; while it is true, idle scrolls start no
	 * further load.
	 */
	private boolean loadingInProgress = false;
	private int threshold = 1; // number of rows from bottom to begin fetch
	private ListView listView;
	private ViewGroup parentView;
	private AbsListView.OnScrollListener delegateScrollListener;
	private EndlessListener endlessListener;
	
	private StatusLayout statusLayout; // custom status layout
	
	public EndlessListScrollListener(ViewGroup parentView, int footerViewResId) {
		this.parentView = parentView;
		inflateFooter(footerViewResId);
	}
	
	public EndlessListScrollListener(StatusLayout layout) {
		this.statusLayout = layout;
	}
	
	public void setEndlessListener(EndlessListener endlessListener) {
		this.endlessListener = endlessListener;		
	}

	public void setScrollListener(AbsListView.OnScrollListener customListener) {
		delegateScrollListener = customListener;
	}
	
	protected void inflateFooter(int resId) {
		if (parentView != null) {
			LayoutInflater inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated once with no parent; the same view is added on each load and removed on
			// completion.
			footerView = inflater.inflate(resId, null);			
		}
		
	}
	
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public void onLoadComplete() {
		MLogger.verbose(this, "onLoadComplete");
		loadingInProgress = false;
		if (parentView != null) {
			parentView.removeView(footerView);
		}
		if (listView != null) {
			listView.removeFooterView(footerView);
		}
		
		if (statusLayout != null) {
			statusLayout.hideLoadingMore();
		}
	}

	protected void onLoading() {
		MLogger.verbose(this, "onLoading");
		loadingInProgress = true;
		if (parentView != null) {
			parentView.addView(footerView);
		}
		if (listView != null) {
			listView.addFooterView(footerView);
		}

		if (statusLayout != null) {
			statusLayout.showLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// E.g. 20 rows, threshold 1, first visible 15 and 4 visible: 15 + 4 = 19 >= 19, so the end
		// counts as reached. An empty adapter never counts.
		endReached = ((totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= (totalItemCount - threshold)));

		if ((!endReached) && statusLayout != null) {
			statusLayout.hideLoadingMore();
		}
		if (delegateScrollListener != null) {
			delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((scrollState == SCROLL_STATE_IDLE) && (endlessListener != null) && (endReached)
			&& !loadingInProgress && endlessListener.shouldLoadData()) {
			onLoading();
			endlessListener.onLoadData();
		}
		
		if (delegateScrollListener != null) {
			delegateScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	/**
	 * The value holds only until the next onScroll recomputes it.
	 */
	public void setEndReached(boolean bEnd) {
		endReached = bEnd;
	}

	public static interface EndlessListener {
		public void onLoadData();
		
		public boolean shouldLoadData();
	}
}
