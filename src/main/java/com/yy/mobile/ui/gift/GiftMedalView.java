/*
 * Plays a one-shot medal effect inside an existing view hierarchy whose child views are looked up
 * once in the constructor. showMedal sets the text and image and then starts two animator sets
 * together. One fades and slides a ribbon layout in, pulses three stars, and fades it out. The
 * other fades the medal in, expands and fades a ring, and later shrinks the medal, moves it along
 * a path from BezierEvaluator, and fades it out, firing the optional end listener. setLeft,
 * setTargetHeight and setEndListener affect only the plays started after them, and setTargetHeight
 * also fixes startPosition from the current left value, so setLeft must come first.
 */
package com.yy.mobile.ui.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.gift.hotball.BezierEvaluator;
import com.yy.mobile.util.ScreenUtils;

/**
 * 送勋章的ui
 */
public class GiftMedalView {
    View rootView;
    Context mContext;
    ImageView loopImage;
    ImageView medalImage;
    View caidaiLayout;
    ImageView star1Image;
    ImageView star2Image;
    ImageView star3Image;

    TextView caidaiText;
    PointF startPosition;
    float left;
    int type;
    private Animator.AnimatorListener endListener;
    int medalWidth;
    int medalHeight;

    /**
     * Default vertical end of the medal's path, 146 dp, replaced by setTargetHeight.
     */
    float targetHeight = ScreenUtils.dpToPx(146, AppConfig.getInstance().getAppContext());

    public GiftMedalView(View rootView, Context context) {
        this.rootView = rootView;
        mContext = context;
        loopImage = (ImageView) rootView.findViewById(R.id.iv_loop);
        medalImage = (ImageView) rootView.findViewById(R.id.iv_medal);

        caidaiLayout = rootView.findViewById(R.id.rl_caidai);
        star1Image = (ImageView) rootView.findViewById(R.id.iv_star1);
        star2Image = (ImageView) rootView.findViewById(R.id.iv_star2);
        star3Image = (ImageView) rootView.findViewById(R.id.iv_star3);
        caidaiText = (TextView) rootView.findViewById(R.id.iv_caidai);
    }

    private void playCaidaiAnimation() {
        ObjectAnimator caidaialpha1 = ObjectAnimator.ofFloat(caidaiLayout, "alpha", 0.0f, 1.0f);
        caidaialpha1.setDuration(200);
        ObjectAnimator caidaialpha2 = ObjectAnimator.ofFloat(caidaiLayout, "alpha", 1.0f, 0.0f);
        caidaialpha2.setDuration(200);
        ObjectAnimator caidaiY1 = ObjectAnimator.ofFloat(caidaiLayout, "translationY", -ScreenUtils.dpToPx(10, mContext), 0);
        caidaiY1.setDuration(200);
        ObjectAnimator caidaiY2 = ObjectAnimator.ofFloat(caidaiLayout, "translationY", 0, ScreenUtils.dpToPx(10, mContext));
        caidaiY2.setDuration(200);

        ObjectAnimator star1Anim1 = ObjectAnimator.ofFloat(star1Image, "scaleX", 0.0f, 1.0f, 0.0f);
        star1Anim1.setDuration(1300);
        ObjectAnimator star1Anim2 = ObjectAnimator.ofFloat(star1Image, "scaleY", 0.0f, 1.0f, 0.0f);
        star1Anim2.setDuration(1300);
        ObjectAnimator star2Anim1 = ObjectAnimator.ofFloat(star2Image, "scaleX", 0.0f, 1.0f, 0.0f);
        star2Anim1.setDuration(1300);
        ObjectAnimator star2Anim2 = ObjectAnimator.ofFloat(star2Image, "scaleY", 0.0f, 1.0f, 0.0f);
        star2Anim2.setDuration(1300);

        ObjectAnimator star3Anim1 = ObjectAnimator.ofFloat(star3Image, "scaleX", 0.0f, 1.0f, 0.0f);
        star3Anim1.setDuration(1300);
        ObjectAnimator star3Anim2 = ObjectAnimator.ofFloat(star3Image, "scaleY", 0.0f, 1.0f, 0.0f);
        star3Anim2.setDuration(1300);

        AnimatorSet set = new AnimatorSet();
        // Timeline: the ribbon fades and slides in over 0 to 200 ms, the stars pulse from 200 to
        // 1500 ms, and the ribbon fades and slides out from 1500 to 1700 ms.
        set.play(caidaialpha1).with(caidaiY1);
        set.play(star1Anim1).with(star1Anim2).with(star2Anim1).with(star2Anim2).with(star3Anim1).with(star3Anim2).after(caidaialpha1);
        set.play(caidaialpha2).with(caidaiY2).after(star1Anim1);

        caidaiLayout.setVisibility(View.VISIBLE);
        caidaiLayout.setAlpha(1);
        set.start();
    }

    public void showMedal(String text, int caidaiRes) {
        caidaiText.setText(text);
        medalImage.setImageResource(caidaiRes);
        playCaidaiAnimation();
        playMedalAnimation();
    }

    private void playMedalAnimation() {
        // Measuring with unspecified specs gives the image's natural size even before layout has
        // run.
        medalImage.measure(0, 0);
        medalWidth = medalImage.getMeasuredWidth();
        medalHeight = medalImage.getMeasuredHeight();
        ObjectAnimator appearAlpha = ObjectAnimator.ofFloat(medalImage, "alpha", 0, 1);
        appearAlpha.setDuration(200);

        ObjectAnimator disappearAlpha = ObjectAnimator.ofFloat(medalImage, "alpha", 1, 0);
        disappearAlpha.setDuration(200);
        if (endListener != null) {
            disappearAlpha.addListener(endListener);
        }
        ObjectAnimator scalex = ObjectAnimator.ofFloat(medalImage, "scaleX", 1, 0.3f);
        scalex.setDuration(500);
        ObjectAnimator scaley = ObjectAnimator.ofFloat(medalImage, "scaleY", 1, 0.3f);
        scaley.setDuration(500);
        ObjectAnimator Y = ObjectAnimator.ofFloat(medalImage, "translationY", -ScreenUtils.dpToPx(10, mContext), 0);
        Y.setDuration(200);

        int middle = ScreenUtils.getScreenWidth(mContext) / 2;
        // Without startPosition, the end point is left minus half the screen width plus half the
        // medal width; for a 1080-pixel screen, left 700 and width 100 that is 210, so the path
        // ends at (210, targetHeight) and the extra point passed to BezierEvaluator is (105, 0).
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(startPosition == null ? new PointF((left - middle + medalWidth / 2) / 2, 0) : startPosition),
                new PointF(0, 0), new PointF(left - middle + medalWidth / 2, targetHeight));
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                PointF pointF = (PointF) valueAnimator.getAnimatedValue();

                // Without startPosition, the path point is offset by half the medal's size before
                // being used as translation; with startPosition it is used as is.
                if (startPosition == null) {
                    medalImage.setTranslationX(pointF.x - medalWidth / 2);
                    medalImage.setTranslationY(pointF.y - medalHeight / 2);
                } else {
                    medalImage.setTranslationX(pointF.x);
                    medalImage.setTranslationY(pointF.y);
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.play(appearAlpha).with(Y);
        // after(delay) waits for both conditions: the shrink and move run from 1800 to 2300 ms and
        // the fade-out from 2100 to 2300 ms, and the end listener fires when the fade-out ends.
        set.play(scalex).with(scaley).with(animator).after(appearAlpha).after(1800);
        set.play(disappearAlpha).after(appearAlpha).after(2100);

        // Resets the scale and alpha left at 0.3 and 0 by a previous play.
        medalImage.setVisibility(View.VISIBLE);
        medalImage.setScaleX(1);
        medalImage.setScaleY(1);
        medalImage.setAlpha(1);

        // The first play records the medal's laid-out position; later plays move the medal back
        // there before animating.
        if (x == 0) {
            x = medalImage.getX();
            y = medalImage.getY();
        }
        medalImage.setX(x);
        medalImage.setY(y);

        ObjectAnimator loopAlpha = ObjectAnimator.ofFloat(loopImage, "alpha", 1, 0);
        loopAlpha.setDuration(500);

        ObjectAnimator loopScaleX = ObjectAnimator.ofFloat(loopImage, "scaleX", 0.25f, 1.2f);
        loopScaleX.setDuration(1000);
        ObjectAnimator loopScaleY = ObjectAnimator.ofFloat(loopImage, "scaleY", 0.25f, 1.2f);
        loopScaleY.setDuration(1000);
        // The ring grows from 0.25 to 1.2 scale between 200 and 1200 ms and fades out between 500
        // and 1000 ms.
        set.play(loopScaleX).with(loopScaleY).after(appearAlpha);
        set.play(loopAlpha).after(appearAlpha).after(500);
        loopImage.setVisibility(View.VISIBLE);
        loopImage.setScaleX(0.25f);
        loopImage.setScaleY(0.25f);
        loopImage.setAlpha(1);

        set.start();
    }

    public void setLeft(float left) {
        this.left = left;
    }

    float x = 0;
    float y;

    public void setEndListener(Animator.AnimatorListener endListener) {
        this.endListener = endListener;
    }
    public void setType(int type) {
        this.type = type;
    }

    public void loadCaidaiImage(int resId) {
        ImageLoader.getInstance().loadImage(resId, caidaiText, DecodeOptions.getFullSizeRgb565Options());
    }

    public void setTargetHeight(float targetHeight) {
        this.targetHeight = targetHeight;
        // This uses the last measured width, which is zero until playMedalAnimation has measured
        // the medal. With a 1080-pixel screen, left 700 and width 100, the point is (-130,
        // targetHeight / 2).
        medalWidth = medalImage.getMeasuredWidth();
        int middle = ScreenUtils.getScreenWidth(mContext) / 2;
        startPosition = new PointF((middle - left - medalWidth) / 2, this.targetHeight / 2);
    }
}
