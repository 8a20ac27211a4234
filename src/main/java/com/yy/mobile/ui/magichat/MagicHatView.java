/*
 * Shows a bottom-aligned treasure overlay when the UI queue delivers a turntable lottery message
 * whose gift id is "402", lets the viewer tap to grab the treasure, and then shows the grab
 * result. The constructor registers with CoreManager and adds a hidden full-size container to the
 * parent, and the layout is inflated on the first matching message. bindInfo stores the ids that
 * the click handler and the result callback read later, and starts the animations. An 8-second
 * AnimatorSet (240 ms light fade-in, 7520 ms spin, 240 ms fade-out) hides everything when it ends.
 * onDestroy must be called to unregister the client.
 */
package com.yy.mobile.ui.magichat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.turntable.core.IChannelTurntableCore;
import com.yy.mobile.ui.turntable.info.TurnTableLottoryInfo;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.userinterfaceQueue.IQueueClient;
import com.garvato.core.channel.userinterfaceQueue.QueueMessage;
import com.garvato.core.gift.IGiftCore;

import java.util.List;
import java.util.Map;

/**
 * Bottom-aligned overlay for a turntable treasure broadcast. It shows the sender, lets a logged-in
 * viewer tap to grab, then reports the grab result. It registers with CoreManager when
 * constructed, so onDestroy must be called to unregister it.
 */
public class MagicHatView {
    private Context mContext;
    private View rootView;
    private RelativeLayout container;
    private RelativeLayout magicLayout;
    private ImageView magicianImage;
    private ImageView rotatingLightImage;
    private ImageView magicHatImage;
    private TextView tipText;
    private LinearLayout sendInfoLayout;
    private TextView magicUserName;
    private ImageView nobleIcon;
    private LinearLayout sendInfoBackLayout;
    /**
     * Read by the click listener when it sends the grab request; set again on every bindInfo call.
     */
    private String treasureId;
    private String giftId;
    private String nobleLevel;
    /**
     * comboCnt and numPerCombo form the "NxM组" prefix of both the prompt text and the result text.
     */
    private String comboCnt;
    private String numPerCombo;
    /**
     * Kept so that the next queue message can end() a run that is still playing before the new
     * treasure is bound.
     */
    private AnimatorSet animatorSet;

    /**
     * The container starts GONE and stays empty until initViews runs, so constructing this view
     * costs only one empty layout.
     */
    public MagicHatView(Context mContext, ViewGroup parent) {
        CoreManager.addClient(this);
        this.mContext = mContext;
        container = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setVisibility(View.GONE);
        parent.addView(container, layoutParams);
    }

    /**
     * Inflated without a parent and then added with WRAP_CONTENT height aligned to the bottom, so
     * the overlay sits at the bottom of the full-size container.
     */
    private void initViews() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.magic_hat_layout, null);
        magicLayout = (RelativeLayout) rootView.findViewById(R.id.rl_magic);
        magicianImage = (ImageView) rootView.findViewById(R.id.iv_magician);
        rotatingLightImage = (ImageView) rootView.findViewById(R.id.iv_rotatinglight);
        magicHatImage = (ImageView) rootView.findViewById(R.id.iv_magichat);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip);
        sendInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_send_info);
        magicUserName = (TextView) rootView.findViewById(R.id.magic_user_name);
        nobleIcon = (ImageView) rootView.findViewById(R.id.noble_icon);
        // The whole inflated root is the tap target; bindInfo re-enables it on each new treasure.
        rootView.setOnClickListener(onClickListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.setVisibility(View.VISIBLE);

        container.addView(rootView, layoutParams);
    }

    @CoreEvent(clientClass = IQueueClient.class)
    public void onExecute(QueueMessage message) {
        // Any other message payload is ignored, and so is a lottery info with another gift id (see
        // the check below).
        if (message == null || !(message.object instanceof TurnTableLottoryInfo)) {
            return;
        }

        TurnTableLottoryInfo info = (TurnTableLottoryInfo) message.object;
        MLogger.debug(this, "----- run magic hat info= " + info);

        if (info.gift_id.equals("402")) {
            // the queue hands on the next treasure as the last one's fade-out ends: that run ends
            // (hiding its hat) before this one shows, so its end cannot hide the new hat
            if (animatorSet != null) {
                animatorSet.end();
            }
            container.setVisibility(View.VISIBLE);
            if (rootView == null) {
                initViews();
            }

            bindInfo(info);
        }
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onQueryTurnTableGrabChest(long result, Map<String, String> props, List<Map<String, String>> lottory) {
        // A result that arrives before any treasure has been shown has no views to write into.
        if (rootView == null) {
            return;
        }

        MLogger.debug(this, "------[onQueryTurnTableGrabChest],result==" + result + ",redDiamond==" + (props.get("RED_DIAMOND")));
        // Only 0 counts as a successful grab; any other value shows the "too slow" text.
        if (result == 0) {
            if (CoreManager.getAuthCore().isLogined()) {
                CoreManager.getCore(IGiftCore.class).showGiftPanel();
            }
            String redDiamond = props.get("RED_DIAMOND");
            SpannableString str = new SpannableString(numPerCombo + "x" + comboCnt + "组，您抢得" + redDiamond + "魔术帽");
            String prefix = numPerCombo + "x" + comboCnt + "组，您抢得";
            // The highlight starts right after the prefix. For example, numPerCombo "10", comboCnt
            // "3" and redDiamond "5" give the prefix "10x3组，您抢得" of 9 chars, so the span covers
            // index 9 to 10, the "5".
            int startIndex = prefix.length();
            int endIndex = startIndex + redDiamond.length();
            str.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hot_ball_user_name)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipText.setText(str);
            // Replaces the slide-in animation on the sender row with a short pulse that draws
            // attention to the result.
            startComboScaleAnimation();
        } else {
            SpannableString str = new SpannableString(numPerCombo + "x" + comboCnt + "组，您下手慢了");
            final String prefix = numPerCombo + "x" + comboCnt + "组，您";
            final String failInfo = "下手慢了";
            // For "10x3" the prefix "10x3组，您" has 7 chars, so the span covers 7 to 11, the four
            // characters of "下手慢了".
            int startIndex = prefix.length();
            int endIndex = startIndex + failInfo.length();
            str.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hot_ball_fail_info)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipText.setText(str);
            startComboScaleAnimation();
        }
    }

    /**
     * Resets the visibility, clickability and alpha that the previous run's fade-out and click
     * left behind, so a reused root behaves like a fresh one.
     */
    private void bindInfo(TurnTableLottoryInfo info) {
        if (rootView == null) {
            return;
        }

        treasureId = info.treasure_id;
        giftId = info.gift_id;
        comboCnt = info.comboCnt;
        numPerCombo = info.numPerCombo;
        nobleLevel = info.noble;
        rootView.setVisibility(View.VISIBLE);
        rootView.setClickable(true);
        rootView.setAlpha(1);
        // The icon is shown only when the level is non-empty and resolves to a positive resource
        // id; otherwise it keeps the GONE state set by the last fade-out end.
        if (nobleLevel != null && !"".equals(nobleLevel) && NobleIconResolver.getNobleIcon(Integer.valueOf(nobleLevel)) > 0) {
            nobleIcon.setImageResource(NobleIconResolver.getNobleIcon(Integer.valueOf(nobleLevel)));
            nobleIcon.setVisibility(View.VISIBLE);
        }
        magicUserName.setText(info.fromName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Forces left-to-right direction so that a sender name with right-to-left characters
            // does not flip the row.
            magicUserName.setTextDirection(TextView.TEXT_DIRECTION_LTR);
        }
        tipText.setText(numPerCombo + "x" + comboCnt + "组，戳魔术师抢魔术帽！");
        // The three animations start together: the sender row slides in, the magician and hat fade
        // in, and the timed AnimatorSet begins.
        startSendInfoAnimation();
        startFadeInAnimation();
        startFadeOutAnimation();
    }

    private void startSendInfoAnimation() {
        TranslateAnimation translateAnimation = null;
        if (translateAnimation != null) {
            translateAnimation.cancel();
        }
        // Moves the sender row from one full own width to the left back to its place over 1 s;
        // fill-after keeps it at the end position.
        translateAnimation =
            new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);
        sendInfoLayout.startAnimation(translateAnimation);
    }

    private void startComboScaleAnimation() {
        ScaleAnimation scaleAnimation = null;
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
        // Scales between 98% and 100% about the centre. Ten reversing repeats of 100 ms give 11
        // passes, about 1.1 s of pulsing.
        scaleAnimation =
            new ScaleAnimation(0.98f, 1.0f, 0.98f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        scaleAnimation.setRepeatCount(10);
        scaleAnimation.setDuration(100);

        sendInfoLayout.startAnimation(scaleAnimation);
    }

    private void startFadeInAnimation() {
        AlphaAnimation alphaAnimation = null;
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
        }
        // One AlphaAnimation instance drives both the magician image and the hat image, so they
        // fade in over 240 ms in step.
        alphaAnimation = new AlphaAnimation(0, 1);

        alphaAnimation.setDuration(240);
        alphaAnimation.setFillAfter(true);

        magicianImage.startAnimation(alphaAnimation);
        magicHatImage.startAnimation(alphaAnimation);
    }

    private void startFadeOutAnimation() {
        animatorSet = new AnimatorSet();

        ObjectAnimator fadeInAnimationForLight = ObjectAnimator.ofFloat(rotatingLightImage, "alpha", 0f, 1f);
        fadeInAnimationForLight.setDuration(240);

        // 900 degrees is two and a half turns over 7520 ms, started after the 240 ms light
        // fade-in.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rotatingLightImage, "rotation", 0.0f, 900);
        animator2.setDuration(7520);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f);
        animator3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when animatorSet.end() is called from onExecute, which is why
                // onExecute shows the container again after ending the set.
                rootView.setVisibility(View.INVISIBLE);
                nobleIcon.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator3.setDuration(240);
        animatorSet.play(fadeInAnimationForLight);
        animatorSet.play(animator2).after(fadeInAnimationForLight);
        // The chain is light fade-in, then spin, then root fade-out, 8000 ms in total from
        // bindInfo to hiding.
        animatorSet.play(animator3).after(animator2);
        animatorSet.start();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (CoreManager.getAuthCore().isLogined()) {
                // Clicks are disabled until the next bindInfo, so each shown treasure sends at
                // most one grab request.
                rootView.setClickable(false);
                CoreManager.getCore(IChannelTurntableCore.class).startGrabTreasure(treasureId,giftId);
            }else {
                if(CoreApiManager.getInstance()!=null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class)!=null){
                    // mContext is cast to Activity here, so the view must have been built with an
                    // Activity context for the login prompt to work.
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText((Activity) mContext, "请先登录");
                }
            }
        }
    };

    public void setHidden(boolean hidden) {
    }

    public void onDestroy() {
        CoreManager.removeClient(this);
    }

}
