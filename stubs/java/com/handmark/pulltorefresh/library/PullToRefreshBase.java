// Stand-in for the pull-to-refresh library com.handmark.pulltorefresh (not served by any registry): a small working
// replacement holding only the members the app calls. A vertical layout with a status line above the refreshable
// view; pulling down while the view sits at its start, past a threshold, starts a refresh and calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes exist here; the library also has pull-from-end and both-ends modes, which
     * this stub cannot give.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    /** How the status line animates while pulling; this replacement shows one plain line for all. */
    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView statusView;
    private final int touchSlop;
    private final int pullThreshold;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean scrollingWhileRefreshing = true;
    private boolean interceptTouchEvent = true;
    private boolean showIndicator = true;
    private boolean dragging;
    private float downY;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        this.mode = mode;
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setVisibility(GONE);
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first content, so a downward pull means "refresh". */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the refreshing state and calls the listener, as a pull released past the threshold does. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * doScroll is ignored: no header is scrolled into view and only the status line is shown,
     * unlike the library, which scrolls its header in when doScroll is true.
     */
    public final void setRefreshing(boolean doScroll) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        statusView.setText("Loading...");
        statusView.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            // An OnRefreshListener2 only ever gets onPullDownToRefresh here, since there is no
            // pull from the end; the library calls onPullUpToRefresh for such pulls.
            onRefreshListener2.onPullDownToRefresh(this);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        statusView.setVisibility(GONE);
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshing = allowScrollingWhileRefreshing;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    /** While false, touches go straight to the refreshable view (a nested scroller has them). */
    public void setInterceptTouchEvent(boolean intercept) {
        interceptTouchEvent = intercept;
    }

    private boolean blocksScrolling() {
        return refreshing && !scrollingWhileRefreshing;
    }

    private boolean canPull() {
        return mode != Mode.DISABLED && interceptTouchEvent && !refreshing && isReadyForPullStart();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (blocksScrolling()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPull() && event.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (blocksScrolling()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    boolean past = event.getY() - downY > pullThreshold;
                    statusView.setText(past ? "Release to refresh" : "Pull to refresh");
                    statusView.setVisibility(showIndicator || past ? VISIBLE : GONE);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (event.getY() - downY > pullThreshold) {
                        setRefreshing(true);
                    } else {
                        statusView.setVisibility(GONE);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    statusView.setVisibility(GONE);
                }
                return false;
            default:
                return dragging;
        }
    }
}
