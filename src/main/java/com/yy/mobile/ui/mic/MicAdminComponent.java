/*
 * Shows a mic button for channels in admin mode and lets a logged-in channel admin turn the mic on
 * or off. It shows itself only when the channel is in admin mode, the user is a logged-in admin of
 * the current top and sub channel, and the mode list from IMicChannelCore contains admin mode or
 * is empty. A click reads the mic state from the channel controller. Opening first checks record
 * permission and the speak ban, then calls stopRetry and starts the speaking animations. Closing
 * calls startRetry and restores the idle icons. Channel events re-run the visibility check, and
 * orientation events switch between the portrait container and the landscape icon, both created in
 * onCreateView.
 */
package com.yy.mobile.ui.mic;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.mic.uicore.IChannelModeClient;
import com.yy.mobile.ui.mic.uicore.IMicChannelCore;
import com.yy.mobile.ui.utils.PermissionUtils;
import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.media.MediaCore;

import java.util.ArrayList;

/**
 * @description : admin模式发言组件
 */

public class MicAdminComponent extends Component {
    private static final String TAG = MicAdminComponent.class.getSimpleName();
    /**
     * Set in onCreate from the basic function core and updated by orientation events; decides
     * which of the two mic views is visible.
     */
    protected boolean landscape;
    private MediaCore mediaCore;
    private ChannelController channelCore;
    private LinearLayout micContainer;
    private ImageView micPic;
    private TextView micText;
    private ImageView horizontalMicPic;
    private View rootView;
    /**
     * Shared by the portrait container, the landscape icon and, after role events, micPic. It does
     * nothing when offline or outside admin mode, and a user who is not logged in gets the login
     * dialog instead of a mic change.
     */
    private View.OnClickListener micClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkNetToast() && getChannelMode() == ChannelInfo.ChannelMode.ADMIN_Mode) {
                if (!isLogined()) {
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                    return;
                }

                toggleMic();
            }
        }
    };

    public MicAdminComponent() {

    }

    public static MicAdminComponent newInstance() {
        return new MicAdminComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.debug(TAG, "onCreate");
        mediaCore = CoreManager.getMediaCore();
        channelCore = CoreManager.getChannelController();

        // Orientation comes from the basic function core rather than from the activity's
        // configuration.
        landscape = CoreManager.getCore(IBasicFunctionCore.class).getScreenOrientation() ==
                Configuration.ORIENTATION_LANDSCAPE;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        MLogger.debug(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_basic_mic_host, container, false);

        micContainer = (LinearLayout) rootView.findViewById(R.id.llt_imc);
        micPic = (ImageView) rootView.findViewById(R.id.mic_pic);
        micText = (TextView) rootView.findViewById(R.id.right_mic_txt);
        horizontalMicPic = (ImageView) rootView.findViewById(R.id.horizontal_mic_pic);

        micContainer.setOnClickListener(micClickListener);
        horizontalMicPic.setOnClickListener(micClickListener);

        // Exactly one of the two entry views is visible: the icon in landscape, the
        // text-and-picture container otherwise.
        if (landscape) {
            horizontalMicPic.setVisibility(View.VISIBLE);
            micContainer.setVisibility(View.GONE);
        } else {
            horizontalMicPic.setVisibility(View.GONE);
            micContainer.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the first visibility check once the views exist, since showSelf and hideSelf act on
        // this component's view.
        refreshAdminVisibility();
    }

    /**
     * Chooses the action from the controller's current mic state, not from what the views show.
     */
    private void toggleMic() {
        if (channelCore.isMicEnabledNow()) {
            closeMic();
        } else {
            openMic();
        }
    }


    private void openMic() {
        // Checks run in order: valid activity, mic still off, record-audio permission, then no
        // speak ban. Only when all pass does it call stopRetry and update the views, and each
        // refusal shows a tip 50 dp above the bottom.
        if (!checkActivityValid()) {
            return;
        }
        if (!channelCore.isMicEnabledNow()) {
            if (!PermissionUtils.hasRecordAudioPermission(getActivity())) {
                ToastUtil.showTipOrToast(getActivity(),
                        getResources().getString(R.string.str_perssion_tip),
                        Gravity.BOTTOM, 0, DisplayUtils.dip2px(getActivity(), 50), true);
                return;
            }
            if (channelCore.isForbidSpeak()) {
                //处于禁言状态时提示
                ToastUtil.showTipOrToast(getActivity(),
                        getResources().getString(R.string.str_forbid_send_with_userInfo_channelPolice),
                        Gravity.BOTTOM, 0, DisplayUtils.dip2px(getActivity(), 50), true);
                return;
            }
            channelCore.stopRetry();
            // The view fields are null until onCreateView runs, so an early call skips the UI work
            // but still shows the toast.
            if (micPic != null && micText != null) {
                micText.setText("正在发言");
                micText.setTextColor(Color.WHITE);
                // Each call loads the animation from resources, and start is needed for the frames
                // to play.
                AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(R.drawable.mic_freedom_speak_anim);
                if (anim != null) {
                    micPic.setImageDrawable(anim);
                    anim.start();
                }
                anim = (AnimationDrawable) getResources().getDrawable(R.drawable.mic_speak_anim);
                if (anim != null) {
                    horizontalMicPic.setImageDrawable(anim);
                    anim.start();
                }
            }
            Toast.makeText(getActivity(), getString(R.string.str_channel_open_mic),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void closeMic() {
        if (!checkActivityValid()) {
            return;
        }
        // startRetry and the toast happen only if the mic was on, but the idle icons are always
        // restored, so this also forces the idle look.
        if (channelCore.isMicEnabledNow()) {
            channelCore.startRetry();
            Toast.makeText(getActivity(),
                    getString(R.string.str_channel_close_mic), Toast.LENGTH_SHORT).show();
        }

        if (micPic != null && micText != null) {
            micText.setText("点击发言");
            micText.setTextColor(0xFFE6E7E8);
            micPic.setImageResource(R.drawable.mic_un_speaking_freedom);
            horizontalMicPic.setImageResource(R.drawable.mic_freedom_and_admin_selector);
        }
    }

    /**
     * Redraws both mic views from the current mic state with the same images and text as openMic
     * and closeMic, but without changing the mic or showing toasts.
     */
    private void refreshMicView() {
        if (channelCore.isMicEnabledNow()) {
            if (micPic != null && micText != null) {
                micText.setText("正在发言");
                micText.setTextColor(Color.WHITE);
                AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(R.drawable.mic_freedom_speak_anim);
                if (anim != null) {
                    micPic.setImageDrawable(anim);
                    anim.start();
                }
                anim = (AnimationDrawable) getResources().getDrawable(R.drawable.mic_speak_anim);
                if (anim != null) {
                    horizontalMicPic.setImageDrawable(anim);
                    anim.start();
                }
            }
        } else {
            if (micPic != null && micText != null) {
                micText.setText("点击发言");
                micText.setTextColor(0xFFE6E7E8);
                micPic.setImageResource(R.drawable.mic_un_speaking_freedom);
                horizontalMicPic.setImageResource(R.drawable.mic_freedom_and_admin_selector);
            }
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelCurrentLoginRolers(ChannelInfo current, ChannelLoginUserPowerInfo loginUserPower,
                                            boolean isHostUsingTourist) {
        // Acts only inside a channel in admin mode. If the user can no longer see the button,
        // micPic loses its click handler and the mic is closed.
        if (channelCore.getChannelState() != ChannelState.In_Channel || getChannelMode() != ChannelInfo.ChannelMode.ADMIN_Mode) {
            return;
        }
        if (refreshAdminVisibility()) {
            micPic.setOnClickListener(micClickListener);
        } else {
            micPic.setOnClickListener(null);
            closeMic();
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelInfo(ChannelInfo info) {
        MLogger.debug("dexian", "updateCurrentChannelInfo  info = " + (info == null ? "" : info.toString()));
        // Unlike the role event, this checks only that the user is in the channel;
        // refreshAdminVisibility checks the mode itself. Losing visibility here detaches the
        // handler but leaves the mic as it is.
        if (channelCore.getChannelState() != ChannelState.In_Channel) {
            return;
        }
        if (refreshAdminVisibility()) {
            micPic.setOnClickListener(micClickListener);
        } else {
            micPic.setOnClickListener(null);
        }
    }

    private boolean refreshAdminVisibility() {
        boolean isAdmin;
        // Admin status needs all three: admin mode, a logged-in user, and admin rights for the
        // current top and sub channel ids.
        if (getChannelMode() == ChannelInfo.ChannelMode.ADMIN_Mode && isLogined() && channelCore.getLoginUserPowerInfo()
                .isChannelAdmin(channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo()
                        .subSid)) {
            isAdmin = true;
        } else {
            isAdmin = false;
        }
        if (!isAdmin) {
            hideSelf();
            return false;
        }
        // A null or empty mode list counts as allowing admin mode. Otherwise admin mode must be
        // listed; for example, a list holding only MicQueue_Mode hides the button and returns
        // false.
        ArrayList<ChannelInfo.ChannelMode> modes = CoreManager.getCore(IMicChannelCore.class).getChannelModes();
        if (modes == null || modes.size() <= 0) {
            showSelf();
            return true;
        }
        for (int i = 0; i < modes.size(); i++) {
            if (modes.get(i).equals(ChannelInfo.ChannelMode.ADMIN_Mode)) {
                showSelf();
                return true;
            }
        }
        hideSelf();
        return false;
    }

    @CoreEvent(clientClass = IChannelModeClient.class)
    public void notifyCurrentChannelMode(ArrayList<ChannelInfo.ChannelMode> modes) {
        // Unlike refreshAdminVisibility, an empty list changes nothing here, and admin rights are
        // not checked before showing.
        if (modes == null || modes.size() <= 0) {
            return;
        }
        for (int i = 0; i < modes.size(); i++) {
            if (modes.get(i).equals(ChannelInfo.ChannelMode.ADMIN_Mode)) {
                showSelf();
                return;
            }
        }
        hideSelf();
    }

    private ChannelInfo.ChannelMode getChannelMode() {
        // Without channel info or a mode, MicQueue_Mode is used, so clicks and role events treat
        // the channel as not in admin mode.
        if (channelCore.getCurrentChannelInfo() == null ||
                channelCore.getCurrentChannelInfo().channelMode == null) {
            return ChannelInfo.ChannelMode.MicQueue_Mode;
        } else {
            return channelCore.getCurrentChannelInfo().channelMode;
        }
    }

    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onScreenOrientationChanged(int oldOrientation, int orientation) {
        // Any orientation value other than landscape or portrait leaves the flag and the views
        // unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            horizontalMicPic.setVisibility(View.VISIBLE);
            micContainer.setVisibility(View.GONE);
        } else if (orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            landscape = false;
            horizontalMicPic.setVisibility(View.GONE);
            micContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOrientationChanged(boolean landscape) {
        // Only the flag changes here; the views are switched by onScreenOrientationChanged.
        this.landscape = landscape;
    }

}
