/*
 * Runs a looping level-up animation over the gift icon, with each stage driven by its own child
 * animator. The gift icon shrinks and a noble-level badge grows in its place. The badge's level
 * text slides up and out while an arrow slides in and flips between two drawables, then the text
 * returns and the badge shrinks away. startLevelUpAnim builds a fresh AnimatorSet for each pass,
 * and that set's end listener calls it again unless channelLeft is set. Leaving the channel, a
 * gift-button event, or chat input opening stops the loop: each clears animRunning, strips the
 * outer listeners and calls hide(). onOrientationChanged places the view using the gift icon
 * bounds from GiftIconCoreApi.
 */
package com.yy.mobile.ui.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.gift.core.GiftIconCoreApi;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.noble.EntIdentity;

public class GiftLevelUpFragment extends BaseViewFragment {
    RecycleImageView giftIcon;
    RelativeLayout nobleLayout;
    RecycleImageView nobleLevelIcon;
    TextView levelText;
    /**
     * Holds a raw 16 until onViewCreated converts 16dp to pixels; the slide animators read it when
     * a pass is built, and the first pass is posted after the conversion.
     */
    int translateY=16; // 16dp

    /**
     * Null until the first startLevelUpAnim call, then replaced by a new set on every later pass.
     */
    AnimatorSet levelUpAnimator;
    /**
     * True from the set's start callback until its end or a forced stop; startLevelUpAnim returns
     * early while it is true, and each change is pushed to setGiftBagVisible.
     */
    boolean animRunning;
    /**
     * Reset to false when each pass starts and set only by leaveCurrentChannel; the end callback
     * restarts the loop only while it is false.
     */
    boolean channelLeft;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot true, inflate returns the container, so the layout's own root is
        // looked up by id to serve as the fragment's view.
        View inflate = inflater.inflate(R.layout.layout_gift_level_up, container, true);
        return inflate.findViewById(R.id.gift_level_up_root);
    }

    @Override
    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        giftIcon = (RecycleImageView) findViewById(R.id.iv_icon_gift);
        ImageLoader.getInstance().loadImage(R.drawable.gift_tab_icon_checked, giftIcon, DecodeOptions.getDefaultOptions());

        nobleLayout = (RelativeLayout) findViewById(R.id.noble_layout);
        levelText = (TextView) findViewById(R.id.tv_noble_level);
        nobleLevelIcon = (RecycleImageView) findViewById(R.id.iv_noble_level);
        ImageLoader.getInstance().loadImage(R.drawable.gift_noble_levle_arrow_1, nobleLevelIcon, DecodeOptions.getDefaultOptions());
        // For example, at a density of 3 this gives 48px, which every slide step then uses.
        translateY = (int) ScreenUtils.dpToPx(16f, getActivity());
        // Posting defers positioning and the first pass until the handler runs, after
        // onViewCreated has returned and all views above are bound.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyOrientationChanged(isLandScape());
                startLevelUpAnim();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(levelUpAnimator!=null) {
            // Listeners are removed first because cancel() also ends the set, and the outer end
            // callback would otherwise start a new pass.
            levelUpAnimator.removeAllListeners();
            levelUpAnimator.cancel();
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo info) {
        channelLeft = true;
        // channelLeft is set first so no restart can follow. The view argument is passed as null
        // because onGiftButtonClick never reads it.
        onGiftButtonClick(null);
    }


    @Override
    protected void onOrientationChanged(boolean isLandScape) {
        // The layout params are cast to RelativeLayout.LayoutParams, so nothing is changed unless
        // the parent really is a RelativeLayout.
        if(contentView!=null && contentView.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            Rect iconBounds = CoreManager.getCore(GiftIconCoreApi.class).getIconBounds();
            // Landscape pins the view to the bottom-right, using the icon's right and bottom
            // values as margins. For example, right=120 places the view 120px in from the parent's
            // right edge.
            if(isLandScape) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                if(iconBounds!=null) {
                    MLogger.debug(this,"ly right=%d",iconBounds.right);
                    params.rightMargin = iconBounds.right;
                    params.bottomMargin = iconBounds.bottom;
                }
                contentView.requestLayout();
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Passing 0 removes the right-align rule, so in portrait only bottom alignment
                // stays and the left margin sets the horizontal position.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                if(iconBounds!=null) {
                    params.leftMargin = iconBounds.left;
                    params.bottomMargin = iconBounds.bottom;
                }
                contentView.requestLayout();
            }
        }
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftButtonClick(View v) {
        // Acts whenever a set has been built, running or not, unlike onChatInputSwitch, which also
        // requires isRunning().
        if(levelUpAnimator!=null) {
            animRunning=false;
            CoreManager.getCore(GiftIconCoreApi.class).setGiftBagVisible(animRunning);
            // Removing the outer listeners before end() keeps the end callback from scheduling
            // another pass; hide() then follows.
            levelUpAnimator.removeAllListeners();
            levelUpAnimator.end();
            hide();
        }
    }

    public void startLevelUpAnim() {
        if(levelUpAnimator==null) {
            levelUpAnimator = new AnimatorSet();
        } else {
            // A second call while a pass is running is ignored, so only one loop exists at a time.
            if(animRunning) {
                MLogger.debug(this,"ly anim is Runing");
                return;
            }
            // The old outer listener is dropped and a fresh AnimatorSet is built for each pass.
            // Otherwise the child steps and end callbacks would pile up.
            levelUpAnimator.removeAllListeners();
            levelUpAnimator = new AnimatorSet();
        }

        // The level text is read once per pass, so a change shows up on the next loop.
        levelText.setText(EntIdentity.getNobleLevelText());
        levelUpAnimator.addListener(new EmptyAnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                contentView.setVisibility(View.VISIBLE);
                channelLeft=false;
                animRunning=true;
                CoreManager.getCore(GiftIconCoreApi.class).setGiftBagVisible(animRunning);
                CoreManager.notifyClients(IGiftUIListener.class, "onGiftIconLevelUpAnimStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The pass ends, so the gift-bag flag drops, the view is made invisible and,
                // unless the channel was left, a new pass is built at once. Each pass is a 1000 ms
                // delay plus 3900 ms of steps, so a cycle takes about 4.9 s.
                animRunning=false;
                CoreManager.getCore(GiftIconCoreApi.class).setGiftBagVisible(animRunning);
                MLogger.debug(this, "ly sub anim onAnimationEnd");
                if(contentView !=null) {
                    contentView.setVisibility(View.INVISIBLE);
                }
                if(!channelLeft) {
                    startLevelUpAnim();
                }
            }
        });
        // The steps run one after another, in this order: icon shrink, badge grow, text out, arrow
        // in, arrow flicker, arrow out, text in, hold, badge shrink.
        levelUpAnimator.playSequentially(
                shrinkScaleAnim(
                        giftIcon,
                        300,
                        new EmptyAnimatorListener(){
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The badge is kept hidden while the gift icon shrinks, so the two
                                // never overlap.
                                nobleLayout.setVisibility(View.INVISIBLE);
                            }
                        }),
                growScaleAnim(
                        nobleLayout,
                        300,
                        new EmptyAnimatorListener(){
                            @Override
                            public void onAnimationStart(Animator animation) {
                                nobleLayout.setVisibility(View.VISIBLE);
                                // Only the level text shows while the badge grows; the arrow
                                // appears later, in its own slide-in step.
                                nobleLevelIcon.setVisibility(View.INVISIBLE);
                            }
                        }),
                slideUpFadeOut(
                        levelText,
                        300,
                        new EmptyAnimatorListener(){
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The translation is reset so the later slide-in starts from a
                                // clean offset; alpha stays at 0 until that step.
                                levelText.setTranslationY(0f);
                            }
                        }
                ),
                slideDownFadeIn(
                        nobleLevelIcon,
                        300,
                        new EmptyAnimatorListener(){
                            @Override
                            public void onAnimationStart(Animator animation) {
                                nobleLevelIcon.setVisibility(View.VISIBLE);
                            }
                        }
                ),
                createArrowFrameAnim(1500),
                slideUpFadeOut(
                        nobleLevelIcon,
                        200,
                        new EmptyAnimatorListener(){
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                nobleLevelIcon.setTranslationY(0f);
                            }
                        }
                ),
                slideDownFadeIn(
                        levelText,
                        200,
                        new EmptyAnimatorListener(){
                            @Override
                            public void onAnimationStart(Animator animation) {
                                levelText.setAlpha(1f);
                            }
                        }
                ),
                createPauseAnim(500),
                shrinkScaleAnim(
                        nobleLayout,
                        300,
                        new EmptyAnimatorListener(){
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // These lines restore the badge's visibility and alpha and the
                                // gift icon's full scale, so the next pass begins from the same
                                // state as the first.
                                nobleLayout.setVisibility(View.INVISIBLE);
                                nobleLayout.setAlpha(1f);
                                giftIcon.setScaleX(1f);
                                giftIcon.setScaleY(1f);
                            }
                        })
        );
        // Each pass waits 1000 ms before its first step runs.
        levelUpAnimator.setStartDelay(1000);
        //start
        if(!CoreManager.getCore(FairChatContract.class).isSendEnabled() &&!CoreManager.getCore(IGiftCore.class).isComboEnabled()) {
            levelUpAnimator.start();
        }
    }

    /**
     * Scales the target from 1 to 0.1 on both axes together. The optional listener is attached to
     * the pair, so it fires once for both axes.
     */
    private AnimatorSet shrinkScaleAnim(View target, int duration,Animator.AnimatorListener listener) {
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", new float[]{1f,0.1f}),
                ObjectAnimator.ofFloat(target, "scaleY", new float[]{1f,0.1f})
        );
        anim.setDuration(duration);
        if(listener!=null) {
            anim.addListener(listener);
        }
        return anim;
    }

    /**
     * The mirror of shrinkScaleAnim: scales the target from 0.1 back up to 1 on both axes.
     */
    private AnimatorSet growScaleAnim(View target, int duration,Animator.AnimatorListener listener) {
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", new float[]{0.1f,1f}),
                ObjectAnimator.ofFloat(target, "scaleY", new float[]{0.1f,1f})
        );
        anim.setDuration(duration);
        if(listener!=null) {
            anim.addListener(listener);
        }
        return anim;
    }

    /**
     * Moves the target from 0 up to -translateY while it fades from 1 to 0; the set's duration is
     * applied to both children.
     */
    private Animator slideUpFadeOut(final View target, int duration,Animator.AnimatorListener listener) {
        AnimatorSet animator = new AnimatorSet();
        ValueAnimator transAnim = ValueAnimator.ofFloat(0,-translateY);
            transAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator anim) {
                    float animVal = (float) anim.getAnimatedValue();
                    target.setTranslationY(animVal);
                }
            });
        animator.playTogether(
                transAnim,
                ObjectAnimator.ofFloat(target, "alpha", new float[]{1f, 0f})
        );
        animator.setDuration(duration);
        if(listener!=null) {
            animator.addListener(listener);
        }
        return animator;
    }

    /**
     * Moves the target from translateY down to 0 while it fades from 0 to 1, so it appears to drop
     * into place.
     */
    private Animator slideDownFadeIn(final View target, int duration,Animator.AnimatorListener listener) {
        AnimatorSet animator = new AnimatorSet();

        ValueAnimator transAnim = ValueAnimator.ofFloat(translateY,0);
            transAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                float animVal = (float) anim.getAnimatedValue();
                target.setTranslationY(animVal);
            }
        });

        animator.playTogether(
                transAnim,
                ObjectAnimator.ofFloat(target, "alpha", new float[]{0f,1f})
        );
        animator.setDuration(duration);
        if(listener!=null) {
            animator.addListener(listener);
        }
        return animator;
    }

    /**
     * The setter loads the given drawable id into the view through ImageLoader; the getter always
     * reports the first arrow drawable.
     */
    Property<RecycleImageView,Integer> imageResProperty = new Property<RecycleImageView, Integer>(Integer.class,"imageRes") {

        @Override
        public Integer get(RecycleImageView object) {
            return R.drawable.gift_noble_levle_arrow_1;
        }

        @Override
        public void set(RecycleImageView object, Integer value) {
            ImageLoader.getInstance().loadImage(value.intValue(), object, DecodeOptions.getDefaultOptions());
        }
    };
    /**
     * The frames switch between the two arrow drawables at every 0.2 of progress; over 1500 ms
     * that is one switch every 300 ms.
     */
    Keyframe[] arrowKeyframes = new Keyframe[]{
            Keyframe.ofInt(0, R.drawable.gift_noble_levle_arrow_1),
            Keyframe.ofInt(0.2f, R.drawable.gift_noble_levle_arrow_2),
            Keyframe.ofInt(0.4f, R.drawable.gift_noble_levle_arrow_1),
            Keyframe.ofInt(0.6f, R.drawable.gift_noble_levle_arrow_2),
            Keyframe.ofInt(0.8f, R.drawable.gift_noble_levle_arrow_1),
            Keyframe.ofInt(1f, R.drawable.gift_noble_levle_arrow_2)
    };
    private Animator createArrowFrameAnim(int duration) {
        // The keyframes drive imageResProperty on nobleLevelIcon, so each frame goes through
        // ImageLoader rather than setting the image directly.
        PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(imageResProperty, arrowKeyframes);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(nobleLevelIcon, holder);
        animator.setDuration(duration);
        return animator;
    }

    private Animator createPauseAnim(int duration) {
        // Has no target, so it changes nothing and only holds the sequence still for the given
        // duration.
        ValueAnimator animator = ObjectAnimator.ofInt(0,100);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * A no-op base, so the anonymous listeners above override only the callbacks they need.
     */
    static class EmptyAnimatorListener implements Animator.AnimatorListener{

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean opened) {
        // This stop runs only when chat input opens during a running pass. It follows the same
        // order as onGiftButtonClick: clear the flag, strip listeners, end the set, then hide.
        if (opened && levelUpAnimator!=null && levelUpAnimator.isRunning()) {
            animRunning=false;
            CoreManager.getCore(GiftIconCoreApi.class).setGiftBagVisible(animRunning);
            levelUpAnimator.removeAllListeners();
            levelUpAnimator.end();
            hide();
        }
    }

}
