/*
 * Shows a tap-to-talk microphone control for free-mode channels and hosts a child speaker grid
 * beneath it. onCreate fetches the media and channel controllers and records the screen
 * orientation, which onCreateView uses to show either the landscape icon or the portrait
 * icon-and-label row. Whether the whole component is shown depends on the channel state, the
 * current channel mode and the mode list from IMicChannelCore. That check runs when the view is
 * created and again when channel info or a mode list is pushed to the annotated event handlers. A
 * tap passes network, mode and login checks and then toggles speaking based on whether the sub
 * channel is open. The start, stop and refresh paths all redraw the same label and both mic
 * images.
 */
package com.yy.mobile.ui.mic;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.mic.uicore.IChannelModeClient;
import com.yy.mobile.ui.mic.uicore.IMicChannelCore;
import com.yy.mobile.ui.utils.PermissionUtils;
import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.IChannelVoiceClient;
import com.garvato.core.media.MediaCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;

public class MicFreedomComponent extends Component {
    /**
     * Tag for the child speaker fragment, so that later calls show the existing child instead of
     * adding a second one.
     */
    private static final String freedomSpeakerTag = "tag_freedom_speaker";
    private static final String TAG = MicFreedomComponent.class.getSimpleName();
    private ChannelController channelClient;
    private MediaCore mediaCore;
    private View rootView;
    private LinearLayout micLayout;
    private ImageView micPic;
    private TextView micText;
    /**
     * Written by onCreate, onScreenOrientationChanged and onOrientationChanged, but only
     * onCreateView reads it, to choose which control is visible.
     */
    protected boolean isLandscape;
    /**
     * Icon used only in landscape. It shares the click listener with micLayout, so both controls
     * toggle speaking the same way.
     */
    private ImageView horizontalMicPic;

    public MicFreedomComponent() {
        // Hotfix class-reference guard; never executes
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static MicFreedomComponent newInstance() {
        return new MicFreedomComponent();
    }

    /**
     * Looks up the child by tag: the first call adds a new MicFreedomSpeakerComponent into
     * resContainerId, and later calls only show the one already registered.
     */
    public void showMicFreedomSpeaker(int resContainerId,FragmentManager fragmentManager){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(freedomSpeakerTag);
        if (fragment == null){
            transaction.add(resContainerId,new MicFreedomSpeakerComponent(),freedomSpeakerTag);
        }else {
            transaction.show(fragment);
        }
        // Allowing state loss means a commit made after the host state is saved does not throw.
        // The transaction still runs asynchronously, after this method returns.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaCore = CoreManager.getMediaCore();
        channelClient = CoreManager.getChannelController();
        IBasicFunctionCore iBasicFunctionCore = CoreManager.getCore(IBasicFunctionCore.class);
        // The orientation is captured before any view exists, so onCreateView can pick the
        // matching control straight away.
        isLandscape = iBasicFunctionCore.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLogger.debug(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_basic_mic_freedom, container, false);
        micLayout = (LinearLayout) rootView.findViewById(R.id.llt_imc);
        micPic = (ImageView) rootView.findViewById(R.id.mic_pic);
        micText = (TextView) rootView.findViewById(R.id.right_mic_txt);
        horizontalMicPic = (ImageView) rootView.findViewById(R.id.horizontal_mic_pic);
        micLayout.setOnClickListener(micClickListener);
        horizontalMicPic.setOnClickListener(micClickListener);
        // Uses the child fragment manager, so the container id must resolve inside the layout that
        // was just inflated.
        showMicFreedomSpeaker(R.id.mic_freedom_speaker, getChildFragmentManager());
        if(isLandscape){
            horizontalMicPic.setVisibility(View.VISIBLE);
            micLayout.setVisibility(View.GONE);
        }
        else{
            horizontalMicPic.setVisibility(View.GONE);
            micLayout.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The component is visible only when the user is in a channel whose current mode is free
        // mode. Example: modes [MicQueue_Mode] finds no Free_Mode, so it hides. Modes
        // [MicQueue_Mode, Free_Mode] shows it and returns without syncing the mic. A null or empty
        // list shows it and also syncs the mic state.
        if (channelClient.getChannelState() == ChannelState.In_Channel && getChannelMode() == ChannelInfo.ChannelMode.Free_Mode) {
            ArrayList<ChannelInfo.ChannelMode> modes = CoreManager.getCore(IMicChannelCore.class).getChannelModes();
            if (modes != null && modes.size() > 0) {
                for (int i = 0; i < modes.size(); i++) {
                    if (modes.get(i).equals(ChannelInfo.ChannelMode.Free_Mode)) {
                        showSelf();
                        return;
                    }
                }

                hideSelf();
                return;

            } else {
                showSelf();
                ChannelInfo currentChannelInfo =  CoreManager.getChannelController().getCurrentChannelInfo();
                // A guest in a channel that limits guests and forbids guest voice is forced to
                // stop, which also shows a toast if the sub channel is open. Everyone else just
                // has the visuals redrawn to match the current state.
                if (getChannelMode() == ChannelInfo.ChannelMode.Free_Mode && isChannelGuest() && currentChannelInfo != null && currentChannelInfo.isGuestLimited && currentChannelInfo.forbidGuestVoice) {
                    stopSpeaking();
                } else if (getChannelMode() == ChannelInfo.ChannelMode.Free_Mode) {
                    refreshSpeakState();
                }
            }
        } else {
            hideSelf();
        }
    }

    /**
     * Whether the sub channel is open is the only speaking state consulted. Closed starts speaking
     * and open stops it.
     */
    private void toggleSpeaking(){
        if (!channelClient.isSubChannelOpen()){
            startSpeaking();
        }else {
            stopSpeaking();
        }
    }

    private void startSpeaking(){
        // Checks run in order and the first failure returns: activity invalid, already open, guest
        // voice forbidden, voice disabled by an admin, no record-audio permission, then
        // isMicEnabledNow. Each refusal after the second shows its own message.
        if (!checkActivityValid()) {
            return;
        }
        if (channelClient.isSubChannelOpen()){
            return;
        }

        // Current channel info is dereferenced without a null check. The click path only gets here
        // after getChannelMode returned Free_Mode, which requires non-null info.
        if (channelClient.getCurrentChannelInfo().isGuestLimited && channelClient.getCurrentChannelInfo().forbidGuestVoice && isChannelGuest()){//游客不能说话
            Toast.makeText(getActivity(), getString(R.string.str_channel_cannot_speak), Toast.LENGTH_SHORT).show();
            return;
        }else if (channelClient.getLoginUserPowerInfo().disableVoice){
            Toast.makeText(getActivity(), getString(R.string.str_channel_andmin_cannot_speak), Toast.LENGTH_SHORT).show();
            return;
        }else if (!PermissionUtils.hasRecordAudioPermission(getActivity())){
            ToastUtil.showTipOrToast(getActivity(), getResources().getString(R.string.str_perssion_tip),
                    Gravity.BOTTOM, 0, DisplayUtils.dip2px(getActivity(),50.0F), true);
            return;
        } else if(channelClient.isMicEnabledNow()){
            ToastUtil.showTipOrToast(getActivity(), getResources().getString(R.string.str_forbid_send_with_userInfo_channelPolice),
                    Gravity.BOTTOM, 0, DisplayUtils.dip2px(getActivity(),50.0F), true);
            return;
        }

        // Reached only after every refusal above has been passed.
        channelClient.stopRetry();

        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "FreeSchemaSpeakerSize", "");

        // Visuals change only when both portrait views are bound. onCreateView binds
        // horizontalMicPic together with them.
        if (micPic != null && micText != null) {
            micText.setText("正在发言");
            micText.setTextColor(0xFFFFFFFF);
            // The portrait and landscape images get different animation resources, and each is
            // started right after it is set.
            AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(R.drawable.mic_freedom_speak_anim);
            if (anim != null) {
                micPic.setImageDrawable(anim);
                anim.start();
            }
            anim = (AnimationDrawable) getResources().getDrawable(R.drawable.mic_speak_anim);
            if(anim != null){
                horizontalMicPic.setImageDrawable(anim);
                anim.start();
            }
        }
        Toast.makeText(getActivity(), getString(R.string.str_channel_open_mic), Toast.LENGTH_SHORT).show();

    }

    /**
     * The retry call and the toast happen only while the sub channel is open. The toast picks its
     * message with the same guest, then admin, order as startSpeaking. The visual reset always
     * runs, so this also resyncs a closed mic.
     */
    private void stopSpeaking(){
        if (!checkActivityValid()) {
            return;
        }
        if (channelClient.isSubChannelOpen()){
            channelClient.startRetry();
            if (channelClient.getCurrentChannelInfo().isGuestLimited && channelClient.getCurrentChannelInfo().forbidGuestVoice && isChannelGuest()){//游客不能说话

                Toast.makeText(getActivity(), getString(R.string.str_channel_cannot_speak), Toast.LENGTH_SHORT).show();
            }else if (channelClient.getLoginUserPowerInfo().disableVoice){

                Toast.makeText(getActivity(), getString(R.string.str_channel_andmin_cannot_speak), Toast.LENGTH_SHORT).show();
            }else{

                Toast.makeText(getActivity(), getString(R.string.str_channel_close_mic), Toast.LENGTH_SHORT).show();
            }
        }

        if (micPic != null && micText != null) {
            micText.setText("点击发言");
            micText.setTextColor(0xFFE6E7E8);
            micPic.setImageResource(R.drawable.mic_un_speaking_freedom);
            horizontalMicPic.setImageResource(R.drawable.mic_freedom_and_admin_selector);
        }

    }
    /**
     * Redraws the label and both images from isSubChannelOpen alone, with no toast and no channel
     * calls. It uses the same visuals as startSpeaking and stopSpeaking.
     */
    private void refreshSpeakState(){
        if (channelClient.isSubChannelOpen()){
            if (micPic != null && micText != null) {
                micText.setText("正在发言");

                micText.setTextColor(0xFFFFFFFF);
                AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(R.drawable.mic_freedom_speak_anim);
                if (anim != null) {
                    micPic.setImageDrawable(anim);
                    anim.start();
                }
                anim = (AnimationDrawable) getResources().getDrawable(R.drawable.mic_speak_anim);
                if(anim != null){
                    horizontalMicPic.setImageDrawable(anim);
                    anim.start();
                }
            }
        }else {
            if (micPic != null && micText != null) {
                micText.setText("点击发言");
                micText.setTextColor(0xFFE6E7E8);
                micPic.setImageResource(R.drawable.mic_un_speaking_freedom);
                horizontalMicPic.setImageResource(R.drawable.mic_freedom_and_admin_selector);
            }
        }
    }

    /**
     * Dereferences the current channel info, so callers need it to be non-null.
     */
    private boolean isChannelGuest(){
        return channelClient.getLoginUserPowerInfo().isChannelGuest(channelClient.getCurrentChannelInfo().topSid,
                channelClient.getCurrentChannelInfo().subSid);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelInfo(ChannelInfo info) {
        MLogger.debug("jdoe", "updateCurrentChannelInfo  info = " + (info == null ? "" : info.toString()));
        if (channelClient.getChannelState() == ChannelState.In_Channel && getChannelMode() == ChannelInfo.ChannelMode.Free_Mode) {
            ArrayList<ChannelInfo.ChannelMode> modes = CoreManager.getCore(IMicChannelCore.class).getChannelModes();
            if (modes != null && modes.size() > 0) {
                for (int i = 0; i < modes.size(); i++) {
                    if (modes.get(i).equals(ChannelInfo.ChannelMode.Free_Mode)) {
                        showSelf();
                        return;
                    }
                }
                hideSelf();

                return;
            } else {
                showSelf();
                if (getChannelMode() == ChannelInfo.ChannelMode.Free_Mode && info != null && info.isGuestLimited && info.forbidGuestVoice && isChannelGuest()) {
                    stopSpeaking();
                } else if (getChannelMode() == ChannelInfo.ChannelMode.Free_Mode) {
                    refreshSpeakState();
                }
            }
        } else {
            hideSelf();
        }
    }

    @CoreEvent(clientClass = IChannelModeClient.class)
    public void notifyCurrentChannelMode( ArrayList<ChannelInfo.ChannelMode> modes) {
        if (modes != null && modes.size() > 0) {
            for (int i = 0; i < modes.size(); i++) {
                if (modes.get(i).equals(ChannelInfo.ChannelMode.Free_Mode)) {
                    showSelf();
                    return;
                }
            }
            hideSelf();
            return;

        } else {
            return;
        }
    }

    @CoreEvent(clientClass = IChannelVoiceClient.class)
    public void disableVoice(long topSid, long subSid, long uid, boolean enableVoice) {
        if (getChannelMode() == ChannelInfo.ChannelMode.Free_Mode && channelClient.isSubChannelOpen() &&
                uid == CoreManager.getAuthCore().getUserId()) {
            if (!enableVoice) {
                stopSpeaking();
            }
        }
    }

    /**
     * Falls back to MicQueue_Mode when there is no channel info or no mode, so the component hides
     * itself and taps do nothing.
     */
    private ChannelInfo.ChannelMode getChannelMode(){
        return channelClient.getCurrentChannelInfo() != null &&
                channelClient.getCurrentChannelInfo().channelMode != null ?
                channelClient.getCurrentChannelInfo().channelMode : ChannelInfo.ChannelMode.MicQueue_Mode;
    }

    private View.OnClickListener micClickListener = new View.OnClickListener() {
        {
            // Hotfix class-reference guard; never executes
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            // Order matters: network first, then mode, then login, and only then the toggle.
            if (!checkNetToast()) {
                return;
            }

            if (getChannelMode() != ChannelInfo.ChannelMode.Free_Mode) {
                return;
            }

            // A logged-out user gets the login dialog and the speaking state is left untouched.
            if (!isLogined()){
                CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(),
                        "登录后才能使用该功能");
                return;
            }

            toggleSpeaking();
        }
    };

    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onScreenOrientationChanged(int channelType, int newOrientation) {
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            isLandscape = true;
            horizontalMicPic.setVisibility(View.VISIBLE);
            micLayout.setVisibility(View.GONE);

        } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
            horizontalMicPic.setVisibility(View.GONE);
            micLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onOrientationChanged(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }
}
