/*
 * Bottom popup panel for the multi-mic room with a flash toggle, a private-chat button and, while
 * channel limits are active, a channel-manage button. onCreateView builds and wires the views,
 * onCreateDialog styles the window, and onViewCreated reads the current camera facing and flash
 * state to set up the checkbox. Toggles then go through onCheckedChanged, which switches the flash
 * on the back camera or reverts the box on the front one. Taps go through onClick. flashOn and
 * isFrontCamera carry the last known state between these calls, and an unread-message event can
 * show the private-chat badge.
 */
package com.yy.mobile.ui.lianmai.mobilelive.component;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mediaframework.YYCamera;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.privatechat.AbstractPrivateChatComponent;
import com.yy.mobile.ui.privatechat.PrivateChatComponent;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatClient;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.StatisticApi;

public class MobileLiveMultiMicFounctionComponent extends PopupComponent
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "MobileLiveMultiMicFounctionComponent";
    private View rootView;
    private CheckBox flashCheckBox;
    /**
     * Re-read from the active camera source each time it is used.
     */
    private Boolean isFrontCamera = true;
    /**
     * The last flash state this panel applied or read. onCheckedChanged compares against it to
     * ignore checkbox changes that already match.
     */
    private Boolean flashOn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.multi_mic_setting, parent, false);

        flashCheckBox = (CheckBox) rootView.findViewById(R.id.rl_switch_flash);
        // The box gets both a check listener and a click listener. onClick has no branch for this
        // id, so all flash handling happens in onCheckedChanged.
        flashCheckBox.setOnCheckedChangeListener(this);

        flashCheckBox.setOnClickListener(this);
        rootView.findViewById(R.id.bt_private_chat).setOnClickListener(this);
        // The manage button appears only while the user is in a channel that currently has a guest
        // or text limit.
        boolean isManage = CoreManager.getCore(ChannelController.class).getChannelState() == ChannelState.In_Channel &&
            (CoreManager.getCore(ChannelController.class).isGuestLimitedNow() ||
                CoreManager.getCore(ChannelController.class).isTextLimitedNow());
        if (isManage) {
            rootView.findViewById(R.id.bt_channel_manage).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bt_channel_manage).setOnClickListener(this);

            // While the manage button is visible, the private-chat layout's right margin is set to
            // zero.
            LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) rootView.findViewById(R.id.layout_private_chat).getLayoutParams();
            layoutParams.rightMargin = 0;
            rootView.findViewById(R.id.layout_private_chat).setLayoutParams(layoutParams);
        }

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestWindowFeature must run before the dialog content is set, so it is called right
        // after the base dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Together these give a transparent, undimmed panel that spans the full width, sits at the
        // bottom and opens with DialogAnimation.
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The badge is shown when the anchor has unread private messages. It is never hidden here.
        long uid = CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid;
        if (CoreManager.getCore(com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore.class).getUnreadCountFor(uid) > 0) {
            rootView.findViewById(R.id.tv_private_chat_num).setVisibility(View.VISIBLE);
        }

        // Camera facing comes from YYCamera when the media core uses it, and otherwise from the
        // media core itself. onCheckedChanged repeats the same check.
        if (CoreManager.getMediaCore().isUsingYYCamera()) {
            isFrontCamera = YYCamera.getInstance().isCameraFront();
        } else {
            isFrontCamera = CoreManager.getMediaCore().isCameraFront();
        }

        // Front camera: the box is greyed and gets the closed-flash drawable, with its checked
        // state unchanged. Back camera: setChecked mirrors the real flash state, and the
        // onCheckedChanged call this triggers is ignored because flashOn already equals the new
        // value.
        if (isFrontCamera) {
            flashCheckBox.setTextColor(getResources().getColor(R.color.social_color_9_transparent_50));
            flashCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flash_close_selector, 0, 0);
        } else {
            flashOn = CoreManager.getMediaCore().isFlashOn();
            flashCheckBox.setChecked(flashOn);
            flashCheckBox.setTextColor(flashOn ? getResources().getColor(R.color.social_color_10)
            : getResources().getColor(R.color.social_color_9_transparent_50));
            flashCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flash_selector, 0, 0);
        }

        flashCheckBox.refreshDrawableState();
    }


    /**
     * Flash switch toggled; the front camera has no flash.
     */
    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean b) {
        // The flashOn != b test stops loops. For example, on the front camera with flashOn false,
        // checking the box gives b true and the box is reset to false. The re-entered call then
        // has b false, equal to flashOn, so it exits.
        if (checkBox.getId() == R.id.rl_switch_flash && flashOn != b) {

            if (CoreManager.getMediaCore().isUsingYYCamera()) {
                isFrontCamera = YYCamera.getInstance().isCameraFront();
            } else {
                isFrontCamera = CoreManager.getMediaCore().isCameraFront();
            }

            if (!isFrontCamera) {
                // flashOn is flipped rather than copied from b. The statistic is reported only
                // when the flash is turned on.
                if (!flashOn) {
                    flashOn = true;
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "1902", "0003");

                } else {
                    flashOn = false;
                }
                CoreManager.getMediaCore().setFlashOn(flashOn);
                flashCheckBox.setTextColor(b ? getResources().getColor(R.color.social_color_10)
                    : getResources().getColor(R.color.social_color_9_transparent_50));
                flashCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flash_selector, 0, 0);

            } else {
                // Reverting the box re-enters this method. The colour uses !b because that is the
                // box's state after the revert.
                checkBox.setChecked(!b);
                flashCheckBox.setTextColor(!b ? getResources().getColor(R.color.social_color_10)
                    : getResources().getColor(R.color.social_color_9_transparent_50));
                Toast.makeText(getActivity(), R.string.mobile_live_front_camera_has_no_flash, Toast.LENGTH_SHORT)
                    .show();
            }
        }
    }

    @Override
    public void onResume() {

        // A panel that is visible when resumed is hidden at once.
        if (isVisible()) {
            hide();
        }

        // Widens the dialog window to the screen width when the two differ. Any failure, such as
        // getDialog returning null, is logged, and onResume still reaches super.
        try {
            Window dialogWindow = getDialog().getWindow();
            if (dialogWindow.getAttributes().width !=
                ScreenUtils.getScreenWidth(AppConfig.getInstance().getAppContext())) {
                dialogWindow.setLayout(ScreenUtils.getScreenWidth(AppConfig.getInstance().getAppContext()),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Throwable e) {
            MLogger.error(TAG, "checkWindowSize error! " + e);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_private_chat) {

            // Private chat opens only if no fragment is tagged AbstractPrivateChatComponent and
            // the static visible flag is false. The flag is set before showing, so repeated taps
            // cannot open a second chat while it stays true.
            if (getFragmentManager().findFragmentByTag("AbstractPrivateChatComponent") == null &&
                !AbstractPrivateChatComponent.isPrivateChatVisible) {
                AbstractPrivateChatComponent.isPrivateChatVisible = true;
                PrivateChatComponent privateChatComponent = PrivateChatComponent.newInstance();
                if (privateChatComponent != null) {
                    // The chat is seeded with the current message and the anchor's uid, and is
                    // shown only if it is not already added.
                    privateChatComponent.initData(
                        CoreManager.getCore(com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore.class)
                            .getCurrentMessage(),
                        (CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid));
                    if (!privateChatComponent.isAdded()) {
                        privateChatComponent.show(getFragmentManager(), "PrivateChatComponent");
                    }
                }
            }
            // The badge is cleared on every tap, even when no chat opens.
            rootView.findViewById(R.id.tv_private_chat_num).setVisibility(View.GONE);
        } else if (v.getId() == R.id.bt_channel_manage) {
            // This works only if the template holds the component class that BasicFunctionApi
            // reports, which MobileLiveMultiMicPage puts at key 7. Otherwise the tap does nothing.
            if (getTemplate() != null && getTemplate().findComponentByClass(
                CoreApiManager.getInstance().getApi(BasicFunctionApi.class).getJsSupporttedComponentClass()) != null) {
                // The statistic is sent before the limit check below, so it is reported even if
                // the limits were lifted after the panel was built.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51022",
                    "0011");
                Bundle args = new Bundle();
                // The limits are checked again at tap time. The URL gets sid and ssid query
                // parameters: for example, topSid 100 and subSid 200 give the settings URL plus
                // ?sid=100&ssid=200.
                if (CoreManager.getCore(ChannelController.class).isGuestLimitedNow() ||
                    CoreManager.getCore(ChannelController.class).isTextLimitedNow()) {
                    args.putString("yyweburl", UriConfig.LIVEROOM_SETTING_URL + "?sid=" +
                        CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid + "&ssid=" +
                        CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid);
                    getTemplate().findComponentByClass(
                        CoreApiManager.getInstance().getApi(BasicFunctionApi.class).getJsSupporttedComponentClass())
                        .show(args);
                }
            }

        }
        return;
    }

    @CoreEvent(clientClass = IPrivateChatClient.class)
    public void UpdateUnReadMessageCount(int Count) {
        if (Count > 0) {
            rootView.findViewById(R.id.tv_private_chat_num).setVisibility(View.VISIBLE);
        }
    }
}
