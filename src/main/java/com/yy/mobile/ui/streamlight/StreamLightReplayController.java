/*
 * Stream light controller for replays. It waits until the replay video size is known before adding
 * the lanes, and derives the video window style from the ratio of width to height. It plays only
 * level-three and combo gifts, only into free areas, and never stops a running effect. Its cache
 * is a ReplayStreamLightModel, pause and resume do nothing, and isAreaAvailable reports false.
 */
package com.yy.mobile.ui.streamlight;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSize;
import com.yy.mobile.ui.streamlight.effectAnimation.StreamLightView;
import com.yy.mobile.ui.streamlight.model.ReplayStreamLightModel;
import com.yy.mobile.ui.streamlight.model.StreamLightModel;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.GiftContainer;
import com.garvato.core.mobilelive.IMobileLiveReplayClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveReplay;

import java.util.Iterator;

/**
 * 回放的流光控制器
 */
class StreamLightReplayController extends BaseStreamLightController {

    /**
     * Replay uses no video offsets and a fixed landscape bottom of 160.
     */
    public StreamLightReplayController(FragmentManager mFragmentManager) {
        this.videoMaskOffset = 0;
        this.videoAddOffset = 0;
        this.landscapeBottom = 160;
        this.mFragmentManager = mFragmentManager;
    }

    /**
     * Latest replay dimensions stored by onReplayVideoSize; resetLayout turns them into the video
     * site.
     */
    private float screenWidth = 0;
    private float videoHeight = 0;
    /**
     * Integer quotient of video width over height; 1 or more selects the small-window style.
     */
    private int ratio;

    @Override
    public void initLayout(Context context, RelativeLayout rootLayout) {
        super.initLayout(context, rootLayout);
        if(CoreManager.getCore(MobileLiveReplay.class) != null && CoreManager.getCore(MobileLiveReplay.class)
                .getReplayViewSize() != null) {
            float screenWidth = CoreManager.getCore(MobileLiveReplay.class).getReplayViewSize().screenWidth;
            float videoHeight = CoreManager.getCore(MobileLiveReplay.class).getReplayViewSize().videoHeight;
            MLogger.debug(this, "wwd initVideoSize initArea width=%d,height=%d", screenWidth, videoHeight);
            MLogger.debug(this, "wwd screen now is landspcade = " + this.isLandscape);
            if (pendingSizeInit && screenWidth > 0 && videoHeight > 0) {
                onReplayVideoSize(CoreManager.getCore(MobileLiveReplay.class).getReplayViewSize());
            }
        }
    }

    @Override
    public void deInit() {
        // Re-arms the one-time lane setup, so the next initLayout or size event adds the lanes
        // again.
        super.deInit();
        pendingSizeInit = true;
    }

    @Override
    public boolean isAreaAvailable() {
        return false;
    }

    @Override
    public void resetLayout() {
        if (videoView == null) {
            videoView = new MediaVideoViewSite();
            if (CoreManager.getCore(MobileLiveReplay.class) != null) {
                videoView.setVideoWidth((int) this.screenWidth);
                videoView.setVideoHeight((int) this.videoHeight);
                MLogger.debug(this, "wwd widht=" + screenWidth + "|height=" + videoHeight);
                if (videoView.getVideoHeight() > 0 && videoView.getVideoWidth() > 0) {
                    this.ratio = videoView.getVideoWidth() / videoView.getVideoHeight();
                    if (this.ratio >= 1) {
                        MLogger.debug(this, "wwd 录播 小屏模式流光");
                        videoView.setStyle(1);
                        videoView.setViewY((int) ScreenUtils.dpToPx(80.0F, AppConfig.getInstance().getAppContext()));
                    } else {
                        videoView.setStyle(0);
                    }
                }
            }
        }
    }

    @Override
    public void addStreamLightView(StreamLightView slv) {
    }

    @Override
    public StreamLightModel getGiftCache() {
        if (giftCache == null) {
            giftCache = new ReplayStreamLightModel();
        }
        return giftCache;
    }

    /**
     * True until the first positive size builds the lanes; after that, size events only update
     * screenWidth and videoHeight.
     */
    private boolean pendingSizeInit = true;

    @CoreEvent(library = IMobileLiveReplayClient.class)
    public void onReplayVideoSize(final MediaVideoViewSize mediaVideoViewSize) {
        if (mediaVideoViewSize != null) {
            MLogger.debug(this, "wwd onReplayVideoSize " + mediaVideoViewSize.screenWidth + "|" + mediaVideoViewSize.videoHeight);
            MLogger.debug(this, "wwd screen now is landspcade = " + this.isLandscape);
            this.screenWidth = mediaVideoViewSize.screenWidth;
            this.videoHeight = mediaVideoViewSize.videoHeight;

            if (pendingSizeInit && mediaVideoViewSize.screenWidth > 0 && mediaVideoViewSize.videoHeight > 0) {
                pendingSizeInit = false;

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                screenHeight = ScreenUtils.getScreenHeight(context);
                resetLayout();

                if (videoView != null && videoView.getStyle() == 1 && !CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {  // 小窗
                    // Small window: the gap below the video in dp minus 75. Unlike the live
                    // controller, no +17 is added.
                    int h = screenHeight - videoView.getViewY() - videoView.getVideoHeight();
                    MLogger.debug(this, "wwd screen=%d,width=%d", screenHeight, videoView.getVideoHeight());
                    bottom = (int) ScreenUtils.pxToDp(h, context) - 75;
                }


                // A negative result, such as a gap under 75 dp, falls back to the chat list height
                // in dp plus 62.
                if (bottom < 0) {
                    MLogger.info(this, "wwd 录播视频尺寸错误 bottom <0!");
                    bottom = (int) ScreenUtils.pxToDp(context.getResources().getDimensionPixelSize(R.dimen.new_chatlist_height), context) + 17 + 45;
                }
                // The left lane is again 55 dp above the right lane.
                streamLightMoveBottom = bottom + 55;
                if (rootLayout != null) {
                    rootLayout.addView(leftLayout, createLayoutParams(streamLightMoveBottom));
                    rootLayout.addView(rightLayout, createLayoutParams(bottom));
                    rootLayout.addView(leftContainer, lp);
                    rootLayout.addView(rightContainer, lp);
                }
            }
        }
    }

    @Override
    public synchronized void showNextGift() {

        GiftContainer.GiftItem gift = null;

        int area = findFreeArea();

        if (gift == null && getGiftCache().getLevelThreeGifts().size() > 0) {
            if (countFreeAreas() == 0) {
                return;
            } else {
                gift = getGiftCache().getLevelThreeGifts().poll();
            }
        }
        if (gift == null && getGiftCache().getComboGiftMap().size() > 0) {
            if (countFreeAreas() == 0) {
                return; // 不抢占
            } else {
                Iterator<String> it = getGiftCache().getComboGiftMap().keySet().iterator();
                String key;
                while (it.hasNext()) {
                    key = it.next();
                    GiftContainer.GiftItem giftItem = getGiftCache().getComboGiftMap().get(key);
                    if (giftItem.flagged) {
                        continue;
                    } else {
                        gift = giftItem;
                        this.addGiftToCache(key, false, true);
                        break;
                    }
                }
            }
        }

        if (gift != null) {
            showGiftInArea(area, gift);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }
}
