/*
 * Shows the channel room's online-audience strip, which holds a "more" icon, a mic-dot indicator
 * and an exit button. The root view is inflated once and reused. On start and on channel-info
 * updates the component moves its parent container beside either the official or the normal
 * program component. Core events supply the audience list view, mic-state changes, chat-input
 * toggles and anchor tips. The exit path runs through onPreLeaveChannel, which picks a
 * notification or a confirm dialog, and ends in leaveAudienceRoom, which resets shared core state,
 * finishes the activity and leaves the channel. Tips pop up under the more icon and a handler
 * runnable hides them later.
 */
package com.yy.mobile.ui.audience;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.LinkConfirmDialogPresenter;
import com.yy.mobile.ui.audience.uicore.AudienceUiContract;
import com.yy.mobile.ui.audience.uicore.IMicAudienceClient;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.mic.uicore.IMicAndOnlineBehavior;
import com.yy.mobile.ui.touch.uicore.ITouchEnableCore;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.TipPopup;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.channelofficialInfo.OfficialInfoCore;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.ILianMaiTransManager;
import com.garvato.core.livepush.LivePushCore;
import com.garvato.core.media.MediaControl;
import com.garvato.core.mic.IMicClient;
import com.garvato.core.songchoose.ISongChooseClient;
import com.garvato.core.songchoose.SongChooseCore;
import com.garvato.core.statistic.LiveroomOnlineViewerLoadStat;
import com.garvato.core.statistic.StatisticApi;

public class OnlineAudienceComponent extends Component {
    private boolean landscape = false;
    /**
     * Inflated once in onCreateView and returned again on later calls, so the child view fields
     * found from it stay valid across view recreation.
     */
    private View rootView = null;
    private ViewGroup audienceListLayout = null;
    private View exitButton = null;


    private ImageView moreIcon;
    private ImageView micDotIcon;

    private RelativeLayout.LayoutParams programLayoutParams;
    private RelativeLayout.LayoutParams officialProgramLayoutParams;

    public OnlineAudienceComponent() {
    }

    public static OnlineAudienceComponent newInstance() {
        return new OnlineAudienceComponent();
    }

    /**
     * Opens the mic/audience dialog only when an AudienceUiContract core is registered.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CoreManager.getCore(AudienceUiContract.class) != null) {
                showMicAudienceListFragment(getTemplate(), getFragmentManager());
            }
        }
    };

    public final static String KEY_NEED_CLEAR_DATA = "IS_NEED_CLEAR_DATA";

    /**
     * The flag goes into the fragment arguments, so it survives recreation; onCreate reads it
     * back.
     */
    public static OnlineAudienceComponent newInstance(boolean needClearData) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_NEED_CLEAR_DATA, needClearData);
        OnlineAudienceComponent fragment = new OnlineAudienceComponent();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean needClearData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true when there are no arguments or the key is missing, so the no-argument
        // newInstance() ends up with needClearData true.
        if (getArguments() != null) {
            needClearData = getArguments().getBoolean(KEY_NEED_CLEAR_DATA, true);
        } else {
            needClearData = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts the load-time statistic; addAudienceListView ends it once list content arrives.
        StatTaskScheduler.getInstance().get(LiveroomOnlineViewerLoadStat.class).begin();
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_live_online_audience, container, false);
            audienceListLayout = (ViewGroup) rootView.findViewById(R.id.audience_list_layout);
            moreIcon = (ImageView) rootView.findViewById(R.id.audience_icon_more);
            micDotIcon = (ImageView) rootView.findViewById(R.id.audience_mic_onlice_dot);
            exitButton = rootView.findViewById(R.id.btn_exit_portrait);

            exitButton.setOnClickListener(exitClickListener);
            moreIcon.setOnClickListener(moreClickListener);
        }

        // The dot changes only for logged-in users: it shows when the mic is enabled and hides
        // otherwise. When the user is logged out, the dot keeps whatever visibility it had.
        if (CoreManager.getChannelController().isMicEnabledNow()) {
            if (isLogined() && micDotIcon != null) {
                micDotIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (isLogined() && micDotIcon != null) {
                micDotIcon.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        showProgramInfoComponent();
    }

    /**
     * Acts only while in a channel whose topSid is greater than 0, and it replaces the parent
     * container's layout params with a full-width, 38dp-high box. If the top channel has official
     * info and lian mai is not active, the box sits right of the official program component with a
     * 12dp top margin. Otherwise it sits right of the normal program component with no margins.
     * The RIGHT_OF rule takes effect only when that container sits in a RelativeLayout.
     */
    private void showProgramInfoComponent() {
        if (CoreManager.getChannelController() != null
                && CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel
                && CoreManager.getChannelController().getCurrentChannelInfo() != null && CoreManager.getChannelController().getCurrentChannelInfo().topSid > 0) {
                // Place the container to the right of the official or the normal program component
                if( CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(CoreManager.getChannelController().getCurrentChannelInfo().topSid) != null && !((ILianMaiTransManager)CoreManager.getCore(ILianMaiManager.class)).isLianMaiActive()) {
                    // The parent is the container that holds this component's view; it is null
                    // until the view is attached.
                    if(rootView != null){
                        View view = (View) rootView.getParent();
                        if(view != null){
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getActivity(), 38));
                            layoutParams.setMargins(DisplayUtils.dip2px(getActivity(), 0), DisplayUtils.dip2px(getActivity(), 12), 0, 0);
                            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.basic_live_official_program_component);
                            view.setLayoutParams(layoutParams);
                        }

                    }

                } else{
                    if(rootView != null){
                        View view = (View) rootView.getParent();
                        if(view != null){
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getActivity(), 38));
                            layoutParams.setMargins(0, 0, 0, 0);
                            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.basic_live_program_component);
                            view.setLayoutParams(layoutParams);
                        }

                    }
                }
        }

    }

    /**
     * Finds the component that implements IMicAndOnlineBehavior in the session and shows its
     * dialog only if it is not already added. enableOnlineShow is called before the show. An
     * exception from show, such as an IllegalStateException raised after state is saved, is only
     * logged, and the statistic is still reported.
     */
    public void showMicAudienceListFragment(ChannelTemplateSession session, FragmentManager manager) {
        if (session != null && session.findComponentByInterface(IMicAndOnlineBehavior.class) != null) {
            DialogFragment micOrderDialog = session.findComponentByInterface(IMicAndOnlineBehavior.class).getComponent();
            if (micOrderDialog != null && !micOrderDialog.isAdded()) {
                CoreManager.getCore(AudienceUiContract.class).enableOnlineShow();
                try {
                    micOrderDialog.show(manager, "AbstractMicOrderComponent");
                } catch (IllegalStateException e) {
                    MLogger.error(this, "showMicAudienceListFragment IllegalStateException " + e);
                } catch (Exception e) {
                    MLogger.error(this, "showMicAudienceListFragment Exception " + e);
                }
                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0019");
            }
        }
    }


    /**
     * Passes false, which in onPreLeaveChannel lets a user in the mic queue leave without a
     * confirm dialog.
     */
    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPreLeaveChannel(false);
        }
    };

    @CoreEvent(clientClass = IMicAudienceClient.class)
    public void onPreLeaveChannel(Object mIsPortraitMicOn) {
        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0005");
        if (!CommonPrefs.getInstance().getBoolean("shared_pref_name_swipe_tip", false) && !((MediaControl) CoreManager.getMediaCore()).isLive()) {
            CoreManager.notifyClients(IBasicFunctionClient.class,
                    "onSwipeSwitchTipNotify");

        } else if (CoreManager.getCore(SongChooseCore.class) != null && CoreManager.getCore(SongChooseCore.class).isSongChooseEnabled()
                && CoreManager.getChannelController().getCurrentTopMicId() == CoreManager.getCore(SongChooseCore.class).getSongChooseInfo().anchorId) {
            // The OK button keeps the user in the room and does nothing; cancel leaves and tells
            // song-choose clients that the user forced an exit.
            getLinkDialogManager().showOkCancelDialog("真的要离开吗？",
                    "大大，点歌主播正在为你服务，恳请继续留在直播间欣赏哦~", "留在主播间", "残忍离去", false, false,
                    new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onCancel() {
                            leaveAudienceRoom();
                            CoreManager.notifyClients(ISongChooseClient.class, "onSongChooseUserForceExitLive");
                        }
                    });
        } else if (CoreManager.getAuthCore().isLogined() &&
                CoreManager.getChannelController().getMicQueueUids() != null &&
                CoreManager.getChannelController().getMicQueueUids().contains(CoreManager.getAuthCore().getUserId())) {
            if (mIsPortraitMicOn != null && !((boolean) mIsPortraitMicOn)) {
                leaveAudienceRoom();
            } else {
                getLinkDialogManager().showOkCancelDialog("您当前在麦上,是否退出?",
                        "退出", "取消", false, false, new DialogLinkManager.OkCancelDialogListener() {
                            @Override
                            public void onOk() {
                                leaveAudienceRoom();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        } else {
            if (!tryShowExitDialog()) {
                leaveAudienceRoom();
            }
        }
    }

    /**
     * Returns what showLinkConfirmDialog reports. On false no dialog is up and the caller leaves
     * at once; on true, leaving waits for ACTION_OK in the callback.
     */
    private boolean tryShowExitDialog() {
        LinkConfirmDialogPresenter confirmDialogPresenter = new LinkConfirmDialogPresenter(getLinkDialogManager());
        confirmDialogPresenter.setCallback(new LinkConfirmDialogPresenter.ActionCallback() {
            @Override
            public void onAction(int action) {
                if (action == ACTION_OK) {
                    leaveAudienceRoom();
                }
            }
        });
        return confirmDialogPresenter.showLinkConfirmDialog();
    }

    /**
     * Resets shared core state before leaving so it does not carry past this room: mirror mode
     * (only while live), the notice-showing flag, room brightness and touch blocking. The activity
     * is finished only when it is valid, but leaveChannel runs either way.
     */
    private void leaveAudienceRoom() {
        if (((MediaControl) CoreManager.getMediaCore()).isLive()) {
            ((MediaControl) CoreManager.getMediaCore()).setMirrorMode(false);
        }
        CoreManager.getCore(LivePushCore.class).setNoticeShowingState(false);
        CoreManager.getCore(IBasicFunctionCore.class).setLiveRoomBrightness(-1);
        CoreManager.getCore(ITouchEnableCore.class).setTouchBlocked(false);
        if (checkActivityValid()) {
            getActivity().finish();
        }
        CoreManager.getChannelController().leaveChannel();
    }

    /**
     * Runs only once the root view exists. It applies the current orientation, shows the
     * contribution list and notifies IMicAudienceClient listeners that the online-audience view is
     * ready.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (rootView != null) {
            onOrientationChanged(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            if (CoreManager.getCore(AudienceUiContract.class) != null) {
                CoreManager.getCore(AudienceUiContract.class).setContributionListVisible(true);
            }
            CoreManager.notifyClients(IMicAudienceClient.class, "onOnlineAudienceSuccessedNotify");
        }
    }

    /**
     * Both branches make the exit button visible, so it shows in either orientation.
     */
    @Override
    public void onOrientationChanged(boolean isLandscape) {
        landscape = isLandscape;
        if (landscape) {
            exitButton.setVisibility(View.VISIBLE);
        } else {
            exitButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Clears the list container, detaches the exit listener, cancels a pending tip-hide and
     * dismisses any popup, so no callback touches views after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audienceListLayout != null) {
            audienceListLayout.removeAllViews();
            audienceListLayout = null;
        }
        if (exitButton != null) {
            exitButton.setOnClickListener(null);
        }
        getHandler().removeCallbacks(hideTipRunnable);
        dismissTip();
        toastPopup = null;
    }

    /**
     * Ends the load statistic even when contentView is null. A View can have only one parent and
     * addView throws if it already has one, so the view is first removed from its old parent. Any
     * earlier content is replaced.
     */
    @CoreEvent(clientClass = IMicAudienceClient.class)
    public void addAudienceListView(View contentView) {
        StatTaskScheduler.getInstance().get(LiveroomOnlineViewerLoadStat.class).end();
        if (contentView != null) {
            if (audienceListLayout != null) {
                if (contentView.getParent() != null) {
                    ViewGroup vg = (ViewGroup) contentView.getParent();
                    vg.removeView(contentView);
                }
                audienceListLayout.removeAllViews();
                audienceListLayout.addView(contentView);
                audienceListLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Open and close events toggle the dot only outside Free_Mode and ADMIN_Mode; in those two
     * modes updateCurrentChannelInfo hides it.
     */
    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateisOpen(ChannelInfo channelInfo) {
        if (isLogined() && micDotIcon != null) {
            if (channelInfo.channelMode != ChannelInfo.ChannelMode.Free_Mode && channelInfo.channelMode != ChannelInfo.ChannelMode.ADMIN_Mode) {
                micDotIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateisColse(ChannelInfo channelInfo) {
        if (isLogined() && micDotIcon != null) {
            if (channelInfo.channelMode != ChannelInfo.ChannelMode.Free_Mode && channelInfo.channelMode != ChannelInfo.ChannelMode.ADMIN_Mode) {
                micDotIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the dot in Free_Mode or ADMIN_Mode, then recomputes the container placement from the
     * current channel state.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelInfo(ChannelInfo channelInfo) {
        if (channelInfo != null) {
            if (channelInfo.channelMode == ChannelInfo.ChannelMode.Free_Mode || channelInfo.channelMode == ChannelInfo.ChannelMode.ADMIN_Mode) {
                if (micDotIcon != null) {
                    micDotIcon.setVisibility(View.GONE);
                }
            }
        }
        showProgramInfoComponent();
    }

    /**
     * Posted 3000 ms after a tip is shown and removed whenever a newer tip replaces it.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            dismissTip();
        }
    };
    private TipPopup toastPopup;

    /**
     * Hides this component while chat input is open and shows it again when input closes.
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean open) {
        if (open) {
            hideSelf();
        } else {
            showSelf();
        }
    }


    /**
     * Shows a tip only for a non-empty id, a valid activity and a resumed fragment.
     */
    @CoreEvent(clientClass = IMicClient.class)
    public void notifyAnchorImMediateOPlayer(String requestId) {
        MLogger.debug(this, "notifyAnchorImMediateOPlayer msg =" + requestId);
        if (!TextUtils.isEmpty(requestId) && checkActivityValid() && isResumed()) {
            showTip(requestId);
        }
    }

    /**
     * Dismisses any tip already showing and cancels its pending hide, so every tip gets a full 3 s
     * and an older runnable cannot close a newer popup. Example: tips at 0 s and 2 s close
     * together at 5 s, not at 3 s.
     */
    private void showTip(String requestId) {
        if (moreIcon != null && checkActivityValid()) {
            if (toastPopup != null && toastPopup.isShowing()) {
                toastPopup.dismiss();
                toastPopup = null;
            }
            if (getActivity() != null) {
                getHandler().removeCallbacks(hideTipRunnable);
                toastPopup = new TipPopup(getActivity(), requestId);
                toastPopup.setText(requestId);
                toastPopup.showAsDropDown(moreIcon);
                getHandler().postDelayed(hideTipRunnable, 3000);
            }
        }
    }

    /**
     * Clears the reference whether or not the popup was still showing.
     */
    private void dismissTip() {
        if (toastPopup != null) {
            if (toastPopup.isShowing()) {
                toastPopup.dismiss();
            }
            toastPopup = null;
        }
    }

    /**
     * Replaces the default exit listener; before onCreateView has found exitButton this does
     * nothing.
     */
    public void setExitOnClickListener(View.OnClickListener linsenter) {
        if (exitButton != null) {
            exitButton.setOnClickListener(linsenter);
        }
    }

}
