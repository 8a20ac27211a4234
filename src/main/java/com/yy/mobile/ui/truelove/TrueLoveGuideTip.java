/*
 * A fragment guide tip at the bottom centre. It shows one of three titles chosen by type, with
 * text from the caller, and hides itself after 5 seconds. Tapping the click text reports a
 * statistic for the type, hides the tip and opens the fans web page. The page URL is built from
 * the channel, the user id, the user type and the medal name. If the profile is missing, it
 * requests the profile and sets waitingProfile, so onRequestProfile retries when a profile
 * arrives.
 */
package com.yy.mobile.ui.truelove;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;

public class TrueLoveGuideTip extends BaseViewFragment {
    private TextView titleText;
    private TextView contentText;
    private TextView clickText;
    /**
     * Set by the last showWithType call and read by the click listener to choose a statistic; 0
     * until the first call.
     */
    private int type = 0;

    @Override
    protected void onCreatePrepare(Bundle savedInstanceState) {
        super.onCreatePrepare(savedInstanceState);
        this.initHidden = true;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.truelove_guide_tip_new,null);
    }

    @Override
    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = (TextView) this.findViewById(R.id.truelove_txt_new_1);
        contentText = (TextView) this.findViewById(R.id.three_txt_new_3);
        clickText = (TextView) this.findViewById(R.id.txt_new_click);
        this.onOrientationChanged(this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        clickText.setOnClickListener(clickListener);

    }

    /**
     * Returns silently before the view exists. Types 1 and 2 report an exposure statistic and type
     * 3 does not. Any other value still shows the tip with the previous texts.
     */
    public void showWithType(int type, String text) {
        if (titleText == null || contentText == null) {
            return;
        }

        this.type = type;
        if (type == 1) {
            titleText.setText("每天来陪伴主播");
            contentText.setText(text);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51704", "0006");
        } else if (type == 2) {
            titleText.setText("每天送礼物给主播");
            contentText.setText(text);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51704", "0008");
        } else if (type == 3) {
            titleText.setText("每周分享主播直播间");
            contentText.setText(text);
        }
        this.initHidden = false;
        this.show();
    }

    @Override
    public void show() {
        super.show();
        // Removing before posting restarts the 5-second timer on every show.
        this.getHandler().removeCallbacks(hideTask);
        this.getHandler().postDelayed(hideTask, 5000);
    }

    @Override
    protected void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        if (contentView == null || contentView.getParent() == null || !(contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // Both orientations get the same layout: bottom centre, 44 dp margin, 304x64 dp.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = (int) ScreenUtils.dpToPx(44,getActivity());
        params.height = (int) ScreenUtils.dpToPx(64,getActivity());
        params.width = (int) ScreenUtils.dpToPx(304,getActivity());
        contentView.setLayoutParams(params);
    }

    Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (type == 1) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51704", "0007");
            } else if (type == 2) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51704", "0009");
            }
            // The hide is posted to run after the click handling; sendToFansPage runs straight
            // away.
            TrueLoveGuideTip.this.getHandler().post(hideTask);
            sendToFansPage();
        }
    };
    private boolean waitingProfile = false;

    private void sendToFansPage() {
        if (!checkActivityValid()) {
            return;
        }
        // Used as the medal text when the current user has no medal info or no actualMedal.
        String medalUrl = "珍爱团";
        if (TreasureMedalHelper.getCurrentMedalInfo() != null && TreasureMedalHelper.getCurrentMedalInfo().actualMedal != null) {
            medalUrl = TreasureMedalHelper.getCurrentMedalInfo().actualMedal;
        }
        EntUserInfo userInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(CoreManager.getAuthCore().getUserId());
        String userType = "";
        if (userInfo == null) {
            // the page is opened only once the profile arrives
            waitingProfile = true;
            CoreManager.getCore(ProfileCore.class).requestProfile(CoreManager.getAuthCore().getUserId());
            return;
        } else {
            // A userType other than 0 or 1 is sent as an empty string.
            if (userInfo.userType == 0) {
                userType = "0";
            } else if (userInfo.userType == 1) {
                userType = "1";
            }
        }

        String url = EntIdentity.getWebUrl(EntIdentity.WebEntry.true_love_person_fans_web, CoreManager.getCore(ChannelController.class).getCurrentTopMicId(),
                CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid, CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId(), userType, medalUrl);
        MLogger.debug(this, "[toTreasureFansPage],url==" + url);
        // Navigation happens only when the NavigationUtilApi is registered; otherwise the URL is
        // only logged.
        if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(), url);
        }
    }

    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo info) {
        // Profile events are ignored unless this tip asked for one. If the current user's info is
        // still absent on retry, sendToFansPage requests it again and waits.
        if (info == null || !waitingProfile) {
            return;
        }
        // Cleared before the retry so that one request opens the page at most once.
        waitingProfile = false;

        sendToFansPage();
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
