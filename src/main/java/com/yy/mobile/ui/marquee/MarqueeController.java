/*
 * Places and sizes a song-seat marquee view inside a RelativeLayout according to the room type and
 * the screen orientation, and shows or hides it. Showing and hiding also switch the combo-task
 * manager on or off. The constructor registers with CoreManager, adds the view, applies the
 * orientation layout and starts hidden. onOrientationChanges sets the left and bottom margins and
 * a maximum width, and limitWidth then clamps the marquee background to that width. Song-choose
 * seat events are forwarded to the seat controller.
 */
package com.yy.mobile.ui.marquee;

import android.content.Context;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.startask.TaskEffectRes;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.cavalier.IComboTaskManager;
import com.garvato.core.songchoose.ISongChooseClient;

public class MarqueeController {

    public static final float ROTATION_STEP = 7.0f;
    public static final float ICON_OFFSET = 45.0f;

    private LiveRoomType roomType;
    public static final float RIGHT_MARGIN_DP = 282.0f;
    public static final float BOTTOM_MARGIN_DP = 60.0f;
    public static final float LANDSCAPE_BOTTOM_MARGIN = 55.0f;
    public static final float ZERO_MARGIN = 0.0f;
    public static final float LIVE_BOTTOM_MARGIN = 150.0f;
    public static final float PORTRAIT_MARGIN = 60.0f;
    public static final int LANDSCAPE_TOP_MARGIN = 41;
    /**
     * Written only for OTHERLIVE rooms.
     */
    boolean landScape = false;
    /**
     * Stays at 0 until a portrait or landscape branch sets it; for a room type other than ILIVE or
     * OTHERLIVE it keeps its last value.
     */
    private int maxWidth = 0;
    public static final int MAX_HEIGHT = 170;
    private int measuredWidth = 0;
    Context mContext;
    private SongBossSeatController marqueeView;
    View marqueeContainer;

    public MarqueeController(Context context, RelativeLayout container, LiveRoomType style) {
        CoreManager.addClient(this);
        mContext = context;
        roomType = style;
        marqueeView = new SongBossSeatController();
        marqueeContainer = marqueeView.createView(mContext);
        marqueeView.setBossSeatState(1);
        container.addView(marqueeContainer);

        onOrientationChanges(isLandScape());

        hideView();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        CoreManager.removeClient(this);
        hideView();

        if(marqueeView!=null){
            marqueeView.resetMarquee();
        }
    }

    /**
     * A measured width of 0 means the background has not been laid out yet, so it is clamped as
     * well. Either case sets the layout width to maxWidth.
     */
    private void limitWidth() {
        if (marqueeView.getMarqueeBg() != null) {
            measuredWidth = marqueeView.getMarqueeBg().getMeasuredWidth();
            if (measuredWidth > maxWidth || measuredWidth == 0) {
                ViewGroup.LayoutParams layoutParams = marqueeView.getMarqueeBg().getLayoutParams();
                layoutParams.width = maxWidth;
                marqueeView.getMarqueeBg().setLayoutParams(layoutParams);
            }
        }
    }

    public void onOrientationChanges(boolean isLandScape) {
        // Worked example with a 3x density. In portrait, width 1080 gives maxWidth 1080 - 180 =
        // 900 with left margin 0. In landscape, width 1920 gives OTHERLIVE maxWidth 1920 - 1026 =
        // 894 with margins 180 and 165, and ILIVE maxWidth 1920 - 846 = 1074 with margins 0 and
        // 450.
        if (roomType == LiveRoomType.OTHERLIVE) {
            landScape = isLandScape;
            if (!isLandScape) {
                updateMargins((int) ZERO_MARGIN, getBottomMargin());
                maxWidth = (int) (ScreenUtils.getScreenWidth(mContext) - ScreenUtils
                        .dipToPx(PORTRAIT_MARGIN, mContext));
            } else {

                maxWidth = (int) (ScreenUtils.getScreenWidth(mContext) - ScreenUtils
                        .dipToPx(RIGHT_MARGIN_DP + PORTRAIT_MARGIN, mContext));
                updateMargins((int) ScreenUtils.dipToPx(PORTRAIT_MARGIN, mContext),
                              (int) ScreenUtils.dipToPx(LANDSCAPE_BOTTOM_MARGIN, mContext));
            }
        } else if (roomType == LiveRoomType.ILIVE) {

            if (!isLandScape) {
                updateMargins((int) ZERO_MARGIN, getBottomMargin());
                maxWidth = (int) (ScreenUtils.getScreenWidth(mContext) - ScreenUtils
                        .dipToPx(PORTRAIT_MARGIN, mContext));
            } else {
                maxWidth = (int) (ScreenUtils.getScreenWidth(mContext) - ScreenUtils
                        .dipToPx(RIGHT_MARGIN_DP, mContext));
                updateMargins((int) ScreenUtils.dipToPx(ZERO_MARGIN, mContext),
                              (int) ScreenUtils.dipToPx(LIVE_BOTTOM_MARGIN, mContext));
            }
        }
        // Runs for every room type, after any branch has updated maxWidth.
        limitWidth();
    }

    private void updateMargins(int leftMargin, int bottomMargin) {
        if (marqueeView.getSeatRoot() != null) {
            // If the bottom margin is smaller than the seat's measured height, the seat root is
            // hidden and the container keeps its old layout params. Before the first layout the
            // measured height is 0, so any non-negative margin passes.
            if (bottomMargin < marqueeView.getSeatRoot().getMeasuredHeight()){
                marqueeView.getSeatRoot().setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams payMsgLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    payMsgLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    payMsgLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    payMsgLayout.leftMargin = leftMargin;
                    payMsgLayout.bottomMargin = bottomMargin;

                marqueeContainer.setLayoutParams(payMsgLayout);
            }
        }
    }

    private int getBottomMargin() {
        // Default is 215 dp above the bottom, used when there is no secondary video site, when its
        // style is 0, or when its video height is not positive.
        int result = (int) ScreenUtils.dipToPx(BOTTOM_MARGIN_DP + 155.0f, mContext);

        MediaVideoBasicCore mediaVideoBasicCore = CoreManager.getCore(MediaVideoBasicCore.class);
        if (null != mediaVideoBasicCore) {
            MediaVideoViewSite mediaVideoViewSite = mediaVideoBasicCore.getSecondaryViewSite();
            if (mediaVideoViewSite != null) {
                if (mediaVideoViewSite.getStyle() == 0) {
                    result = (int) ScreenUtils.dipToPx(BOTTOM_MARGIN_DP + 155.0f, mContext);
                } else if (mediaVideoViewSite != null) {
                    int y = mediaVideoViewSite.getViewY();
                    int height = mediaVideoViewSite.getVideoHeight();
                    if (height > 0) {
                        // Puts the view 20 dp below the secondary video. For example, a screen
                        // height of 1920 with y 300 and height 600 at 3x density gives 1920 - 900
                        // - 60 = 960.
                        result = (int) (ScreenUtils.getScreenHeight(mContext) - (y + height) - ScreenUtils.dipToPx(
                                20.0f, mContext));
                    }
                }
            }
        }

        // Every path subtracts a further 34 dp; at 3x density the default becomes 645 - 102 = 543
        // px.
        return (int) (result - ScreenUtils.dipToPx(34.0f, mContext));
    }

    public boolean isLandScape() {
        return mContext != null &&
                mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void hideView() {
        // Acts only while the view is VISIBLE, so repeated calls do not disable the combo task
        // again. INVISIBLE keeps the view's space in the layout.
        if (marqueeContainer != null && marqueeContainer.getVisibility() == View.VISIBLE) {
            if(CoreManager.getCore(IComboTaskManager.class) != null){
                CoreManager.getCore(IComboTaskManager.class).setComboTaskEnabled(false);
            }
            marqueeContainer.setVisibility(View.INVISIBLE);
        }

    }

    public void showView() {
        if (marqueeContainer != null) {
            // Unlike hideView, this enables the combo task on every call, whatever the current
            // visibility.
            if(CoreManager.getCore(IComboTaskManager.class) != null){
                CoreManager.getCore(IComboTaskManager.class).setComboTaskEnabled(true);
            }
            marqueeContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * consumePrice indexes both effect arrays directly, so it must be a valid index into
     * CONSUME_TASK_BACKGROUNDS and CONSUME_TASK_ICONS.
     */
    public void updateStyle(int consumePrice, SpannableString sp) {
        if(marqueeView.getMarqueeBg() != null){
            marqueeView.getMarqueeBg().setBackgroundResource(TaskEffectRes.CONSUME_TASK_BACKGROUNDS[consumePrice]);
        }

        marqueeView.setMedalBackground(TaskEffectRes.CONSUME_TASK_ICONS[consumePrice]);

        if(marqueeView.getMarqueeLayout() != null){
            int padding = (int) ScreenUtils
                    .dipToPx(2f, AppConfig.getInstance().getAppContext());
            marqueeView.getMarqueeLayout().setPadding(0, padding, 0, padding);
            marqueeView.getMarqueeLayout().setText(sp);
        }
    }

    public enum LiveRoomType {
        ILIVE,
        OTHERLIVE,
        RELPY,
    }


    @CoreEvent(clientClass = ISongChooseClient.class)
    public void onSongChooseSeatInfo(String imgUrl, String nick, String songName) {
        MLogger.debug(this, "singerstone: imgUrl:" + imgUrl +" nick:" + nick + " songName:" + songName);
        if (marqueeView != null) {
            marqueeView.updateSeatInfo(imgUrl, nick, songName);
        }
    }

}
