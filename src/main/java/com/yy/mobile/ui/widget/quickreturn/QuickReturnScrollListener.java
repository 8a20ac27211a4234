/*
 * Shows or hides a quick-return view as an AbsListView scrolls, and relays every scroll event to
 * extra listeners. Builder gathers the views, an optional callback and the show and hide
 * animations; the animations default to two loaded from resources. Each onScroll first forwards
 * the event, then gets the absolute scroll offset from QuickReturnUtils.getAbsListScrollY and
 * compares it with the previous offset kept in lastScrollY. Only the HEADER view type changes
 * visibility or calls the callback; the other types only forward events.
 */
package com.yy.mobile.ui.widget.quickreturn;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.yy.mobile.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 快速回应的滚动监听器
 */
public class QuickReturnScrollListener implements AbsListView.OnScrollListener {

    /** The last scroll y. */
    private int lastScrollY = 0;

    /** The view type. */
    private final QuickReturnViewType viewType;// 快速回应的视图类型

    /** The quick return view. */
    private final View quickReturnView;

    /** The anchor view. */
    private final View anchorView;

    /** The header views. */
    private final ArrayList<View> headerViews;

    /** The footer views. */
    private final ArrayList<View> footerViews;

    /** The hide animation. */
    private final Animation hideAnimation;

    /** The show animation. */
    private final Animation showAnimation;

    /**
     * Listeners collected here receive every onScroll and onScrollStateChanged event.
     */
    private List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<AbsListView.OnScrollListener>();

    /**
     * Optional; when null, changes in scroll direction are not reported.
     */
    private QuickReturnCallback callback;

    public static class Builder {
        private final QuickReturnViewType viewType;

        private View quickReturnView = null;

        private View anchorView = null;

        private ArrayList<View> headerViews = null;

        private ArrayList<View> footerViews = null;

        private Animation hideAnimation = null;

        private Animation showAnimation = null;

        private QuickReturnCallback callback;

        /**
         * The default animations are loaded first, so setHideAnimation and setShowAnimation can
         * replace them in any order before build.
         */
        public Builder(Context context, QuickReturnViewType viewType) {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anticipate_slide_header_up);
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.overshoot_slide_header_down);

            this.viewType = viewType;
        }

        public Builder setQuickReturnView(View quickReturnView) {
            this.quickReturnView = quickReturnView;
            return this;
        }

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setHeaderViews(ArrayList<View> headerViews) {
            this.headerViews = headerViews;
            return this;
        }

        public Builder setFooterViews(ArrayList<View> footerViews) {
            this.footerViews = footerViews;
            return this;
        }

        public Builder setHideAnimation(Animation hideAnimation) {
            this.hideAnimation = hideAnimation;
            return this;
        }

        public Builder setShowAnimation(Animation showAnimation) {
            this.showAnimation = showAnimation;
            return this;
        }

        public Builder setCallback(QuickReturnCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * No view is checked here; quickReturnView must be set, because onScroll uses it on every
         * call.
         */
        public QuickReturnScrollListener build() {
            return new QuickReturnScrollListener(this, this.callback);
        }
    }

    private QuickReturnScrollListener(Builder builder, QuickReturnCallback callback) {
        viewType = builder.viewType;
        quickReturnView = builder.quickReturnView;
        anchorView = builder.anchorView;
        headerViews = builder.headerViews;
        footerViews = builder.footerViews;
        hideAnimation = builder.hideAnimation;
        showAnimation = builder.showAnimation;
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State changes are only forwarded and never affect the quick-return view.
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        int scrollY = QuickReturnUtils.getAbsListScrollY(view);
        // Positive when the offset shrank, that is, when the list moved back toward its top. For
        // example, a previous offset of 120 and a current one of 100 give 20, which counts as
        // scrolling up.
        int diff = lastScrollY - scrollY;

        // hide no matter what when at the top
        if (firstVisibleItem == 0) {
            if (quickReturnView.getVisibility() == View.VISIBLE) {
                quickReturnView.setVisibility(View.GONE);
            }
        }

        // Changes of 4 pixels or less do nothing, yet lastScrollY is still updated, so a slow
        // scroll of 3 pixels per event never shows or hides the view.
        if (diff > 4) {
            // scrolling up
            switch (viewType) {
            case HEADER:

                if (callback != null) {
                    callback.onScrollUp();
                }

                // At item 0 the view stays hidden, at item 1 nothing changes, and from item 2 on a
                // hidden view is shown with showAnimation.
                if (firstVisibleItem == 0) {
                    if (quickReturnView.getVisibility() == View.VISIBLE) {
                        quickReturnView.setVisibility(View.GONE);
                    }
                } else if (firstVisibleItem != 1) {
                    if (quickReturnView.getVisibility() == View.GONE) {
                        quickReturnView.setVisibility(View.VISIBLE);
                        quickReturnView.startAnimation(showAnimation);
                    }
                }
                break;
            default:
                break;

            }
        } else if (diff < -4) {
            switch (viewType) {
            case HEADER:
                if (callback != null) {
                    callback.onScrollDown();
                }
                // Hides the view and starts hideAnimation only when it is visible, so repeated
                // downward events do not restart the animation.
                if (quickReturnView.getVisibility() == View.VISIBLE) {
                    quickReturnView.setVisibility(View.GONE);
                    quickReturnView.startAnimation(hideAnimation);
                }
                break;
            default:
                break;
            }
        }
        // Saved on every event, including those below the threshold; on the first event
        // lastScrollY is still 0, so diff is the negative of the current offset.
        lastScrollY = scrollY;
    }

    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        // Listeners are called in the order they were added, before the quick-return logic runs.
        this.scrollListeners.add(listener);
    }
}
