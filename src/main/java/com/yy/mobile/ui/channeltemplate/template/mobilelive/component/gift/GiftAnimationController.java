/*
 * Plays a one-time "gift sent" effect over a RelativeLayout found in the host view. The gift icon
 * scales up in a bottom corner for two seconds, then a frame-by-frame flower burst and a "+N"
 * combo counter appear at the screen centre. The constructor builds the overlay views once and
 * hides them. playGiftAnimation is the entry point: it clears any running effect through free,
 * picks the corner from its animate flag, and writes a preference flag so later calls return
 * early. The scale animation's end callback hands off to startFlowerAnimation, which reads
 * comboCount stored earlier and schedules the flower's hiding on the handler.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;

/**
 * 送礼管理类
 * <p/>
 * <pre>
 *         主要处理动画效果
 * </pre>
 */
public class GiftAnimationController {

    /**
     * Preference flag that playGiftAnimation sets to true after its first call that gets past the
     * flag check. Once it is true, both branches return before any animation starts, so the effect
     * plays at most once while the stored preference lasts.
     */
    public static final String ANIMATION_ONLY_PREF_KEY = "gift_animation_only";

    /**
     * Posts the delayed task that stops and hides the flower after its last frame.
     */
    Handler mHandler = new SafeHandler();

    /**
     * Digit images indexed by the decimal digit they show, 0 through 9. setGiftPlusLayout looks up
     * each character of the combo count here.
     */
    int[] comboDigitResIds = {
            R.drawable.combo_0,
            R.drawable.combo_1,
            R.drawable.combo_2,
            R.drawable.combo_3,
            R.drawable.combo_4,
            R.drawable.combo_5,
            R.drawable.combo_6,
            R.drawable.combo_7,
            R.drawable.combo_8,
            R.drawable.combo_9
    };

    /**
     * Image placed before the digits to form the "+N" counter.
     */
    int combo_plus = R.drawable.combo_plus;

    /**
     * Gift icon that the scale animation runs on. It stays null if the activity was missing or
     * finishing at construction, and free and playGiftAnimation use that null to skip all work.
     */
    RecycleImageView giftImageView;

    ImageView plusImageView;

    /**
     * Shows the flower frame animation, centred on the screen middle through its margins.
     */
    ImageView flowerImageView;

    FragmentActivity activity;

    /**
     * Horizontal row holding the plus sign and combo digits. It is the target of plusAnimatorSet
     * and is rebuilt on each flower run.
     */
    LinearLayout giftPlusLayout;

    /**
     * 连击数
     */
    int comboCount;

    /***
     * 左侧动画
     */
    AnimationSet leftAnimationSet;

    /***
     * 右侧动画
     */
    AnimationSet rightAnimationSet;

    AnimatorSet popularityMoveAnimatorSet;

    AnimatorSet popularityFadeAnimatorSet;
    /***
     * 花朵动画
     */
    AnimationDrawable flowerAnimation;
    /**
     * “加“和数值的动画
     */
    AnimatorSet plusAnimatorSet;

    AnimatorSet crabAnimatorSet;

    /**
     * Screen size is cached here but re-read at the start of each icon animation, so a rotation or
     * resize since construction is picked up there.
     */
    public GiftAnimationController(FragmentActivity context, View view) {
        this.activity = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Must run after activity is stored, since initViews checks and uses it.
        initViews(view);
    }

    /**
     * Builds the overlay views and adds them to the mobilelive_gift_animation_parent view inside
     * v; the cast assumes that view is a RelativeLayout. Views are added in the order icon,
     * flower, plus image, combo row, so later ones draw on top.
     */
    private void initViews(View v) {
        // Returning here leaves every view field null; free and playGiftAnimation check
        // giftImageView for that and do nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        giftImageView = new RecycleImageView(activity);
        // The same dimension sets both width and height, so the icon box is square.
        float imageScale = activity.getResources().getDimension(R.dimen.channel_gift_grid_image_scale);
        RelativeLayout.LayoutParams giftImageLp = new RelativeLayout.LayoutParams((int) imageScale, (int) imageScale);
        giftImageLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        giftImageLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout animationParent = (RelativeLayout) v.findViewById(R.id.mobilelive_gift_animation_parent);
        animationParent.addView(giftImageView, giftImageLp);

        flowerImageView = new ImageView(activity);
        RelativeLayout.LayoutParams flowerLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        animationParent.addView(flowerImageView, flowerLayoutParams);

        plusImageView = new ImageView(activity);
        RelativeLayout.LayoutParams plusLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        animationParent.addView(plusImageView, plusLayoutParams);
        plusImageView.setImageResource(R.drawable.vote_plus);
        plusImageView.setVisibility(View.INVISIBLE);

        giftPlusLayout = new LinearLayout(activity);
        giftPlusLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams giftPlusLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        animationParent.addView(giftPlusLayout, giftPlusLayoutParams);

        // Has to follow creation of giftPlusLayout, because the ObjectAnimators bind to that view
        // object when they are built; running it earlier would bind them to null.
        createPlusAnimation();

        // Everything starts hidden; listeners and free toggle visibility from here on.
        giftImageView.setVisibility(View.INVISIBLE);
        flowerImageView.setVisibility(View.INVISIBLE);
        giftPlusLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the reusable animator for the combo row. The row grows to 1.3 times its size while
     * fading from 0.3 to full alpha over 800 ms, after a 300 ms start delay, so it finishes about
     * 1100 ms after start().
     */
    private void createPlusAnimation() {
        plusAnimatorSet = new AnimatorSet();
        Animator plusAnim1 = ObjectAnimator.ofFloat(giftPlusLayout, "scaleX", 1, 1.3f);
        Animator plusAnim2 = ObjectAnimator.ofFloat(giftPlusLayout, "scaleY", 1, 1.3f);
        Animator plusAnim3 = ObjectAnimator.ofFloat(giftPlusLayout, "alpha", 0.3f, 1);

        plusAnimatorSet.playTogether(plusAnim1, plusAnim2, plusAnim3);
        plusAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Runs when the delayed start actually begins, not when start() is called, so the
                // row stays hidden through the 300 ms delay.
                giftPlusLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Android's Animator.cancel also reports onAnimationEnd, so the row is hidden
                // whether the set finishes or free cancels it.
                giftPlusLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        plusAnimatorSet.setDuration(800);
        plusAnimatorSet.setStartDelay(300);
    }

    /**
     * The flag is not read; any call just stops and hides whatever is playing.
     */
    public void resetAnimation(boolean flag) {
        free();
    }

    /**
     * 送礼动画只播放一次，播放后记录到偏好设置
     */
    public void playGiftAnimation(GiftConfigItemBase giftItem, boolean animate, int comboNum) {
        // Clears any previous run first, so repeated calls never stack animations. free also
        // detaches the old listeners, so a stale end callback cannot start the flower.
        free();
        // Null means initViews returned early, so there is nothing to animate.
        if (giftImageView == null) {
            return;
        }
        MLogger.debug("zy", "zy--animate:" + animate + ",giftItem=" + comboNum);
        // animate selects the corner. true pins the icon bottom-left through startRightAnimation,
        // false pins it bottom-right through startLeftAnimation, and both then run the same scale
        // and flower sequence.
        if (animate) {
            if (CommonPrefs.getInstance().getBoolean(ANIMATION_ONLY_PREF_KEY, false)) {
                return;
            }

            // The two free flower and bowknot gift types get no animation, yet the flag below is
            // still written, so sending one of them first uses up the single play.
            if (!(giftItem instanceof GiftConfigParser.FolwerFreeGiftConfigItem || giftItem instanceof GiftConfigParser.BowknotFreeGiftConfigItem)) {
                // comboCount must be set before the animation starts, because startFlowerAnimation
                // reads it when the scale ends two seconds later.
                this.comboCount = comboNum;
                startRightAnimation(giftItem);
            }
            // Written right after starting, not when the animation ends, so a cancelled run still
            // counts as played.
            CommonPrefs.getInstance().putBoolean(ANIMATION_ONLY_PREF_KEY, true);
        } else {
            if (CommonPrefs.getInstance().getBoolean(ANIMATION_ONLY_PREF_KEY, false)) {
                return;
            }
            if (!(giftItem instanceof GiftConfigParser.FolwerFreeGiftConfigItem || giftItem instanceof GiftConfigParser.BowknotFreeGiftConfigItem)) {
                this.comboCount = comboNum;
                startLeftAnimation(giftItem);
            }
            CommonPrefs.getInstance().putBoolean(ANIMATION_ONLY_PREF_KEY, true);
        }

    }

    /**
     * Stops every effect and hides all overlay views. It can be called repeatedly, since each
     * animation is checked for null or running state first.
     */
    private void free() {
        if (giftImageView == null) {
            return;
        }
        giftImageView.setVisibility(View.INVISIBLE);
        plusImageView.setVisibility(View.INVISIBLE);
        flowerImageView.setVisibility(View.INVISIBLE);
        giftPlusLayout.setVisibility(View.INVISIBLE);
        // The listener is removed before cancel so the end callback, which would show the flower
        // and start the next stage, does not run for an interrupted icon animation.
        if (leftAnimationSet != null) {
            leftAnimationSet.setAnimationListener(null);
            leftAnimationSet.cancel();
        }
        if (rightAnimationSet != null) {
            rightAnimationSet.setAnimationListener(null);
            rightAnimationSet.cancel();
        }
        if (popularityFadeAnimatorSet != null && popularityFadeAnimatorSet.isRunning()) {
            popularityFadeAnimatorSet.cancel();
        }
        if (popularityMoveAnimatorSet != null && popularityMoveAnimatorSet.isRunning()) {
            popularityMoveAnimatorSet.cancel();
        }

        if (flowerAnimation != null && flowerAnimation.isRunning()) {
            flowerAnimation.stop();

        }

        if (plusAnimatorSet != null && plusAnimatorSet.isRunning()) {
            plusAnimatorSet.cancel();
        }

        if (crabAnimatorSet != null && crabAnimatorSet.isRunning()) {
            crabAnimatorSet.cancel();
        }

        if (extraAnimatorSet != null && extraAnimatorSet.isRunning()) {
            extraAnimatorSet.cancel();
        }

    }

    /**
     * 道具图标在右下角缩放显示，结束后播放花朵动画
     */
    private void startLeftAnimation(GiftConfigItemBase item) {
        // false clears ALIGN_PARENT_LEFT and pins the icon to the bottom-right corner of the
        // parent.
        setImageAlignment(false);
        MLogger.debug(this, "zy--bindBezierAnimation:" + item);
        ImageLoader.getInstance().loadImage(item.iconPath, giftImageView, DecodeOptions.getSmallOptions(), R.drawable.ic_default_gift);
        int[] startPoint = new int[2];
        int[] endPoint = new int[2];
        // Re-read on each run so the centre point follows the current display size.
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        startPoint[0] = (int) (screenWidth / 2f);
        startPoint[1] = (int) (screenHeight / 2f);
        endPoint[0] = (int) (screenWidth + 10);
        endPoint[1] = (int) (screenHeight + 10);
        float endXDelta = -(screenWidth / 2) + (screenWidth / 7);
        float endYDelta = -(screenHeight / 2) + (screenHeight / 13);
        float bezierXDelta = -(screenWidth / 3);
        float bezierYDelta = -screenHeight * 4f / 5f;
        final int[] finalStartPoint = startPoint;
        // Copy of the screen centre captured for the end callback. With a 1080 by 1920 display it
        // is (540, 960), where the flower and combo row will be centred.
        final int[] centerPoint = new int[]{finalStartPoint[0], finalStartPoint[1]};

        MLogger.info(this,
                "zy BezierTranslateAnimation" + " fromXDelta ==" + 0f + "," +
                        "toXDelta ==" + endXDelta + ","
                        + "fromYDelta ==" + 0f + "," +
                        "toYDelta ==" + endYDelta + ","
                        + "bezierXDelta ==" + bezierXDelta + ","
                        + "bezierYDelta ==" + bezierYDelta + ","
                        + "mScreenWidth =" + screenWidth + ","
                        + "mScreenHeight =" + screenHeight
        );

        // Built once and then reused: a 2000 ms scale from 0.4 to 1.2 about the icon's own centre.
        // Later calls only replace its listener.
        if (leftAnimationSet == null) {
            leftAnimationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.4f, 1.2f, 0.4f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            leftAnimationSet.setDuration(2000);
            leftAnimationSet.addAnimation(scaleAnimation);
        }


        // A fresh listener is set each run because free sets it to null before cancelling.
        leftAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                giftImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the drawable drops the loaded icon before the flower stage takes over.
                giftImageView.setVisibility(View.INVISIBLE);
                giftImageView.setImageDrawable(null);
                flowerImageView.setVisibility(View.VISIBLE);
                startFlowerAnimation(centerPoint[0], centerPoint[1]);

            }
        });

        giftImageView.startAnimation(leftAnimationSet);

    }

    /**
     * Moves the icon to the left or right bottom corner by swapping horizontal rules. The views
     * must already be built, because giftImageView is dereferenced directly.
     */
    public void setImageAlignment(boolean toLeft) {
        RelativeLayout.LayoutParams giftImageLp = (RelativeLayout.LayoutParams) giftImageView.getLayoutParams();
        if (toLeft) {
            // removeRule exists only from API 17. Older versions clear a rule by adding it with
            // anchor 0, which has the same effect for these parent-alignment verbs.
            if (Build.VERSION.SDK_INT >= 17) {
                MLogger.debug("ly", "sdk>=17");
                giftImageLp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                giftImageLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }
            giftImageLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            if (Build.VERSION.SDK_INT >= 17) {
                MLogger.debug("ly", "sdk>=17");
                giftImageLp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                giftImageLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            }
            giftImageLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // Bottom alignment is re-added every time, so it holds whichever side is chosen.
        giftImageLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


        // Reassigning the params makes the parent lay the icon out again with the new rules.
        giftImageView.setLayoutParams(giftImageLp);
    }

    /**
     * 道具图标在左下角缩放显示，结束后播放花朵动画
     */
    private void startRightAnimation(GiftConfigItemBase item) {
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // true pins the icon to the bottom-left corner, the mirror of startLeftAnimation.
        setImageAlignment(true);
        MLogger.debug(this, "ly--bindBezierAnimation:" + item);
        ImageLoader.getInstance().loadImage(item.iconPath, giftImageView, DecodeOptions.getSmallOptions(), R.drawable.ic_default_gift);
        int[] startPoint = new int[2];
        int[] endPoint = new int[2];
        startPoint[0] = (int) (screenWidth / 2f);
        startPoint[1] = (int) (screenHeight / 2f);
        endPoint[0] = (int) (screenWidth + 10);
        endPoint[1] = (int) (screenHeight + 10);
        float endXDelta = screenWidth / 2 - screenWidth / 13;
        float endYDelta = -(screenHeight / 2) + (screenHeight / 9);
        float bezierXDelta = screenWidth / 3;
        float bezierYDelta = -screenHeight * 4f / 5f;
        final int[] finalStartPoint = startPoint;
        // Same screen-centre capture as in startLeftAnimation, so the flower stage is placed the
        // same way whichever corner was chosen.
        final int[] centerPoint = new int[]{finalStartPoint[0], finalStartPoint[1]};

        MLogger.info(this,
                "zy BezierTranslateAnimation" + " fromXDelta ==" + 0f + "," +
                        "toXDelta ==" + endXDelta + ","
                        + "fromYDelta ==" + 0f + "," +
                        "toYDelta ==" + endYDelta + ","
                        + "bezierXDelta ==" + bezierXDelta + ","
                        + "bezierYDelta ==" + bezierYDelta + ","
                        + "mScreenWidth =" + screenWidth + ","
                        + "mScreenHeight =" + screenHeight
        );

        // A separate set from leftAnimationSet with identical settings, built once and reused.
        if (rightAnimationSet == null) {
            rightAnimationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.4f, 1.2f, 0.4f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rightAnimationSet.setDuration(2000);
            rightAnimationSet.addAnimation(scaleAnimation);
        }


        rightAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                giftImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftImageView.setVisibility(View.INVISIBLE);
                giftImageView.setImageDrawable(null);
                flowerImageView.setVisibility(View.VISIBLE);
                startFlowerAnimation(centerPoint[0], centerPoint[1]);

            }
        });

        if (giftImageView == null) {
            giftImageView = new RecycleImageView(activity);
        }
        giftImageView.startAnimation(rightAnimationSet);

    }

    /**
     * Rebuilds the "+N" row from one plus image followed by one image per decimal digit of
     * giftPlusNum. For 15, the string "15" yields plus, combo_1, combo_5. The number must be zero
     * or more, since a '-' character would make parseInt throw.
     */
    private void setGiftPlusLayout(LinearLayout giftPlusLayout, int giftPlusNum) {
        giftPlusLayout.setVisibility(View.VISIBLE);
        // Old children are removed first, so digits from a previous combo never remain.
        giftPlusLayout.removeAllViews();

        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(combo_plus);

        giftPlusLayout.addView(imageView);
        MLogger.debug("ly", "setGiftPlusLayout--number=" + giftPlusNum);
        String numStr = giftPlusNum + "";
        char[] numCharList = numStr.toCharArray();
        for (int i = 0; i < numCharList.length; i++) {
            ImageView image = new ImageView(activity);

            int pos = Integer.parseInt(numCharList[i] + "");
            image.setImageResource(comboDigitResIds[pos]);
            giftPlusLayout.addView(image);
        }
        // Measuring here fills getMeasuredWidth and getMeasuredHeight before any layout pass, and
        // startFlowerAnimation needs those values to centre the row.
        giftPlusLayout.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * 播放花朵盛开动画
     */
    private void startFlowerAnimation(int x, int y) {
        //设置加图片数字
        setGiftPlusLayout(giftPlusLayout, comboCount);
        MLogger.info("zy", "zy--mGiftPlusLayout.getMeasuredWidth()=" + giftPlusLayout.getMeasuredWidth() + ",mGiftPlusLayout.getMeasuredHeight()=" + giftPlusLayout.getMeasuredHeight());
        RelativeLayout.LayoutParams mGiftPlusLayoutlParams = (RelativeLayout.LayoutParams) giftPlusLayout.getLayoutParams();
        // Centres the row on (x, y) through margins from the parent's top-left corner. With x at
        // 540 and a measured width of 120, leftMargin is 480.
        mGiftPlusLayoutlParams.leftMargin = x - giftPlusLayout.getMeasuredWidth() / 2;
        mGiftPlusLayoutlParams.topMargin = y - giftPlusLayout.getMeasuredHeight() / 2;
        giftPlusLayout.setLayoutParams(mGiftPlusLayoutlParams);


        // The seven-frame drawable is built once at 100 ms per frame and then kept. setOneShot
        // makes it stop on the last frame instead of looping.
        if (flowerAnimation == null) {
            flowerAnimation = new AnimationDrawable();
            flowerAnimation.addFrame(ImageLoader.getInstance().loadDrawable(R.drawable.icon_flower_diffuse_1, DecodeOptions.getDefaultOptions()), 100);
            flowerAnimation.addFrame(ImageLoader.getInstance().loadDrawable(R.drawable.icon_flower_diffuse_3, DecodeOptions.getDefaultOptions()), 100);
            flowerAnimation.addFrame(ImageLoader.getInstance().loadDrawable(R.drawable.icon_flower_diffuse_5, DecodeOptions.getDefaultOptions()), 100);
            flowerAnimation.addFrame(ImageLoader.getInstance().loadDrawable(R.drawable.icon_flower_diffuse_7, DecodeOptions.getDefaultOptions()), 100);
            flowerAnimation.addFrame(ImageLoader.getInstance().loadDrawable(R.drawable.icon_flower_diffuse_9, DecodeOptions.getDefaultOptions()), 100);
            flowerAnimation.addFrame(ImageLoader.getInstance().loadDrawable(R.drawable.icon_flower_diffuse_11, DecodeOptions.getDefaultOptions()), 100);
            flowerAnimation.addFrame(ImageLoader.getInstance().loadDrawable(R.drawable.icon_flower_diffuse_13, DecodeOptions.getDefaultOptions()), 100);

            flowerAnimation.setOneShot(true);
            RelativeLayout.LayoutParams flowerImageLayoutParams = (RelativeLayout.LayoutParams) flowerImageView.getLayoutParams();
            // Centred using the drawable's intrinsic size, which comes from its frames; the else
            // branch repeats this placement for later runs.
            flowerImageLayoutParams.leftMargin = x - flowerAnimation.getIntrinsicWidth() / 2;
            flowerImageLayoutParams.topMargin = y - flowerAnimation.getIntrinsicHeight() / 2;
            flowerImageView.setLayoutParams(flowerImageLayoutParams);
        } else {
            RelativeLayout.LayoutParams flowerImageLayoutParams = (RelativeLayout.LayoutParams) flowerImageView.getLayoutParams();
            flowerImageLayoutParams.leftMargin = x - flowerAnimation.getIntrinsicWidth() / 2;
            flowerImageLayoutParams.topMargin = y - flowerAnimation.getIntrinsicHeight() / 2;
            flowerImageView.setLayoutParams(flowerImageLayoutParams);
        }


        // end() jumps a running set to its final state, so the following start() replays the full
        // delay, grow and fade from the beginning.
        if (plusAnimatorSet != null) {
            if (plusAnimatorSet.isRunning()) {
                plusAnimatorSet.end();
            }
        }
        if (plusAnimatorSet != null) {
            plusAnimatorSet.start();
        }

        // The drawable is attached before start so the view shows frames from the first one.
        flowerImageView.setImageDrawable(flowerAnimation);
        // Hides the flower after every frame has played. 7 frames times the 100 ms of frame 0
        // gives 700 ms, which assumes all frames share the first frame's duration. The combo row
        // keeps animating until about 1100 ms, so it outlives the flower.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flowerAnimation.stop();
                // On API 10 and below the combo images are also removed when the flower hides;
                // otherwise they stay until the next setGiftPlusLayout clears them.
                if (Build.VERSION.SDK_INT <= 10) {
                    MLogger.debug("ly", "sdk==10");
                    giftPlusLayout.removeAllViews();
                }

                flowerImageView.setVisibility(View.INVISIBLE);
            }
        }, flowerAnimation.getNumberOfFrames() * flowerAnimation.getDuration(0));
        // Started last, after the hide timer is posted; the timer's delay counts from the post,
        // not from the first frame drawn.
        flowerAnimation.start();

    }


    /**
     * Display size in pixels, kept as floats so the divisions in the animation methods give
     * fractions before any int cast.
     */
    private float screenWidth;
    private float screenHeight;

    AnimatorSet extraAnimatorSet;
}
