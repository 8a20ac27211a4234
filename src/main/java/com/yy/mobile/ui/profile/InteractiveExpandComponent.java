/*
 * Drives a live room's bar of buttons kept in paired portrait and landscape copies (share, private
 * chat, rotate, lianmai, VR, slide menu), a leak-network icon with a short text, and a hot-words
 * popup opened by long press. The layout is inflated once per instance, while click listeners and
 * the right-hand containers are bound on each onCreateView and dropped in onDestroyView.
 * @CoreEvent methods take core broadcasts and, guided by the shared landscape flag, choose the
 * visible copy, swap backgrounds or move a business layout between containers. Handler tasks hide
 * the leak text and tips after a delay, and most clicks end in a core call and a statistics
 * report.
 */
package com.yy.mobile.ui.profile;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.norletix.video.StreamConstants;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.liveapi.common.ILiveComponentClient;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicfunction.ScreenOrientationHelper;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.chatemotion.ChatEmotionPopupComponent;
import com.yy.mobile.ui.chatemotion.HotWordsAdapter;
import com.yy.mobile.ui.chatemotion.data.WordsMessageInfo;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.chatemotion.uicore.IFairChatBehavior;
import com.yy.mobile.ui.lianmai.LianMainComponent;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoBasicClient;
import com.yy.mobile.ui.privatechat.AbstractPrivateChatComponent;
import com.yy.mobile.ui.privatechat.PrivateChatComponent;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore;
import com.yy.mobile.ui.profile.uicore.IProfileBasicClient;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.mobile.ui.touch.uicore.ITouchEnableCore;
import com.yy.mobile.ui.utils.ThrottledClickListener;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.TipPopup;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.social.socialtemplate.SocialTemplate;
import com.yy.yypk.yypktemplate.PkTemplate;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.ILianMaiTransManager;
import com.garvato.core.lianmai.LianMaiNotifyEvent;
import com.garvato.core.lianmai.LianMaiResultEvent;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.MediaControl;
import com.garvato.core.pluginsconfig.PluginPropertyKey;
import com.garvato.core.pluginsconfig.PluginPropertyStore;
import com.garvato.core.statistic.StatisticApi;

import java.util.List;

public class InteractiveExpandComponent extends Component {

    /**
     * Bundle key for leakNetworkTextState; onSaveInstanceState writes it and onCreateView reads it
     * back only on the call that inflates rootView.
     */
    private static final String SHOW_LEAK_NETWORK_TEXT_TAG = "tag_show_leak_network_text";
    /**
     * Values for leakNetworkTextState, which starts at STATE_0 and is set back to STATE_0 by
     * hideLeakNetworkViews.
     */
    private static final int STATE_0 = 0;
    private static final int STATE_1 = 1;
    private static final int STATE_2 = 2;
    public static final String TAG = "InteractiveExpandComponent";

    /**
     * Held for the whole life of the instance, not only of its view; it stays null until an
     * inflation succeeds, and a null here makes the next onCreateView try again.
     */
    private View rootView = null;

    /**
     * Orientation last passed to onOrientationChanged, false (portrait) until then; it decides
     * which copy of each paired view is shown, redrawn or given the business layout. The rotate,
     * red-dot and forced-orientation code read the resource Configuration instead.
     */
    private boolean landscape = false;
    /**
     * Whether the business layout should show; refreshed from profileBasicCore in onResume and set
     * by showExpandBusinessLayout, it gates both swapExpandBusinessLayout and
     * addExpandBusinessLayout.
     */
    private boolean expandBusinessVisible = false;

    private View sharePortraitButton = null;
    private View shareLandscapeButton = null;

    private View privateChatPortraitButton = null;
    private View privateChatLandscapeButton = null;

    private View rotatePortraitButton = null;
    private View rotateLandscapeButton = null;

    private CircleImageView lianMaiPortraitButton = null;
    private CircleImageView lianMaiLandscapeButton = null;

    private CircleImageView vrPortraitButton = null;
    private CircleImageView vrLandscapeButton = null;
    private View slideMenuLandscapeButton = null;
    private View slideMenuPortraitButton = null;
    /**
     * Containers for expandBusinessLayout, one per orientation. They are looked up again on every
     * onCreateView and nulled in onDestroyView, so they hold values only while a view exists.
     */
    private ViewGroup rightLayoutPortrait = null;
    private ViewGroup rightLayoutLandscape = null;
    private ViewGroup expandBusinessLayout = null;
    /**
     * Orientation containers: onOrientationChanged shows one and hides the other, and
     * onChatInputSwitch hides the current one while the chat input is open.
     */
    private View interactiveExpandPortrait = null;
    private View interactiveExpandLandscape = null;

    /**
     * Fetched once in onCreate; supplies the business-layout flag and layout on resume and
     * releases that layout in onDestroyView.
     */
    private ProfileComponent profileBasicCore = null;
    private IBasicFunctionCore basicFunctionCore;
    /*漏流提示相关*/
    private View leakNetworkIcon;
    private TextView leakNetworkText;
    //已提示次数
    private int leakTipShownCount = 0;
    /**
     * Lianmai status read by lianMaiClickListener: null lets the click open LianMainComponent,
     * while a value with isVideoOn false shows the no-permission dialog. Set on each onCreateView
     * and on every onLianMaiSwitchChanged, null included.
     */
    private LianMaiNotifyEvent lianMaiAuthInfo = null;
    private int leakNetworkTextState = STATE_0;
    /**
     * vrMotionAvailable comes from the media core's isLive and decides whether a VR button shows;
     * vrMotionOpen comes from isMediaReady and picks its close or open background.
     */
    private boolean vrMotionAvailable = false;
    private boolean vrMotionOpen = false;
    /**
     * Hides the icon as well as the text. Every post is preceded by removeCallbacks, so at most
     * one run is pending; it is posted 1000 ms after a tap on the icon and 3000 ms after
     * showLeakNetworkTip.
     */
    private Runnable hideLeakTextTask = new Runnable() {

        @Override
        public void run() {
            if (leakNetworkIcon != null) {
                leakNetworkIcon.setVisibility(View.INVISIBLE);
            }
            if (leakNetworkText != null) {
                leakNetworkText.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Requests the opposite orientation through ScreenOrientationHelper unless forceScreenMode
     * blocks that direction: a mode of 2 stops the move to landscape and a mode of 1 stops the
     * move to portrait.
     */
    private android.view.View.OnClickListener rotateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Orientation is read from the current resource Configuration rather than from the
            // landscape field, so the choice does not depend on onOrientationChanged having been
            // called.
            if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                //当前是竖屏,需要横屏
                //检查ForceScreenMode
                if (checkActivityValid() && forceScreenMode != 2) {
                    ScreenOrientationHelper.setScreenLandscape(getActivity());
                }
            } else {
                //当前是横屏，需要竖屏
                if (checkActivityValid() && forceScreenMode != 1) {
                    ScreenOrientationHelper.setScreenPortrait(getActivity());
                }
            }

            // Reported on every click, including when forceScreenMode or an invalid activity
            // stopped the rotation.
            CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0051");
        }
    };
    /**
     * Only broadcasts onClickVrSensor to IMediaVideoBasicClient by method name; the button's own
     * look changes later, when setVRMotionWithTouchWrapper runs.
     */
    private View.OnClickListener vrClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CoreManager.notifyClients(IMediaVideoBasicClient.class, "onClickVrSensor");
        }
    };
    /**
     * Three outcomes in order: a login dialog for guests, the no-permission dialog when
     * lianMaiAuthInfo says video is off, otherwise a LianMainComponent added to the child fragment
     * manager.
     */
    private View.OnClickListener lianMaiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (!isLogined()) {
                    if (CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
                    }
                } else if (lianMaiAuthInfo != null && !lianMaiAuthInfo.isVideoOn) {
                    // 弹出无视频连麦权限提示
                    final DialogLinkManager dialogManager = new DialogLinkManager(getContext());
                    // OK leaves for the lianmai-failed page through NavigationUtilApi; cancel only
                    // closes the dialog.
                    dialogManager.showOkCancelDialog(getContext().getString(R.string.have_no_lianmai_permission),
                            "查看原因", "关闭", true, true, new DialogLinkManager.OkCancelDialogListener() {
                                @Override
                                public void onOk() {
                                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toLianMaiFailed(getActivity());
                                }

                                @Override
                                public void onCancel() {
                                    dialogManager.dismissDialog();
                                }
                            });
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0013");
                } else {
                    // commitAllowingStateLoss lets the add go through after the state is saved
                    // instead of throwing; any exception the fragment manager still throws is
                    // caught and logged by the handlers below.
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.add(LianMainComponent.newInstance(), "LianMainComponent");
                    ft.commitAllowingStateLoss();
                }
            } catch (IllegalStateException e) {
                MLogger.error(this, "checkFragmentManager IllegalStateException " + e);
            } catch (Exception e) {
                MLogger.error(this, "checkFragmentManager Exception " + e);
            }
            // Statistics run after the branch on every click, guest or not, with the code chosen
            // by whether an auth check is in progress.
            if (CoreManager.getCore(ILianMaiManager.class).isCheckingAuth()) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51029", "0004");
            } else {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51029", "0001");
            }
        }
    };
    /**
     * Opens the slide functions through the lazily fetched core, then reports the tap.
     */
    private android.view.View.OnClickListener slideMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getBasicFunctionCore().showSlideFunctions();

            CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0053");
        }
    };
    /**
     * 直播漏流状态查看
     */
    private android.view.View.OnClickListener leakNetworkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tap only acts while the text is not already visible, so taps while it shows
            // neither rebuild the text nor restart the timer.
            if (checkActivityValid() && leakNetworkText != null && leakNetworkText.getVisibility() != View.VISIBLE) {
                SpannableString spannableString =
                        new SpannableString(getString(R.string.sty_video_publisher_loss));
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0,
                        spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                leakNetworkText.setText(spannableString);
                leakNetworkText.setVisibility(View.VISIBLE);
                // Removing before posting keeps a single hide pending, so this shorter 1000 ms
                // delay replaces any 3000 ms one left by showLeakNetworkTip.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.removeCallbacks(hideLeakTextTask);
                    handler.postDelayed(hideLeakTextTask, 1000);
                }
            }
        }
    };

    /**
     * Arguments are an empty Bundle; the fragment carries no parameters.
     */
    public static InteractiveExpandComponent newInstance() {
        InteractiveExpandComponent fragment = new InteractiveExpandComponent();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Both cores are cached here; getBasicFunctionCore fetches again if the first lookup gave
     * null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basicFunctionCore = CoreManager.getCore(IBasicFunctionCore.class);
        profileBasicCore = CoreManager.getCore(ProfileComponent.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存当前漏流状态，旋转屏幕时复原
        outState.putInt(SHOW_LEAK_NETWORK_TEXT_TAG, leakNetworkTextState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across onDestroyView, so inflation and state restore run only once per
        // instance. Later calls reuse the same tree. The click listeners and containers that
        // onDestroyView clears are set below the block on every call.
        if (rootView == null) {
            try {
                // attachToRoot is false: the fragment manager attaches the returned view to
                // container itself.
                rootView = inflater.inflate(R.layout.fragment_interactive_expand, container, false);
            } catch (InflateException e) {
                MLogger.error(this, "InteractiveExpandComponent onCreateView()" + e);
                // rootView is still null here, so no view is returned and the next onCreateView
                // attempts inflation again.
                return rootView;
            } catch (OutOfMemoryError e) {
                MLogger.error(this, "InteractiveExpandComponent onCreateView()" + e);
                return rootView;
            }
            // Restored only on first inflation; a reused rootView keeps the value already in the
            // field.
            if (null != savedInstanceState) {
                leakNetworkTextState = savedInstanceState.getInt(SHOW_LEAK_NETWORK_TEXT_TAG);
            }
            sharePortraitButton = rootView.findViewById(R.id.btn_share_portrait);
            shareLandscapeButton = rootView.findViewById(R.id.btn_share_landscape);
            interactiveExpandPortrait = rootView.findViewById(R.id.interactive_expand_portrait);
            interactiveExpandLandscape = rootView.findViewById(R.id.interactive_expand_landscape);


            privateChatPortraitButton = rootView.findViewById(R.id.btn_private_chat_portrait);
            // Long-click listeners are set once and onDestroyView does not clear them, so a reused
            // rootView keeps them.
            privateChatPortraitButton.setOnLongClickListener(privateChatLongClickListener);
            privateChatLandscapeButton = rootView.findViewById(R.id.btn_private_chat_landscape);
            privateChatLandscapeButton.setOnLongClickListener(privateChatLongClickListener);

            rotatePortraitButton = rootView.findViewById(R.id.btn_rotate_portrait);
            rotateLandscapeButton = rootView.findViewById(R.id.btn_rotate_landscape);

            lianMaiPortraitButton = (CircleImageView) rootView.findViewById(R.id.btn_lianmai_portrait);
            lianMaiLandscapeButton = (CircleImageView) rootView.findViewById(R.id.btn_lianmai_landscape);
            // These, with the VR and leak-icon listeners, are set only on first inflation and
            // survive onDestroyView; the listeners bound after this block are the ones
            // onDestroyView removes and each call restores.
            lianMaiPortraitButton.setOnClickListener(lianMaiClickListener);
            lianMaiLandscapeButton.setOnClickListener(lianMaiClickListener);

            vrPortraitButton = (CircleImageView) rootView.findViewById(R.id.btn_vr_portrait);
            vrLandscapeButton = (CircleImageView) rootView.findViewById(R.id.btn_vr_landscape);
            vrPortraitButton.setOnClickListener(vrClickListener);
            vrLandscapeButton.setOnClickListener(vrClickListener);

            slideMenuLandscapeButton = rootView.findViewById(R.id.btn_slide_menu_landscape);
            slideMenuPortraitButton = rootView.findViewById(R.id.btn_slide_menu_portrait);

            leakNetworkIcon = rootView.findViewById(R.id.basic_live_leak_network_icon);
            leakNetworkIcon.setOnClickListener(leakNetworkClickListener);
            leakNetworkText = (TextView) rootView.findViewById(R.id.live_leak_network_text_tips);
            slideRedDotPortrait = (ImageView) rootView.findViewById(R.id.img_slide_menu_red_dot_portrait);
            slideRedDotLandscape = (ImageView) rootView.findViewById(R.id.img_slide_menu_red_dot_landscape);
            // Creates the hot-words popup now, so its animation style is chosen once from the
            // landscape value at inflation and is not changed on later rotations.
            initHotWordsListPopupWindow();
            try {
                if (CoreManager.getCore(PluginPropertyStore.class) != null) {
                    // The plugin property defaults to true when unset and is cast to Boolean; the
                    // surrounding catch of Throwable absorbs anything thrown while reading it or
                    // posting the task.
                    boolean shareTipSwitch = (Boolean) CoreManager.getCore(PluginPropertyStore.class).getProperty(PluginPropertyKey.ShareTips.getKey(), true);
                    // The exit-button-hidden flag doubles as a shown-once marker: shareTipTask
                    // sets it after trying the tip, so later instances neither schedule nor show
                    // it again.
                    if (!basicFunctionCore.isExitButtonHidden() && !SocialTemplate.isSocialBusiness() && shareTipSwitch) {
                        //延迟3分钟出现提示
                        getHandler().postDelayed(shareTipTask, 3 * 60 * 1000);
                    }
                }
            } catch (Throwable th) {
                MLogger.error(this, th);
            }
        }
        // Bound on every call because onDestroyView nulls these listeners while rootView and its
        // buttons survive.
        sharePortraitButton.setOnClickListener(shareClickListener);
        shareLandscapeButton.setOnClickListener(shareClickListener);
        rotatePortraitButton.setOnClickListener(rotateClickListener);
        rotateLandscapeButton.setOnClickListener(rotateClickListener);
        slideMenuPortraitButton.setOnClickListener(slideMenuClickListener);
        slideMenuLandscapeButton.setOnClickListener(slideMenuClickListener);
        privateChatPortraitButton.setOnClickListener(privateChatClickListener);
        privateChatLandscapeButton.setOnClickListener(privateChatClickListener);
        // Looked up again because onDestroyView nulls both fields.
        rightLayoutPortrait = (ViewGroup) rootView.findViewById(R.id.right_layout_portrait);
        rightLayoutLandscape = (ViewGroup) rootView.findViewById(R.id.right_layout_landscape);
        // When isFirstLianMai is true the buttons are shown, one copy per the landscape field, and
        // take the lianmaiing background while an auth check runs; otherwise onCreateView leaves
        // their visibility alone.
        if (CoreManager.getCore(ILianMaiManager.class).isFirstLianMai()) {
            lianMaiPortraitButton.setVisibility(landscape ? View.GONE : View.VISIBLE);
            lianMaiLandscapeButton.setVisibility(landscape ? View.VISIBLE : View.GONE);
            if (CoreManager.getCore(ILianMaiManager.class).isCheckingAuth()) {
                lianMaiPortraitButton.setBackgroundResource(R.drawable.btn_basic_lianmaiing_selector);
                lianMaiLandscapeButton.setBackgroundResource(R.drawable.btn_basic_lianmaiing_selector);
            }
        }
        // The manager behind ILianMaiManager is cast to ILianMaiTransManager to read the current
        // status for lianMaiClickListener.
        lianMaiAuthInfo = ((ILianMaiTransManager) CoreManager.getCore(ILianMaiManager.class)).getLianMaiStatus();

        // Only the portrait rotate and share buttons change: INVISIBLE in the social template
        // keeps their space in the layout, GONE under the PK template removes it.
        if (SocialTemplate.isSocialBusiness()) {
            rotatePortraitButton.setVisibility(View.INVISIBLE);
            sharePortraitButton.setVisibility(View.INVISIBLE);
        } else if (PkTemplate.isPkTemplateActive()) {
            rotatePortraitButton.setVisibility(View.GONE);
            sharePortraitButton.setVisibility(View.GONE);
        }
        // VR visibility is recomputed from the media core on every call, not only on first
        // inflation.
        showVRMotionWithTouchWrapper();
        return rootView;
    }


    /**
     * Runs three minutes after first inflation. It returns early when the activity is invalid and
     * the fragment is not resumed, when the flag is already set, or when touch is blocked or
     * ITouchEnableCore is missing.
     */
    private Runnable shareTipTask = new Runnable() {
        public void run() {
            if (!(checkActivityValid() || isResumed()) || basicFunctionCore.isExitButtonHidden() || CoreManager.getCore(ITouchEnableCore.class) == null || CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked())
                return;
            // Landscape anchors the tip beside the landscape share button through showTipBelow;
            // portrait puts it above the portrait share button. Both helpers decline unless the
            // activity is valid and the fragment is resumed.
            if (landscape) {
                showTipBelow("把精彩直播分享给朋友吧", rootView.findViewById(R.id.btn_share_landscape));
            } else {
                showTipAbove("把精彩直播分享给朋友吧", rootView.findViewById(R.id.btn_share_portrait));
            }
            // Set even when a helper declined to show the tip, so no later run or instance tries
            // again.
            basicFunctionCore.setExitButtonHidden(true);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Takes the business-layout flag and layout from profileBasicCore before any orientation
     * change uses them; placing the layout in a container happens in swapExpandBusinessLayout or
     * addExpandBusinessLayout.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (profileBasicCore != null) {
            expandBusinessVisible = profileBasicCore.isExpandBusinessVisible();
            expandBusinessLayout = profileBasicCore.getExpandBusinessLayout();
        }
        // toggleFairMode runs on every resume when the FairChatContract core exists.
        if (CoreManager.getCore(FairChatContract.class) != null) {
            CoreManager.getCore(FairChatContract.class).toggleFairMode();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases what is tied to this view while keeping rootView for reuse: the rebindable click
     * listeners, the business layout and containers, leak views, the tip popup and its pending
     * tasks, and the tip count.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sharePortraitButton != null) {
            sharePortraitButton.setOnClickListener(null);
        }
        if (shareLandscapeButton != null) {
            shareLandscapeButton.setOnClickListener(null);
        }
        if (rotatePortraitButton != null) {
            rotatePortraitButton.setOnClickListener(null);
        }
        if (rotateLandscapeButton != null) {
            rotateLandscapeButton.setOnClickListener(null);
        }
        if (slideMenuPortraitButton != null) {
            slideMenuPortraitButton.setOnClickListener(null);
        }
        if (slideMenuLandscapeButton != null) {
            slideMenuLandscapeButton.setOnClickListener(null);
        }

        if (privateChatPortraitButton != null) {
            privateChatPortraitButton.setOnClickListener(null);
        }
        if (privateChatLandscapeButton != null) {
            privateChatLandscapeButton.setOnClickListener(null);
        }
        // The business layout is released in profileBasicCore and forgotten here; onResume fetches
        // it again.
        if (profileBasicCore != null) {
            profileBasicCore.releaseExpandBusinessLayout();
        }
        expandBusinessLayout = null;
        rightLayoutPortrait = null;
        rightLayoutLandscape = null;
        // hideLeakNetworkViews already removes hideLeakTextTask when a Handler exists; the
        // removals below also cancel dismissTipTask after dismissTip closed any shown tip.
        hideLeakNetworkViews();
        dismissTip();
        getHandler().removeCallbacks(hideLeakTextTask);
        getHandler().removeCallbacks(dismissTipTask);
        // Resetting the count lets the next view show up to three loss tips again.
        leakTipShownCount = 0;
    }

    /**
     * The lianmai pair is switched here only when isFirstLianMai is true, and every step after the
     * assignment reads the updated landscape field.
     */
    @Override
    public void onOrientationChanged(boolean isLandscape) {
        landscape = isLandscape;
        interactiveExpandPortrait.setVisibility(landscape ? View.GONE : View.VISIBLE);
        interactiveExpandLandscape.setVisibility(landscape ? View.VISIBLE : View.GONE);
        if (CoreManager.getCore(ILianMaiManager.class).isFirstLianMai()) {
            lianMaiPortraitButton.setVisibility(landscape ? View.GONE : View.VISIBLE);
            lianMaiLandscapeButton.setVisibility(landscape ? View.VISIBLE : View.GONE);
        }
        // updateVrButtons redraws and shows the VR copy for the new side, swapExpandBusinessLayout
        // moves the business layout, and updateSlideRedDot reapplies the red dot when tags exist.
        updateVrButtons();
        swapExpandBusinessLayout();
        updateSlideRedDot();
    }

    /**
     * 漏流提示
     */
    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoViewerLossNotifyInfo(StreamConstants.UserQuotaLite msg) {
        // Returns only when the activity is invalid and the fragment is neither resumed nor
        // visible; any one of the three lets the notice through.
        if (!(checkActivityValid() || isResumed() || isVisible())) return;
        // The MODE_0 entry picks the tip: 1 shows the leak icon and text, 2 shows a popup near the
        // slide-menu button, and other values do nothing.
        int noticeTipsType = msg.values.get(StreamConstants.SingleCode.MODE_0);
        // Nothing is shown while touch is blocked or when ITouchEnableCore is missing.
        if (CoreManager.getCore(ITouchEnableCore.class) != null && !CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()) {
            switch (noticeTipsType) {
                case 1:
                    showLeakNetworkTip();
                    break;
                case 2:
                    showVideoLossTip();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared three-per-view cap for both loss tips: each call below the cap counts itself, so the
     * first three calls return true and the fourth returns false until onDestroyView resets the
     * count. A call consumes a slot, so callers test it last.
     */
    private boolean canShowLeakTip() {
        boolean canShow = false;
        if (leakTipShownCount < 3) {
            leakTipShownCount++;
            canShow = true;
        }
        return canShow;
    }

    /**
     * Shows the viewer-loss text as a tip popup anchored at the slide-menu button of the current
     * orientation, then reports it.
     */
    private void showVideoLossTip() {
        boolean lossTipSwitch = (Boolean) CoreManager.getCore(PluginPropertyStore.class).getProperty(PluginPropertyKey.NetWorkLossTips.getKey(), true);
        // The cap check is last, so a slot is used only once the template and plugin switch allow
        // the tip.
        if (SocialTemplate.isSocialBusiness() || !lossTipSwitch || !canShowLeakTip())
            return;

        SpannableString spannableString =
                new SpannableString(getString(R.string.str_video_viewer_loss));
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Landscape with its button present uses showTipBelow; otherwise the portrait button is
        // tried with showTipAbove, and with neither button nothing is shown or reported.
        if (landscape && slideMenuLandscapeButton != null) {
            showTipBelow(spannableString.toString(), slideMenuLandscapeButton);
            reportLossNotify();
        } else if (slideMenuPortraitButton != null) {
            showTipAbove(spannableString.toString(), slideMenuPortraitButton);
            reportLossNotify();
        }
    }

    /**
     * 显示漏流提示
     */
    private void showLeakNetworkTip() {
        // The icon is checked before canShowLeakTip, so a missing icon does not consume a slot.
        if (leakNetworkIcon != null && canShowLeakTip()) {
            leakNetworkIcon.setVisibility(View.VISIBLE);
            if (leakNetworkText != null) {
                leakNetworkText.setVisibility(View.VISIBLE);
                SpannableString spannableString =
                        new SpannableString(getString(R.string.sty_video_publisher_loss));
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0,
                                        spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                leakNetworkText.setText(spannableString);
                reportLossNotify();
            }
            // The hide is scheduled even when the text view is missing, so the icon alone still
            // disappears after three seconds.
            if (getHandler() != null) {
                getHandler().removeCallbacks(hideLeakTextTask);
                getHandler().postDelayed(hideLeakTextTask, 3000);
            }
        } else {
            // Also reached once three tips have been shown, not only when the icon is missing.
            MLogger.info(this, "layout is null");
        }
    }

    /**
     * 上报漏流发生
     */
    private void reportLossNotify() {
        // Shared by both loss tips; showLeakNetworkTip reports only when the text view exists.
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51803", "0002");
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        // A new channel starts with no leak notice and no forced orientation.
        hideLeakNetworkViews();
        forceScreenMode = 0;
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo leaveChannelInfo) {
        hideLeakNetworkViews();
        // Leaving also hides the red dots and lianmai buttons, which a join does not touch.
        if (slideRedDotLandscape != null && slideRedDotPortrait != null) {
            slideRedDotLandscape.setVisibility(View.GONE);
            slideRedDotPortrait.setVisibility(View.GONE);
        }
        hideLianMaiButtons();
        forceScreenMode = 0;
    }

    /**
     * Same effect on the views as hideLeakTextTask, plus a reset of leakNetworkTextState and
     * removal of any pending hide; each view is null-checked, so it also works before inflation.
     */
    private void hideLeakNetworkViews() {
        if (leakNetworkIcon != null) {
            leakNetworkIcon.setVisibility(View.INVISIBLE);
        }
        if (leakNetworkText != null) {
            leakNetworkText.setVisibility(View.GONE);
        }
        leakNetworkTextState = STATE_0;
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(hideLeakTextTask);
        }
    }

    /**
     * Called by core broadcast and directly from onCreateView. Availability follows the media
     * core's isLive through a cast to MediaControl, and only the copy for the current orientation
     * is shown.
     */
    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void showVRMotionWithTouchWrapper() {
        vrMotionAvailable = ((MediaControl) CoreManager.getMediaCore()).isLive();

        vrPortraitButton.setVisibility(vrMotionAvailable && !landscape ? View.VISIBLE : View.GONE);
        vrLandscapeButton.setVisibility(vrMotionAvailable && landscape ? View.VISIBLE : View.GONE);
    }

    /**
     * Open state follows isMediaReady; updateVrButtons then redraws and reshows the buttons.
     */
    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void setVRMotionWithTouchWrapper() {
        vrMotionOpen = ((MediaControl) CoreManager.getMediaCore()).isMediaReady();
        updateVrButtons();
    }

    /**
     * Only the copy for the current orientation gets a new background: the close selector when
     * vrMotionOpen, else the open selector. The other copy keeps what it had and is hidden by the
     * visibility lines below.
     */
    private void updateVrButtons() {
        if (vrMotionAvailable) {
            if (landscape) {
                if (vrMotionOpen) {
                    vrLandscapeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_basic_vr_close_selector));
                } else {
                    vrLandscapeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_basic_vr_open_selector));
                }
            } else {
                if (vrMotionOpen) {
                    vrPortraitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_basic_vr_close_selector));
                } else {
                    vrPortraitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_basic_vr_open_selector));
                }
            }
        }

        vrPortraitButton.setVisibility(vrMotionAvailable && !landscape ? View.VISIBLE : View.GONE);
        vrLandscapeButton.setVisibility(vrMotionAvailable && landscape ? View.VISIBLE : View.GONE);
    }

    /**
     * Buttons show only when the switch is on and status info came with it; a true switch with
     * null info hides them as false does.
     */
    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onLianMaiSwitchChanged(boolean onLianMaiExtSwitchChanged, LianMaiNotifyEvent lianMaiAuthExInfo) {
        MLogger.info(this, "onLianMaiSwitchChanged  isShow = " + onLianMaiExtSwitchChanged + "  lianMaiAuthExInfo.result = "
                + (lianMaiAuthExInfo != null ? String.valueOf(lianMaiAuthExInfo.result) : "null"));

        if (onLianMaiExtSwitchChanged && lianMaiAuthExInfo != null) {
            showLianMaiButtons();
            toastLianMaiSwitch(true);
        } else {
            hideLianMaiButtons();
            toastLianMaiSwitch(false);
        }

        // Stored after the buttons change and even when null, and a null here sends the next
        // lianmai click straight to LianMainComponent.
        lianMaiAuthInfo = lianMaiAuthExInfo;
    }

    private void toastLianMaiSwitch(boolean isShow) {
        // Toasts only when multi-mic is off and the trans manager reports isUnTransMode; otherwise
        // the switch is silent.
        if (!CoreManager.getCore(ILianMaiManager.class).isMultiMicEnabled()) {
            if (((ILianMaiTransManager) CoreManager.getCore(ILianMaiManager.class)).isUnTransMode()) {
                if (isShow) {
                    toast(R.string.anchor_lianmai_open);
                } else {
                    toast(R.string.anchor_lianmai_close);
                }
            }
        }
    }

    /**
     * Red dot over each slide-menu button; bound on first inflation, so null before it.
     */
    private ImageView slideRedDotPortrait;
    private ImageView slideRedDotLandscape;

    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onSwitchSlideRedDot(boolean show) {
        // Returns before inflation, then picks the pair by current Configuration and always hides
        // the other orientation's dot.
        if (slideRedDotPortrait == null || slideRedDotLandscape == null) {
            return;
        }
        if (!checkActivityValid()) {
            return;
        }
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            //当前是竖屏
            slideRedDotLandscape.setVisibility(View.GONE);
            if (show) {
                slideRedDotPortrait.setVisibility(View.VISIBLE);
            } else {
                slideRedDotPortrait.setVisibility(View.GONE);
            }
        } else {
            //当前是横屏
            slideRedDotPortrait.setVisibility(View.GONE);
            if (show) {
                slideRedDotLandscape.setVisibility(View.VISIBLE);
            } else {
                slideRedDotLandscape.setVisibility(View.GONE);
            }
        }
    }

    private void updateSlideRedDot() {
        if (!checkActivityValid()) {
            return;
        }
        // Only turns a dot on, for the current Configuration orientation, when getSlideRedDotTags
        // holds at least one entry; with none, both dots are left as they are.
        if (getBasicFunctionCore().getSlideRedDotTags() != null && getBasicFunctionCore().getSlideRedDotTags().size() > 0) {
            if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                //当前是竖屏
                slideRedDotLandscape.setVisibility(View.GONE);
                slideRedDotPortrait.setVisibility(View.VISIBLE);
            } else {
                //当前是横屏
                slideRedDotLandscape.setVisibility(View.VISIBLE);
                slideRedDotPortrait.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves expandBusinessLayout into the container for the new orientation. removeView on a
     * container that does not hold the view does nothing, so each branch works whichever container
     * had it.
     */
    private void swapExpandBusinessLayout() {
        if (expandBusinessVisible) {
            if (landscape) {
                if (expandBusinessLayout != null) {
                    rightLayoutPortrait.removeView(expandBusinessLayout);
                    rightLayoutLandscape.addView(expandBusinessLayout);
                }
            } else {
                if (expandBusinessLayout != null) {
                    rightLayoutLandscape.removeView(expandBusinessLayout);
                    rightLayoutPortrait.addView(expandBusinessLayout);
                }
            }
        }
        // Visibility is set even when expandBusinessVisible is false, which hides both containers;
        // the null check covers calls with no view.
        if (rightLayoutPortrait != null && rightLayoutLandscape != null) {
            rightLayoutPortrait.setVisibility(expandBusinessVisible && !landscape ? View.VISIBLE : View.GONE);
            rightLayoutLandscape.setVisibility(expandBusinessVisible && landscape ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True when isChannelMA grants the user that power in the current top and sub channel;
     * privateChatClickListener uses it to let such users past a channel-wide text ban.
     */
    private boolean isMobileChannelManager() {
        ChannelController controller = CoreManager.getChannelController();
        long topSid = controller.getCurrentChannelInfo().topSid;
        long subSid = controller.getCurrentChannelInfo().subSid;
        return CoreManager.getChannelController().getLoginUserPowerInfo().isChannelMA(topSid, subSid);
    }

    /**
     * Returns the view's screen bounds, or null for a null view or when getLocationOnScreen throws
     * NullPointerException. Example: a 60x40 view at (100, 900) gives left 100, top 900, right
     * 160, bottom 940.
     */
    private static Rect locateView(View v) {
        Rect loc = null;
        int[] location = new int[2];
        if (v != null) {
            try {
                v.getLocationOnScreen(location);
            } catch (NullPointerException npe) {
                return loc;
            }
            loc = new Rect();
            loc.left = location[0];
            loc.top = location[1];
            loc.right = loc.left + v.getWidth();
            loc.bottom = loc.top + v.getHeight();
        }
        return loc;
    }


    // hot words list
    private PopupWindow hotWordsPopup;
    /**
     * Hot-words popup pieces, created once by initHotWordsListPopupWindow and kept across views.
     */
    private ListView hotWordsList;
    private HotWordsAdapter hotWordsAdapter;
    private TextView hotWordsLoading;
    private View hotWordsView;

    public void initHotWordsListPopupWindow() {
        // Returns once the popup exists, so onCreateView and each long press can call it
        // repeatedly.
        if (hotWordsPopup != null) {
            return;
        }
        hotWordsView = getActivity().getLayoutInflater().inflate(R.layout.hot_words_list, null);
        hotWordsLoading = (TextView) hotWordsView.findViewById(R.id.hot_words_list_loading);
        hotWordsList = (ListView) hotWordsView.findViewById(R.id.lv_hot_words_list);
        hotWordsAdapter = new HotWordsAdapter(getActivity());
        hotWordsList.setAdapter(hotWordsAdapter);
        hotWordsList.setOnItemClickListener(hotWordsItemClickListener);
        hotWordsPopup = new PopupWindow(getActivity());
        hotWordsPopup.setContentView(hotWordsView);
        // An empty BitmapDrawable background with outside touch enabled lets a tap outside close
        // the popup, and focusable lets it take focus and key input.
        hotWordsPopup.setBackgroundDrawable(new BitmapDrawable());
        hotWordsPopup.setOutsideTouchable(true);
        hotWordsPopup.setFocusable(true);
        if (landscape) {
            hotWordsPopup.setAnimationStyle(R.style.left_popup_menu_animation);
        } else {
            hotWordsPopup.setAnimationStyle(R.style.left_bottom_popup_scale_menu_animation);
        }
        // Width is fixed here; height and background are set per orientation each time it is
        // shown.
        hotWordsPopup.setWidth(getActivity().getResources().getDimensionPixelSize(R.dimen.hot_words_list_width));
        hotWordsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    public void showHotWordsListPopupWindow(View v) {
        initHotWordsListPopupWindow();

        Rect loc = locateView(v);
        if (loc != null) {
            int xOff = loc.left - getActivity().getResources().getDimensionPixelSize(R.dimen.hot_words_list_left);
            // loc.height() equals v.getHeight(), so yOff is one view height plus the bottom
            // dimension. Example: a 40 px view and a 12 px dimension give (40 + 40) / 2 + 12 = 52.
            // With BOTTOM | LEFT gravity the offsets count from the bottom-left of the window.
            int yOff = (v.getHeight() + loc.height()) / 2 + getActivity().getResources().getDimensionPixelSize(R.dimen.hot_words_list_bottom);
            if (landscape) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // In landscape the popup is placed by absolute screen coordinates under
                // NO_GRAVITY: right of the button by a dimension, with its top a fixed dimension
                // above the display's bottom edge.
                int lXOff = loc.right + getActivity().getResources().getDimensionPixelSize(R.dimen.hot_words_list_left_landscape);
                int lYOff = dm.heightPixels - getActivity().getResources().getDimensionPixelSize(R.dimen.hot_words_list_bottom_landscape);
                hotWordsView.setBackgroundResource(R.drawable.landscape_hot_words_list_bkg);
                hotWordsPopup.setHeight(getActivity().getResources().getDimensionPixelSize(R.dimen.hot_words_list_height_landscape));
                hotWordsPopup.showAtLocation(v, Gravity.NO_GRAVITY, lXOff, lYOff);
            } else {
                hotWordsView.setBackgroundResource(R.drawable.hot_words_list_bkg);
                hotWordsPopup.setHeight(getActivity().getResources().getDimensionPixelSize(R.dimen.hot_words_list_height));
                hotWordsPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, xOff, yOff);
            }
        }
    }

    /**
     * Closes the hot-words popup if it is showing; called when an item is picked.
     */
    private void dismissPopupAmountList() {
        if (hotWordsPopup != null && hotWordsPopup.isShowing()) {
            hotWordsPopup.dismiss();
        }
    }

    private void updateHotWords(List<String> hotWords) {
        // A non-empty list replaces the adapter items and shows the list; otherwise the loading
        // label returns and the previous items stay in the adapter, hidden.
        if (!StringUtils.empty(hotWords) && hotWords.size() > 0) {
            hotWordsLoading.setVisibility(View.GONE);
            hotWordsList.setVisibility(View.VISIBLE);
            hotWordsAdapter.setItems(hotWords);
        } else {
            hotWordsLoading.setVisibility(View.VISIBLE);
            hotWordsList.setVisibility(View.GONE);
        }
    }

    /**
     * Each entry is matched by type: 1 applies when its sid and ssid match the current channel, 2
     * when its uid matches the current top mic, 0 always; other types are skipped.
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onGetSpeechList(List<WordsMessageInfo> speechList) {
        if (!checkActivityValid() || StringUtils.empty(speechList)) {
            return;
        }

        long topMicId = CoreManager.getChannelController().getCurrentTopMicId();
        long topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
        long ssid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;

        // Every match calls updateHotWords, so the last matching entry in the list wins.
        for (int i = 0; i < speechList.size(); i++) {
            WordsMessageInfo speechInfo = speechList.get(i);
            if (speechInfo.type == 1) {
                if (speechInfo.sid == topSid && speechInfo.ssid == ssid) {
                    updateHotWords(speechInfo.words);
                }
            } else if (speechInfo.type == 2) {
                if (speechInfo.uid == topMicId) {
                    updateHotWords(speechInfo.words);
                }
            } else if (speechInfo.type == 0) {
                updateHotWords(speechInfo.words);
            }
        }
    }

    /**
     * Only records the flag, and only with a valid activity; the containers change on the next
     * orientation change or addExpandBusinessLayout.
     */
    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void showExpandBusinessLayout(boolean visiblity) {
        if (checkActivityValid()) {
            expandBusinessVisible = visiblity;
        }
    }

    /**
     * Ignored while expandBusinessVisible is false. Otherwise the previous layout is removed from
     * the current orientation's container, the new one added there, and both containers'
     * visibility set for that orientation.
     */
    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void addExpandBusinessLayout(ViewGroup layout) {
        if (expandBusinessVisible) {
            if (landscape) {
                if (expandBusinessLayout != null) {
                    rightLayoutLandscape.removeView(expandBusinessLayout);
                }
                expandBusinessLayout = layout;
                rightLayoutLandscape.addView(layout);
            } else {
                if (expandBusinessLayout != null) {
                    rightLayoutPortrait.removeView(expandBusinessLayout);
                }
                expandBusinessLayout = layout;
                rightLayoutPortrait.addView(layout);
            }
            rightLayoutPortrait.setVisibility(expandBusinessVisible && !landscape ? View.VISIBLE : View.GONE);
            rightLayoutLandscape.setVisibility(expandBusinessVisible && landscape ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Proceeds only while the static flag isPrivateChatVisible is false and sets it to true before
     * the isAdded check, so the flag turns true even when the dialog is already added and nothing
     * new is shown.
     */
    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void showPrivateChatFragment(long uid) {
        if (getTemplate() != null && !AbstractPrivateChatComponent.isPrivateChatVisible) {
            AbstractPrivateChatComponent.isPrivateChatVisible = true;
            PrivateChatComponent privateChatComponent = (PrivateChatComponent) getTemplate().findComponentByClass(PrivateChatComponent.class);
            if (!privateChatComponent.isAdded())
            {
                privateChatComponent.initData(CoreManager.getCore(IPrivateChatCore.class).getCurrentMessage(), uid);
                privateChatComponent.show(getFragmentManager(), "AbstractPrivateChatComponent");
            }
        }
    }

    /**
     * While the chat input is visible, the expand container of the current orientation is hidden,
     * and it returns when the input closes; the other orientation's container is not touched.
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean isChatInputVisible) {
        if (isChatInputVisible) {
            if (landscape) {
                interactiveExpandLandscape.setVisibility(View.GONE);
            } else {
                interactiveExpandPortrait.setVisibility(View.GONE);
            }
        } else {
            if (landscape) {
                interactiveExpandLandscape.setVisibility(View.VISIBLE);
            } else {
                interactiveExpandPortrait.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cancel, timeout and an invite for the current top mic return both buttons to the lianmai
     * selector; a successful application sets the lianmaiing one.
     */
    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onCancelLianMai() {
        lianMaiPortraitButton.setBackgroundResource(R.drawable.btn_basic_lianmai_selector);
        lianMaiLandscapeButton.setBackgroundResource(R.drawable.btn_basic_lianmai_selector);
    }

    /**
     * 连麦申请回调结果
     */
    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onLianMaiAppRsp(boolean success, LianMaiResultEvent lianMaiApplyRsInfo) {
        MLogger.info(TAG, "onLianMaiAppRsp : success=" + success + ", lianMaiApplyRsInfo.result=" + lianMaiApplyRsInfo.result);

        if (success) {
            lianMaiPortraitButton.setBackgroundResource(R.drawable.btn_basic_lianmaiing_selector);
            lianMaiLandscapeButton.setBackgroundResource(R.drawable.btn_basic_lianmaiing_selector);
        } else {

            // Failure results map to messages: -1 to the timeout string, 2 and 1 to two auth
            // strings, and any other code to the general failure text with the code appended.
            // Example: result 5 shows the failure text followed by 5.
            if (lianMaiApplyRsInfo.result == -1) {
                Toast.makeText(getContext(), getString(R.string.lianmai_timeout), Toast.LENGTH_LONG).show();
            } else if (lianMaiApplyRsInfo.result == 2) {
                Toast.makeText(getContext(), getString(R.string.lianmai_auth_arg_errot), Toast.LENGTH_LONG).show();
            } else if (lianMaiApplyRsInfo.result == 1) {
                Toast.makeText(getContext(), getString(R.string.lianmai_auth_error), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), getString(R.string.lianmai_failed) + ", 返回码:" + lianMaiApplyRsInfo.result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 被主播邀请回调
     */
    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onInviteLianMai(long micUid, long sid, long ssid, long topMicUid) {
        // Resets only when the invite's micUid is the channel's current top mic.
        if (CoreManager.getChannelController().getCurrentTopMicId() == micUid) {
            lianMaiPortraitButton.setBackgroundResource(R.drawable.btn_basic_lianmai_selector);
            lianMaiLandscapeButton.setBackgroundResource(R.drawable.btn_basic_lianmai_selector);
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onLianMaiTimeout() {
        lianMaiPortraitButton.setBackgroundResource(R.drawable.btn_basic_lianmai_selector);
        lianMaiLandscapeButton.setBackgroundResource(R.drawable.btn_basic_lianmai_selector);
    }

    private void showLianMaiButtons() {
        if (!SocialTemplate.isSocialBusiness()) {
            lianMaiLandscapeButton.setVisibility(View.VISIBLE);
            lianMaiPortraitButton.setVisibility(View.VISIBLE);

            // Background follows isCheckingAuth so a reshown button matches an auth check in
            // progress; in the social template the buttons stay as they were.
            if (CoreManager.getCore(ILianMaiManager.class).isCheckingAuth()) {
                lianMaiPortraitButton.setBackgroundResource(R.drawable.btn_basic_lianmaiing_selector);
                lianMaiLandscapeButton.setBackgroundResource(R.drawable.btn_basic_lianmaiing_selector);
            } else {
                lianMaiPortraitButton.setBackgroundResource(R.drawable.btn_basic_lianmai_selector);
                lianMaiLandscapeButton.setBackgroundResource(R.drawable.btn_basic_lianmai_selector);
            }
        }
    }

    /**
     * 隐藏连麦按钮
     */
    private void hideLianMaiButtons() {
        // Hides both copies at once; used on leave and when the switch goes off.
        lianMaiLandscapeButton.setVisibility(View.GONE);
        lianMaiPortraitButton.setVisibility(View.GONE);
    }

    /**
     * Lazy lookup of the core in case onCreate's fetch gave null or has not run.
     */
    public IBasicFunctionCore getBasicFunctionCore() {
        if (basicFunctionCore == null) {
            basicFunctionCore = CoreManager.getCore(IBasicFunctionCore.class);
        }
        return basicFunctionCore;
    }

    /**
     * The single tip popup; each show replaces the previous one and dismissTip clears it.
     */
    private TipPopup tipPopup;

    /**
     * Both tip helpers decline unless the activity is valid and the fragment resumed, close any
     * tip still showing, cancel the pending dismissal and post a new one three seconds out, so
     * only the newest tip's timer runs.
     */
    private void showTipAbove(String tips, View target) {
        if (!(checkActivityValid() && isResumed())) {
            return;
        }

        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
            tipPopup = null;
        }

        getHandler().removeCallbacks(dismissTipTask);
        tipPopup = new TipPopup(getActivity(), tips, 2);
        tipPopup.setText(tips);
        // showAsDropDown places the tip under the target; the negative y offset lifts it by the
        // target height plus the text height. Example: a 48 px target and 30 px text give y = -78,
        // so the tip sits just above the target, shifted left by 5 dp.
        tipPopup.showAsDropDown(target, -(int) ScreenUtils.dipToPx(5.0F, getActivity()), -(target.getMeasuredHeight() + tipPopup.getTextHeight()));
        getHandler().postDelayed(dismissTipTask, 3000);
    }

    private void showTipBelow(String tips, View target) {
        if (!(checkActivityValid() && isResumed())) {
            return;
        }

        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
            tipPopup = null;
        }
        getHandler().removeCallbacks(dismissTipTask);
        tipPopup = new TipPopup(getActivity(), tips, 3);
        tipPopup.setText(tips);
        // Offsets move the tip right by the target's width and up by its height, so it starts
        // level with the target's top at its right edge.
        tipPopup.showAsDropDown(target, target.getMeasuredWidth(), -target.getMeasuredHeight());
        getHandler().postDelayed(dismissTipTask, 3000);
    }

    /**
     * Posted three seconds after each tip is shown and removed in onDestroyView.
     */
    private Runnable dismissTipTask = new Runnable() {
        public void run() {
            dismissTip();
        }
    };

    /**
     * Dismisses only when showing, but clears the reference either way.
     */
    private void dismissTip() {
        if (tipPopup != null) {
            if (tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
            tipPopup = null;
        }
    }

    /**
     * Shared by both share buttons; bound again on each onCreateView and cleared in onDestroyView.
     */
    private View.OnClickListener shareClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            MLogger.info(this, "[devname] onLiveRoomShare trigger share");
            // The room's share module or controller sets the menu's share action; without one, the
            // share controller of the slide functions hears the request.
            IBasicFunctionCore.ActionCallBack menuShare = CoreManager.getCore(IBasicFunctionCore.class).getFunctionMenuCallBack();
            if (menuShare != null) {
                menuShare.onMenuAction();
            } else {
                CoreManager.notifyClients(IBasicFunctionClient.class, "onRequestLiveShare");
            }
        }
    };

    /**
     * 私聊单点事件.
     */
    private View.OnClickListener privateChatClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            // Checks in order: valid activity, login, chat not already visible, then three text
            // bans. A channel-wide ban is waived for users isMobileChannelManager accepts, guests
            // are stopped when visitor text is disabled, and a per-user disableText stops anyone.
            if (checkActivityValid()) {
                if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                    if (!CoreManager.getCore(FairChatContract.class).isChatVisible()) {
                        ChannelController controller = CoreManager.getChannelController();
                        ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();

                        if (channelInfo.disableAllText && !isMobileChannelManager()) {
                            toast(getString(R.string.str_chat_chan_disable_text_tip));
                        } else if (controller.getLoginUserPowerInfo().isChannelGuest(channelInfo.topSid, channelInfo.subSid) && channelInfo.disableVisitorText) {
                            toast(getString(R.string.str_chat_visitor_disalbe_text_tip));
                        } else if (controller.getLoginUserPowerInfo().disableText) {
                            toast(getString(R.string.str_chat_usr_disable_text_tip));
                        } else {
                            // Landscape broadcasts onChatEmotionComponentShow and adds a
                            // ChatEmotionPopupComponent under the child fragment manager; portrait
                            // only calls setAllowSongChoose(true) on the fair-chat core.
                            if (landscape) {
                                CoreManager.notifyClients(IChatEmotionClient.class, "onChatEmotionComponentShow");
                                try {
                                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                                    ft.add(ChatEmotionPopupComponent.newInstance(), "ChatEmotionComponent");
                                    ft.commitAllowingStateLoss();
                                } catch (IllegalStateException e) {
                                    MLogger.error(this, "checkFragmentManager IllegalStateException " + e);
                                } catch (Exception e) {
                                    MLogger.error(this, "checkFragmentManager Exception " + e);
                                }
                            } else
                                CoreManager.getCore(FairChatContract.class).setAllowSongChoose(true);
                        }
                    } else {
                        MLogger.info(this, "[devname] business disable user chat");
                    }
                } else {
                    if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null)
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                }
            }

            // Reported on every tap, whatever the checks above decided.
            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0024");
        }
    };

    /**
     * Long press opens the hot-words popup for logged-in users or a login dialog for guests,
     * reports a stat with the channel top sid and top mic uid, and returns true so the press is
     * consumed and no click follows.
     */
    private View.OnLongClickListener privateChatLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (isLogined()) {
                showHotWordsListPopupWindow(v);
            } else {
                if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null)
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
            }

            Property property = new Property();
            property.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
            property.putString("key3", String.valueOf(CoreManager.getChannelController().getCurrentTopMicId()));
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51012", "0003",
                                                                 property);

            return true;
        }
    };

    private AdapterView.OnItemClickListener hotWordsItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup closes first; the item's code is then sent through the IFairChatBehavior
            // component when the template has one and the code is non-empty.
            dismissPopupAmountList();

            if (getTemplate() != null && getTemplate().findComponentByInterface(IFairChatBehavior.class) != null) {
                IFairChatBehavior component = getTemplate().findComponentByInterface(IFairChatBehavior.class).getComponent();
                if (component != null) {
                    String msg = hotWordsAdapter.getItemCode(position);
                    if (msg != null && !msg.isEmpty()) {
                        component.sendMessageFair(msg);
                    }
                }
            }

            // Only items of view type 0 are reported, with the same channel and top mic properties
            // as the long press.
            if (hotWordsAdapter.getItemViewType(position) == 0) {
                Property property = new Property();
                property.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
                property.putString("key3", String.valueOf(CoreManager.getChannelController().getCurrentTopMicId()));
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51012", "0004", property);
            }
        }
    };

    // 0: 不强制, 1: 强制竖屏, 2: 强制横屏
    private int forceScreenMode = 0;

    /**
     * Acts only for the activity context this component belongs to. The mode is stored even when
     * the activity is invalid, and the rotate button's guard reads it; with a valid activity it
     * may switch orientation at once, depending on the current Configuration. Joining or leaving a
     * channel sets it back to 0.
     */
    @CoreEvent(clientClass = ILiveComponentClient.class)
    public void onForceSwitchScreenOrientation(int context, int forceScreenMode) {
        MLogger.info(this, "[onForceSwitchScreenOrientation] context=" + context + ", forceScreenMode=" + forceScreenMode);
        if (context == getActivityContext()) {
            this.forceScreenMode = forceScreenMode;

            if (checkActivityValid()) {
                if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                    //当前是竖屏
                    if (forceScreenMode == 1) {
                        ScreenOrientationHelper.setScreenLandscape(getActivity());
                    }
                } else {
                    //当前是横屏
                    if (forceScreenMode == 2) {
                        ScreenOrientationHelper.setScreenPortrait(getActivity());
                    }
                }

                MLogger.info(this, "[onForceSwitchScreenOrientation] call sucess context=" + context + ", forceScreenMode=" + forceScreenMode);
            }
        }
    }
}
