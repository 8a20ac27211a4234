/*
 * Shows a hot-air-balloon overlay when a queued turntable lottery message for one of two gift ids
 * arrives, and lets a logged-in user tap it to grab a treasure. The constructor adds a hidden,
 * parent-sized container and registers for core events. onExecute then makes the container visible
 * and inflates the views once, and showBall fills the text and starts the slide, tower, cloud and
 * balloon animations together. A tap sends a grab request, and onQueryTurnTableGrabChest rewrites
 * the tip text with the result. The balloon set's final fade hides everything again, and onDestroy
 * must be called to unregister.
 */
package com.yy.mobile.ui.gift.hotball;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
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
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.userinterfaceQueue.IQueueClient;
import com.garvato.core.channel.userinterfaceQueue.QueueMessage;

import java.util.List;
import java.util.Map;

public class HotBallView {

    private Context mContext;
    private RelativeLayout container;
    private View rootView;
    private LinearLayout ballTextContainer;
    private TextView userNameText;
    private TextView tipText ;
    private ImageView towerView;
    private ImageView leftCloud;
    private ImageView rightCloud;
    private RelativeLayout ballLayout;
    private LinearLayout sendInfoLayout;

    /**
     * Filled in by showBall for the current balloon and sent with the grab request when it is
     * tapped.
     */
    private String treasureId;
    private String giftId;
    private String nobleLevel;

    private ImageView nobleIcon;

    /**
     * Chooses between the two margin sets in updateMargins; it can be set before the views exist
     * and is applied when initView runs.
     */
    private boolean nobleLayout;
    /**
     * Measured size of the balloon, used to center it on each curve point.
     */
    private int ballWidth;
    private int ballHeight ;

    /**
     * Logged in: sends one grab request and disables clicks so the balloon cannot be grabbed
     * twice; showBall re-enables them for the next balloon. Otherwise it asks for login, which
     * needs mContext to be an Activity because of the cast.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(CoreManager.getAuthCore().isLogined()) {
                CoreManager.getCore(IChannelTurntableCore.class).startGrabTreasure(treasureId, giftId);
                rootView.setClickable(false);
            } else {
                if(CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText((Activity)mContext, "请先登录");
                }
            }

        }
    };

    public HotBallView(Context context, ViewGroup parent) {
        CoreManager.addClient(this);
        mContext = context;
        container = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(-1,-1);
        container.setVisibility(View.GONE);
        parent.addView(container,param1);
    }

    /**
     * Runs lazily on the first matching message. The root is 300dp tall and pinned to the
     * container bottom. The margins are applied before it is added, so a noble mode set earlier
     * takes effect.
     */
    private void initView(){
        rootView = LayoutInflater.from(mContext).inflate(R.layout.heat_ball_layout,null);
        rootView.setOnClickListener(clickListener);
        sendInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_send_info);
        ballTextContainer = (LinearLayout) rootView.findViewById(R.id.ll_ball_text_container);
        towerView = (ImageView) rootView.findViewById(R.id.iv_tower);
        leftCloud = (ImageView) rootView.findViewById(R.id.iv_left_cloud);
        rightCloud = (ImageView) rootView.findViewById(R.id.iv_right_cloud);
        ballLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ball);
        userNameText = (TextView) rootView.findViewById(R.id.ball_user_name);
        nobleIcon = (ImageView) rootView.findViewById(R.id.noble_icon);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip);

        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(-1,(int) ScreenUtils.dpToPx(300f,mContext));
        param1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        updateMargins();
        container.addView(rootView,param1);
    }


    /**
     * Does nothing until initView has run. Alpha is reset to 1 because the previous run's final
     * animation faded the root to 0.
     */
    private void showBall(String userName, String treasureId, String giftId,String nobleLevel) {
        if(rootView != null){
            this.treasureId = treasureId;
            this.giftId = giftId;
            this.nobleLevel = nobleLevel;
            userNameText.setText(userName);
            // setTextDirection exists only from API 17.
            if (Build.VERSION.SDK_INT >= 17) {
                userNameText.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
            rootView.setVisibility(View.VISIBLE);
            rootView.setAlpha(1.0f);
            // The icon is shown only when the level maps to a positive resource id; the fade-out
            // end listener hides it again.
            if (nobleLevel != null && !"".equals(nobleLevel)
                    && NobleIconResolver.getNobleIcon(Integer.valueOf(nobleLevel)) > 0) {
                nobleIcon.setImageResource(NobleIconResolver.getNobleIcon(Integer.valueOf(nobleLevel)));
                nobleIcon.setVisibility(View.VISIBLE);
            }
            tipText.setText("×1，戳热气球抢红钻！");
            rootView.setClickable(true);
            startSendInfoAnimation();
            startTowerAnimation();
            startCloudAnimation();
            startBallAnimation();
        }
    }

    /**
     * Slides the sender info in from one own-width to the left over 1s and keeps it there with
     * fillAfter. Meanwhile the 0.98 to 1 scale reverses every 100ms without end, so it keeps
     * pulsing.
     */
    private void startSendInfoAnimation() {

        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF ,0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0);
        translate.setDuration(1000);
        translate.setFillAfter(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.98f,1f,0.98f, 1f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setDuration(100);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(translate);
        set.addAnimation(scaleAnimation);
        sendInfoLayout.startAnimation(set);
    }

    private void startTowerAnimation() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(towerView, "alpha", 0f, 1f);
        animator1.setDuration(4000);
        animator1.start();
    }


    /**
     * The left cloud fades in over 600ms while drifting from -132dp to -37dp. The right cloud
     * eases from 264dp to 0. Both drifts take 8s.
     */
    private void startCloudAnimation() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(leftCloud, "alpha", 0f, 1f);
        animator1.setDuration(600);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(leftCloud, "translationX", -ScreenUtils.dpToPx(132f, mContext), -ScreenUtils.dpToPx(37f, mContext));
        animator2.setDuration(8000);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(rightCloud, "translationX", ScreenUtils.dpToPx(264f, mContext), 0f);
        animator3.setDuration(8000);
        animator3.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1,animator2, animator3);
        set.start();

    }

    /**
     * The balloon follows a curve from (70,230)dp to (139,96)dp, bent toward (187,230)dp. At t =
     * 0.5 it is at about (145.75,196.5)dp.
     */
    private void startBallAnimation() {
        AnimatorSet set = new AnimatorSet();
        ValueAnimator posAnimator = ValueAnimator.ofObject(new BezierEvaluator(new PointF(ScreenUtils.dpToPx(187f, mContext), ScreenUtils.dpToPx(230f, mContext))),
                new PointF(ScreenUtils.dpToPx(70f, mContext), ScreenUtils.dpToPx(230f, mContext)),
                new PointF(ScreenUtils.dpToPx(139f, mContext), ScreenUtils.dpToPx(96f, mContext)));
        posAnimator.setDuration(2000);
        // A measure with 0 specs is unspecified, which yields the wrap size before layout so the
        // update listener can subtract half of it.
        ballLayout.measure(0, 0);
        ballWidth = ballLayout.getMeasuredWidth();
        ballHeight = ballLayout.getMeasuredHeight();
        posAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                ballLayout.setX(point.x - (ballWidth / 2));
                ballLayout.setY(point.y - (ballHeight / 2));
            }
        });
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(ballLayout, "scaleX", 0.5f, 0.9f);
        animator2.setDuration(880 * 2);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(ballLayout, "scaleY", 0.5f, 0.9f);
        animator3.setDuration(880 * 2);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(ballLayout, "rotation", 0f, 2.0f, 0);
        animator5.setDuration(2000);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(ballLayout, "alpha", 0f,1f);
        animator6.setDuration(120*2 );
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f);
        animator7.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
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
        animator7.setDuration(1000);
        // Timeline from start: position and alpha run together (alpha ends at 240ms). Scale runs
        // from 240ms to 2000ms, then rotation runs to 4000ms. after(5000) adds a 5000ms delay
        // node, so the fade begins at the later of 2000ms and 5000ms, that is 5000ms, and ends at
        // 6000ms.
        set.play(posAnimator).with(animator6);
        set.play(animator2).with(animator3).after(animator6);
        set.play(animator5).after(animator2);
        set.play(animator7).after(animator2).after(5000);
        // Matches the scale animators' start value, since they only begin after the 240ms alpha
        // fade.
        ballLayout.setScaleX(0.5f);
        ballLayout.setScaleY(0.5f);
        set.start();
    }

    /**
     * Ignored until the view exists. A result of 0 takes the grab branch and shows the RED_DIAMOND
     * amount; any other value shows the slow-hand text.
     */
    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onQueryTurnTableGrabChest(long result, Map<String, String> lotteryInfo, List<Map<String, String>> treasureInfo) {
        if(rootView != null){
            MLogger.debug(this,"------[onQueryTurnTableGrabChest],result==" + result + ",redDiamond==" + lotteryInfo.get("RED_DIAMOND"));
            if (result == 0l) {
                String redDiamond = lotteryInfo.get("RED_DIAMOND");
                SpannableString ss = new SpannableString("×1，您抢得"+redDiamond+"活动红钻");
                // The span covers exactly the inserted amount. For an amount of "20" it runs from
                // the prefix length to the prefix length plus 2.
                int mid = "×1，您抢得".length();
                int second = mid +  redDiamond.length();
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hot_ball_user_name)),
                        mid,
                        second,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD),
                        mid,
                        second,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipText.setText(ss);
            }else {
                SpannableString ss = new SpannableString("×1，您下手慢了");
                // The span starts after the fixed prefix and covers the last four characters of
                // the message.
                int mid = "×1，您".length();
                int second = mid + "下手慢了".length();
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hot_ball_fail_info)),
                        mid,
                        second,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD),
                        mid,
                        second,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipText.setText(ss);
            }

        }
    }

    /**
     * Handles queued messages. Only a TurnTableLottoryInfo with gift id 401 or 5170 shows a
     * balloon, and each one restarts the display and its animations.
     */
    @CoreEvent(clientClass = IQueueClient.class)
    public void onExecute(QueueMessage message) {
        if (message == null) {
            return;
        }
        if (message.object instanceof TurnTableLottoryInfo) {

            TurnTableLottoryInfo mTurnTableLottoryInfo = (TurnTableLottoryInfo) message.object;
            MLogger.debug(this, "----- run hot ball info= " + mTurnTableLottoryInfo);
            if(mTurnTableLottoryInfo.gift_id.equals("401") || mTurnTableLottoryInfo.gift_id.equals("5170")) {
                container.setVisibility(View.VISIBLE);
                if(rootView == null){
                    initView();
                }
                showBall(mTurnTableLottoryInfo.fromName,mTurnTableLottoryInfo.treasure_id,mTurnTableLottoryInfo.gift_id,mTurnTableLottoryInfo.noble);
            }
        }
    }

    /**
     * The casts assume the layout's parents: the tower and text container sit in RelativeLayouts,
     * and the send info sits in a LinearLayout. Noble mode lowers the tower 10dp with a negative
     * margin, uses 38dp instead of 48dp under the send info, and shifts the text container
     * 143.04dp right.
     */
    private void updateMargins(){
        RelativeLayout.LayoutParams towerLp =(RelativeLayout.LayoutParams) towerView.getLayoutParams();
        LinearLayout.LayoutParams sendInfoLp =(LinearLayout.LayoutParams) sendInfoLayout.getLayoutParams();
        RelativeLayout.LayoutParams ballTextContainerLp =(RelativeLayout.LayoutParams) ballTextContainer.getLayoutParams();
        if(nobleLayout){
            towerLp.bottomMargin = -(int)ScreenUtils.dpToPx(10f,mContext);
            sendInfoLp.bottomMargin = (int)ScreenUtils.dpToPx(38f,mContext);
            ballTextContainerLp.leftMargin = (int)ScreenUtils.dpToPx(143.04f,mContext);
        }else {
            towerLp.bottomMargin = 0;
            sendInfoLp.bottomMargin = (int)ScreenUtils.dpToPx(48f,mContext);
            ballTextContainerLp.leftMargin = 0;
        }
    }

    /**
     * Before initView the value is only stored; initView applies it.
     */
    public void setNobleLayout(boolean isNobleLayout){
        nobleLayout = isNobleLayout;
        if(rootView != null) {
            updateMargins();
        }
    }

    /**
     * Pairs with addClient in the constructor so events stop reaching this view.
     */
    public void onDestroy(){
        CoreManager.removeClient(this);
    }


}
