/*
 * A RelativeLayout that, once its XML children are inflated, appends a bottom-aligned loading-more
 * row and then a full-size status container. The row has a text, a progress view and a clickable
 * container. showLoading and showRetry switch it between a busy state and a tappable retry prompt,
 * and hideLoadingMore hides it. The public methods do nothing when the row's views were not found,
 * as in a layout built in code, since onFinishInflate runs only after inflation from XML.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvato.baseapi.R;

/**
 * loading  retry等视图布局
 */
public class StatusLayout extends RelativeLayout {

	private TextView loadingText;
	private View loadingMoreView;
	private View loadingProgress;

	public StatusLayout(Context context) {
		super(context);
	}

	public StatusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatusLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The loading row is added before the status container, so the container ends up as the
		// last child.
		initLoadingView();
		initStatusContainer();
	}
	private void initLoadingView() {
		// Inflated without a parent, so its layout params are given to addView below.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_more, null);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Starts hidden; only showLoading and showRetry make it visible.
		view.setVisibility(View.GONE);
		addView(view, this.getChildCount(), params);

		loadingText = (TextView) findViewById(R.id.loading_text);
		loadingMoreView = findViewById(R.id.loading_more);
		loadingProgress = findViewById(R.id.loading_progress);
	}

	private void initStatusContainer() {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_status_container, null);

		com.yy.mobile.ui.widget.StatusLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		addView(view, this.getChildCount(), params);
	}

	
	public void showRetry(int resId, View.OnClickListener listener){
		if(loadingText != null){
			// A resId of 0 or below falls back to the default retry prompt string.
			if (resId <= 0 ) {
				resId = R.string.click_or_pull_refresh;
			}
			String text = getContext().getString(resId);
			loadingText.setText(text);
			// The listener goes on the whole row; showLoading clears it, so a tap during loading
			// does nothing.
			loadingMoreView.setOnClickListener(listener);
			loadingProgress.setVisibility(View.GONE);
			loadingMoreView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示“正在加载”
	 */
	public void showLoading() {
		if (loadingText == null) {
			return;
		}
		loadingText.setText(getContext().getString(R.string.loading));
		loadingProgress.setVisibility(View.VISIBLE);
		loadingMoreView.setOnClickListener(null);
		loadingMoreView.setVisibility(View.VISIBLE);
	}

	public void hideLoadingMore() {
		// Null when the layout was not inflated from XML, since the row is only added in
		// onFinishInflate.
		if (loadingMoreView == null) {
			return;
		}
		loadingMoreView.setVisibility(View.GONE);
	}
}
