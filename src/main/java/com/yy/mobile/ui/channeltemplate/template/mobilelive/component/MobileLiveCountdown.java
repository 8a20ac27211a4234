/*
 * Plays a three-two-one countdown with images, then hands over to the host's initComponents. Each
 * number is shown and shrunk by a 200ms scale animation. When the animation ends, remaining is
 * lowered and the next step is posted 650ms later. That step shows the next image or, at zero,
 * hides the component. remaining is shared by the animation listener and the posted runnable and
 * drives both.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveComponentHostBase;
import com.yy.mobile.util.log.MLogger;

/**
 * 直播倒计时组件
 */
public class MobileLiveCountdown extends Component implements Animation.AnimationListener {

    private ViewGroup rootView;
    private RecycleImageView countDownImage;
    private Animation scaleAnimation;

    /**
     * Index i holds the image for the number i+1, so each step shows countImages[remaining - 1].
     */
    private int[] countImages = new int[]{R.drawable.mobilelive_count1, R.drawable.mobilelive_count2, R.drawable.mobilelive_count3};
    /**
     * Number currently on screen, counting from 3 down to 0, where 0 means the countdown is over.
     */
    private int remaining = 3;
    public static final String TAG = "MobileLiveCountdown";

    public static MobileLiveCountdown newInstance() {
        return new MobileLiveCountdown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mobile_live_count_down, container, false);
        countDownImage = (RecycleImageView) rootView.findViewById(R.id.count_down);

        // Shrinks from full size to 20% around the view's centre; fill-after keeps the last frame,
        // and the same animation object is reused for every number.
        scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(this);
        scaleAnimation.setFillAfter(true);

        // Each time the view is created the countdown restarts at 3 with countImages[2].
        remaining = 3;
        countDownImage.setVisibility(View.VISIBLE);
        countDownImage.setImageResource(countImages[2]);
        countDownImage.startAnimation(scaleAnimation);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending step and detaching the listener stop a step or an animation-end
        // callback from running after the view is gone.
        getHandler().removeCallbacks(countdownRunnable);
        if(scaleAnimation != null){
            scaleAnimation.setAnimationListener(null);
            scaleAnimation.cancel();
        }
    }

    // 倒计时
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            MLogger.info(this, "setReadyNumbers  "+remaining);
            // At zero nothing is animated, so onAnimationEnd is not reached again and the chain
            // ends with initComponents.
            if(remaining == 0) {
                countDownImage.setVisibility(View.GONE);
                hideSelf();
                ((MobileLiveComponentHostBase) getTemplate().getHost()).initComponents();
            }else{
                countDownImage.setImageResource(countImages[remaining -1]);
                countDownImage.startAnimation(scaleAnimation);
            }
        }
    };

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Trace: the animation for 3 ends and 2 follows after 650ms, then 2 leads to 1 and 1 leads
        // to 0; any other value schedules nothing.
        if(remaining == 3) {
            scheduleCount(2);
        }else if(remaining == 2) {
            scheduleCount(1);
        }else if(remaining == 1) {
            scheduleCount(0);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * The parameter shadows the field; the field is written before posting so the runnable reads
     * the new value.
     */
    private void scheduleCount(int remaining) {
        this.remaining = remaining;
        getHandler().postDelayed(countdownRunnable, 650);
    }
}
