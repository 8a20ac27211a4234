/*
 * Drives a popup that lists a channel's mic queue, with two bottom buttons that let the logged-in
 * user grab, speak on, hand over or leave the mic, and with follow and unfollow actions on list
 * rows. Setup reads the current channel, inflates the views and then calls channelVPManager,
 * micLogic and requestData in that order; afterwards almost every channel, mic, link-mic and
 * permission event simply re-runs micLogic. micLogic recomputes two enum states from the channel
 * controller. setMicSpeakState and setMicOperteUIState store those states in fields and redraw the
 * buttons, so the two click listeners act on whatever state was stored last. Follow status flows
 * through queryAudienceIsSubscribe, the subscribe calls and the async result events, which share
 * currentFocusUid to decide whether to toast.
 */
package com.yy.mobile.ui.mic;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.LongSparseArray;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.duowan.mobile.utils.CollectionUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.mic.uicore.MicBehaviorCallback;
import com.yy.mobile.ui.subscribebroadcast.SubscribeBroadcastCore;
import com.yy.mobile.ui.utils.PermissionUtils;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.TipToast;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.anchorlunmaiauth.AnchorLunMaiAuthClient;
import com.garvato.core.anchorlunmaiauth.AnchorLunMaiAuthInfo;
import com.garvato.core.anchorlunmaiauth.AnchorLunMaiAuthService;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.AdminInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.channel.IChannelVoiceClient;
import com.garvato.core.channel.audience.AudienceInfo;
import com.garvato.core.channel.micinfo.IChannelMicClient;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.mic.IMicClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.LiveroomMikeSeqListLoadStat;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractMicOrderComponent extends BasePopupComponent implements MicBehaviorCallback {
    public static final String TAG = "AbstractMicOrderComponent";
    /**
     * Bundle key under which onSaveInstanceState stores businessId and onCreate reads it back.
     */
    protected static final String businessIdKey = "businessId";
    /**
     * Suffix of the per-user preference key that records a closed low-phone banner; for uid 12345
     * the key is 12345_lianmai_phone_low_close.
     */
    public static final String lianMaiLowPhoneCloseTag = "lianmai_phone_low_close";
    /**
     * Suffix of the per-user preference key that records a closed auth-failure banner, built the
     * same way by getLianmaiAuthFailurePre.
     */
    public static final String lianMaiAuthFailureCloseTag = "lianmai_auth_failure_close";
    /**
     * Equals the value Android uses for Configuration.orientation in landscape; onCreate compares
     * against it to pick the dialog style.
     */
    public static final int ORIENTATION_LANDSCAPE = 2;
    public static final int MIC_ORDER_ITEM_TYPE = 3;

    /**
     * Kept so channelVPManager and onChannelRolesChange can find the mic-order switch layout after
     * onCreateView.
     */
    private View rootView;//基础frgamentview
    private ChannelController channelCore;
    /**
     * Uid whose follow or unfollow the user last started from the list; the result events toast
     * only when their uid matches it, and then reset it to 0.
     */
    private long currentFocusUid;//当前focus的人
    private String businessId;

    /**
     * Cached mode that updateCurrentChannelInfo compares against to notice a mode change within
     * the same sub-channel; every other mode check calls getChannelMode instead.
     */
    private ChannelInfo.ChannelMode channelMode;//实时的频道模式

    protected PullToRefreshListView pullRefreshListView;//麦序列表

    protected ListView listView;

    private MicInfoCore micInfoCore;

    protected MicListAdapter micOrderAdapter;

    /**
     * Last state applied to the right-hand button; micOperateClickListener switches on it, so it
     * must only change through setMicOperteUIState. It stays noMic until micLogic first runs.
     */
    private MicOperteUIState micOperateState = MicOperteUIState.noMic;

    /**
     * Last state applied to the centre button, read by micSpeakClickListener. The initial
     * guestrobSpeaking has no case in that listener, so taps do nothing until micLogic sets a real
     * state.
     */
    private MicSpeakUIState micSpeakState = MicSpeakUIState.guestrobSpeaking;

    private RelativeLayout bottomMicLayout;

    /**
     * Assigned only inside channelVPManager, so it and openMicOrderText stay null until the switch
     * conditions have held at least once.
     */
    protected View openMicOrderLayout;//麦控件父控件

    private TextView rightMicText;

    private View centerMicLayout;//下面按钮
    private RecycleImageView micStateIcon;//麦状态icon
    private TextView micStateText;//麦状态文字

    private LinearLayout huanmaButton;//转麦

    private ImageView huanmaPic;//转麦图片

    protected TextView openMicOrderText;//关闭麦序

    /**
     * Row that the last follow or unfollow tap resolved from the adapter; the unfollow dialog
     * reads this field again when confirmed.
     */
    private AudienceInfo currentMicInfo;

    /**
     * Sids of the channel the list was loaded for; updateCurrentChannelInfo compares incoming sids
     * with them to decide whether to reload. Both are cleared to 0 in onDestroy.
     */
    private long topSid;
    private long subSid;

    //连麦认证信息
    private AnchorLunMaiAuthInfo anchorLunMaiAuthInfo;

    /**
     * Set from the configuration in onCreate and later by onOrientationChanged; the adapter reads
     * it through isHostMode.
     */
    protected boolean isLandscape;//是否横屏

    /**
     * Banner for link-mic notices, filled in by onViewCreated and onCheckLianMaiAuth; its close
     * button hides it and saves a per-user flag.
     */
    protected View authLayout;
    protected TextView authMsgView;
    protected ImageView authCloseView;

    /**
     * Static, so once the user answers the not-in-queue warning either way, no instance of this
     * component shows it again while the class stays loaded.
     */
    private static Boolean ignoreMicQueueWarning = false;

    /**
     * Chooses the dialog style from the orientation, caches the controller, the mic core and the
     * current sids, and fills businessId from the saved bundle if it holds the key, else from the
     * template config. getCurrentChannelInfo is dereferenced without a null check, so a current
     * channel info must exist when the component is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(TAG, "onCreate");
        isLandscape = getActivity().getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            //fullscreen_micgragment  横屏样式
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            //translucent_micgragment  竖屏样式
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.translucent_micgragment);
        }

        channelCore = CoreManager.getChannelController();
        channelMode = channelCore.getCurrentChannelInfo().channelMode;
        micInfoCore = CoreManager.getCore(MicInfoCore.class);

        topSid = channelCore.getCurrentChannelInfo().topSid;
        subSid = channelCore.getCurrentChannelInfo().subSid;
        // Falls back to the template config when there is no bundle or the bundle lacks the key;
        // if the holder or its config is null, businessId stays null.
        if (savedInstanceState == null || (savedInstanceState != null && savedInstanceState.getString(businessIdKey) == null)) {
            if (TemplateConfigHolder.getInstance() != null && TemplateConfigHolder.getInstance().getTemplateConfig() != null) {
                businessId = TemplateConfigHolder.getInstance().getTemplateConfig().businessId;
            }
        } else {
            businessId = savedInstanceState.getString(businessIdKey,"general");
        }
        MLogger.debug(TAG, "isLandscape = " + isLandscape);
    }

    /**
     * Saves businessId so a recreated instance restores it in onCreate instead of reading the
     * template config again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(businessIdKey, businessId);
    }

    /**
     * Layout hook; whatever it returns must contain every id looked up in onCreateView, because
     * the results are cast and used there without null checks.
     */
    protected View onInflateLayout(LayoutInflater inflater, ViewGroup container){
        return inflater.inflate(R.layout.fragment_basic_mic_order, container, false);
    }

    /**
     * Starts the load-time statistic that requestData ends, inflates the layout, binds the list to
     * the adapter and wires both bottom buttons. Until this runs the view fields are null, so
     * events that arrive earlier only record their state, since both setters return early on
     * missing views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.info(TAG, "onCreateView");

        //获取麦序fragment显示和请求数据  的差值
        StatTaskScheduler.getInstance().get(LiveroomMikeSeqListLoadStat.class).begin();
        //基础fragmentview
        rootView = onInflateLayout(inflater, container);

        //麦序ListView
        pullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_listview);
        //底部控件布局
        bottomMicLayout = (RelativeLayout) rootView.findViewById(R.id.layout_mic_bottom);
        //转麦
        huanmaButton = (LinearLayout) rootView.findViewById(R.id.huanma_button);
        //转麦动画图片
        huanmaPic = (ImageView) rootView.findViewById(R.id.huanma_pic);
        // Pull-to-refresh is switched off; the list reloads through events and through the retry
        // listener from getLoadListener instead.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        //麦序adapter
        micOrderAdapter = getAdapter();
        // getAdapter may return null, in which case a plain MicListAdapter is built; either way
        // micAdapterListener receives the row taps.
        if (micOrderAdapter == null) {
            micOrderAdapter = new MicListAdapter(getChildFragmentManager(), getActivity());
        }
        micOrderAdapter.setOperateListener(micAdapterListener);
        pullRefreshListView.setAdapter(micOrderAdapter);

        listView = pullRefreshListView.getRefreshableView();
        View headerView = getHeaderView(inflater);
        // getHeaderView may return null, and then no header is added, which keeps adapter
        // positions free of a header offset.
        if(headerView != null){
            listView.addHeaderView(headerView);
        }

        //转麦下麦 操作文字
        rightMicText = (TextView) rootView.findViewById(R.id.layout_right_mic);
        //抢麦 底部提示栏 layout_center
        centerMicLayout = rootView.findViewById(R.id.layout_center);
        micStateIcon = (RecycleImageView) rootView.findViewById(R.id.iv_mic);
        micStateText = (TextView) rootView.findViewById(R.id.tv_mic);
        //换麦
        huanmaButton.setOnClickListener(micOperateClickListener);
        //上麦
        centerMicLayout.setOnClickListener(micSpeakClickListener);

        // Banner views are only looked up here; their text and click handlers are set later
        // depending on which notice is shown.
        authLayout = rootView.findViewById(R.id.lianmai_auth_layout);
        authMsgView = (TextView) rootView.findViewById(R.id.lianmai_auth_msg);
        authCloseView = (ImageView) rootView.findViewById(R.id.lianmai_auth_close);

        return rootView;//基础fragmentview
    }

    /**
     * True when the link-mic manager reports its apply switch on; onViewCreated shows the
     * auth-failure banner only when this is false.
     */
    protected boolean hasLianMaiAuth() {
        return CoreManager.getCore(ILianMaiManager.class).isApplySwitchOn();
    }

    /**
     * Builds the per-user preference key, so that each account dismisses the low-phone banner
     * separately.
     */
    private String getLianMaiLowPhonePre(long uid) {
        return uid + "_" + lianMaiLowPhoneCloseTag;
    }

    /**
     * Same scheme for the auth-failure banner: uid 12345 gives 12345_lianmai_auth_failure_close.
     */
    private String getLianmaiAuthFailurePre(long uid) {
        return uid + "_" + lianMaiAuthFailureCloseTag;
    }

    /**
     * Runs the first full refresh in a fixed order: channelVPManager for the admin switch,
     * micLogic for both buttons, then requestData for the list. For a logged-in user it then shows
     * at most one banner: the low-phone notice when multi-mic is enabled and not yet dismissed,
     * otherwise the auth-failure notice when hasLianMaiAuth is false and that one was not
     * dismissed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MLogger.info(TAG, "onViewCreated");

        //设置管理员权限
        channelVPManager();

        //设置麦序逻辑  setMicOperteUIState setMicSpeakState
        micLogic();

        //请求麦序数据
        requestData();

        if (CoreManager.getAuthCore().isLogined()) {
            // Captured as final so the close handlers write the flag for the user who was logged
            // in when the banner appeared.
            final long userId = CoreManager.getAuthCore().getUserId();
            MLogger.info("AbstractMicOrderComponent", "isPhoneLow = " + CoreManager.getCore(ILianMaiManager.class).isMultiMicEnabled());

            if (CoreManager.getCore(ILianMaiManager.class).isMultiMicEnabled()
                    && !CommonPrefs.getInstance().getBoolean(getLianMaiLowPhonePre(userId), false)) {
                authLayout.setVisibility(View.VISIBLE);
                authMsgView.setText(R.string.lianmai_phone_low_self);
                // Removes any arrow drawable, since the same text view also serves the tappable
                // failure variant.
                authMsgView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                // Closing hides the banner and saves the per-user flag, so later views skip this
                // branch; a statistics event is then reported with a code chosen by whether a live
                // broadcast is running.
                authCloseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        authLayout.setVisibility(View.GONE);
                        CommonPrefs.getInstance().putBoolean(getLianMaiLowPhonePre(userId), true);

                        if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0004");
                        } else {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0004");
                        }
                    }
                });
            } else if (!hasLianMaiAuth() && !CommonPrefs.getInstance().getBoolean(getLianmaiAuthFailurePre(userId), false)) {
                authLayout.setVisibility(View.VISIBLE);
                authMsgView.setText(R.string.lianmai_auth_failure);
                // Adds the arrow on the right to mark the message as tappable; tapping it opens
                // the link-mic failure page and reports a statistics event.
                authMsgView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lianmai_auth_more, 0);
                authMsgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toLianMaiFailed(getActivity());

                        if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0003");
                        } else {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0003");
                        }
                    }
                });

                // Closing works as for the low-phone banner but writes the auth-failure key.
                authCloseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        authLayout.setVisibility(View.GONE);
                        CommonPrefs.getInstance().putBoolean(getLianmaiAuthFailurePre(userId), true);

                        if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0004");
                        } else {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0004");
                        }
                    }
                });
            }
        }
    }

    /**
     * Retry action for the status view: shows the loading state, then requestData re-reads the
     * list at once and replaces it with content or the no-data view.
     */
    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                requestData();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MLogger.info(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        MLogger.info(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLogger.info(TAG, "onDestroyView");
    }

    /**
     * Detaches the adapter's listener before destroying it and removes it from the list view;
     * event handlers that still fire afterwards see a null micOrderAdapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //Adapter destroy
        if (micOrderAdapter != null) {
            micOrderAdapter.setOperateListener(null);
            micOrderAdapter.onDestroy();
            micOrderAdapter = null;
        }
        if (pullRefreshListView != null) {
            pullRefreshListView.setAdapter(null);
        }

        //订阅事件传参句柄引用清空
        topSid = 0L;
        // Resets the cached sids and the focus uid so late events cannot match them; the cached
        // auth info is dropped as well.
        subSid = 0L;
        currentFocusUid = 0L;
        anchorLunMaiAuthInfo = null;
    }

    /**
     * Reloads the list from MicInfoCore's cached list rather than sending a request. It refreshes
     * topSid and subSid from the controller first; only in the In_Channel state and MicQueue mode
     * does it read the list. A non-empty list updates the adapter, starts the follow-status lookup
     * and hides the status view; an empty or null list, or any other state or mode, shows the
     * no-anchors view.
     */
    private void requestData() {
        MLogger.info(TAG, "requestData");
        topSid = channelCore.getCurrentChannelInfo().topSid;
        subSid = channelCore.getCurrentChannelInfo().subSid;
        if (channelCore.getChannelState() == ChannelState.In_Channel && getChannelMode() == ChannelInfo.ChannelMode.MicQueue_Mode) {
            List<MicInfo> micList = CoreManager.getCore(MicInfoCore.class).getMicInfoList();
            // Ends the timer begun in onCreateView; it is reached only on the in-channel,
            // mic-queue path.
            StatTaskScheduler.getInstance().get(LiveroomMikeSeqListLoadStat.class).end();
            MLogger.info(TAG, "requestData  micList.size() = " + (micList != null ? micList.size() : 0) + "  micList = " + micList);
            if (micList != null && micList.size() > 0) {
                MLogger.info(TAG, "requestData  micList = " + micList + "  micList.size() = " + micList.size());
                micOrderAdapter.updateMicList(micList);
                queryAudienceIsSubscribe(micList);
                hideStatus();
            } else {
                showNoData(R.drawable.icon_no_anchors, R.string.mic_order_tips);
            }
        } else {
            showNoData(R.drawable.icon_no_anchors, R.string.mic_order_tips);
            MLogger.info(TAG, "showNoDataView showNoData ");
        }
    }

    /**
     * Broadcasts onInviteeStopLianMai to ILianMaiClient observers; both end-link-mic dialogs call
     * it on confirm.
     */
    protected void cancelLianMai() {
        CoreManager.notifyClients(ILianMaiClient.class, "onInviteeStopLianMai");
    }

    /**
     * Acts only for a logged-in user and a non-empty uid list; an empty list leaves the view as it
     * is. The uids themselves are not read: requestData reloads from MicInfoCore, then micLogic
     * recomputes both buttons.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> uids, long topSid, long subSid, boolean isAnchor) {
        if (CoreManager.getAuthCore().isLogined()) {
            if (uids != null && uids.size() > 0) {
                MLogger.debug(TAG, "updateCurrentChannelMicQueue = " + uids.size());
                requestData();
                micLogic();
            }
        }
    }

    /**
     * Refreshes the list from the core's cached list, not from the argument, and returns early if
     * the activity is gone or the core or its list is null. Content shows when the controller's
     * queue uids are non-null and either they or the mic info list is non-empty; a null uid list
     * shows the no-data view even when mic infos exist.
     */
    @CoreEvent(clientClass = IChannelMicClient.class)
    public void onAudienceQueryTopMicInfo(List<MicInfo> list) {
        if (!checkActivityValid() || micInfoCore == null || micInfoCore.getMicInfoList() == null) {
            return;
        }
        MLogger.debug(TAG, "onAudienceQueryTopMicInfo = " + micInfoCore.getMicInfoList().size());
        if (micOrderAdapter != null) {
            micOrderAdapter.updateMicList(micInfoCore.getMicInfoList());
        }
        queryAudienceIsSubscribe(micInfoCore.getMicInfoList());
        if (channelCore.getChannelState() == ChannelState.In_Channel && getChannelMode() == ChannelInfo.ChannelMode.MicQueue_Mode) {
            if (channelCore.getMicQueueUids() != null && (channelCore.getMicQueueUids().size() > 0 || micInfoCore.getMicInfoList().size() > 0)) {
                MLogger.info(TAG, "showNoDataView hideStatus1 ");
                hideStatus();
            } else {
                showNoData(R.drawable.icon_no_anchors, R.string.mic_order_tips);
                MLogger.info(TAG, "showNoDataView showNoData ");
            }
        } else {
            showNoData(R.drawable.icon_no_anchors, R.string.mic_order_tips);
            MLogger.info(TAG, "showNoDataView showNoData ");
        }
    }

    /**
     * Ignored while the visible hint is false or topSid is 0. New sids reload the list; the same
     * sids with a different mode update the cached channelMode and reload; both buttons are
     * recomputed in every handled case. On a sid change channelMode is not refreshed. When the
     * controller reports No_Channel, the adapter's list is emptied in place and redrawn.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelInfo(ChannelInfo channelInfo) {
        if (channelCore.getChannelState() != ChannelState.No_Channel) {//非离开和断网情况下处理
            if (channelInfo.topSid != 0 && getUserVisibleHint()) {
                MLogger.debug(TAG, "onChannelChanged topSid = " + channelInfo.topSid + ", subSid = " + channelInfo.subSid);
                if (topSid != channelInfo.topSid || subSid != channelInfo.subSid) {
                    topSid = channelInfo.topSid;
                    subSid = channelInfo.subSid;
                    requestData();
                } else {
                    if (channelMode != channelInfo.channelMode) {
                        channelMode = channelInfo.channelMode;
                        requestData();
                    }
                }
                micLogic();
            }
        } else {
            if (micOrderAdapter != null) {
                micOrderAdapter.getMicList().clear();
                micOrderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only caches the sids of a successful join; a non-null error or missing info leaves them
     * unchanged, and nothing is reloaded here.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelExist(ChannelInfo channelInfo, CoreError result) {
        if (result != null || channelInfo == null) {// 加入频道是失败
            return;
        }
        topSid = channelInfo.topSid;
        subSid = channelInfo.subSid;
    }

    /**
     * Caches the joined sids without reloading; a null info is ignored.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        if (channelInfo == null) {// 加入频道是失败
            return;
        }
        topSid = channelInfo.topSid;
        subSid = channelInfo.subSid;
    }

    /**
     * Mic-turn events only recompute the buttons; the admin and target uids are not read.
     */
    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateMicTurn(ChannelInfo channelInfo, long adminUid, long toUid) {
        micLogic();
    }

    /**
     * With closeMicOrder true the switch offers the opening action and the header gets the first
     * updateHeadState flag. The switch text view is null until channelVPManager has shown the
     * switch, hence the check.
     */
    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateDisable(ChannelInfo channelInfo, boolean closeMicOrder, long adminUid) {
        if (openMicOrderText != null) {
            openMicOrderText.setText(closeMicOrder ? R.string.open_mic_order : R.string.close_mic_order);
        }

        if (micOrderAdapter != null) {
            micOrderAdapter.updateHeadState(closeMicOrder, false, false);
        }

        micLogic();
    }

    /**
     * Sets the header's second flag to mode and refreshes the countdown for the controller's
     * current sub-mic id before recomputing the buttons.
     */
    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateControlMic(ChannelInfo channelInfo, boolean mode, long adminUid, long toUid) {
        if (micOrderAdapter != null && pullRefreshListView != null) {
            micOrderAdapter.updateHeadState(false, mode, false);
            micOrderAdapter.updateCountdown(1, pullRefreshListView.getRefreshableView(), channelCore.getCurrentSubMicId());
        }

        micLogic();
    }

    /**
     * Countdown ticks are applied only while the component is visible and resumed, so a hidden
     * instance skips the per-tick redraw.
     */
    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateFirstMicUpdateClock(ChannelInfo channelInfo, long uid) {
        if (getUserVisibleHint() && isResumed()) {
            if (micOrderAdapter != null && pullRefreshListView != null) {
                micOrderAdapter.updateCountdown(1, pullRefreshListView.getRefreshableView(), uid);
            }
        }
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateFirstMicStopUpdateClock(ChannelInfo channelInfo, long uid) {
        micLogic();
    }

    /**
     * After the buttons are recomputed, the link-mic manager is reset for the current user in the
     * event's channel and then its state is cleared; this runs whoever was added.
     */
    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateFirstAddMic(ChannelInfo channelInfo, long uid) {
        micLogic();
        CoreManager.getCore(ILianMaiManager.class).resetLianMai(CoreManager.getAuthCore().getUserId(), channelInfo.topSid, channelInfo.subSid);
        CoreManager.getCore(ILianMaiManager.class).resetState();
    }

    /**
     * Same reset as channelMicStateFirstAddMic, but only when the dragged uid is the current
     * user's.
     */
    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateDragAddMic(ChannelInfo channelInfo, long uid, long micId) {
        long userId = CoreManager.getAuthCore().getUserId();
        if (uid == userId) {
            micLogic();
            CoreManager.getCore(ILianMaiManager.class).resetLianMai(CoreManager.getAuthCore().getUserId(), channelInfo.topSid, channelInfo.subSid);
            CoreManager.getCore(ILianMaiManager.class).resetState();
        }
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateFirstMicStopTenUpdateClock(ChannelInfo channelInfo, int head) {
        micLogic();
    }

    /**
     * Recomputes only when the multi-mic change concerns the current user; events about others are
     * ignored.
     */
    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateisMuti(ChannelInfo channelInfo, long uid, boolean isRemove) {
        if (isLogined()) {
            if (CoreManager.getCore(IAuthCore.class).getUserId() == uid) {
                micLogic();
            }
        }
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicMutiReplyMutiInvi(ChannelInfo channelInfo, long uid, boolean isInvi) {
        micLogic();
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateisMutiList(ChannelInfo channelInfo, LongSparseArray<Long> mMutiUid) {
        micLogic();
    }

    /**
     * Clear and leave events carry no data used here; the buttons are simply recomputed from the
     * controller.
     */
    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateisClear(ChannelInfo channelInfo) {
        micLogic();
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateisLeave(ChannelInfo channelInfo) {
        micLogic();
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateMicKickLeave(ChannelInfo channelInfo, long uid) {
        micLogic();
    }

    /**
     * Acts only when adminUid equals the current user's id. With the sub-channel open the centre
     * button becomes admindCloseCtrlMic, and a non-admin also gets startRetry and a toast.
     * micLogic runs afterwards and may replace that state with whatever the controller now
     * reports.
     */
    @CoreEvent(clientClass = IChannelVoiceClient.class)
    public void disableVoice(final long topSid, final long subSid, long adminUid, boolean isEnter) {
        if (!this.isLogined() || adminUid != CoreManager.getCore(IAuthCore.class).getUserId()) {
            return;
        }
        if (channelCore.isSubChannelOpen()) {
            if (channelCore.getLoginUserPowerInfo().isChannelAdmin(channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid)) {
                setMicSpeakState(MicSpeakUIState.admindCloseCtrlMic);
            } else {
                channelCore.startRetry();
                Toast.makeText(getActivity(), getString(R.string.str_channel_andmin_cannot_speak), Toast.LENGTH_SHORT).show();
                setMicSpeakState(MicSpeakUIState.admindCloseCtrlMic);
            }
        }
        micLogic();
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateisOpen(ChannelInfo channelInfo) {
        micLogic();
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateisColse(ChannelInfo channelInfo) {
        micLogic();
    }

    /**
     * Role data feeds the admin checks in showSpeakMic and showHuanMaMic, so both are recomputed.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelCurrentLoginRolers(ChannelInfo channelInfo, ChannelLoginUserPowerInfo loginRolers, boolean hasTopAdmin) {
        micLogic();
    }

    /**
     * Shows a fixed failure toast only while the activity is valid, then recomputes the buttons
     * from the controller's current queue.
     */
    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicaddMicOperaFailed(ChannelInfo channelInfo, int result, int errorCode) {
        if (checkActivityValid()) {
            Toast.makeText(getActivity(), "加入麦序失败", Toast.LENGTH_SHORT).show();
        }
        micLogic();
    }

    /**
     * Recomputes only on the transition into NetworkUnavailable, for example from connected to
     * unavailable, not on repeated unavailable reports or on reconnects, and only while no
     * link-mic is active.
     */
    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        super.onConnectivityChange(previousState, currentState);

        if (previousState != IConnectivityCore.ConnectivityState.NetworkUnavailable && currentState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            if (!CoreManager.getCore(ILianMaiManager.class).isLianMaiActive()) {
                micLogic();
            }
        }
    }

    /**
     * Falls back to MicQueue_Mode when the channel info or its mode is null, so every caller
     * treats a channel of unknown mode as a mic-queue channel.
     */
    private ChannelInfo.ChannelMode getChannelMode() {
        if (channelCore.getCurrentChannelInfo() != null && channelCore.getCurrentChannelInfo().channelMode != null) {
            return channelCore.getCurrentChannelInfo().channelMode;
        }
        return ChannelInfo.ChannelMode.MicQueue_Mode;
    }

    /**
     * The logged state and ids are not used; the link-mic state is read back through
     * getLianMaiState inside micLogic.
     */
    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onInviteeLianMaiStateChanged(int state, long uid, long singerId, long subSid) {
        MLogger.info(TAG, "onInviteeLianMaiStateChanged  state =" + state + " uid =" + uid + " tcid =" + singerId + " scid =" + subSid);
        micLogic();
    }

    /**
     * Single refresh point used by every event: it recomputes the centre button first, then the
     * right-hand one, each from the controller's current data without comparing to the previous
     * state.
     */
    private void micLogic() {
        showSpeakMic();
        showHuanMaMic();
    }

    //显示底部抢麦状态
    private void showSpeakMic() {
        // Only a MicQueue_Mode channel of known type, while In_Channel, updates the centre button;
        // otherwise the previous state stays. Inside, a logged-out user gets noLogin, a user whose
        // uid is in the queue goes through the speaking cascade, and everyone else gets a grab-mic
        // variant.
        if (getChannelMode() == ChannelInfo.ChannelMode.MicQueue_Mode && channelCore.getChannelState() == ChannelState.In_Channel && channelCore.getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.NULL_TYPE) {
            if (isLogined()) {
                // Queue membership decides between the speaking cascade and the grab-mic branch; a
                // null uid list falls to the grab-mic branch.
                if (channelCore.getMicQueueUids() != null && CoreManager.getChannelController().getMicQueueUids().contains(CoreManager.getCore(IAuthCore.class).getUserId())) {
                    // Admin mic control overrides everything else for a non-admin in the queue:
                    // the button is disabled as adminCtrlMic and the header gets the second flag.
                    if (channelCore.getCurrentChannelInfo().isControlMic && !channelCore.getLoginUserPowerInfo().isChannelAdmin(channelCore.getCurrentChannelInfo().topSid,channelCore.getCurrentChannelInfo().subSid)) {
                        setMicSpeakState(MicSpeakUIState.adminCtrlMic);
                        if (micOrderAdapter != null) {
                            micOrderAdapter.updateHeadState(false, true, false);
                        }
                    } else {
                        // A disabled mic only marks the header here; the speaking state is still
                        // chosen below.
                        if (channelCore.getCurrentChannelInfo().isDisableMic&&micOrderAdapter != null) {
                            micOrderAdapter.updateHeadState(true, false, false);
                        }
                        // getLianMaiState in this class yields only 2 or 0, so the branch for 1
                        // runs only when an override returns 1.
                        if (getLianMaiState() == 1) {
                            setMicSpeakState(MicSpeakUIState.lianmaiinviting);
                        } else if (getLianMaiState() == 2) {
                            setMicSpeakState(MicSpeakUIState.lianmaicancel);
                        } else {
                            // Fetches fresh auth info into the field; the branches below are tried
                            // in order and the first match wins, so reordering them changes which
                            // state is shown.
                            anchorLunMaiAuthInfo = CoreManager.getCore(AnchorLunMaiAuthService.class).getAnchorLunMaiAuth(CoreManager.getCore(IAuthCore.class).getUserId(), channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid);
                            // Because && binds tighter than ||, this branch is taken whenever the
                            // mobile live core reports broadcasting, whatever the auth info, and
                            // shows the disabled liveing state.
                            if (anchorLunMaiAuthInfo != null && anchorLunMaiAuthInfo.anchorLunMaiAuthAvailable() && channelCore.getCurrentTopMicId() == CoreManager.getCore(IAuthCore.class).getUserId() && CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting() || CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                                setMicSpeakState(MicSpeakUIState.liveing);
                            } else if (isLogined() && channelCore.getUidSubSidMap().size() > 0 && channelCore.getUidSubSidMap().indexOfKey(CoreManager.getCore(IAuthCore.class).getUserId()) >= 0 && !channelCore.isSubChannelOpen()) {
                                setMicSpeakState(MicSpeakUIState.clickSpeaking);
                            } else if (isLogined() && channelCore.getUidSubSidMap().size() > 0 && channelCore.getUidSubSidMap().indexOfKey(CoreManager.getCore(IAuthCore.class).getUserId()) >= 0 && channelCore.isSubChannelOpen()) {
                                setMicSpeakState(MicSpeakUIState.speaking);
                            } else if (anchorLunMaiAuthInfo != null && anchorLunMaiAuthInfo.anchorLunMaiAuthAvailable() && channelCore.getCurrentTopMicId() == CoreManager.getCore(IAuthCore.class).getUserId()) {
                                setMicSpeakState(MicSpeakUIState.startLiveing);
                            } else if (anchorLunMaiAuthInfo != null && anchorLunMaiAuthInfo.anchorLunMaiAuthAvailable() && !channelCore.getLoginUserPowerInfo().isChannelAdmin(channelCore.getCurrentChannelInfo().topSid,channelCore.getCurrentChannelInfo().subSid)) {
                                setMicSpeakState(MicSpeakUIState.waitLiveing);
                            } else if ((channelCore.getLoginUserPowerInfo().isChannelAdmin(channelCore.getCurrentChannelInfo().topSid,channelCore.getCurrentChannelInfo().subSid) && channelCore.getLoginUserPowerInfo().isFreeVoice || channelCore.getUidSubSidMap().indexOfKey(CoreManager.getCore(IAuthCore.class).getUserId()) >= 0 || channelCore.getCurrentTopMicId() == CoreManager.getCore(IAuthCore.class).getUserId()) && channelCore.isSubChannelOpen()) {
                                setMicSpeakState(MicSpeakUIState.speaking);
                            } else if (!channelCore.getLoginUserPowerInfo().isChannelAdmin(channelCore.getCurrentChannelInfo().topSid,channelCore.getCurrentChannelInfo().subSid) && channelCore.getUidSubSidMap().indexOfKey(CoreManager.getCore(IAuthCore.class).getUserId()) < 0 && channelCore.getCurrentTopMicId() != CoreManager.getCore(IAuthCore.class).getUserId() || channelCore.isSubChannelOpen()) {
                                if (channelCore.getCurrentTopMicId() != CoreManager.getCore(IAuthCore.class).getUserId()) {
                                    setMicSpeakState(MicSpeakUIState.waitSpeaking);
                                }
                            } else if (channelCore.getLoginUserPowerInfo().isChannelAdmin(channelCore.getCurrentChannelInfo().topSid,channelCore.getCurrentChannelInfo().subSid) && !channelCore.getLoginUserPowerInfo().isFreeVoice && channelCore.getCurrentTopMicId() != CoreManager.getCore(IAuthCore.class).getUserId()) {
                                setMicSpeakState(MicSpeakUIState.waitSpeaking);
                            } else {
                                setMicSpeakState(MicSpeakUIState.clickSpeaking);
                            }
                        }
                    }
                } else {
                    MLogger.debug(TAG, "onMicQueue not channelCore.getCurrentChannelInfo().isDisableMic = " + channelCore.getCurrentChannelInfo().isDisableMic);
                    // Limited guests who may not join the queue get the third header flag; the
                    // inner check repeats the adapter test and also needs the list view.
                    if (micOrderAdapter != null && channelCore.getCurrentChannelInfo().isGuestLimited && !channelCore.getCurrentChannelInfo().guestJoinMaixu && channelCore.getLoginUserPowerInfo().isChannelGuest(topSid, subSid)) {
                        if (micOrderAdapter != null && pullRefreshListView != null) {
                            micOrderAdapter.updateHeadState(false, false, true);
                        }
                    }
                    // A disabled mic wins over the guest and control checks: the centre button is
                    // disabled as admindCloseCtrlMic and the header gets the first flag.
                    if (channelCore.getCurrentChannelInfo().isDisableMic) {
                        setMicSpeakState(MicSpeakUIState.admindCloseCtrlMic);
                        if (micOrderAdapter != null) {
                            micOrderAdapter.updateHeadState(true, false, false);
                        }
                    } else {
                        // Control mode only marks the header for a non-admin; the grab state is
                        // still chosen below.
                        if (channelCore.getCurrentChannelInfo().isControlMic && !channelCore.getLoginUserPowerInfo().isChannelAdmin(channelCore.getCurrentChannelInfo().topSid,channelCore.getCurrentChannelInfo().subSid)) {
                            if (micOrderAdapter != null) {
                                micOrderAdapter.updateHeadState(false, true, false);
                            }
                        }
                        // Limited guests not allowed to join see a disabled grab button
                        // (guestrobSpeaking); everyone else gets the enabled robSpeaking.
                        if (channelCore.getLoginUserPowerInfo().isChannelGuest(topSid, subSid) && channelCore.getCurrentChannelInfo().isGuestLimited && !channelCore.getCurrentChannelInfo().guestJoinMaixu) {
                            MLogger.debug(TAG, "onMicQueue not MicSpeakUIState.guestrobSpeaking");
                            setMicSpeakState(MicSpeakUIState.guestrobSpeaking);
                        } else {
                            MLogger.debug(TAG, "onMicQueue not MicSpeakUIState.robSpeaking");
                            setMicSpeakState(MicSpeakUIState.robSpeaking);
                        }
                    }
                }
            } else {
                MLogger.info(TAG, "onMicQueue not noLogin");
                setMicSpeakState(MicSpeakUIState.noLogin);
            }
        }
    }

    /**
     * Returns 2 while a link-mic is active and 0 otherwise; showSpeakMic maps 2 to lianmaicancel.
     */
    protected int getLianMaiState() {
        return CoreManager.getCore(ILianMaiManager.class).isLianMaiActive() ? 2 : 0;
    }

    //显示底部转麦/下麦状态
    private void showHuanMaMic() {
        if (getChannelMode() == ChannelInfo.ChannelMode.MicQueue_Mode && channelCore.getChannelState() == ChannelState.In_Channel && channelCore.getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.NULL_TYPE) {
            if (isLogined()) {
                if (CoreManager.getChannelController().getMicQueueUids().contains(CoreManager.getCore(IAuthCore.class).getUserId())) {
                    if (channelCore.getCurrentUserRole() == 0){
                        setMicOperteUIState(MicOperteUIState.downMic);
                    }else {
                        setMicOperteUIState(MicOperteUIState.noLintenerMic);
                    }

                } else if (channelCore.getLoginUserPowerInfo().isChannelAdmin(channelCore.getCurrentChannelInfo().topSid,channelCore.getCurrentChannelInfo().subSid) && channelCore.isSubChannelOpen() && !CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                    if (channelCore.getLoginUserPowerInfo().isFreeVoice) {
                        setMicOperteUIState(MicOperteUIState.huanmaSpeaking);
                    } else {
                        setMicOperteUIState(MicOperteUIState.noMic);
                    }
                } else if (channelCore.getLoginUserPowerInfo().isChannelAdmin(channelCore.getCurrentChannelInfo().topSid,channelCore.getCurrentChannelInfo().subSid) && !channelCore.isSubChannelOpen() && !CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                    if (channelCore.getLoginUserPowerInfo().isFreeVoice) {
                        setMicOperteUIState(MicOperteUIState.huanmaRobSpeaking);
                    } else {
                        setMicOperteUIState(MicOperteUIState.noMic);
                    }
                } else {
                    setMicOperteUIState(MicOperteUIState.noMic);
                }
            } else {
                setMicOperteUIState(MicOperteUIState.noLogin);
            }
        }
    }

    /**
     * 设置转麦和下麦状态的UI
     */
    private void setMicOperteUIState(MicOperteUIState state) {
        // The state is recorded even when the views are not yet inflated, so
        // micOperateClickListener acts on it; nothing is recorded while the activity is invalid.
        // Each case sets the visibility of the button, text and picture, and reattaches or clears
        // the click listener.
        if (!checkActivityValid()) {
            return;
        }
        micOperateState = state;
        if (rightMicText == null) {
            MLogger.debug(TAG, "layout_right_mic is null");
            return;
        }
        switch (state) {
            case noLogin: {
                huanmaButton.setVisibility(View.GONE);
                rightMicText.setText("");
                // 0xF2FFFFFF is white with alpha 0xF2; the states that show the text do not reset
                // this background.
                rightMicText.setBackgroundColor(0xF2FFFFFF);
                rightMicText.setVisibility(View.GONE);
                huanmaPic.setVisibility(View.GONE);
                break;
            }
            case huanmaRobSpeaking: {
                // Shows only the static picture; the text is hidden and keeps whatever it last
                // displayed.
                huanmaButton.setVisibility(View.VISIBLE);
                rightMicText.setVisibility(View.GONE);
                huanmaPic.setVisibility(View.VISIBLE);
                huanmaPic.setImageResource(R.drawable.huanma_mic);
                huanmaButton.setOnClickListener(micOperateClickListener);
                break;
            }
            case huanmaSpeaking: {
                huanmaButton.setVisibility(View.VISIBLE);
                rightMicText.setVisibility(View.VISIBLE);
                huanmaPic.setVisibility(View.VISIBLE);
                rightMicText.setText("点击闭麦");
                rightMicText.setTextColor(0xFF4EB406);
                rightMicText.setTextSize(10);
                // A drawable is loaded from resources and started each time this state is applied,
                // so the picture animates while speaking.
                AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(R.drawable.mic_speak_anim);
                if (anim != null) {
                    huanmaPic.setImageDrawable(anim);
                    anim.start();
                }
                huanmaButton.setOnClickListener(micOperateClickListener);
                break;
            }
            case downMic: {
                huanmaButton.setVisibility(View.VISIBLE);
                rightMicText.setText("下麦");
                rightMicText.setTextColor(0xFF333333);
                rightMicText.setTextSize(13);
                rightMicText.setVisibility(View.VISIBLE);
                huanmaPic.setVisibility(View.GONE);
                huanmaButton.setOnClickListener(micOperateClickListener);
                break;
            }
            case noLintenerMic:{
                huanmaButton.setVisibility(View.VISIBLE);
                rightMicText.setText("下麦");
                // 0x42000000 is black at alpha 0x42, a greyed label; clearing the listener makes
                // taps on the button do nothing in this state.
                rightMicText.setTextColor(0x42000000);
                rightMicText.setTextSize(13);
                rightMicText.setVisibility(View.VISIBLE);
                huanmaPic.setVisibility(View.GONE);
                huanmaButton.setOnClickListener(null);
                break;
            }
            case noMic: {
                huanmaButton.setVisibility(View.GONE);
                rightMicText.setText("");
                rightMicText.setBackgroundColor(0xF2FFFFFF);
                rightMicText.setVisibility(View.GONE);
                huanmaPic.setVisibility(View.GONE);
                break;
            }
        }
    }

    //连麦认证回调
    @CoreEvent(clientClass = AnchorLunMaiAuthClient.class)
    public void onAnchorLunMaiAuth(boolean success, AnchorLunMaiAuthInfo anchorLunMaiAuthInfo, boolean isRetryed) {
        // Accepts the auth result only for a logged-in user with usable auth info while the queue
        // is non-empty, then recomputes; success and isRetryed are not consulted. showSpeakMic
        // refetches the info from the service on its cascade path and overwrites this field.
        if (CoreManager.getAuthCore().isLogined() && anchorLunMaiAuthInfo != null && anchorLunMaiAuthInfo.anchorLunMaiAuthAvailable() && null != CoreManager.getChannelController().getMicQueueUids() && CoreManager.getChannelController().getMicQueueUids().size() > 0) {
            this.anchorLunMaiAuthInfo = anchorLunMaiAuthInfo;
            micLogic();
        }
    }

    private void setMicSpeakState(MicSpeakUIState state) {
        // Stores the state before checking the views, as setMicOperteUIState does. The enabled
        // states (noLogin, robSpeaking, speaking, clickSpeaking, startLiveing, lianmaicancel) are
        // exactly the ones micSpeakClickListener handles; the others disable the layout, and a
        // disabled Android view does not deliver taps.
        if (!checkActivityValid()) {
            return;
        }
        micSpeakState = state;
        if (centerMicLayout == null || micStateText == null) {
            MLogger.debug(TAG, "layout_center is null or tv_mic is null");
            return;
        }
        switch (state) {
            case noLogin:
                centerMicLayout.setEnabled(true);
                micStateIcon.setVisibility(View.GONE);
                micStateText.setText("抢麦");
                micStateText.setTextColor(getResources().getColor(R.color.mic_text_color));
                centerMicLayout.setBackgroundResource(R.drawable.get_mic_speak_bg_selector);
                break;
            case liveing:
                centerMicLayout.setEnabled(false);
                micStateIcon.setVisibility(View.GONE);
                micStateText.setText("直播中");
                micStateText.setTextColor(getResources().getColor(R.color.mic_text_color1));
                centerMicLayout.setBackgroundResource(R.drawable.mic_no_speak_bg_normal);
                break;
            case waitLiveing:
                centerMicLayout.setEnabled(false);
                micStateIcon.setVisibility(View.GONE);
                micStateText.setText("等待直播");
                micStateText.setTextColor(getResources().getColor(R.color.mic_text_color1));
                centerMicLayout.setBackgroundResource(R.drawable.mic_no_speak_bg_normal);
                break;
            case robSpeaking:
                centerMicLayout.setEnabled(true);
                micStateIcon.setVisibility(View.GONE);
                micStateText.setText("抢麦");
                micStateText.setTextColor(getResources().getColor(R.color.mic_text_color));
                centerMicLayout.setBackgroundResource(R.drawable.get_mic_speak_bg_selector);
                break;
            case guestrobSpeaking:
                centerMicLayout.setEnabled(false);
                micStateIcon.setVisibility(View.GONE);
                micStateText.setText("抢麦");
                micStateText.setTextColor(getResources().getColor(R.color.mic_text_color1));
                centerMicLayout.setBackgroundResource(R.drawable.mic_no_speak_bg_normal);
                break;
            case waitSpeaking:
                centerMicLayout.setEnabled(false);
                micStateIcon.setVisibility(View.VISIBLE);
                micStateIcon.setImageResource(R.drawable.mic_un_speaking);
                micStateText.setText("等待发言");
                micStateText.setTextColor(getResources().getColor(R.color.mic_text_color1));
                centerMicLayout.setBackgroundResource(R.drawable.mic_no_speak_bg_normal);
                break;
            case speaking:
                centerMicLayout.setEnabled(true);
                micStateText.setText("正在发言");
                micStateText.setTextColor(getResources().getColor(R.color.mic_text_color2));
                // Loaded and started each time the speaking state is applied, so the icon animates
                // while speaking.
                AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(R.drawable.common_mic_speak_anim);
                micStateIcon.setVisibility(View.VISIBLE);
                if (anim != null) {
                    micStateIcon.setImageDrawable(anim);
                    anim.start();
                }
                centerMicLayout.setBackgroundResource(R.drawable.mic_speaking_bg_selector);
                break;
            case clickSpeaking:
                centerMicLayout.setEnabled(true);
                micStateIcon.setVisibility(View.VISIBLE);
                micStateIcon.setImageResource(R.drawable.mic_un_speaking);
                micStateText.setText("点击发言");
                micStateText.setTextColor(getResources().getColor(R.color.mic_text_color));
                centerMicLayout.setBackgroundResource(R.drawable.get_mic_speak_bg_selector);
                break;
            case adminCtrlMic:
                centerMicLayout.setEnabled(false);
                micStateText.setText("管理员控麦");
                micStateIcon.setVisibility(View.VISIBLE);
                micStateIcon.setImageResource(R.drawable.mic_un_speaking);
                micStateText.setTextColor(getResources().getColor(R.color.mic_text_color1));
                centerMicLayout.setBackgroundResource(R.drawable.mic_no_speak_bg_normal);
                break;
            case admindCloseCtrlMic:
                centerMicLayout.setEnabled(false);
                centerMicLayout.setBackgroundResource(R.drawable.mic_no_speak_bg_normal);
                micStateIcon.setVisibility(View.GONE);
                micStateText.setText("已禁麦");
                micStateText.setTextColor(getResources().getColor(R.color.mic_text_color1));
                break;
            case startLiveing:
                centerMicLayout.setEnabled(true);
                micStateIcon.setVisibility(View.GONE);
                micStateText.setText("开始直播");
                micStateText.setTextColor(getResources().getColor(R.color.mic_text_color));
                centerMicLayout.setBackgroundResource(R.drawable.get_mic_speak_bg_selector);
                break;
            case lianmaicancel:
                centerMicLayout.setEnabled(true);
                micStateIcon.setVisibility(View.GONE);
                micStateText.setText(R.string.str_multi_mic_cancel);
                micStateText.setTextColor(getResources().getColor(R.color.mic_text_color2));
                centerMicLayout.setBackgroundResource(R.drawable.micqueue_lianmai_cancel);
                break;
            case lianmaiinviting:
                centerMicLayout.setEnabled(false);
                micStateIcon.setVisibility(View.GONE);
                micStateText.setText(R.string.str_multi_mic_inviting);
                micStateText.setTextColor(getResources().getColor(R.color.mic_text_color1));
                // A resource id of 0 removes the background entirely.
                centerMicLayout.setBackgroundResource(0);
                break;
            default:
                break;
        }
    }

    private void isShowBottonMic() {
        if (getChannelMode() == ChannelInfo.ChannelMode.MicQueue_Mode) {
            bottomMicLayout.setVisibility(View.VISIBLE);
        } else {
            bottomMicLayout.setVisibility(View.GONE);
        }
    }

    /****************订阅逻辑****************/
    private synchronized void queryAudienceIsSubscribe(List<? extends AudienceInfo> fansList) {
        // Splits the list into uids whose status is already known locally and uids to fetch.
        // Example: uids 10, 20, 30 with only 20 known and booked give the result {20=true}, pushed
        // to the adapter at once, and a server query for [10, 30] whose answer arrives through
        // onQueryBookAnchorBatchResult. Empty input or a logged-out user does nothing.
        if (CollectionUtils.empty(fansList)) {
            return;
        }
        if (!isLogined())//没登录直接return
            return;
        List<Long> queryFansList = new ArrayList<>();
        Map<Long, Boolean> result = new HashMap<Long, Boolean>();
        for (int i = 0; i < fansList.size(); i++) {
            if (CoreManager.getCore(IAttentionFriendCore.class).isAttention(fansList.get(i).uid)) {//如果缓存中已经有此人的订阅状态了,就直接返回出去
                result.put(fansList.get(i).uid, CoreManager.getCore(IAttentionFriendCore.class).isBooked(fansList.get(i).uid));
            } else {//如果缓存中没有此人，就从服务器去查,查到了会回调onQueryBookAnchorBatchResult方法
                queryFansList.add(fansList.get(i).uid);
            }
        }
        if (!CollectionUtils.empty(queryFansList)) {//缓存中没有的，去服务器查
            CoreManager.getCore(IAttentionFriendCore.class).onBookListUpdate(CoreManager.getCore(IAuthCore.class).getUserId(), queryFansList);
        }
        if (!result.isEmpty() && micOrderAdapter != null) {
            micOrderAdapter.updateSubscribeStates(result);
        }
    }

    /**
     * 订阅
     */
    private void subscribeAnchor(final long uid) {
        // The statistics event is reported before any check, so it also counts taps made offline
        // or logged out. Only the five listed channel types allow following; NULL_TYPE and any
        // other type show different error toasts. The result arrives later through
        // onSubscribeResult.
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0801", "01");
        if (!isNetworkAvailable()) {
            checkNetToast();
            return;
        }
        if (!isLogined()) {
            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
            return;
        }
        if (channelCore.getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.Ent_Type
                || channelCore.getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.Ent_1931_Type || channelCore.getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.FRIEND
                || channelCore.getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.PK || channelCore.getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.Base_Type) {
            CoreManager.getCore(IAttentionFriendCore.class).subscribe(uid);
        } else if (channelCore.getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.NULL_TYPE) {
            toast(R.string.str_cant_channel_null_type_error);
        } else {
            toast(R.string.str_cant_follow_channel_type_error);
        }
    }

    /**
     * Mirror of subscribeAnchor for unfollowing, without the statistics report; the result arrives
     * through onUnSubscribeResult.
     */
    private void unSubscribeAnchor(final long uid) {
        if (!isNetworkAvailable()) {
            checkNetToast();
            return;
        }
        if (!isLogined()) {
            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
            return;
        }
        if (channelCore.getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.Ent_Type
                || channelCore.getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.Ent_1931_Type || channelCore.getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.FRIEND
                || channelCore.getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.PK || channelCore.getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.Base_Type) {
            CoreManager.getCore(IAttentionFriendCore.class).unSubscribe(uid);
        } else if (channelCore.getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.NULL_TYPE) {
            toast(R.string.str_cant_channel_null_type_error);
        } else {
            toast(R.string.str_cant_follow_channel_type_error);
        }
    }

    /**
     * 订阅状态批量查询结果
     */
    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long uid, Map<Long, Boolean> anchorAnchorList) {
        // Applies a batch answer only when it was requested for the current user, passing the map
        // to the adapter as received.
        if (getActivity() == null) {
            return;
        }
        if (uid == CoreManager.getCore(IAuthCore.class).getUserId()) {
            MLogger.debug(TAG, "uid:" + uid + " AnchorAnchorList:" + anchorAnchorList);
            micOrderAdapter.updateSubscribeStates(anchorAnchorList);
        }
    }

    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long anchorUid, boolean isSuccess, String retMsg) {
        // Success marks the uid as followed in the adapter whatever started it; a toast appears
        // only when the uid is the one tapped here and the component is visible. Failure shows the
        // server's message when non-empty, otherwise a generic one. Either way currentFocusUid
        // returns to 0, even for a result about another uid.
        MLogger.info(TAG, "onSubscribeResult mCurrentFousUid =" + currentFocusUid + "  uid:" + anchorUid + ",success=" + isSuccess);
        final long uid = anchorUid;
        final boolean isOk = isSuccess;
        if (getActivity() == null) {
            return;
        }


        if (isOk) {
            micOrderAdapter.setSubscribed(uid);
            if (currentFocusUid == uid && getUserVisibleHint()) {
                toast("关注成功！");
                CoreManager.getCore(SubscribeBroadcastCore.class).sendSubscribeFeedback(String.valueOf(uid));
            }
            currentFocusUid = 0;
        } else {
            if (currentFocusUid == uid && getUserVisibleHint()) {
                if (!StringUtils.isEmpty(retMsg)) {
                    toast(retMsg);
                } else {
                    toast("关注失败！");
                }
            }
            currentFocusUid = 0;
        }
    }

    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long anchorUid, boolean isSuccess) {
        // Works like onSubscribeResult, but a null adapter sends even a successful result down the
        // failure path, so the toast then reports failure.
        MLogger.info(TAG, "onSubscribeResult mCurrentFousUid =" + currentFocusUid + "  anchorUid:" + anchorUid + ",success=" + isSuccess);
        if (getActivity() == null) {
            return;
        }
        final long uid = anchorUid;
        final boolean isOk = isSuccess;


        if (micOrderAdapter != null && isOk) {
            micOrderAdapter.setUnsubscribed(uid);
            if (currentFocusUid == uid && getUserVisibleHint()) {
                toast("取消关注成功！");
            }
            currentFocusUid = 0;
        } else {
            if (currentFocusUid == uid && getUserVisibleHint()) {
                toast("取消关注失败！");
            }
            currentFocusUid = 0;
        }
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        // Only updates the flag read through isHostMode; the dialog style picked in onCreate is
        // not reapplied.
        this.isLandscape = isLandscape;
    }

    /**
     * Receives taps from list rows. Both actions need network, a valid activity and a login,
     * prompting for login otherwise, and resolve the tapped row through its adapter position.
     */
    private MicListAdapter.MicOperateListener micAdapterListener = new MicListAdapter.MicOperateListener() {

        @Override
        public void onMicOperateStart(int position, String message, int type) {

            // checkNetToast returns false when the network check fails, which ends the tap here.
            if (!checkNetToast())
                return;
            if (!checkActivityValid()) {
                return;
            }

            if (!isLogined()) {
                if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                }
                return;
            }
            currentMicInfo = micOrderAdapter.getItemAt(position);
            if (currentMicInfo != null) {
                if (currentMicInfo instanceof MicInfo) {
                    // MicInfo rows with uid -1 or -2 are skipped; any other row with a positive
                    // uid starts a follow and becomes the focus for the result toast.
                    if (currentMicInfo.uid == -2 || currentMicInfo.uid == -1)
                        return;
                }
                if (currentMicInfo.uid > 0) {
                    currentFocusUid = currentMicInfo.uid;
                    subscribeAnchor(currentFocusUid);
                    MLogger.info("MicOrderDebug", "onItemClickListener -> micInfo.uid " + currentMicInfo.uid + " position  = " + position + " micInfo.isAnchor=  " + currentMicInfo.isAnchor() + " mListView.getRefreshableView().getHeaderViewsCount() = " + (pullRefreshListView.getRefreshableView() != null ? pullRefreshListView.getRefreshableView().getHeaderViewsCount() : "null"));
                }

            }

        }

        // Asks for confirmation before unfollowing; nothing is sent unless OK is pressed.
        @Override
        public void onMicStatusChange(final int position, String message, int type) {
            if (!checkNetToast())
                return;
            if (!checkActivityValid()) {
                return;
            }
            if (!isLogined()) {
                if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                }
                return;
            }
            currentMicInfo = micOrderAdapter.getItemAt(position);
            if (currentMicInfo == null) {
                return;
            }
            if (currentMicInfo instanceof MicInfo) {
                if (currentMicInfo.uid == -2 || currentMicInfo.uid == -1)
                    return;
            }

            new DialogLinkManager(getActivity()).showOkCancelDialog("确定不再关注吗?", "不再关注", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onOk() {
                    // Reads currentMicInfo when OK is pressed, so it acts on the row tapped most
                    // recently; anything thrown here is logged instead of propagating.
                    try {
                        if (currentMicInfo != null) {
                            if (currentMicInfo.uid > 0) {
                                currentFocusUid = currentMicInfo.uid;
                                unSubscribeAnchor(currentFocusUid);
                                MLogger.info("MicOrderTrace", "onItemClickListener -> micInfo.uid " + currentMicInfo.uid + " position  = " + position + " micInfo.isAnchor=  " + currentMicInfo.isAnchor());
                            }
                        }
                    } catch (Throwable e) {
                        MLogger.error(TAG, e);
                    }
                }

            });

        }

        @Override
        public void onMicItemAction(int position, MicInfo micInfo) {

        }

        // The adapter treats landscape orientation as host mode.
        @Override
        public boolean isHostMode() {
            return isLandscape;
        }

    };

    private View.OnClickListener micOperateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isNetworkAvailable()) {
                checkNetToast();
                return;
            }
            switch (micOperateState) {
                case noLogin:
                    if (!CoreManager.getAuthCore().isLogined()) {
                        if (CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
                        }
                    }
                    break;
                case huanmaRobSpeaking:
                    // Speaking needs the record-audio permission; without it only a tip is shown.
                    if (!PermissionUtils.hasRecordAudioPermission(getActivity())) {
                        TipToast.showTipOrToast(getActivity(), getResources().getString(R.string.str_perssion_tip), Gravity.BOTTOM, 0, DisplayUtils.dip2px(getActivity(), 50.0f), true);
                        break;
                    }
                        // When isMicEnabledNow is true the channel forbids the action and only a
                        // tip is shown.
                        if (channelCore.isMicEnabledNow()) {
                            TipToast.showTipOrToast(getActivity(), getResources().getString(R.string.str_forbid_send_with_userInfo_channelPolice), Gravity.BOTTOM, 0, DisplayUtils.dip2px(getActivity(), 50.0f), true);
                        } else {
                            // An admin in a mic-queue channel who is not in the queue is warned
                            // once per process before speaking; a null or empty queue counts as
                            // not being in it.
                            if (getChannelMode() == ChannelInfo.ChannelMode.MicQueue_Mode && !ignoreMicQueueWarning && channelCore.getLoginUserPowerInfo().isChannelAdmin(channelCore.getCurrentChannelInfo().topSid,channelCore.getCurrentChannelInfo().subSid) && (channelCore.getMicQueueUids() == null || channelCore.getMicQueueUids().size() == 0 || !channelCore.getMicQueueUids().contains(CoreManager.getCore(IAuthCore.class).getUserId()))) {
                                final DialogLinkManager manager = new DialogLinkManager(getActivity());
                                SpannableString content = new SpannableString("你当前不在麦序\n直接发言会造成卡麦，请谨慎使用");
                                content.setSpan(new ForegroundColorSpan(Color.BLACK), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                // The first 7 characters span exactly the first line, before the
                                // newline, and get the larger size; index 7 onward gets the
                                // smaller one.
                                content.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.long_text_button_fnt),false),0,7,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                content.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.short_text_navigation_fnt),false),7,content.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                content.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                //禁麦序的dialog
                                if (checkActivityValid()){
                                    manager.showOkCancelColorDialog(content, "继续发言", getResources().getColor(R.color.dialog_styles_right_text_color),"暂不发言", Color.BLACK, false, false, new DialogLinkManager.OkCancelDialogListener(){
                                        @Override
                                        public void onOk() {
                                            // Both answers set the static flag so the dialog is
                                            // not shown again; only OK goes on to stopRetry.
                                            ignoreMicQueueWarning = true;
                                            channelCore.stopRetry();
                                        }

                                        @Override
                                        public void onCancel() {
                                            ignoreMicQueueWarning = true;
                                        }
                                    });
                                }
                            } else {
                                channelCore.stopRetry();
                            }
                        }
                    break;
                case huanmaSpeaking:
                    // This state calls startRetry, the opposite of the stopRetry used to begin
                    // speaking in the case above.
                    channelCore.startRetry();
                    break;
                case downMic:
                    // Leaving the mic goes through clearChannelCache on all three paths: after
                    // confirming the end of an active link-mic, after confirming the live
                    // interruption, or immediately otherwise.
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0005");
                    if (CoreManager.getCore(ILianMaiManager.class).isLianMaiActive()) {
                        final DialogLinkManager cancelDialog = new DialogLinkManager(getContext());
                        cancelDialog.showOkCancelDialog(getContext().getString(R.string.lianmai_cancel_msg), "结束连麦", "取消", true, false, new DialogLinkManager.OkCancelDialogListener() {
                            @Override
                            public void onOk() {
                                // cancelLianMai runs before clearChannelCache, so link-mic
                                // observers are told to stop before the mic is left.
                                cancelLianMai();
                                anchorLunMaiAuthInfo = CoreManager.getCore(AnchorLunMaiAuthService.class).getAnchorLunMaiAuth(CoreManager.getCore(IAuthCore.class).getUserId(), channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid);
                                if (anchorLunMaiAuthInfo != null && anchorLunMaiAuthInfo.anchorLunMaiAuthAvailable()) {
                                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51003", "0006");
                                }
                                channelCore.clearChannelCache();
                            }

                            @Override
                            public void onCancel() {
                                cancelDialog.dismissDialog();
                            }
                        });
                    } else {
                        //取消上麦并直播的要判断
                        if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                            final DialogLinkManager zhuMaiDialog = new DialogLinkManager(getActivity());
                            zhuMaiDialog.showOkCancelDialog("你当前正在首麦，下麦后将会中断直播，确定下麦吗？", "下麦", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                                @Override
                                public void onOk() {
                                    anchorLunMaiAuthInfo = CoreManager.getCore(AnchorLunMaiAuthService.class).getAnchorLunMaiAuth(CoreManager.getCore(IAuthCore.class).getUserId(), channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid);
                                    if (anchorLunMaiAuthInfo != null && anchorLunMaiAuthInfo.anchorLunMaiAuthAvailable()) {
                                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51003", "0006");
                                    }
                                    channelCore.clearChannelCache();
                                    // After leaving, IMicClient observers get
                                    // notifyAnchorMobileLiveMic.
                                    CoreManager.getCore(ClientNotifier.class).notifyClients(IMicClient.class, "notifyAnchorMobileLiveMic");
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        } else {
                            channelCore.clearChannelCache();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 抢麦
     */
    private View.OnClickListener micSpeakClickListener = new View.OnClickListener() {
        // Handles the centre button by micSpeakState after a network check; only enabled states
        // can deliver a tap here.
        @Override
        public void onClick(View v) {
            if (!isNetworkAvailable()) {
                checkNetToast();
                return;
            }
            switch (micSpeakState) {
                case noLogin:
                    if (!CoreManager.getAuthCore().isLogined()) {
                        if (CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
                        }
                    }
                    break;
                case robSpeaking:
                    // When the channel forbids it only a tip appears; otherwise
                    // restoreChannelState is called and statistics are reported, with one extra
                    // code when usable auth info exists.
                    if (channelCore.isMicEnabledNow()) {
                        TipToast.showTipOrToast(getActivity(), getResources().getString(R.string.str_forbid_joinmic_with_userInfo_channelPolice), Gravity.BOTTOM, 0, DisplayUtils.dip2px(getActivity(), 50.0f), true);
                    } else {
                        channelCore.restoreChannelState();
                        anchorLunMaiAuthInfo = CoreManager.getCore(AnchorLunMaiAuthService.class).getAnchorLunMaiAuth(CoreManager.getCore(IAuthCore.class).getUserId(), channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid);
                        if (anchorLunMaiAuthInfo != null && anchorLunMaiAuthInfo.anchorLunMaiAuthAvailable()) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51003", "0004");
                        }
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0002");
                    }
                    break;
                case clickSpeaking:
                    // A voice-disabled non-admin only gets a tip; otherwise the permission and
                    // channel checks come first, and speaking starts with stopRetry.
                    if (channelCore.getLoginUserPowerInfo().disableVoice && !channelCore.getLoginUserPowerInfo().isChannelAdmin(channelCore.getCurrentChannelInfo().topSid,channelCore.getCurrentChannelInfo().subSid)) {
                        TipToast.showTipOrToast(getActivity(), getString(R.string.str_channel_andmin_cannot_speak), Gravity.BOTTOM, 0, DisplayUtils.dip2px(getActivity(), 50.0f), true);
                    } else {
                        if (!PermissionUtils.hasRecordAudioPermission(getActivity())) {
                            TipToast.showTipOrToast(getActivity(), getResources().getString(R.string.str_perssion_tip), Gravity.BOTTOM, 0, DisplayUtils.dip2px(getActivity(), 50.0f), true);
                            break;
                        }
                        if (channelCore.isMicEnabledNow()) {
                            TipToast.showTipOrToast(getActivity(), getResources().getString(R.string.str_forbid_send_with_userInfo_channelPolice), Gravity.BOTTOM, 0, DisplayUtils.dip2px(getActivity(), 50.0f), true);
                        } else {
                            channelCore.stopRetry();
                            anchorLunMaiAuthInfo = CoreManager.getCore(AnchorLunMaiAuthService.class).getAnchorLunMaiAuth(CoreManager.getCore(IAuthCore.class).getUserId(), channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid);
                            if (anchorLunMaiAuthInfo != null && anchorLunMaiAuthInfo.anchorLunMaiAuthAvailable()) {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51003", "0005");
                            }
                        }
                    }
                    break;
                case speaking:
                    channelCore.startRetry();
                    break;
                case startLiveing:
                    // Uses a local variable, so the field keeps its previous value; the auth page
                    // opens only with usable info and receives the info's ctype with the current
                    // sids.
                    AnchorLunMaiAuthInfo anchorLunMaiAuthInfo = CoreManager.getCore(AnchorLunMaiAuthService.class).getAnchorLunMaiAuth(CoreManager.getCore(IAuthCore.class).getUserId(), channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid);
                    MLogger.info(TAG, "startLiveing   anchorLunMaiAuth. =" + anchorLunMaiAuthInfo);
                    if (anchorLunMaiAuthInfo != null && anchorLunMaiAuthInfo.anchorLunMaiAuthAvailable() && channelCore != null) {
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).showAnchorAuthJianqian(getActivity(), null, null, null, null, null, false, channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid, anchorLunMaiAuthInfo.ctype);
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51003", "0009");
                    }
                    break;
                case lianmaicancel:
                    // Reports a statistics code picked by broadcast state, then ends the link-mic
                    // only after the user confirms.
                    if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0007");
                    } else {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0008");
                    }
                    final DialogLinkManager cancelDialog = new DialogLinkManager(getContext());
                    cancelDialog.showOkCancelDialog(getContext().getString(R.string.lianmai_cancel_msg), "结束连麦", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onCancel() {
                            cancelDialog.dismissDialog();
                        }

                        @Override
                        public void onOk() {
                            if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0008");
                            }
                            cancelLianMai();
                        }
                    });
                    break;
            }
        }
    };

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onServerRespond(int state, long uid, long singerId, long subSid, long roomId) {
        // Only redraws the list so rows can show the new link-mic state; the arguments are not
        // read.
        micOrderAdapter.notifyDataSetChanged();
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onCheckLianMaiAuth(long result, final long uid, long singerId, long subSid) {
        // A result of 1 for the current user shows the auth-failure banner with the tappable
        // arrow, even if it was dismissed before; any other result or another uid hides the
        // banner. The list is redrawn in both cases.
        MLogger.info(TAG, "onCheckLianMaiAuth result = " + result + " uid = " + uid + " tcid = " + singerId + " scid = " + subSid);
        micOrderAdapter.notifyDataSetChanged();
        if (result == 1 && uid == CoreManager.getAuthCore().getUserId()) {
            authLayout.setVisibility(View.VISIBLE);
            authMsgView.setText(R.string.lianmai_auth_failure);
            authMsgView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lianmai_auth_more, 0);
            authMsgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toLianMaiFailed(getActivity());

                    if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0003");
                    } else {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0003");
                    }
                }
            });

            authCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    authLayout.setVisibility(View.GONE);
                    // Key built from the event uid, which equals the current user's id on this
                    // path.
                    CommonPrefs.getInstance().putBoolean(getLianmaiAuthFailurePre(uid), true);

                    if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0004");
                    } else {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0004");
                    }
                }
            });
        } else {
            authLayout.setVisibility(View.GONE);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelRolesChange(long uid, AdminInfo adminInfo, boolean isUp) {
        // Reacts only to a role change of the current logged-in user: a role of 230 or above
        // re-runs channelVPManager, while 229 or a null adminInfo hides the switch layout.
        MLogger.info(TAG, " onChannelRolesChange  uid = " + uid + " isUp = " + isUp + " role = " + adminInfo);
        if (CoreManager.getAuthCore().isLogined() && uid > 0 && uid == CoreManager.getAuthCore().getUserId()) {
            //角色不低于230时显示麦序开关
            if (adminInfo != null && adminInfo.role >= 230) {
                channelVPManager();
            } else {
                rootView.findViewById(R.id.open_mic_order_layout).setVisibility(View.GONE);
            }
        }
    }

    private void channelVPManager() {
        // Shows the mic-order switch for a logged-in user when the controller reports guest or
        // text limiting; otherwise it leaves the layout unchanged. The label offers opening while
        // the mic is disabled and closing otherwise.
        MLogger.info(TAG, " channelVPManager  isLogined()  = " + CoreManager.getAuthCore().isLogined() + " channelCore.isChannelOW() = " + channelCore.isTextLimitedNow() + " channelCore.isChannelVP() = " + channelCore.isGuestLimitedNow());
        if (CoreManager.getAuthCore().isLogined() && channelCore != null && (channelCore.isGuestLimitedNow() || channelCore.isTextLimitedNow())) {
            openMicOrderLayout = rootView.findViewById(R.id.open_mic_order_layout);
            openMicOrderLayout.setVisibility(View.VISIBLE);
            openMicOrderText = (TextView) rootView.findViewById(R.id.open_mic_order);
            if (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().isDisableMic) {
                openMicOrderText.setText(R.string.open_mic_order);
            } else {
                openMicOrderText.setText(R.string.close_mic_order);
            }
            openMicOrderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().isDisableMic) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0002");
                    } else {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0005");
                    }
                    // Passes the negation of the current isDisableMic, so each tap toggles it;
                    // channelMicStateDisable later updates the label.
                    CoreManager.getCore(ChannelController.class).setTextLimited(!CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().isDisableMic);
                }
            });
        }
    }

    /**
     * 房管对单个用户禁言
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onForbiddenUserText(long topSid, long subSid, long uid, boolean disable, int secodns, long toUid) {
        // Toasts only when the fifth argument is 1, the sids match the current channel, and the
        // component is resumed, visible and not hidden with toUid equal to the current user; the
        // toast call gets an interval of 1500 ms.
        MLogger.verbose(TAG, "onDisableText topSid = " + topSid + "; subSid = " + subSid + "; uid = " + uid + "; disable = " + disable + "; type = " + secodns + " admin = " + toUid);

        ChannelInfo channelInfo = channelCore.getCurrentChannelInfo();
        if (secodns == 1 && topSid == channelInfo.topSid && subSid == channelInfo.subSid) {
            //当前界面显示，且没有被别的fragment盖住
            if (isResumed() && getUserVisibleHint() && !isHidden() && toUid == CoreManager.getAuthCore().getUserId()) {
                if (disable) {
                    ToastUtil.showToastWithInterval(getActivity().getBaseContext(), "Ta已被禁止文字发言", 1500L);
                } else {
                    ToastUtil.showToastWithInterval(getActivity().getBaseContext(), "Ta已被允许文字发言", 1500L);
                }
            }
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onGetUserPermRes(ChannelLoginUserPowerInfo channelLoginUserPowerInfo) {
        MLogger.verbose(TAG, "onGetUserPermRes ... ");
        // A null permission object changes nothing; otherwise both buttons are recomputed from the
        // new permissions.
        if (channelLoginUserPowerInfo != null) {
            MLogger.verbose(TAG, "onGetUserPermRes ...disableVoice " + channelLoginUserPowerInfo.isFreeVoice);
            micLogic();
        }
    }

    /**
     * 房间全体禁言/房间全体解禁回调
     *
     * @param disableFlag    true 全体禁言/false 全体解禁
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onDisableAllText(final long topSid, final long subSid, long adminUid, boolean disableFlag) {
        // Acts only while broadcasting; the toast follows the channel info's disableAllText field,
        // not disableFlag, and then the list is redrawn.
        MLogger.debug(TAG, "onDisableAllText() called,topSid = " + topSid + ",subSid = " + subSid + ", userId = " + adminUid + ",disable = " + disableFlag);
        ChannelInfo info = CoreManager.getChannelController().getCurrentChannelInfo();
        if (!CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            return;
        }
        if (info.disableAllText) {
            Toast.makeText(getActivity().getBaseContext(), "主播/管理员禁止了所有用户发言", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity().getBaseContext(), "主播/管理员解除了禁止所有用户发言", Toast.LENGTH_SHORT).show();
        }
        micOrderAdapter.notifyDataSetChanged();
    }

    /**
     * States of the right-hand button, applied in setMicOperteUIState and dispatched in
     * micOperateClickListener.
     */
    public static enum MicOperteUIState {
        huanmaRobSpeaking, huanmaSpeaking, downMic, noMic,noLintenerMic, noLogin
    }

    /**
     * States of the centre button, applied in setMicSpeakState and dispatched in
     * micSpeakClickListener; guestrobSpeaking is also the initial value.
     */
    public static enum MicSpeakUIState {
        guestrobSpeaking, robSpeaking, waitSpeaking, clickSpeaking, speaking, adminCtrlMic, admindCloseCtrlMic,
        startLiveing, waitLiveing, liveing, lianmaiinviting, lianmaicancel, noLogin
    }
}
