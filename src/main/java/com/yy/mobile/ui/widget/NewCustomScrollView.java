/*
 * Implements a ScrollView whose header reacts to vertical drags and hands horizontal drags to its
 * children. dispatchTouchEvent sorts the scroll position into a HeaderExpand state and fixes each
 * gesture to one Direction once the finger passes the touch slop. From that state it sets
 * isInterceptEnabled, which onInterceptTouchEvent and onTouchEvent then read. The gesture state is
 * reset on ACTION_DOWN by initHeaderViews and on UP or CANCEL by resetTouch, both of which run
 * before the ScrollView sees the event. A ScrollTouchListener supplies the tab strip height and is
 * told when the title crosses it.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.duowan.mobile.R;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;

public class NewCustomScrollView extends ScrollView{

	private static final String TAG = NewCustomScrollView.class.getSimpleName();
	private static final int UNSET = 0;
	/**
	 * Callback contract for the host screen. Of its methods, getTabStripTopHeight is read on every
	 * dispatched event, isSlidingTop decides downward drags while shrunk, and isTitleTop reports
	 * changes of the title position.
	 */
	public interface ScrollTouchListener {
		public boolean isViewBeingDragged(MotionEvent event);

		public void onMoveStarted(float y);

		public void onMove(float delta, float y);

		public void onMoveEnded(boolean slideup,float y);

		public boolean isSlidingTop(MotionEvent ev);

		public int getTabStripTopHeight(MotionEvent event);

		public void isTitleTop(boolean isTop);

	}

	private int factor;

	private Interpolator mInterpolator = new DecelerateInterpolator();
	private float mInitialMotionX;
	private float mInitialMotionY;
	private float lastTouchX;
	private float lastTouchY;
	private int mTouchSlop;
	private int mMinimumFlingVelocity;
	private int mMaximumFlingVelocity;
	private ScrollTouchListener touchListener;
	private HeaderExpand headerState = HeaderExpand.EXPAND;
	private AutoAdjustImageView headerBgImage;
	private AutoAdjustView headerBgCover;
	private View headerLayout;
	private boolean headerDragged;
	private int headerViewMargin;
	private int headerTopMargin;
	private float offset;
	private int maxOffset;
	private int bgHeight;
	private float minOffsetStep;
	private float heightScale;
	private boolean interceptFlagged;
	private float density;
	/**
	 * Scroll distance at which the header counts as fully shrunk. It is refreshed from the
	 * listener on each event, and 0 disables the SHRINK state.
	 */
	private int tabTopHeight;
	/**
	 * When true the ScrollView may take MOVE events itself; when false they go to the children. It
	 * is set back to true at the end of every gesture.
	 */
	private boolean isInterceptEnabled = true;
	/**
	 * Axis the current gesture is fixed to. Once it is set, later moves skip the slop test until
	 * the gesture is reset.
	 */
	private Direction scrollDirection = Direction.NONE;
	/*
	 * 标识是否移动
	 */
	private boolean hasStartedMove;
	/**
	 * Last value sent to isTitleTop, so the listener is only called when the value changes.
	 */
	private boolean isTitleAtTop;

	public NewCustomScrollView(Context context) {
		super(context);
		init();
	}
	public NewCustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setOnTouchlistener(ScrollTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	/**
	 * Reads the screen density and the platform touch thresholds. mTouchSlop is the distance a
	 * finger must move before dispatchTouchEvent fixes a direction.
	 */
	private void init() {
		density = getContext().getResources().getDisplayMetrics().density;
		ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		bgHeight = (int) (ScreenUtils.getScreenWidth(getContext()) / 1.0744);
		headerTopMargin = (int) ScreenUtils.dip2px(0, getContext());
		maxOffset = (int) (density * 150);
		minOffsetStep = (int) (density * 1.7);
		heightScale = (int) (density * 1.18);
		MLogger.debug(this, "init mTouchSlop  = "+mTouchSlop+" density = "+density+" mBgHeight = "+bgHeight+"  mMinimumFlingVelocity = "+mMinimumFlingVelocity+
				"  mMaximumFlingVelocity = "+mMaximumFlingVelocity);
	}

	/**
	 * Tells the listener whether the scroll has reached tabTopHeight. At 0 or above the top the
	 * flag becomes false, at or past a nonzero tabTopHeight it becomes true, and in between it
	 * becomes false. Each branch fires only when the flag flips.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		MLogger.debug(this, "onScrollChanged getScrollY  = "+getScrollY());
		if (0 >= getScrollY()) {
			if (touchListener != null && isTitleAtTop) {
				isTitleAtTop = isTitleAtTop ? false : true;
				touchListener.isTitleTop(isTitleAtTop);
			}
		} else if (getScrollY() >= tabTopHeight && tabTopHeight != 0) {
			if (touchListener != null && !isTitleAtTop) {
				isTitleAtTop = isTitleAtTop ? false : true;
				touchListener.isTitleTop(isTitleAtTop);
			}
		} else {
			if (touchListener != null && isTitleAtTop) {
				isTitleAtTop = isTitleAtTop ? false : true;
				touchListener.isTitleTop(isTitleAtTop);
			}
		}
	}

	/**
	 * Decides interception before the ScrollView handles the event; super.dispatchTouchEvent
	 * always runs last with the event, which may have been rewritten.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchListener != null) {
			tabTopHeight = touchListener.getTabStripTopHeight(event);
			MLogger.debug(this, "NewCustomScrollView-- tabTopHeight = "+tabTopHeight+" getRootView().findViewById(R.id.tabs_anchor_info).getTop() = "+getRootView().findViewById(R.id.tabs_anchor_info).getTop()+
					"  getContext().getResources().getDimensionPixelSize(R.dimen.navigation_bar_height) = "+getContext().getResources().getDimensionPixelSize(com.ixnofen.R.dimen.navigation_bar_height));
		}
		int action = event.getAction();
		// With tabTopHeight 200: scrollY 0 gives EXPAND, 120 gives MIDDLE and 250 gives SHRINK. If
		// tabTopHeight is 0, every positive scrollY gives MIDDLE.
		if (getScrollY() <= 0) {
			headerState = HeaderExpand.EXPAND;
		} else if (getScrollY() >= tabTopHeight && tabTopHeight != 0) {
			headerState = HeaderExpand.SHRINK;
		} else {
			headerState = HeaderExpand.MIDDLE;
		}

		final float x = event.getX();
		final float y = event.getY();

		MLogger.debug(this, "dispatchTouchEvent x =" + x + " y = " + y + " action = "+action);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionX = x;
			lastTouchX = x;
			mInitialMotionY = y;
			lastTouchY = y;
			initHeaderViews();
			MLogger.debug(this, "dispatchTouchEvent action:ACTION_DOWN tabTopHeight = "+tabTopHeight+" action = "+action);
			break;
		case MotionEvent.ACTION_MOVE: {
			// lastTouch only advances after a direction is fixed, so until then dy and dx measure
			// the total distance from the down point. With slop 16, moves of 10 and then 20 px fix
			// the direction on the second move.
			final float dy = y - lastTouchY;
			final float dx = x - lastTouchX;
			final float absDY = Math.abs(dy);
			final float absDX = Math.abs(dx);

			// Vertical wins ties between dy and dx; once TOPORBOTTOM is set, this branch runs for
			// the rest of the gesture.
			if ((absDY >= absDX && absDY >= mTouchSlop && !hasStartedMove) || scrollDirection == Direction.TOPORBOTTOM) {
				scrollDirection = Direction.TOPORBOTTOM;
				hasStartedMove = true;
				// A downward finger move while shrunk lets the ScrollView intercept only if the
				// listener reports it is sliding at the top. When expanded, the header is marked
				// as dragged instead.
				if (y >= lastTouchY) {
					if (headerState == HeaderExpand.SHRINK) {
						if (touchListener != null && touchListener.isSlidingTop(event)) {
							setTouchIntercept(event, true);
						} else {
							setTouchIntercept(event, false);
						}
					} else if (headerState == HeaderExpand.MIDDLE) {
						setTouchIntercept(event, true);
					} else if (headerState == HeaderExpand.EXPAND) {
						boolean isTouchIntercept = true;
						isInterceptEnabled = isTouchIntercept;
						headerDragged = true;
					}
				} else if (y < lastTouchY) {
					// If the header was dragged and is still shifted down, an upward move keeps
					// interception on so the header can return first.
					if((headerDragged && headerLayout != null && headerLayout.getTranslationY() > 0)){
						boolean isTouchIntercept = true;
						isInterceptEnabled = isTouchIntercept;
						headerDragged = true;
					}else if (!headerDragged) {
						if (headerState == HeaderExpand.SHRINK) {
							setTouchIntercept(event, false);
						} else if (headerState == HeaderExpand.MIDDLE) {
							setTouchIntercept(event, true);
						} else if (headerState == HeaderExpand.EXPAND) {
							setTouchIntercept(event, true);
						}
					}
				}
				lastTouchX = x;
				lastTouchY = y;
				break;
			}

			// A horizontal gesture turns interception off so children such as pagers get the
			// moves.
			if ((absDX > absDY && absDX >= mTouchSlop && !hasStartedMove) || scrollDirection == Direction.LEFTORRIGHT) {
				scrollDirection = Direction.LEFTORRIGHT;
				hasStartedMove = true;
				setTouchIntercept(event, false);
				lastTouchX = x;
				lastTouchY = y;
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			resetTouch();
			break;
		}
		}

		return super.dispatchTouchEvent(event);
	}

	private void moveHeaderView(float yDiff, boolean dragChangeSize) {
		MLogger.debug(this, "dispatchTouchEvent onTouchMoveView   yDiff = "+yDiff);
		if (dragChangeSize) {
			if (headerBgImage == null || headerBgCover == null || headerLayout == null) {
				return;
			}
			if (offset < maxOffset) {
				offset += yDiff;
				headerViewMargin += yDiff;
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headerBgImage.getLayoutParams();
				lp.height = (int) (bgHeight + offset / heightScale);
				MLogger.debug(this, "dispatchTouchEvent onTouchMoveView headerViewMargin = "+headerViewMargin+" layoutParams.topMargin "+lp.topMargin+
						"  offset = "+ offset+" offset / 10 = "+offset / 10+"  layoutParams.height = "+lp.height);
				headerBgImage.setLayoutParams(lp);

				FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) headerBgCover.getLayoutParams();
				coverParams.height = (int) (bgHeight + offset / heightScale);
				headerBgCover.setLayoutParams(coverParams);

				headerLayout.setTranslationY(headerLayout.getTranslationY() + yDiff);
			}
		} else {
			if (offset < 0) {
				return;
			}
			if (headerBgImage == null || headerBgCover == null || headerLayout == null) {
				return;
			}
			offset -= yDiff;
			offset = offset <= 0 ? 0 : offset;

			final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerBgImage.getLayoutParams();
			layoutParams.height = (int) (bgHeight + offset / heightScale);
			MLogger.debug(this, "dispatchTouchEvent onTouchMoveView headerViewMoveMargin = "+headerViewMargin+" layoutParams.topMargin "+layoutParams.topMargin+
					"  offset = "+ offset+" offset / 10 = "+offset / 10+"  layoutParams.height = "+layoutParams.height);
			headerBgImage.setLayoutParams(layoutParams);

			FrameLayout.LayoutParams lp11 = (FrameLayout.LayoutParams) headerBgCover.getLayoutParams();
			lp11.height = (int) (bgHeight + offset / heightScale);
			headerBgCover.setLayoutParams(lp11);

			headerLayout.setTranslationY(headerLayout.getTranslationY() - yDiff);
		}
	}

	/**
	 * Only acts when the wanted value differs from isInterceptEnabled. It then rewrites the
	 * current event to ACTION_DOWN, so super.dispatchTouchEvent treats it as a fresh gesture start
	 * from the current point.
	 */
	private void setTouchIntercept(MotionEvent ev, boolean isIntercept) {
		if (isIntercept) {
			if (!isInterceptEnabled) {
				MLogger.debug(this, "setTouchEvent isIntercept = "+isInterceptEnabled);
				ev.setAction(MotionEvent.ACTION_DOWN);
				isInterceptEnabled = true;
			}
		} else {
			if(isInterceptEnabled){
				MLogger.debug(this, "setTouchEvent  isIntercept = "+ isInterceptEnabled);
				ev.setAction(MotionEvent.ACTION_DOWN);
				isInterceptEnabled = false;
			}
		}
	}

	/**
	 * Looks up the header views through the root view and keeps them once found. It then zeroes
	 * the per-gesture state and turns auto adjust off on the background views for the duration of
	 * the drag.
	 */
	private void initHeaderViews() {
		/**
		 * init views
		 */
		if (headerLayout == null) {
			headerLayout = getRootView().findViewById(R.id.rl_header);
		}
		if (headerBgImage == null) {
			headerBgImage = (AutoAdjustImageView) getRootView().findViewById(R.id.iv_header_bg);
		}

		if (headerBgCover == null) {
			headerBgCover = (AutoAdjustView) getRootView().findViewById(R.id.iv_header_bg_cover);
		}
		offset = 0;
		headerViewMargin = 0;
		headerBgImage.setAutoAdjust(false);
		headerBgCover.setAutoAdjust(false);

		scrollDirection = Direction.NONE;
		headerDragged = false;
		hasStartedMove = false;
		interceptFlagged = false;
	}

	/**
	 * Moves the header translation back to 0 at once (duration 0), turns auto adjust back on,
	 * restores the top margins and clears all per-gesture flags. interceptFlagged is left set
	 * until the next ACTION_DOWN, so onInterceptTouchEvent can still read it on UP.
	 */
	private void resetTouch() {
		/**
		 * when up motionevent should reset
		 */
		if (headerLayout != null) {
			headerLayout.animate().translationY(0).setDuration(0L).setInterpolator(mInterpolator).start();
		}

		if (headerBgImage != null) {
			headerBgImage.setAutoAdjust(true);

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headerBgImage.getLayoutParams();
			lp.topMargin = headerTopMargin;
			headerBgImage.setLayoutParams(lp);
			headerBgImage.requestLayout();
		}
		if (headerBgCover != null) {
			headerBgCover.setAutoAdjust(true);

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headerBgCover.getLayoutParams();
			lp.topMargin = headerTopMargin;
			headerBgCover.setLayoutParams(lp);
			headerBgCover.requestLayout();
		}
		isInterceptEnabled = true;
		hasStartedMove = false;
		headerDragged = false;
		scrollDirection = Direction.NONE;
		offset = 0;
		headerViewMargin = 0;
		lastTouchX = 0;
		lastTouchY = 0;
	}

	/**
	 * On MOVE, interception is refused when it is disabled or the gesture is horizontal, and this
	 * is recorded in interceptFlagged. UP or CANCEL is then intercepted, so the child receives a
	 * cancel; otherwise the case falls through to the ScrollView's own decision.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept = false;
		int action = ev.getAction();
		MLogger.debug(this, "onInterceptTouchEvent ev.getAction() = "+ev.getAction()+" getScrollY() = "+getScrollY()+"  tabTopHeight = "+tabTopHeight);
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (!isInterceptEnabled || scrollDirection == Direction.LEFTORRIGHT) {
				interceptFlagged = true;
				isIntercept = false;
				break;
			}
			isIntercept = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if(interceptFlagged){
				isIntercept = true;
				break;
			}
		default:
			isIntercept = super.onInterceptTouchEvent(ev);
			MLogger.debug(this, "onInterceptTouchEvent ev.getAction() = "+ev.getAction()+" getScrollY() = "+getScrollY()+"  superTouch = "+isIntercept);
			break;
		}
		return isIntercept;
	}

	/**
	 * A MOVE reaches the ScrollView's scrolling only for a vertical, started, non-header drag with
	 * interception enabled. Every other MOVE is consumed here without scrolling, and non-move
	 * actions go to the ScrollView.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!headerDragged && scrollDirection != Direction.LEFTORRIGHT && isInterceptEnabled && hasStartedMove){
				break;
			}
			return true;
		}
		MLogger.debug(this, "onTouchEvent ev.getAction() = "+ev.getAction());
		return super.onTouchEvent(ev);
	}

	/**
	 * Where the content sits: EXPAND at the top, SHRINK at or past tabTopHeight, MIDDLE in
	 * between.
	 */
	public enum HeaderExpand {
		EXPAND, MIDDLE, SHRINK
	}

	public enum Direction {
		NONE, TOPORBOTTOM, LEFTORRIGHT
	}

}
