/*
 * Shows the waiting state of a lianmai request: an apply panel, or a cancel panel with a looping
 * frame animation, a mm:ss timer and two round avatars. setLoadingShow switches to the waiting
 * panel, starts the animation and loads the avatars, while showApplyState and dismiss stop the
 * animation. The current user's avatar comes from cached user info. The top mic user's avatar
 * comes from cache or, failing that, from a user info request whose reply reaches the anonymous
 * listener held in object, which unregisters itself on its first reply. onFinishInflate must run
 * before the other methods, since it fills every view field.
 */
package com.yy.mobile.ui.lianmai;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

public class LainMainLoadingView extends RelativeLayout {
    private LinearLayout applyShowLayout;
    private LinearLayout cancelShowLayout;
    private ImageView lianmaiGifView;
    private TextView timeTextView;
    private CircleImageView anchorLogoView;
    private CircleImageView userLogoView;

    private static final int SECONDS_PER_MINUTE = 60;

    public LainMainLoadingView(Context context) {
        super(context);
    }

    public LainMainLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are looked up only once inflation is done; until then every view field
        // is null and the public methods would fail on them.
        applyShowLayout = (LinearLayout) findViewById(R.id.apply_show);
        cancelShowLayout = (LinearLayout) findViewById(R.id.cancel_show);
        lianmaiGifView = (ImageView) findViewById(R.id.lianmai_gif);
        timeTextView = (TextView) findViewById(R.id.time_textView);
        anchorLogoView = (CircleImageView) findViewById(R.id.anchor_logo);
        userLogoView = (CircleImageView) findViewById(R.id.user_logo);
    }

    /**
     * Puts the view in the waiting state. LianMainComponent passes true after a successful apply
     * response and false when the dialog reopens while a request is still being checked, so the
     * manager's apply list is touched only in the first case.
     */
    public void setLoadingShow(boolean needResetApplyList) {
        applyShowLayout.setVisibility(GONE);
        cancelShowLayout.setVisibility(VISIBLE);
        startLoadingAnimation();
        if (needResetApplyList) {
            CoreManager.getCore(ILianMaiManager.class).resetApplyList();
            CoreManager.getCore(ILianMaiManager.class).enableApplySwitch();
            CoreManager.getCore(ILianMaiManager.class).disableApplySwitch();
        }
        loadUserAvatars();
    }

    private void loadUserAvatars() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        //user
        UserInfo userInfo = CoreManager.getUserCore().getCachedUserInfo();
        // Without cached info for the current user, the user avatar is left as it is and nothing
        // is requested.
        if (userInfo != null) {
            imageLoader.displayImage(userInfo.iconUrl, userLogoView, DecodeOptions.getHalfSizeOptions(), R.drawable.default_portrait);
        }
        //anchor
        long anchorUid = CoreManager.getChannelController().getCurrentTopMicId();
        userInfo = CoreManager.getUserCore().getCachedUserInfo(anchorUid);
        if (userInfo != null) {
            imageLoader.displayImage(userInfo.iconUrl, anchorLogoView, DecodeOptions.getHalfSizeOptions(), R.drawable.default_portrait);
        } else {
            //请求用户信息并显示
            CoreManager.getUserCore().requestUserInfo(anchorUid, false);
            CoreManager.addClient(object);
        }
    }

    public void showApplyState() {
        applyShowLayout.setVisibility(VISIBLE);
        cancelShowLayout.setVisibility(GONE);
        stopLoadingAnimation();
    }

    public void dismiss() {
        stopLoadingAnimation();
    }


    private void stopLoadingAnimation() {
        if (lianmaiGifView != null) {
            lianmaiGifView.setVisibility(INVISIBLE);
            if (lianmaiGifView.getDrawable() != null && lianmaiGifView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) lianmaiGifView.getDrawable()).stop();
            }
        }
    }

    private void startLoadingAnimation() {
        if (lianmaiGifView != null) {
            lianmaiGifView.setVisibility(VISIBLE);
            if (lianmaiGifView.getDrawable() != null && lianmaiGifView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) lianmaiGifView.getDrawable()).setOneShot(false);
                lianmaiGifView.getDrawable().setVisible(true, true);
                ((AnimationDrawable) lianmaiGifView.getDrawable()).start();
            }
        }
    }

    public void onLianMaiTick(long time) {
        // time is in milliseconds and is cut to whole seconds: 45000 shows as 00:45, and 125000
        // becomes 125 s, which is 2 minutes and 5 seconds and shows as 02:05. Minutes below 10 get
        // a leading zero and larger ones none, so 6000000 shows as 100:00.
        long seconds = time / 1000;
        if (seconds < SECONDS_PER_MINUTE) {
            timeTextView.setText("00:" + (seconds < 10 ? "0" + seconds : seconds));
        } else {
            long second = seconds % SECONDS_PER_MINUTE;
            long minute = seconds / SECONDS_PER_MINUTE;
            if (second == 0) {
                timeTextView.setText((minute < 10 ? "0" + minute : minute) + ":" + "00");
            } else {
                timeTextView.setText((minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second));
            }
        }

    }

    /**
     * Listener for the user info reply requested in loadUserAvatars. It removes itself before
     * checking the reply, so any reply, even one for another user, ends the wait. The anchor
     * avatar is set only when the reply's user is still the current, non-zero top mic id.
     */
    Object object = new Object() {
        @CoreEvent(coreClientClass = IUserClient.class)
        public void onRequestDetailUserInfo(long userId, UserInfo userInfo, boolean success, CoreError error) {
            long anchorUid = CoreManager.getChannelController().getCurrentTopMicId();
            CoreManager.removeClient(object);
            if (userInfo != null && userId == anchorUid && anchorUid != 0) {
                ImageLoader.getInstance()
                    .displayImage(userInfo.iconUrl, anchorLogoView, DecodeOptions.getHalfSizeOptions(), R.drawable.default_portrait);
            }
        }
    };
}
