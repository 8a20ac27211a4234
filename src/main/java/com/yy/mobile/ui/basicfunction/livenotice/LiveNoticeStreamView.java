/*
 * Animates a single notice banner that fades in, stays for a while and then fades out. The view is
 * built from an inflated layout, and getRootView hands that layout to the controller for
 * placement. showSubscriptionInfo sets the nickname and calls showWithAnimation. The fade-in
 * listener posts hideRunnable, which starts the fade-out. reset cancels a pending fade-out and
 * restores the banner to hidden and fully opaque. All animation and hiding is skipped while the
 * user is not logged in.
 */
package com.yy.mobile.ui.basicfunction.livenotice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.ui.basicfunction.livenotice.uicore.NoticeEventListener;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.livepush.LivePushCore;

public class LiveNoticeStreamView extends View {
    private SubscriptionInfo subscriptionInfo;

    private LivePushCore livePushClient;

    private Context mContext;

    private NoticeEventListener listener;

    private Runnable hideRunnable = null;

    private Handler handler = null;

    private ObjectAnimator alphaShowAnimator;

    private ObjectAnimator alphaHideAnimator;

    private AnimatorSet showAnimatorSet = null;

    private AnimatorSet hideAnimatorSet = null;

    public View itemView = null;

    private TextView nickNameView;

    private int portraitTopMargin = 0 ;

    private int landscapeLeftMargin = 0 ;

    private int portraitLeftMargin = 0 ;

    private int mHeight = 0 ;

    /**
     * The time in milliseconds between the end of the 800 ms fade-in and the start of the 800 ms
     * fade-out. A notice therefore fades in from 0 to 800 ms, stays until 3300 ms and has faded
     * out by 4100 ms.
     */
    private long delayTime = 2500;

    private boolean islandScape = false;


    public LiveNoticeStreamView(Context context) {
        super(context);
        mContext = context;
        itemView =  LayoutInflater.from(context).inflate(R.layout.item_genaral_live_notice, null);
        nickNameView = (TextView) itemView.findViewById(R.id.tv_nick_name);
        // dip values are turned into pixels once: the portrait offset is 139 dp from the top and 7
        // dp from the left, the landscape offset is 2 dp from the left, and the height is 45 dp.
        portraitTopMargin = DisplayUtils.dip2px(mContext, 139);
        landscapeLeftMargin = DisplayUtils.dip2px(mContext, 2);
        portraitLeftMargin = DisplayUtils.dip2px(mContext, 7);
        mHeight = DisplayUtils.dip2px(mContext, 45);
        // Callbacks run on the main looper, since they touch views and animators.
        handler = new SafeHandler(Looper.getMainLooper());
        // fades the notice out after it has been shown for delayTime
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                if( CoreManager.getAuthCore().isLogined()){
                    RelativeLayout.LayoutParams relateNoticeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    relateNoticeParams.height= mHeight;

                    if (islandScape){
                        relateNoticeParams.setMargins(landscapeLeftMargin, 0, 0, 0);
                    }else {
                        relateNoticeParams.setMargins(portraitLeftMargin, portraitTopMargin, 0, 0);
                    }
                    // Layout params are applied again so the fade-out follows the current
                    // orientation, even if that changed while the notice was shown.
                    itemView.setLayoutParams(relateNoticeParams);
                    alphaHideAnimator = ObjectAnimator.ofFloat(itemView, "alpha", 1,0);
                    if(alphaHideAnimator == null ||itemView == null ||hideAnimatorSet == null ){
                        return;
                    }
                    alphaHideAnimator.setDuration(800);
                    // Any previous fade-out is cancelled before a new set is created, so two
                    // fade-outs never run on the same view.
                    hideAnimatorSet.cancel();
                    hideAnimatorSet = new AnimatorSet();
                    hideAnimatorSet.playTogether(alphaHideAnimator);
                    hideAnimatorSet.start();
                    // After the fade-out the view stays VISIBLE with alpha 0; reset is what
                    // returns it to GONE and opaque.
                    handler.removeCallbacks(this);
                }
            }
        };
        initListener();
    }

    public void setIslandScape(boolean isIslandScape){
        this.islandScape = isIslandScape;
        // Hides the current notice so the next show applies the new margins from the start.
        reset();
    }

    @Override
    public View getRootView() {
        return itemView;
    }

    /**
     * Safe to call more than once: the sets are created only if missing, and the banner starts
     * hidden.
     */
    public void initListener() {
        if (null == showAnimatorSet) {
            showAnimatorSet = new AnimatorSet();
        }
        if (null == hideAnimatorSet) {
            hideAnimatorSet = new AnimatorSet();
        }
        itemView.setVisibility(View.GONE);
    }

    public void showWithAnimation() {
        if (CoreManager.getAuthCore().isLogined()) {
            // A visible banner is hidden first, so onAnimationStart can show it again.
            if (itemView.getVisibility() == VISIBLE) {
                itemView.setVisibility(View.GONE);
            }
            if (null == showAnimatorSet) {
                showAnimatorSet = new AnimatorSet();
            }
            if (null == hideAnimatorSet) {
                hideAnimatorSet = new AnimatorSet();
            }
            RelativeLayout.LayoutParams relateNoticeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relateNoticeParams.height= mHeight;
            if (islandScape){
                relateNoticeParams.setMargins(landscapeLeftMargin, 0, 0, 0);
            }else {
                relateNoticeParams.setMargins(portraitLeftMargin, portraitTopMargin, 0, 0);
            }
            itemView.setLayoutParams(relateNoticeParams);
            if (alphaShowAnimator != null) {
                // Drops the old fade-in's listener so that a cancelled earlier notice cannot post
                // a second fade-out.
                alphaShowAnimator.removeAllListeners();
            }
            showAnimatorSet.cancel();
            showAnimatorSet = new AnimatorSet();
            alphaShowAnimator = ObjectAnimator.ofFloat(itemView, "alpha", 0, 1);
            alphaShowAnimator.setDuration(800);
            alphaShowAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (itemView != null){
                        itemView.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (itemView != null && handler != null){
                        // The fade-out is scheduled only once the fade-in has finished; reset
                        // removes it again if a new notice arrives first.
                        handler.postDelayed(hideRunnable, delayTime);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            showAnimatorSet.playTogether(alphaShowAnimator);
            showAnimatorSet.start();
        }
    }
    
    public void reset() {
        resetState();
    }

    public void resetState() {
        // Removing the pending fade-out first keeps a stale hide from fading out the next notice.
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
        itemView.setVisibility(View.GONE);
        // Alpha is restored to 1 because the fade-out leaves it at 0.
        itemView.setAlpha(1);
        itemView.setTranslationX(0);
        itemView.setTranslationY(0);
    }

    /**
     * Listeners are removed before each cancel so that cancelling does not trigger further
     * callbacks.
     */
    public void deInit() {
        reset();
        resetState();
        if (showAnimatorSet != null){
            showAnimatorSet.removeAllListeners();
            showAnimatorSet.cancel();
        }
        if (hideAnimatorSet != null) {
            hideAnimatorSet.removeAllListeners();
            hideAnimatorSet.cancel();
        }
        if (alphaShowAnimator != null){
            alphaShowAnimator.removeAllListeners();
            alphaShowAnimator.cancel();
        }
        if (alphaHideAnimator != null){
            alphaHideAnimator.removeAllListeners();
            alphaHideAnimator.cancel();
        }
        if (handler != null){
            handler.removeCallbacks(hideRunnable);
        }
    }

    public void setSubcripInfo(SubscriptionInfo subInfo) {
        subscriptionInfo = subInfo;
    }


    public void setLiveNoticeingListener(NoticeEventListener listener) {
        this.listener = listener;
    }

    /**
     * A null info is ignored and leaves the current banner unchanged.
     */
    public void showSubscriptionInfo(SubscriptionInfo info) {
        if (info != null) {
            setSubcripInfo(info);
            updateNickName(info);
            showWithAnimation();
        }
    }

    /**
     * stageName is preferred over liveName. If both are empty, the name is cleared. Names over
     * 7 characters are cut: a 10-character name shows its first 7 characters followed by "...".
     */
    public void updateNickName(SubscriptionInfo info){
        if (nickNameView !=null && info != null ){
            String nickNameStr = "";
            if (EmptyUtils.empty(info.stageName)){
                nickNameStr = info.liveName;
            }else {
                nickNameStr = info.stageName;
            }

            if (EmptyUtils.empty(nickNameStr)){
                nickNameStr = "";
            }

            if(nickNameStr.length()>7){
                nickNameStr = nickNameStr.substring(0, 7) + "...";
            }
            nickNameView.setText(nickNameStr);
        }
    }

}
