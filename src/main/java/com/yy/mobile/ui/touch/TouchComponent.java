/*
 * Captures touches on the live channel page through one SwipeDetectorView, which is inflated into
 * the fragment's container. init sets the view's swipe thresholds and vertical limits from screen
 * size and announces the view to ITouchComponentClient listeners. It then attaches a
 * GestureDetector and the click and long-click listeners. Clicks, view long-clicks and gesture
 * long-presses reach a weakly held ITouchListener only while touchClickable is true. Core events
 * can turn all, horizontal or vertical swiping on or off for the matching activity, and teardown
 * announces the view's removal.
 */
package com.yy.mobile.ui.touch;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.liveapi.common.ILiveComponentClient;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.touch.uicore.ITouchComponentClient;
import com.yy.mobile.ui.widget.swipeloadingview.SwipeDetectorView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;

import java.lang.ref.WeakReference;

/**
 * 此组件:
 * 直播频道页所有手势事件捕获中心
**/
public class TouchComponent extends Component implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener, ITouchBehavior {

    /**
     * Built in init with this component as the listener; only onLongPress acts, and the other
     * callbacks return false.
     */
    private GestureDetector gestureDetector;

    private View rootView = null;
    private SwipeDetectorView swipeView;
    /**
     * Starts false, so nothing is forwarded until setTouchClickable(true) is called.
     */
    private boolean touchClickable = false;

    /**
     * Weak, so this component does not keep the listener alive; once the listener is collected,
     * events are dropped. Passing null still creates a reference, but its get() returns null.
     */
    private WeakReference<ITouchListener> touchListenerRef;

    public TouchComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static TouchComponent newInstance() {
        TouchComponent touchComponent = new TouchComponent();
        final Bundle bundle = new Bundle();
        touchComponent.setArguments(bundle);
        return touchComponent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(this, "[kaede][onCreate] setSwipeEnable true");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is attached straight to the container and the method returns null. With a
        // null container nothing is inflated and init never runs, so swipeView stays null.
        if (container != null) {
            rootView = inflater.inflate(R.layout.fragment_basic_touch, container, true);
            init(rootView);
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // Listeners are notified before the field is cleared, so they receive the same instance
        // they were given at creation.
        if (swipeView != null) {
            swipeView.onDestroyView();
            CoreManager.notifyClients(ITouchComponentClient.class, "onDestroySwipeDetectorView", swipeView);
        }
        swipeView = null;
        super.onDestroyView();
    }

    private void init(View view) {
        swipeView = (SwipeDetectorView) view.findViewById(R.id.swipe_loading);
        swipeView.setWorkingMode(2);
        // The thresholds scale with screen width. At 1080 px the minimum is 108 and the maximum
        // 1180; when the activity is not valid the width is 0, which gives 0 and 100.
        swipeView.setMinimumLandScapeThreshold(getScreenWidth() / 10);
        swipeView.setMaximumLandScapeThreshold(getScreenWidth() + 100);
        // Limits are set before clients are notified, so they receive a fully configured view.
        setTouchLimit();
        CoreManager.notifyClients(ITouchComponentClient.class, "onCreateSwipeDetectorView", swipeView);

        gestureDetector = new GestureDetector(getContext(), this);
        swipeView.setGestureDetector(gestureDetector);

        // The click and long-click listeners go on the swipe view, not on rootView.
        setListener(swipeView);
    }

    @Override
    public void setTouchClickable(boolean flag) {
        touchClickable = flag;
    }

    @Override
    public void setTouchListener(ITouchListener listener) {
        touchListenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onClick(View view) {
        // A click is dropped when no listener is set, when it has been collected, or when touch is
        // not clickable.
        if (touchListenerRef != null && touchListenerRef.get() != null && touchClickable) {
            MLogger.info(this, "zy TouchComponent click");
            touchListenerRef.get().componentOnClick(view);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        boolean componentOnLongClick = false;
        // Returns the listener's answer, and false in every dropped case, which leaves the long
        // click unconsumed.
        if (touchListenerRef != null && touchClickable && touchListenerRef.get() != null) {
            MLogger.info(this, "zy TouchComponent componentOnLongClick");
            componentOnLongClick = touchListenerRef.get().componentOnLongClick(v);
        }
        return componentOnLongClick;
    }

    public void setListener(View view) {
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onScreenOrientationChanged(int contextId, int orientation) {
        // Only logs; the swipe limits from setTouchLimit are not recomputed on rotation.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            MLogger.info(this, "[onScreenOrientationChanged] LANDSCAPE");
        } else {
            MLogger.info(this, "[onScreenOrientationChanged] PORTRAIT");
        }
    }

    @Override
    public void onDestroy() {
        touchListenerRef = null;
        gestureDetector = null;
        rootView = null;
        // All three touch directions are re-enabled before the view is released, which undoes any
        // forceSwitch calls.
        if (swipeView != null) {
            swipeView.setEnable(true);
            swipeView.setHorizontalTouchEnable(true);
            swipeView.setVerticalTouchEnable(true);
            swipeView = null;
        }
        super.onDestroy();
    }

    private int getScreenWidth() {
        // Falls back to 0 when the activity is not valid.
        return checkActivityValid() ? ScreenUtils.getScreenWidth(getContext()) : 0;
    }

    private void setTouchLimit() {
        // Without a context nothing is set, and the swipe view keeps its own limits.
        if (getContext() != null) {
            int titleHeight = getResources().getDimensionPixelSize(R.dimen.basic_func_program_info_height);
            mOrientation = getContext().getResources().getConfiguration().orientation;
            // Landscape uses the full screen height and a quarter of the title height. Portrait
            // lowers the bottom limit by the interactive tab height and uses a third. A 120 px
            // title gives 30 in landscape and 40 in portrait, with integer division rounding down.
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                swipeView.setBottomLimitSwipeHeight(ScreenUtils.getScreenHeight(getContext()));
                swipeView.setTopLimitSwipeHeight(titleHeight / 4);
            } else {
                int tabHeight = getResources().getDimensionPixelSize(R.dimen.basic_interactive_expand_height);
                swipeView.setBottomLimitSwipeHeight(ScreenUtils.getScreenHeight(getContext()) - tabHeight);
                swipeView.setTopLimitSwipeHeight(titleHeight / 3);
            }
        }
    }

    /**
     * Written and read only inside setTouchLimit.
     */
    private int mOrientation;

    //region Gesture region
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // The gesture path calls the MotionEvent overload, separate from the View overload that
        // onLongClick uses.
        if (touchListenerRef != null && touchClickable && e != null && touchListenerRef.get() != null) {
            MLogger.info(this, "[GestureDetector] onLongPress [x=" + e.getX() + ", y=" + e.getY() + ", clickable=" + touchClickable + ", ]");
            touchListenerRef.get().componentOnLongClick(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
    //endregion

    @CoreEvent(clientClass = ILiveComponentClient.class)
    public void forceSwitchTouch(int context, boolean canTouch) {
        // Acts only for the activity whose context id matches, and only while the swipe view
        // exists.
        if (getActivityContext() == context && swipeView != null) {
            swipeView.setEnable(canTouch);
            MLogger.info(this, "[forceSwitchTouch] canTouch == " + canTouch + ";context ==" + context);
        }
    }

    @CoreEvent(clientClass = ILiveComponentClient.class)
    public void forceSwitchHorizontalTouch(int context, boolean canTouch) {
        // Same matching rule as forceSwitchTouch, but it switches only horizontal swipes.
        if (getActivityContext() == context && swipeView != null) {
            swipeView.setHorizontalTouchEnable(canTouch);
            MLogger.info(this, "[forceSwitchHorizontalTouch] canTouch == " + canTouch + ";context ==" + context);
        }
    }

    @CoreEvent(clientClass = ILiveComponentClient.class)
    public void forceSwitchVerticalTouch(int context, boolean canTouch) {
        // Same matching rule as forceSwitchTouch, but it switches only vertical swipes.
        if (getActivityContext() == context && swipeView != null) {
            swipeView.setVerticalTouchEnable(canTouch);
            MLogger.info(this, "[forceSwitchVerticalTouch] canTouch == " + canTouch + ";context ==" + context);
        }
    }
}
