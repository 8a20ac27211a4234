package com.yy.mobile.image;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Pauses the image request queue while a list scrolls, resumes it once scrolling stops, and
 * forwards every event to an optional wrapped listener.
 */
public class PauseOnScrollListener implements OnScrollListener {
	private ImageLoader scrollPauser;

	private final boolean pauseOnTouchScroll;
	private final boolean pauseOnFling;
	private final OnScrollListener wrappedListener;

	/**
	 * Constructor
	 *
	 * @param scrollPauser
	 *            {@link ImageLoader} instance whose request queue is paused
	 *            and resumed during scrolling.
	 * @param pauseOnTouchScroll
	 *            Whether loading should be paused when scrolling is
	 *            performing by touch gesture (i.e. finger touches on screen)
	 * @param pauseOnFling
	 *            Whether loading should be paused when fling gesture is
	 *            performing
	 */
	public PauseOnScrollListener(ImageLoader scrollPauser, boolean pauseOnTouchScroll, boolean pauseOnFling) {
		// No wrapped listener; only the queue reacts to scroll events.
		this(scrollPauser, pauseOnTouchScroll, pauseOnFling, null);
	}

	/**
	 * Constructor
	 *
	 * @param scrollPauser
	 *            {@link ImageLoader} instance whose request queue is paused
	 *            and resumed during scrolling.
	 * @param pauseOnTouchScroll
	 *            Whether loading should be paused when scrolling is
	 *            performing by touch gesture (i.e. finger touches on screen)
	 * @param pauseOnFling
	 *            Whether loading should be paused when fling gesture is
	 *            performing
	 * @param customListener
	 *            Your custom {@link OnScrollListener} that also receives
	 *            the scroll events
	 */
	public PauseOnScrollListener(ImageLoader scrollPauser, boolean pauseOnTouchScroll, boolean pauseOnFling,
			OnScrollListener customListener) {
		this.scrollPauser = scrollPauser;
		this.pauseOnTouchScroll = pauseOnTouchScroll;
		this.pauseOnFling = pauseOnFling;
		wrappedListener = customListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Idle always resumes, even when neither flag caused a pause.
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 用户停止滑动图片
			scrollPauser.getRequestQueue().resume();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// 用户触屏滑动屏幕，也就是说用户在浏览列表项
			if (pauseOnTouchScroll) {
				scrollPauser.getRequestQueue().pause();
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			// 用户在用手指拨动屏幕（就是迅速用手划一下）
			if (pauseOnFling) {
				scrollPauser.getRequestQueue().pause();
			}
			break;
		}
		// Forwarded after the queue is paused or resumed; a null wrapped listener is skipped.
		if (wrappedListener != null) {
			wrappedListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (wrappedListener != null) {
			wrappedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
