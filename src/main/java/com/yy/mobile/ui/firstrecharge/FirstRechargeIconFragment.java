/*
 * Shows the first-recharge gift image as a floating view that starts hidden and animates it: it
 * wobbles, then shrinks while flying to a target, then hides. startAnim runs only while
 * GiftIconCoreApi reports the icon visible. For TYPE_FIRST_CHARGE it records a per-user flag in
 * CommonPrefs, and when the animation ends it notifies IGiftUIListener clients and asks
 * IFirstRechargeCore for the recharge effect. onOrientationChanged ends any running animation,
 * rereads the screen size and recomputes the resting position. bottom, set by updateBottomMargin
 * from the secondary video view or the chat-list height, feeds both the resting margin and the
 * portrait flight target.
 */
package com.yy.mobile.ui.firstrecharge;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.livecore.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.gift.core.GiftIconCoreApi;
import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeCore;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoBasicClient;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.utils.AnimatorEndAdapter;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.MobileLiveCore;

public class FirstRechargeIconFragment extends BaseViewFragment {
    public static final int TYPE_MORE = 0;
    public static final int TYPE_FIRST_CHARGE = 1;
    /**
     * Suffix of the pref key; the flag is stored under the user id followed by this text.
     */
    public static final String PLAY_EFFECT_FINISH_KEY = "play_effect_finish";
    public static final String NEED_PLAY_EFFECT_KEY = "need_play_effect";
    int type;

    private int screenHeight;
    private int screenWidth;
    /**
     * Secondary video view site from MediaVideoBasicCore; may be null and is read by
     * updateBottomMargin.
     */
    protected MediaVideoViewSite mediaVideoView;

    public FirstRechargeIconFragment(int type) {
        this.type = type;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreatePrepare(Bundle savedInstanceState) {
        // Starts hidden; the animation listeners show it at start and hide it at end.
        initHidden = true;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new RecycleImageView(getActivity());
        ImageLoader.getInstance().loadImage(R.drawable.icon_gift_first_charge, (RecycleImageView) view, DecodeOptions.getDefaultOptions());
        // measure(0, 0) passes UNSPECIFIED specs, so iconWidth and iconHeight take the view's
        // natural size at this moment. They drive centring and flight distances.
        view.measure(0, 0);
        iconWidth = view.getMeasuredWidth();
        iconHeight = view.getMeasuredHeight();
        screenHeight = ScreenUtils.getScreenHeight(getActivity());
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        updateVideoView();
        return view;
    }

    @Override
    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof RecycleImageView) {
            ImageLoader.getInstance().loadImage(R.drawable.icon_gift_first_charge, (RecycleImageView) view, DecodeOptions.getDefaultOptions());
        }
        onOrientationChanged(isLandScape());
    }

    public void startAnim() {
        if (!CoreManager.getCore(GiftIconCoreApi.class).isIconVisible()) {
            MLogger.info(this, "startAnim gift icon not visible!");
            return;
        }
        MLogger.debug(this, "startAnim type=" + type);
        // Repositions and ends any earlier animation before a new one starts.
        onOrientationChanged(isLandScape());
        if (type == TYPE_FIRST_CHARGE) {
            playAnimation(contentView, new AnimatorEndAdapter() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    String key = PLAY_EFFECT_FINISH_KEY;
                    // Flag is written when the animation starts, not when it ends, under the user
                    // id concatenated with the key, e.g. user 123 gives "123play_effect_finish".
                    CommonPrefs.getInstance().putBoolean(CoreManager.getCore(IAuthCore.class).getUserId() + key, true);
                    show();
                    // Resets transforms left at their end values by a previous run, so each run
                    // starts from the resting state.
                    contentView.setTranslationY(0);
                    contentView.setTranslationX(0);
                    contentView.setScaleX(1);
                    contentView.setScaleY(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    MLogger.debug(this, "anim end!");
                    CoreManager.notifyClients(IGiftUIListener.class, "showGiftIconAnim");
                    CoreManager.getCore(IFirstRechargeCore.class).requestRechargeEffect();
                    // Hiding leaves the end transforms in place; the next start resets them.
                    hide();
                }
            });
        } else {
            playMoreAnimation(contentView, new AnimatorEndAdapter() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    show();
                    contentView.setTranslationY(0);
                    contentView.setTranslationX(0);
                    contentView.setScaleX(1);
                    contentView.setScaleY(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    MLogger.debug(this, "animForMore end!");
                    CoreManager.notifyClients(IGiftUIListener.class, "showMoreIconAnim");
                    hide();
                }
            });
        }
    }

    /**
     * One set shared by both animations. cancelAnimation ends it and nulls it; the play methods
     * end it and drop its listeners before reuse.
     */
    AnimatorSet animatorSet;

    private void playAnimation(View target,AnimatorEndAdapter animatorEndAdapter) {
        // If the old set is running, end() jumps it to final values and fires its listeners'
        // onAnimationEnd before they are removed.
        if (animatorSet != null) {
            animatorSet.end();
            animatorSet.removeAllListeners();
        }
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        if (animatorEndAdapter != null) {
            animatorSet.addListener(animatorEndAdapter);
        }

        // Wobble keyframes in degrees, settling to 0 over 1000 ms; after(rotation) makes it run
        // first.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(target, "rotation",-10,10,-7, 7,-3, 3,0);
        rotation.setDuration(1000);

        // One value, so it animates from the current translationY to bottom.
        ObjectAnimator moveDown = ObjectAnimator.ofFloat(target, "translationY",bottom);
        moveDown.setDuration(1000);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1,0.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1,0.1f);

        scaleX.setDuration(1000);
        scaleY.setDuration(1000);

        if (isLandScape()) {
            // Landscape rests at the screen centre, so this flies right to the edge and down to
            // the bottom, e.g. (1920 − 120) / 2 = 900 px across and (1080 − 120) / 2 = 480 px
            // down, while shrinking to 10%.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(target, "translationX", (screenWidth - iconWidth) / 2);
            moveDown.setFloatValues((screenHeight - iconHeight) / 2);
            translationX.setDuration(1000);
            animatorSet.play(moveDown).with(translationX).with(scaleX).with(scaleY).after(rotation);
        }else {
            // Portrait flies right the same way, while the vertical target stays bottom, the
            // resting bottom margin, which brings the icon down to the parent's bottom edge.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(target, "translationX", (screenWidth - iconWidth) / 2);
            translationX.setDuration(1000);
            // Translations and scales run together after the rotation, about 2000 ms in total.
            animatorSet.play(moveDown).with(translationX).with(scaleX).with(scaleY).after(rotation);
        }

        animatorSet.start();
    }

    /**
     * Same structure as playAnimation but flies toward the left side.
     */
    private void playMoreAnimation(View target,AnimatorEndAdapter animatorEndAdapter) {
        if (animatorSet != null) {
            animatorSet.end();
            animatorSet.removeAllListeners();
        }
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        if (animatorEndAdapter != null) {
            animatorSet.addListener(animatorEndAdapter);
        }

        ObjectAnimator rotation = ObjectAnimator.ofFloat(target, "rotation",-10,10,-7, 7,-3, 3,0);
        rotation.setDuration(1000);


        ObjectAnimator translationY = ObjectAnimator.ofFloat(target, "translationY",bottom);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(target, "translationX", (screenWidth - iconWidth) / 2);
        translationX.setDuration(1000);
        translationY.setDuration(1000);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX",1, 0.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY",1, 0.1f);
        scaleX.setDuration(1000);
        scaleY.setDuration(1000);

        if (isLandScape()) {
            // Landscape: from the centre to the left edge, e.g. −900 px, while translationY =
            // 146dp − 480 = 438 − 480 = −42 px at density 3 with a 1080 px height and 120 px icon.
            translationX.setFloatValues(-(screenWidth - iconWidth) / 2);
            translationY.setFloatValues(dipToPx(146) - (screenHeight - iconHeight) / 2);
        }else {
            // Portrait: moves left by exactly the left margin, reaching the parent's left edge.
            // The cast needs RelativeLayout params.
            translationX.setFloatValues(-((RelativeLayout.LayoutParams) contentView.getLayoutParams()).leftMargin);
            translationY.setFloatValues(bottom);
        }
        animatorSet.play(translationX).with(translationY).with(scaleX).with(scaleY).after(rotation);
        animatorSet.start();
    }

    @Override
    protected void onOrientationChanged(boolean isLandScape) {
        super.onOrientationChanged(isLandScape);
        // Ends a running animation first, which fires its end callbacks (notify and hide) before
        // repositioning.
        cancelAnimation();
        screenHeight = ScreenUtils.getScreenHeight(getActivity());
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        if (contentView != null && contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (isLandScape) {
                // e.g. a 1920×1080 screen with a 120 px icon gives margins 900 and 480.
                lp.leftMargin = (screenWidth - iconWidth) / 2;
                lp.bottomMargin = (screenHeight - iconHeight) / 2;
            } else {
                updateBottomMargin();
                // Margins change only when bottom is positive and icon bounds exist; otherwise the
                // previous margins stay.
                if (bottom > 0 && CoreManager.getCore(GiftIconCoreApi.class).getIconBounds() != null) {
                    lp.leftMargin = (screenWidth - iconWidth) / 2;
                    lp.bottomMargin = bottom;
                }
            }
            contentView.requestLayout();
        }
    }

    @Override
    protected void onDestroy() {
        cancelAnimation();
    }

    /**
     * Nulling the field makes the play methods create a new set instead of adding animators to an
     * ended one.
     */
    private void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.end();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
    }

    private int iconWidth;

    private int iconHeight;

    /**
     * Pixels from the parent's bottom to the icon's resting position in portrait; 0 until
     * updateBottomMargin runs.
     */
    private int bottom;

    /**
     * No activity check here, unlike the dot fragment's helper; an attached activity is required.
     */
    private int dipToPx(int dip) {
        return DensityUtils.dip2px(getActivity(), dip);
    }

    public void updateVideoView() {
        mediaVideoView = CoreManager.getCore(MediaVideoBasicCore.class).getSecondaryViewSite();
    }

    private void updateBottomMargin() {
        // Uses the video view only when it exists, reports style 1 and no live broadcast is
        // running. The icon's top then meets the video's bottom, e.g. 1920 − 300 − 400 − 120 =
        // 1100 px.
        if (mediaVideoView != null && mediaVideoView.getStyle() == 1 && !CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            int tempBottom = screenHeight - mediaVideoView.getViewY() - mediaVideoView.getVideoHeight() - iconHeight;
            MLogger.debug(this, "setBottom tempbotoom=" + tempBottom);
            if (tempBottom != bottom) {
                bottom = tempBottom;
            }
        } else {
            // Otherwise the chat-list height plus 44dp, minus the icon height, e.g. 600 + 132 −
            // 120 = 612 px at density 3 with a 600 px dimension.
            bottom = getActivity().getResources().getDimensionPixelSize(R.dimen.new_chatlist_height) + dipToPx(44) - iconHeight;
            MLogger.debug(this, "setBottom bottom=" + bottom);
        }
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoModeChange() {
        MLogger.debug(this, "onMediaVideoModeChange()");
        // Only the portrait position depends on the video view. The call also ends any running
        // animation.
        if (!isLandScape()) {
            updateVideoView();
            onOrientationChanged(isLandScape());
        }
    }
}
