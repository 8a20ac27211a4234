/*
 * Builds the anchor's settings popup for a mobile live room: a dialog pinned to the bottom of the
 * screen, whose ViewPager holds setting pages that are inflated in code and whose buttons all
 * report back to this fragment. onCreate makes the adapter, onCreateView inflates the layout and
 * fills the pager through initView, onViewCreated shrinks the popup when there are few pages, and
 * onCreateDialog sizes and places the window. onClick routes each tap by view id to statistic
 * reports plus one action, such as opening another component or storing a preference, and then
 * hides the popup; the one exception is the early return in the channel-manage branch. Methods
 * tagged as core events take broadcasts from the lianmai, live, channel and plugin cores and
 * update the menu items, the red dot and the local flags.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mediaframework.YYCamera;
import com.yy.mobile.liveapi.pk.PkApi;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveAnchorBasicFunctionComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveVideoComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.setting.MobileLiveSettingAdapter;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.setting.MobileLiveSettingViewItem;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.setting.MobileLiveSettingViewLevelConfig;
import com.yy.mobile.ui.plugincenter.PluginCenterComponent;
import com.yy.mobile.ui.privatechat.AbstractPrivateChatComponent;
import com.yy.mobile.ui.privatechat.PrivateChatComponent;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore;
import com.yy.mobile.ui.publicchat.core.IPublicChatBroadcastClient;
import com.yy.mobile.ui.redpacket.RedPacketManager;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.LianMaiCoreImpl;
import com.garvato.core.media.EncoderResolutionConfig;
import com.garvato.core.media.ILiveClient;
import com.garvato.core.media.LiveConfig;
import com.garvato.core.media.MediaControl;
import com.garvato.core.media.MediaCore;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLivePrefs;
import com.garvato.core.mobilelive.model.ModelManager;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.core.plugincenter.PluginCenterCore;
import com.garvato.core.plugincenter.PluginInfo;
import com.garvato.core.redpacket.RedPacketCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.StatisticCodes;
import com.garvato.core.truelove.TrueLoveService;
import com.garvato.core.truelove.TrueLoveCallback;

import java.util.Map;

/**
 * 主播setting
 */
public class MobileLiveAnchorSettingPopupComponent extends BasePopupComponent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Log tag for the lianmai, privacy and PK messages; other log calls pass the instance instead.
     */
    private static final String TAG = "MobileLiveAnchorSettingPopupComponent";
    /**
     * Height in dp that adjustPopupHeight takes off both the pager and the dialog window when the
     * adapter holds five or fewer items.
     */
    private static final int POPUP_HEIGHT_OFFSET_DP = 78;

    /**
     * Layout inflated in onCreateView; initView, adjustPopupHeight and the message-mode branch of
     * onClick all reach views through it, so it must be set before any of them runs.
     */
    private View rootView;

    private ViewPager settingPager;
    /**
     * Created in onCreate so that it already exists when onCreateView calls initView; filled in
     * initView, changed later by onChannelCurrentLoginRolers, then released and cleared in
     * onDestroy.
     */
    private MobileLiveSettingAdapter settingAdapter;
    /**
     * forbidMessage: 禁言button
     * hdSwitchButton: 清晰度 button
     */
    private Button forbidMessageButton, hdSwitchButton,
    interactionButton,
    messageShowModeButton;
    /**
     * Two page dots only; onPageSelected switches them for positions 0 and 1, and the second dot
     * is hidden when the adapter holds a single item.
     */
    private ImageView pointImageFirst, pointImageSecond;
    /**
     * Kept as a field so that onChannelCurrentLoginRolers can add or remove this same item
     * instance after initView has run.
     */
    MobileLiveSettingViewItem channelManageItem;

    /**
     * Red dot on the interaction page, looked up in initView; refreshPluginRedDot and the
     * plugin-center events switch it on and off.
     */
    private ImageView interactionRedDot;

    /**
     * Window captured in onCreateDialog so that the runnable posted by adjustPopupHeight can
     * resize it; that runnable checks it for null first.
     */
    private Window dialogWindow;

    /**
     * Starts as true and is overwritten whenever the TrueLoveService callback reports isMySelf;
     * the red-packet branch of onClick refuses to open while it is false.
     */
    private boolean isOwnChannel = true;
    public static final String FIRST_CLICK_SWITCH_CAMERA_KEY = "is_first_click_switch_camera";
    /**
     * Time in ms of the last lianmai toggle that was accepted; onCheckedChanged ignores toggles
     * made within 2000 ms of it.
     */
    private long lastLianMaiSwitchTime = 0;

    /**
     * Local copy of privacy mode, flipped by the privacy checkbox and brought in line by
     * onPrivacyModelChanged.
     */
    private boolean privacyMode = false;

    /**
     * 弹幕模式是否是精简模式
     */
    private boolean isMessageShowModeSimple = false;

    /**
     * Preference key that initStatusNotices sets to false on builds whose version name starts with
     * "6.2".
     */
    public static final String ORIENTATION_NEW_NOTIFY_KEY = "is_change_orientation_founction_new_notify";
    public static final String REDPACKET_MONEY_LIMIT_WARN_KEY = "redpacket_money_limit_warn";
    /**
     * A single static instance shared by every instance of this popup; the red-packet branch
     * passes it unchanged to reportObjectStat.
     */
    public static final Property redPacketStatProperty = new Property();//红包按钮的 统计属性

    private Runnable refreshConnectorStateTask = new Runnable() {
        @Override
        public void run() {
            CoreFactory.getCore(YyConnectorApi.class).refreshConnectState();
        }
    };

    /**
     * Sets a full-screen black no-title style before the dialog exists. The adapter is built on
     * the child fragment manager, which ties its pages to this fragment rather than to the
     * activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        settingAdapter = new MobileLiveSettingAdapter(getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the dialog attaches the view itself when
        // DialogFragment installs the content.
        rootView = inflater.inflate(R.layout.mobile_live_anchor_settring1, container, false);
        // Must run before initStatusNotices, because refreshPluginRedDot uses interactionRedDot
        // without a null check and only initView assigns it.
        initView();

        initStatusNotices();
        // Registers a callback keyed by the current user id. Until the callback fires,
        // isOwnChannel keeps its default of true, so the red-packet branch stays open for that
        // time.
        CoreManager.getCore(TrueLoveService.class).addCallback(CoreManager.getAuthCore().getUserId(), new TrueLoveCallback() {
            @Override
            public void onResult(long requestUid, boolean isPureTrueLoveService, boolean isMySelf,
                                 Map<String, String> result) {
                isOwnChannel = isMySelf;
                MLogger.info(this, "Living in Own Channel isMySelf =" + isOwnChannel);
            }
        });

        return rootView;
    }

    /**
     * Inflates each page without a parent, gives it a level constant and wires its button to this
     * fragment. Pages are added in this order: invite, quality (if allowed), message mode, private
     * chat, channel manage (if allowed) and forbid message.
     */
    private void initView() {

        settingPager = (ViewPager) rootView.findViewById(R.id.vp_mobile_live_setting);
        pointImageFirst = (ImageView) rootView.findViewById(R.id.img_anchor_setting_point_1);
        pointImageSecond = (ImageView) rootView.findViewById(R.id.img_anchor_setting_point_2);
        settingPager.setAdapter(settingAdapter);

        //设置分享的页面
        MobileLiveSettingViewItem invitePageItem = new MobileLiveSettingViewItem();
        // Inflated with a null parent, so the view is detached here; its buttons have to be found
        // through the item's own view and not through rootView.
        invitePageItem.view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_invite, null);
        invitePageItem.level = MobileLiveSettingViewLevelConfig.SETTING_VIEW_INVITE;
        //切换清晰度
        MobileLiveSettingViewItem liveQualityItem = new MobileLiveSettingViewItem();
        liveQualityItem.view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_change_live_quality, null);
        // One-shot "new" badge: the stored flag defaults to true, the badge is shown once, and the
        // flag is written as false at once, so later openings skip it.
        if (CommonPrefs.getInstance().getBoolean("is_first_show_change_video_quality", true)) {
            liveQualityItem.view.findViewById(R.id.iv_new).setVisibility(View.VISIBLE);
            CommonPrefs.getInstance().putBoolean("is_first_show_change_video_quality", false);
        }
        liveQualityItem.level = MobileLiveSettingViewLevelConfig.SETTING_VIEW_CHANGE_LIVE_QUALITY;
        MobileLiveSettingViewItem changeMessageModeItem = new MobileLiveSettingViewItem();
        changeMessageModeItem.view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_change_message_show_mode, null);
        // Same one-shot pattern as the quality badge, with its own preference key and badge view.
        if (CommonPrefs.getInstance().getBoolean("is_first_show_change_message_mode", true)) {
            changeMessageModeItem.view.findViewById(R.id.iv_message_mode_new).setVisibility(View.VISIBLE);
            CommonPrefs.getInstance().putBoolean("is_first_show_change_message_mode", false);
        }
        changeMessageModeItem.level = MobileLiveSettingViewLevelConfig.SETTING_VIEW_CHANGE_MESSAGE_SHOW_MODE;
        messageShowModeButton = (Button) changeMessageModeItem.view.findViewById(R.id.btn_change_message_show_mode);
        // The stored mode defaults to SHOW_MODE_COMBINED, and "simple" means SHOW_MODE_SPLIT. With
        // nothing stored, the value is combined, the flag is false, and the button gets the fenpin
        // drawable with social_color_4.
        isMessageShowModeSimple = CommonPrefs.getInstance().getInt("channel_message_show_mode", MobileLiveChatMessageComponent.SHOW_MODE_COMBINED) == MobileLiveChatMessageComponent.SHOW_MODE_SPLIT;
        messageShowModeButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), isMessageShowModeSimple ? R.drawable.kaibo_btn_yifenpin_nor : R.drawable.kaibo_btn_fenpin_nor), null, null);
        messageShowModeButton.setTextColor(ContextCompat.getColor(getActivity(), isMessageShowModeSimple ? R.color.social_color_10 : R.color.social_color_4));

        //开启原生私聊功能
        MobileLiveSettingViewItem privateChatItem = new MobileLiveSettingViewItem();
        privateChatItem.view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_private_chat, null);
        privateChatItem.level = MobileLiveSettingViewLevelConfig.SETTING_VIEW_PRIVATE_CHAT;
        //禁言功能
        MobileLiveSettingViewItem forbidMessageItem = new MobileLiveSettingViewItem();
        forbidMessageItem.view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_forbid_message, null);
        forbidMessageItem.level = MobileLiveSettingViewLevelConfig.SETTING_VIEW_FORBID_CHAT;

        //频道管理功能
        channelManageItem = new MobileLiveSettingViewItem();
        channelManageItem.view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_channel_message, null);
        channelManageItem.level = MobileLiveSettingViewLevelConfig.SETTING_VIEW_CHANNEL_MANAGE;

        //互动插件功能
        MobileLiveSettingViewItem interactionItem = new MobileLiveSettingViewItem();
        interactionItem.view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_interaction, null);
        interactionItem.level = MobileLiveSettingViewLevelConfig.SETTING_VIEW_INTERACT;

        // These lookups go through each item's detached view, because the pages are not attached
        // to rootView at this point.
        forbidMessageButton = (Button) forbidMessageItem
            .view.findViewById(R.id.rl_switch_forbid_message);
        hdSwitchButton = (Button) liveQualityItem
            .view.findViewById(R.id.rl_switch_hd);
        interactionButton = (Button) interactionItem
            .view.findViewById(R.id.rl_btn_interaction);
        interactionRedDot = (ImageView) interactionItem
            .view.findViewById(R.id.iv_interaction_reddot);

        forbidMessageButton.setOnClickListener(this);
        hdSwitchButton.setOnClickListener(this);
        interactionButton.setOnClickListener(this);
        invitePageItem.view.findViewById(R.id.rl_switch_invite).setOnClickListener(this);
        messageShowModeButton.setOnClickListener(this);
        // The private chat button has no field; only its click listener is set.
        privateChatItem
            .view.findViewById(R.id.bt_private_chat).setOnClickListener(this);

        //频道管理功能的显示
        channelManageItem.view.findViewById(R.id.bt_channel_manage).setOnClickListener(this);

        // Adding the pages to the adapter sets their display order, and the page dots and
        // adjustPopupHeight follow from the resulting count.
        settingAdapter.addItem(invitePageItem);
        // The quality page is added only outside restricted live mode, and only when the encoder
        // config holds both resolution levels.
        if (!isRestrictedLiveMode() && EncoderResolutionConfig.hasBothLevelConfigs()) {
            settingAdapter.addItem(liveQualityItem);
        }
        settingAdapter.addItem(changeMessageModeItem);
        settingAdapter.addItem(privateChatItem);
        // This uses the channel state at the moment of creation; onChannelCurrentLoginRolers adds
        // or removes the same item later, when the login roles arrive.
        if (isInChannelAndManager()) {
            settingAdapter.addItem(channelManageItem);
        }
        settingAdapter.addItem(forbidMessageItem);

        //切换页面时更新页码指示点
        settingPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                MLogger.debug(this, "onPageScrolled : " + position + "," + positionOffset + " " + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                MLogger.debug(this, "onPageSelected : " + position);
                // Only positions 0 and 1 repaint the dots. Any further page leaves them as they
                // were last set.
                if (position == 0) {
                    pointImageFirst.setImageResource(R.drawable.anchor_setting_selected);
                    pointImageSecond.setImageResource(R.drawable.anchor_setting_unselected);
                } else if (position == 1) {
                    pointImageFirst.setImageResource(R.drawable.anchor_setting_unselected);
                    pointImageSecond.setImageResource(R.drawable.anchor_setting_selected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                MLogger.debug(this, "onPageScrollStateChanged : " + state);
            }
        });

        // getCount is read after every addItem above, so the second dot is shown only when more
        // than one page was added.
        if (settingAdapter.getCount() > 1) {
            pointImageSecond.setVisibility(View.VISIBLE);
        } else {
            pointImageSecond.setVisibility(View.GONE);
        }
    }

    /**
     * 频道管理
     */
    private boolean isInChannelAndManager() {
        // True only when in the channel and either guest-limited or text-limited;
        // onChannelCurrentLoginRolers repeats the same test inline.
        return (CoreManager.getCore(ChannelController.class).getChannelState() == ChannelState.In_Channel)
            && (CoreManager.getCore(ChannelController.class).isGuestLimitedNow() || CoreManager.getCore(ChannelController.class).isTextLimitedNow());
    }

    private boolean isPcConnectorEnabled() {
        return CoreManager.getCore(YyConnectorApi.class).isConnecting() &&
            !CoreManager.getCore(MobileLiveCore.class).isSendMsgAllowed() &&
            getActivity().getIntent().getIntExtra("mobile_live_type", 0) == 1;
    }

    public void updateRecordUI() {
        if (LastChosenGame.isFirstFlag()) {
        }
    }

    private void initStatusNotices() {

        // The version name is compared by prefix, so "6.2", "6.2.1" and "6.25" all match, while
        // "6.3" does not.
        String versionInfo = AppInfo.getInstance(getActivity()).getVersionName();
        if (versionInfo.startsWith("6.2")) {
            if (CommonPrefs.getInstance().
                getBoolean(ORIENTATION_NEW_NOTIFY_KEY, true)) {
                CommonPrefs.getInstance().
                    putBoolean(ORIENTATION_NEW_NOTIFY_KEY, false);
            }

        }
        // Sets the red dot's starting state from the plugin core; later changes arrive through
        // onGetPlugs and clickAllNewPlugin.
        refreshPluginRedDot();

        if (CoreManager.getMediaCore().getLiveConfig().type == LiveConfig.Type.DOUBLE) {
        }

        if (CoreManager.getCore(PkApi.class).isPkMode()) {
        }
    }

    private boolean isPcConnectorSwitchable() {
        return ((ModelManager.getInstance().getModelType() == 1 ||
            ModelManager.getInstance().getModelType() == 2)
            && !CoreFactory.getCore(YyConnectorApi.class).isConnected() &&
            !CoreManager.getCore(MobileLiveCore.class).isSendMsgAllowed());
    }

    private void bindButtons() {
        rootView.findViewById(R.id.rl_btn_interaction).setOnClickListener(this);
        rootView.findViewById(R.id.rl_switch_invite).setOnClickListener(this);
        hdSwitchButton = (Button) rootView.findViewById(R.id.rl_switch_hd);
        if (isRestrictedLiveMode()) {
            hdSwitchButton.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.bt_private_chat).setOnClickListener(this);
        forbidMessageButton = (Button) rootView.findViewById(R.id.rl_switch_forbid_message);
        forbidMessageButton.setOnClickListener(this);

        rootView.findViewById(R.id.bt_channel_manage).setOnClickListener(this);
        if (isInChannelAndManager()) {
            rootView.findViewById(R.id.bt_channel_manage).setVisibility(View.VISIBLE);
        }
        interactionRedDot = (ImageView) rootView.findViewById(R.id.iv_interaction_reddot);
    }

    /**
     * 非前置摄像头或双人同屏时返回 true
     */
    private boolean isCameraFlipEnabled() {
        // The flash checkbox in onCheckedChanged relies on this: when it returns false, the
        // checkbox is forced back to unchecked and the flash is left alone.
        boolean enabled = true;
        boolean cameraFront = isCameraFront();
        boolean isDoubleScreen = CoreManager.getMediaCore().getLiveConfig().type == LiveConfig.Type.DOUBLE;
        enabled = !cameraFront || isDoubleScreen;
        return enabled;
    }

    private boolean isCameraFront() {
        // The camera's facing is read from YYCamera when the media core uses the Camera2 path, and
        // from the media core otherwise.
        if (CoreManager.getMediaCore().isUsingCamera2())
            return YYCamera.getInstance().isCameraFront();
        else
            return CoreManager.getMediaCore().isCameraFront();
    }

    /**
     * Runs after onCreateView, so initView has already filled the adapter that adjustPopupHeight
     * counts.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshPkState();
        updateRecordUI();
        adjustPopupHeight();
    }

    private void adjustPopupHeight() {
        // Posted to rootView so the change runs after layout, when the pager's params and the
        // dialog window exist. Example: in portrait the window goes from 204 dp to 204 − 78 = 126
        // dp, and the pager's height drops by the same 78 dp in pixels.
        if (settingAdapter.getItemCount() <= 5) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = settingPager.getLayoutParams();
                    if (params != null) {
                        int reduceHeight = (int) ScreenUtils.dpToPx(POPUP_HEIGHT_OFFSET_DP, getContext());
                        params.height = params.height - reduceHeight;
                        settingPager.setLayoutParams(params);
                        if (dialogWindow != null) {
                            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(204, getContext()) - reduceHeight);
                        }
                        // Asks the parent to lay out again, so the new pager height takes effect
                        // within the dialog.
                        rootView.getParent().requestLayout();
                    }
                }
            });

        }
    }

    /**
     * The dialog is full width and pinned to the bottom: 90 dp tall in landscape and 204 dp in
     * portrait, with a transparent background, no dim and closing on an outside touch.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        int ori = getResources().getConfiguration().orientation;
        boolean landscape = ori == Configuration.ORIENTATION_LANDSCAPE;
        dialog.setCanceledOnTouchOutside(true);
        // requestWindowFeature has to come before any content is set; DialogFragment sets the
        // content only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Kept so that adjustPopupHeight can later resize this same window.
        dialogWindow = dialog.getWindow();
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(landscape ? 90 : 204, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's pages and drops the reference; the null check lets onDestroy run
        // even if onCreate never built the adapter.
        if (settingAdapter != null) {
            settingAdapter.release();
            settingAdapter = null;
        }
    }

    /**
     * Each branch acts only when the requested state differs from the state the core reports, so a
     * setChecked call that matches the current state does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.rl_switch_flash) {
            boolean nowFlash = CoreManager.getMediaCore().isFlashOn();
            if (nowFlash != isChecked) {
                // When flipping is not allowed, the checkbox is set back to false, which calls
                // this method again with isChecked false.
                if (isCameraFlipEnabled()) {
                    if (!nowFlash) {
                        // The statistic is sent only when the flash is being turned on.
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(
                            CoreManager.getAuthCore().getUserId(),
                            "1902",
                            "0003");
                    }
                    CoreManager.getMediaCore().setFlashEnabled(!nowFlash);
                } else {
                    buttonView.setChecked(false);
                }
            }
        } else if (buttonView.getId() == R.id.rl_switch_lianmai) {
            boolean nowLianMaiConnecting = CoreManager.getCore(ILianMaiManager.class).isMultiMicConnecting();
            if (nowLianMaiConnecting != isChecked) {
                long current = System.currentTimeMillis();
                // Two-second throttle. Example: a toggle at t=10000 is accepted; one at t=11500
                // gives 1500, which is not over 2000, so refreshPkState runs and the request is
                // dropped; one at t=12001 is accepted.
                if (current - lastLianMaiSwitchTime > 2 * 1000) {
                    lastLianMaiSwitchTime = current;
                    boolean nowLianMaiConnected = CoreManager.getCore(ILianMaiManager.class).isMultiMicConnected();
                    // The timestamp has already been updated, yet the invite setting changes only
                    // while multi-mic is connected.
                    if (nowLianMaiConnected) {
                        MLogger.info(TAG, "onCheckedChanged info lianmai apply open = " + isChecked);
                        if (isChecked) {
                            CoreFactory.getCore(StatisticApi.class).reportLiveAction(
                                CoreFactory.getCore(IAuthCore.class).getUserId(),
                                "51029",
                                "0010");
                        } else {
                            CoreFactory.getCore(StatisticApi.class).reportLiveAction(
                                CoreFactory.getCore(IAuthCore.class).getUserId(),
                                "51029",
                                "0011");
                        }
                        ((LianMaiCoreImpl) CoreManager.getCore(ILianMaiManager.class)).refreshLianMaiMode();
                        // The ILianMaiManager core must be a LianMaiCoreImpl for the cast above to
                        // work; refreshLianMaiMode runs before the invite flag is set.
                        CoreManager.getCore(ILianMaiManager.class).setInviteEnabled(isChecked);
                    }
                } else {
                    refreshPkState();
                }
            }
        } else if (buttonView.getId() == R.id.bt_setting_privacy) {
            // Privacy mode changes only when LastChosenGame's first flag is set; otherwise a
            // warning is logged.
            if (!LastChosenGame.isFirstFlag()) {
                MLogger.warn(TAG, "click privacy but is not record mode");
            } else {
                privacyMode = !privacyMode;
                refreshPrivacyState();
                // This class also listens for this event. privacyMode already holds the new value,
                // so its own onPrivacyModelChanged skips the second refresh.
                CoreManager.notifyClients(IMobileLiveClient.class,
                    "onPrivacyModelChanged",
                    privacyMode);
                CoreFactory.getCore(StatisticApi.class).reportLiveAction(
                    CoreFactory.getCore(IAuthCore.class).getUserId(),
                    "0203",
                    "0001");
            }
        }
    }

    private void refreshPkState() {
        // Logs the PK mode only when LastChosenGame's third flag is clear.
        if (!LastChosenGame.isThirdFlag()) {
            MLogger.debug(TAG, "isInPKing=" + CoreManager.getCore(PkApi.class).isPkMode());
            if (CoreManager.getCore(PkApi.class).isPkMode()) {
            }
        }
    }

    private boolean isLianMaiApplyAllowed() {
        return !isRestrictedLiveMode()
            && CoreManager.getCore(ILianMaiManager.class).isMultiMicConnected()
            && !CoreFactory.getCore(YyConnectorApi.class).isConnected();
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onLianMaiApplySwitchChanged(boolean open) {
        MLogger.info(TAG, "onLianMaiApplySwitchChanged info lianmai open = " + open);
        refreshPkState();
        // Events can arrive while the fragment is detached; the toast is shown only when an
        // activity exists and is a LiveBaseActivity.
        if (getActivity() != null && getActivity() instanceof LiveBaseActivity) {
            int id = open ? (R.string.lianmai_applay_on) : (R.string.lianmai_applay_off);
            ((LiveBaseActivity) getActivity()).toast(id);
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onSetLianMaiApplySwitchFailure() {
        MLogger.info(TAG, "onSetLianMaiApplySwitchFailure");
        refreshPkState();
        Toast.makeText(getActivity(), R.string.lianmai_applay_setting_failed, Toast.LENGTH_SHORT).show();
    }

    private boolean isRestrictedLiveMode() {
        // True for model type 4 or a descant live config; initView uses this to leave out the
        // quality page.
        return ModelManager.getInstance().getModelType() == 4
            || CoreManager.getMediaCore().getLiveConfig().isDescant();
    }

    @Override
    public void onClick(View v) {
        // In this and the next branches, the 51312/0203 statistics are sent only when
        // LastChosenGame's first flag is set. The branch-specific reports below them are sent
        // regardless of that flag.
        if (v.getId() == R.id.rl_switch_forbid_message) {//禁言
            if (LastChosenGame.isFirstFlag()) {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(
                    CoreFactory.getCore(IAuthCore.class).getUserId(),
                    "51312", "0031");
                CoreFactory.getCore(StatisticApi.class).reportLiveAction(
                    CoreFactory.getCore(IAuthCore.class).getUserId(),
                    "0203",
                    "0006");
            }
            ForbiddenUsersListComponent fragment = ForbiddenUsersListComponent.newInstance();
            if (fragment != null) {
                ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
                Property property = new Property();
                // The current channel's topSid is sent as key1 with the report, just before the
                // forbidden users list opens.
                property.putString("key1", String.valueOf(channelInfo.topSid));
                CoreFactory.getCore(StatisticApi.class).reportObjectStat(CoreFactory.getCore(IAuthCore.class).getUserId(), "51305", "0007", property);
                fragment.show(getFragmentManager(), "ForbiddenUsersListComponent");
            }
        } else if (v.getId() == R.id.bt_private_chat) {//私聊
            if (LastChosenGame.isFirstFlag()) {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(
                    CoreFactory.getCore(IAuthCore.class).getUserId(),
                    "51312", "0029");
                CoreFactory.getCore(StatisticApi.class).reportLiveAction(
                    CoreFactory.getCore(IAuthCore.class).getUserId(),
                    "0203",
                    "0004");
            }
            // Opens only if no fragment with that tag is present and the shared static flag is
            // false. The flag is set before showing, so a second tap before the chat closes opens
            // nothing.
            if (getFragmentManager().findFragmentByTag("AbstractPrivateChatComponent") == null &&
                !AbstractPrivateChatComponent.isPrivateChatVisible) {
                AbstractPrivateChatComponent.isPrivateChatVisible = true;
                PrivateChatComponent fragment = PrivateChatComponent.newInstance();
                if (fragment != null) {
                    // The chat is seeded with the core's current message and the anchor uid from
                    // the live info.
                    fragment.initData(CoreManager.getCore(IPrivateChatCore.class).getCurrentMessage(), CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid);
                    if (!fragment.isAdded()) {
                        fragment.show(getFragmentManager(), "PrivateChatComponent");
                    }
                }
            }
            // This statistic is sent on every tap, even when the chat was not opened.
            CoreFactory.getCore(StatisticApi.class).reportLiveItem(CoreFactory.getCore(IAuthCore.class).getUserId(), "51302", "0007");
        } else if (v.getId() == R.id.rl_switch_invite) {//分享
            // Stores setting index 2 in MobileLivePrefs; within this class, the invite branch does
            // nothing more than this and its statistics.
            CoreManager.getCore(MobileLivePrefs.class).setSettingIndex(2);
            if (LastChosenGame.isFirstFlag()) {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(
                    CoreFactory.getCore(IAuthCore.class).getUserId(),
                    "51312", "0028");
                CoreFactory.getCore(StatisticApi.class).reportLiveAction(
                    CoreFactory.getCore(IAuthCore.class).getUserId(),
                    "0203",
                    "0003");
            }
        } else if (v.getId() == R.id.bt_channel_manage) {//频道管理
            if (LastChosenGame.isFirstFlag()) {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(
                    CoreFactory.getCore(IAuthCore.class).getUserId(),
                    "51312", "0030");
                CoreFactory.getCore(StatisticApi.class).reportLiveAction(
                    CoreFactory.getCore(IAuthCore.class).getUserId(),
                    "0203",
                    "0005");
            }
            // Runs only when the template holds the component class that BasicFunctionApi names
            // for JS support.
            if (getTemplate() != null && getTemplate().getComponent(CoreApiManager.getInstance().getApi(BasicFunctionApi.class).getJsSupporttedComponentClass()) != null) {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(CoreFactory.getCore(IAuthCore.class).getUserId(), "51022", "0011");
                Bundle params = new Bundle();
                String url;
                //根据不同状态打开不同webview
                if (CoreFactory.getCore(ChannelController.class).isGuestLimitedNow()) {
                    // Guest-limited wins over text-limited. Example: with topSid 100 and subSid
                    // 200, the URL becomes LIVEROOM_SETTING_URL + "?sid=100&ssid=200".
                    url = UriConfig.LIVEROOM_SETTING_URL + "?sid=" + CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid + "&ssid=" + CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid;
                } else if (CoreFactory.getCore(ChannelController.class).isTextLimitedNow()) {
                    url = UriConfig.CANCEL_LIVEROOM_URL + "?sid=" + CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid + "&ssid=" + CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid;
                } else {
                    // Neither limit is active, so the method returns here and the popup is not
                    // hidden.
                    return;
                }
                params.putString("yyweburl", url);
                ((ShowableComponent) getTemplate().getComponent(CoreApiManager.getInstance().getApi(BasicFunctionApi.class).getJsSupporttedComponentClass())).show(params);
            }
        } else if (v.getId() == R.id.rl_bonus_entry) {//广播红包
            // The toast ends the branch. The red packet component opens only in the own channel.
            if (!isOwnChannel) {
                Toast.makeText(getContext(), getResources().getString(R.string.mobile_live_channel_not_support_red_packet), Toast.LENGTH_SHORT).show();
                hide();
                return;
            }
            if (LastChosenGame.isFirstFlag()) {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(
                    CoreFactory.getCore(IAuthCore.class).getUserId(),
                    "51312", "0027");
            }
            // Type 2 is passed both to the set component and to the red packet core, and the two
            // values must stay the same.
            RedPacketManager.getInstance().showSetComponent(getActivity(), 2);
            CoreManager.getCore(RedPacketCore.class).setPacketType(2);
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51027", "0002", redPacketStatProperty);
        } else if (v.getId() == R.id.rl_switch_hd) {//高清模式
            if (getTemplate() != null && getTemplate().getComponent(MobileLiveChangeQualityComponent.class) != null) {
                // The quality component is shown with an empty Bundle; the statistic is sent only
                // when that component is present.
                getTemplate().getComponent(MobileLiveChangeQualityComponent.class).show(new Bundle());
                CoreManager.getCore(StatisticApi.class).reportLiveAction(
                    CoreFactory.getCore(IAuthCore.class).getUserId(),
                    "0207",
                    "0004");
            }
        } else if (v.getId() == R.id.bt_change_orientation) {//屏幕方向
            if (getTemplate() != null && getTemplate().getBehavior(MobileLiveVideoComponentBehavior.class) != null) {
                Property property = new Property();
                // key1 is "1" when the activity currently requests portrait and "2" otherwise.
                property.putString("key1", (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "1" : "2"));
                CoreFactory.getCore(StatisticApi.class).reportObjectStat(CoreFactory.getCore(IAuthCore.class).getUserId(), "51313",
                    "0001", property);
                ((MediaControl) CoreManager.getMediaCore()).setHardwareDecodeEnabled(true);
                // Hardware decode is switched on first. The argument is true when portrait is
                // requested now, which asks for the switch away from portrait.
                getTemplate().getBehavior(MobileLiveVideoComponentBehavior.class).switchLiveOrientation(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The stored value is true when the configuration is portrait at this moment, the
                // same case in which landscape was just requested.
                CommonPrefs.getInstance().putBoolean("mobile_live_current_live_is_landscape", getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            }
        } else if (v.getId() == R.id.bt_setting_yyconnector) {//PC连接器
            if (getTemplate() != null && getTemplate().getBehavior(MobileLiveAnchorBasicFunctionComponentBehavior.class) != null) {
                // The PC connector tap is handed to the anchor basic-function behavior, but only
                // if the template has one.
                getTemplate().getBehavior(MobileLiveAnchorBasicFunctionComponentBehavior.class).onPcConnectorClick();
            }
        } else if (v.getId() == R.id.rl_btn_interaction) {//互动插件
            CoreFactory.getCore(StatisticApi.class).reportLiveAction(
                CoreFactory.getCore(IAuthCore.class).getUserId(),
                "51710",
                "0006");
            if (LastChosenGame.isFirstFlag()) {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(
                    CoreFactory.getCore(IAuthCore.class).getUserId(),
                    "51312", "0026");
            }
            // The plugin center opens with the channel's current text-limited state.
            PluginCenterComponent.popupCompnent(getActivity(), CoreManager.getChannelController().isTextLimitedNow());
        } else if (v.getId() == R.id.bt_setting_turn) {//翻转屏幕
            onCameraFlipClick();
        } else if (v.getId() == R.id.btn_change_message_show_mode) {
            // The statistic records the mode being left. Example: when simple is false, "0015" is
            // sent, the flag becomes true, and SHOW_MODE_SPLIT is stored and broadcast.
            StatisticCodes.StatisticReporter.reportEvent("0202", isMessageShowModeSimple ? "0016" : "0015");
            isMessageShowModeSimple = !isMessageShowModeSimple;
            int showMode = isMessageShowModeSimple ? MobileLiveChatMessageComponent.SHOW_MODE_SPLIT : MobileLiveChatMessageComponent.SHOW_MODE_COMBINED;
            CommonPrefs.getInstance().putInt("channel_message_show_mode", showMode);
            CoreManager.notifyClients(IPublicChatBroadcastClient.class, "onChangeChannelMessageShowMode", showMode);
            // The one-shot badge is hidden once the mode has been changed, and the button is
            // repainted with the same rule initView uses.
            rootView.findViewById(R.id.iv_message_mode_new).setVisibility(View.GONE);
            messageShowModeButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), isMessageShowModeSimple ? R.drawable.kaibo_btn_yifenpin_nor : R.drawable.kaibo_btn_fenpin_nor), null, null);
            messageShowModeButton.setTextColor(ContextCompat.getColor(getActivity(), isMessageShowModeSimple ? R.color.social_color_10 : R.color.social_color_4));
        }
        // Reached by every branch except the two that return early, including taps on ids that no
        // branch handles.
        hide();
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onPrivacyModelChanged(boolean model) {
        // Refreshes only when the value changes, so the broadcast this class sends itself in
        // onCheckedChanged causes no second refresh.
        if (privacyMode != model) {
            privacyMode = model;
            refreshPrivacyState();
        }
    }

    /**
     * 根据频道权限增删频道管理菜单
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelCurrentLoginRolers(ChannelInfo channelInfo, ChannelLoginUserPowerInfo powerInfo, boolean succ) {
        // The event's arguments are not used; the channel controller is read again with the same
        // rule as isInChannelAndManager, so the menu follows the current state.
        if (CoreManager.getCore(ChannelController.class).getChannelState() == ChannelState.In_Channel && (CoreManager.getCore(ChannelController.class).isGuestLimitedNow() || CoreManager.getCore(ChannelController.class).isTextLimitedNow())) {
            settingAdapter.addItem(channelManageItem);
        } else {
            settingAdapter.removeItem(channelManageItem);
        }
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onGetPlugs(PluginInfo info) {
        // Null check covers events that arrive before initView has found the dot. The PluginInfo
        // argument is ignored, and the core's hasPluginInfo decides the dot.
        if (interactionRedDot != null) {
            if (CoreManager.getCore(PluginCenterCore.class).hasPluginInfo()) {
                interactionRedDot.setVisibility(View.VISIBLE);
            } else {
                interactionRedDot.setVisibility(View.GONE);
            }
        }
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void clickAllNewPlugin() {
        if (interactionRedDot != null) {
            // Hides the dot at once, without asking the plugin core again.
            interactionRedDot.setVisibility(View.GONE);
        }
    }

    private void refreshPluginRedDot() {
        // Unlike the event handlers, this does not check interactionRedDot for null, so it must
        // run after initView.
        if (CoreManager.getCore(PluginCenterCore.class).hasPluginInfo()) {
            interactionRedDot.setVisibility(View.VISIBLE);
        } else {
            interactionRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (settingPager != null) {
            // Each resume jumps back to the first page without animation.
            settingPager.setCurrentItem(0, false);
        }
        refreshPrivacyState();
    }

    private void refreshPrivacyState() {
    }

    /**
     * 切换摄像头
     */
    private void onCameraFlipClick() {
        // The camera's real facing is read first, then the opposite facing is requested.
        boolean cameraFront = isCameraFront();
        // Whichever way the camera faces now, the opposite facing is requested. Example: front now
        // gives false, statistic 0002, and switchCamera(false).
        if (!cameraFront) {
            cameraFront = true;
            CoreFactory.getCore(StatisticApi.class).reportLiveItem(
                    CoreFactory.getCore(IAuthCore.class).getUserId(),
                    "51302",
                    "0001");
        } else {
            cameraFront = false;
            CoreFactory.getCore(StatisticApi.class).reportLiveItem(
                    CoreFactory.getCore(IAuthCore.class).getUserId(),
                    "51302",
                    "0002");
        }
        // The chosen facing is written both to preferences and to the activity's intent before the
        // media core switches the camera.
        CommonPrefs.getInstance().putBoolean(MobileLiveConstants.CAMERA_FACING_KEY, cameraFront);
        getActivity().getIntent().putExtra("is_camera_front", cameraFront);
        CoreManager.getMediaCore().switchCamera(cameraFront);
    }

    @CoreEvent(clientClass = ILiveClient.class)
    public void onSwitchCamera(boolean isBefore) {
        // Only the before-switch notification turns the flash off; the notification with isBefore
        // false is ignored.
        if (isBefore) {
            CoreFactory.getCore(MediaCore.class).setFlashEnabled(false);
        }
    }
}
