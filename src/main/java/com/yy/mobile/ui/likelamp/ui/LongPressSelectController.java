/*
 * Shows a full-screen popup holding an arc-shaped menu of lamp choices around a long-press point,
 * and stores the user's pick. The constructor inflates the layout, wires the click handlers and
 * loads a map from arc child index to lamp config. onLongPress refreshes every item from that map
 * and from the per-user saved id, chooses an arc direction from the touch's screen region, places
 * the arc and loop views, then showMenu expands the arc after 200 ms. Every close path goes
 * through hideMenu. When the last item has hidden, the listener hides the views and calls
 * PW.destory, which really dismisses the popup and disables the lamp.
 */
package com.yy.mobile.ui.likelamp.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.likelamp.core.ILikeLampClient;
import com.yy.mobile.ui.likelamp.core.LampConfigInfo;
import com.yy.mobile.ui.likelamp.core.LikeLampClient;
import com.yy.mobile.ui.widget.arclayout.ArcLayout;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.statistic.StatisticApi;

/**
 * Controller for showing the radial menu.
 */
public class LongPressSelectController {

    /**
     * Prefix only; the current user id is appended so each account keeps its own selected lamp.
     */
    private static final String SELECTED_ID_PREF_KEY = "SELECTED_ID_PREF_KEY";

    /**
     * Static, so it is shared by all instances; "key1" holds the channel's topSid, set in the
     * constructor and in onJoinChannelSuccess, and sent with each long-press stat report.
     */
    public static final Property statProperty = new Property();
    /**
     * 40dp in pixels; half of it is the corner offset used in positionMenuForArea.
     */
    private final float menuSize = ScreenUtils.dip2px(40, AppConfig.getInstance().getAppContext());
    private ArcLayout arcLayout;
    private RecycleImageView hotIcon;
    /**
     * Keyed by arc child index; an index with no entry is drawn as an empty slot and its clicks
     * are ignored.
     */
    private ArrayMap<Integer, LampConfigInfo> lampConfigs;
    /**
     * Handler for delayed execution.
     */
    private Handler mHandler;
    /**
     * Containing view.
     */
    private ViewGroup menuContainer;
    /**
     * View used for detecting clicks.
     */
    private View transparentLayout;
    /**
     * Decor view used for fulllscreen popups.
     */
    private View decorView;
    /**
     * The popup window used for the menu.
     */
    private PW popupWindow;
    /**
     * Offset of the arc menu from the touch point
     */
    private PointF menuOffset = new PointF();
    private Activity activity;

    /**
     * Top of the visible display frame, read once in the constructor and used as the popup's y
     * position.
     */
    private int statusBarTop;
    private View loopView;
    /**
     * The loop view is centered on the touch point using half of this size.
     */
    private float loopSize = ScreenUtils.dip2px(40, AppConfig.getInstance().getAppContext());

    public LongPressSelectController(final Activity activity, Handler handler) {

        mHandler = handler;
        this.activity = activity;
        menuContainer = (ViewGroup) LayoutInflater.from(activity).inflate(
                R.layout.layout_likelamp_arcmenu, null);
        transparentLayout = menuContainer.findViewById(R.id.transpart_layout);
        loopView = menuContainer.findViewById(R.id.view_loop);
        arcLayout = (ArcLayout) menuContainer.findViewById(R.id.arc_layout);
        hotIcon = (RecycleImageView) menuContainer.findViewById(R.id.iv_hot);

        for (int i = 0, size = arcLayout.getChildCount(); i < size; i++) {
            final RelativeLayout item = (RelativeLayout) arcLayout.getChildAt(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is recomputed from the clicked view rather than taken from the
                    // loop variable.
                    int i = arcLayout.indexOfChild(v);
                    // A click on a slot without a config does nothing, and the menu stays open.
                    if (lampConfigs.containsKey(i)) {
                        CoreManager.notifyClients(ILikeLampClient.class, "onSelectedIdChanged", lampConfigs.get(i).id);
                        saveSelectedId(lampConfigs.get(i).id);

                        // Clearing every item before selecting v keeps exactly one item marked
                        // selected.
                        for (int i1 = 0; i1 < arcLayout.getChildCount(); i1++) {
                            RelativeLayout item = (RelativeLayout) arcLayout.getChildAt(i1);

                            item.setSelected(false);
                        }
                        v.setSelected(true);
                        hideMenu();
                    }
                }
            });
        }

        // Runs after the collapse finishes; this destory call is the only route from a user-driven
        // close to the real window dismissal.
        arcLayout.setOnLastHideListener(new ArcLayout.OnLastHideListener() {
            @Override
            public void onLastHide() {
                loopView.setVisibility(View.INVISIBLE);
                arcLayout.setVisibility(View.INVISIBLE);
                transparentLayout.setVisibility(View.GONE);
                popupWindow.destory();
            }
        });

        // transparent layout can be clicked to dismiss
        transparentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });

        // arc layout can be clicked to dismiss
        arcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });

        arcLayout.setChildPadding((int) ScreenUtils.dip2px(10, activity));
        // MATCH_PARENT in both directions lets transparentLayout cover the screen and catch taps
        // outside the arc.
        popupWindow = new PW(menuContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        // PW.dismiss only calls this listener, so a system-requested dismiss collapses the arc
        // instead of removing the window at once.
        popupWindow.setDismissListener(new PW.DismissListener() {
            @Override
            public void onDismiss() {
                hideMenu();
            }
        });


        decorView = this.activity.getWindow().getDecorView();

        // Read only here; statusBarTop is not refreshed if the frame changes later.
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        statusBarTop = rect.top;

        // Fetched once; onLongPress and the click listeners both read this same reference.
        lampConfigs = CoreManager.getCore(LikeLampClient.class).getQuickLampMap();

        // Requires a current channel to exist when the controller is constructed.
        statProperty.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));

    }


    /**
     * Entry point for a long press: event supplies raw screen coordinates, which become the menu's
     * center.
     */
    public void onLongPress(MotionEvent event) {
        hotIcon.setVisibility(View.GONE);
        // Null when nothing has been saved; the item whose config has isDefault "1" is then
        // selected instead.
        String selectedId = CommonPrefs.getInstance().get(SELECTED_ID_PREF_KEY + CoreManager.getAuthCore().getUserId());
        for (int i = 0, size = arcLayout.getChildCount(); i < size; i++) {

            RelativeLayout item = (RelativeLayout) arcLayout.getChildAt(i);
            RecycleImageView iconIV = (RecycleImageView) item.getChildAt(0);
            item.setSelected(false);
            if (lampConfigs.containsKey(i)) {
                item.setBackgroundResource(R.drawable.likelamp_arc_btn_bg);
                LampConfigInfo configInfo = lampConfigs.get(i);
                // hotIcon is a single view, so it appears if any configured item is marked hot.
                if ("1".equals(configInfo.isHot)) {
                    hotIcon.setVisibility(View.VISIBLE);
                    hotIcon.setImageResource(R.drawable.likelamp_hot_icon);
                }
                if ((configInfo.id != null && configInfo.id.equals(selectedId)) ||
                        (selectedId == null && "1".equals(lampConfigs.get(i).isDefault))) {

                    item.setSelected(true);
                }
                ImageLoader.getInstance().loadImage(configInfo.imgurl, iconIV, DecodeOptions.getDefaultOptions(), 0);
            } else {
                item.setBackgroundResource(R.drawable.likelamp_long_press_none_bg);
                iconIV.setImageDrawable(null);
            }
        }

        popupWindow.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, statusBarTop);

        int[] location = new int[2];
        // location[1] is the container's screen top; subtracting it turns raw screen y into a y
        // inside the container.
        transparentLayout.getLocationOnScreen(location);

        PointF position = new PointF(event.getRawX(), event.getRawY());

        Area area = getArea(position);

        positionMenuForArea(area);

        // A spec of 0 is UNSPECIFIED, so the arc reports its natural size for centering.
        arcLayout.measure(0, 0);

        int arcWidth = arcLayout.getMeasuredWidth();
        // Example: raw x 500, arcWidth 300, offset 0 gives x = 500 - 150 = 350, centering the arc
        // on the touch; arcWidth / 2 is integer division.
        float x = position.x - arcWidth / 2 + menuOffset.x;
        arcLayout.setX(x);
        int arcHeight = arcLayout.getMeasuredHeight();
        // Example: raw y 800, container top 60, arcHeight 300, offset.y 0 gives 800 - 60 - 150 =
        // 590.
        float y = position.y - location[1] - arcHeight / 2 + menuOffset.y;
        arcLayout.setY(y);

        float loopX = position.x - loopSize / 2 + menuOffset.x;
        loopView.setX(loopX);
        float loopY = position.y - location[1] - loopSize / 2 + menuOffset.y;
        loopView.setY(loopY);

        showMenu();
        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51016", "0008", statProperty);
    }

    /**
     * Makes the views visible and enables the lamp at once, but delays expanding the arc by 200 ms
     * on the shared handler.
     */
    private void showMenu() {
        transparentLayout.setVisibility(View.VISIBLE);
        loopView.setVisibility(View.VISIBLE);
        arcLayout.setVisibility(View.VISIBLE);
        // Paired with setLampEnabled(false) in PW.destory.
        CoreManager.getCore(LikeLampClient.class).setLampEnabled(true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                arcLayout.switchState(true);
            }
        }, 200);
    }

    private void hideMenu() {
        // switchState(true) is the same call showMenu uses to expand, so it is issued here only
        // while the arc reports itself expanded; repeated close triggers become no-ops.
        if (!arcLayout.isExpanded()) {
            return;
        }
        arcLayout.switchState(true);
    }

    /**
     * Splits the screen into two columns and three rows. Example with width 1080 and height 1920:
     * (300, 500) gives LEFT_TOP. Boundary values match the earlier branch, so (540, 640) is also
     * LEFT_TOP.
     */
    private Area getArea(PointF position) {

        Area area;
        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);

        if (position.x <= width / 2 && position.y <= height / 3) {
            area = Area.LEFT_TOP;
        } else if (position.x >= (width / 2) && position.y <= height / 3) {
            area = Area.RIGHT_TOP;
        } else if (position.x <= width / 2 && position.y <= height * 2 / 3 && position.y >= height / 3) {
            area = Area.LEFT;
        } else if (position.x >= width / 2 && position.y <= height * 2 / 3 && position.y >= height / 3) {
            area = Area.RIGHT;
        } else if (position.x <= width / 2 && position.y <= height && position.y >= height * 2 / 3) {
            area = Area.LEFT_BOTTOM;
        } else if (position.x >= width / 2 && position.y <= height && position.y >= height * 2 / 3) {
            area = Area.RIGHT_BOTTOM;
        } else {
            // Reached only when y is greater than the screen height.
            area = Area.RIGHT;
        }

        return area;
    }

    /**
     * Sets the arc's angle range and shifts its center by half of menuSize toward the screen
     * interior for corner areas. LEFT and RIGHT keep the arc centered on the touch point.
     */
    private void positionMenuForArea(Area area) {


        switch (area) {
            case LEFT_TOP:
                arcLayout.setArc(0, 90);
                menuOffset.set(menuSize / 2, menuSize / 2);
                break;
            case RIGHT_TOP:
                arcLayout.setArc(90, 180);
                menuOffset.set(-menuSize / 2, menuSize / 2);
                break;
            case LEFT:
                arcLayout.setArc(-45, 45);
                menuOffset.set(0, 0);
                break;
            case RIGHT:
                arcLayout.setArc(135, 225);
                menuOffset.set(0, 0);
                break;
            case LEFT_BOTTOM:
                arcLayout.setArc(-90, 0);
                menuOffset.set(menuSize / 2, -menuSize / 2);
                break;
            case RIGHT_BOTTOM:
                arcLayout.setArc(180, 270);
                menuOffset.set(-menuSize / 2, -menuSize / 2);
                break;
            default:
                break;
        }
    }

    /**
     * Stored under the same per-user key that onLongPress reads.
     */
    private void saveSelectedId(String id) {
        CommonPrefs.getInstance().putString(SELECTED_ID_PREF_KEY + CoreManager.getAuthCore().getUserId(), id);
    }

    /**
     * Updates the shared stat property, so later long-press reports carry the new channel's
     * topSid.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        statProperty.putString("key1", String.valueOf(channelInfo.topSid));
    }

    /**
     * dismiss() is overridden to only notify the listener; the window is actually removed only
     * through destory().
     */
    static class PW extends PopupWindow {
        DismissListener dismissListener;

        public PW(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PW(View contentView, int width, int height) {
            super(contentView, width, height);
        }

        public void setDismissListener(DismissListener listener) {
            dismissListener = listener;
        }

        @Override
        public void dismiss() {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }

        /**
         * Real dismissal plus turning the lamp off, ending the state that showMenu began.
         */
        public void destory() {
            super.dismiss();
            CoreManager.getCore(LikeLampClient.class).setLampEnabled(false);
        }

        interface DismissListener {
            void onDismiss();
        }
    }

    /**
     * Releases the arc and, if the popup is still showing, dismisses it and disables the lamp; the
     * owner must call this when it goes away.
     */
    public void destroy() {
        if (arcLayout != null) {
            arcLayout.release();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.destory();
        }
    }

    /**
     * Screen areas of the touch point.
     */
    enum Area {
        LEFT_TOP, RIGHT_TOP, LEFT, RIGHT, LEFT_BOTTOM, RIGHT_BOTTOM,
    }


}
