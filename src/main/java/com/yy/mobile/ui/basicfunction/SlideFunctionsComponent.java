/*
 * Builds and drives a right-hand slide-in panel for a live room. The panel holds a
 * screen-brightness bar, video code-rate buttons, a broadcast-line picker, a grid of basic room
 * functions and a grid of business entries. Core events delivered to the @CoreEvent methods open
 * and close the panel and rebuild its lists when orientation, login, channel, plugin or media
 * state changes. Whether the panel is open is tracked in two places: the visibility of
 * disappearEmptyView and the screen-elements-hidden flag in IBasicFunctionCore. onCreate must
 * fetch the cores before onCreateView runs, and initViews must run before any list is built,
 * because the builders touch views. Line switching is coordinated through handler-posted
 * runnables, a line popup and a shared dialog manager, and all of them are cancelled when the
 * channel changes or the view is destroyed.
 */
package com.yy.mobile.ui.basicfunction;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.liveapi.common.ILiveComponentClient;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicfunction.bench.BenchPopupListener;
import com.yy.mobile.ui.basicfunction.bench.CompeteBenchPopupComponent;
import com.yy.mobile.ui.basicfunction.bench.ICompeteBenchBehavior;
import com.yy.mobile.ui.basicfunction.data.ContentViewProvider;
import com.yy.mobile.ui.basicfunction.listener.SlideFunctionListener;
import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.ui.basicfunction.livenotice.uicore.ILiveNoticeBehavior;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.basicgunview.uicore.IDanmuViewBasicClient;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoBasicClient;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.plugincenter.PluginCenterComponent;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore;
import com.yy.mobile.ui.profile.uicore.IProfileBasicClient;
import com.yy.mobile.ui.touch.uicore.ITouchEnableCore;
import com.yy.mobile.ui.utils.FpsStatUtil.FpsStatHelper;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.DrawableTextView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.social.hiido.SocialStatistics;
import com.yy.social.socialtemplate.SocialTemplate;
import com.yy.yypk.yypktemplate.PkTemplate;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.OneChatInfo;
import com.garvato.core.bench.BenchProtocol;
import com.garvato.core.bench.IBenchClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelOneChat0neMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channelofficialInfo.OfficialInfoCore;
import com.garvato.core.livepush.ILivePushClient;
import com.garvato.core.livepush.LivePushCore;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.core.plugincenter.PluginCenterCore;
import com.garvato.core.plugincenter.PluginCenterStatistics;
import com.garvato.core.plugincenter.PluginInfo;
import com.garvato.core.pluginsconfig.PluginPropertyKey;
import com.garvato.core.pluginsconfig.PluginPropertyStore;
import com.garvato.core.songchoose.ISongChooseClient;
import com.garvato.core.songchoose.SongChooseCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The component is its own click listener for panel views and its own back-press handler, which
 * careBackPress registers with the template dispatcher. VideoCodeRateModule receives it as a
 * SlideFunctionListener through setSlideListener, so the module can open or close the panel
 * through showSlideFunctionComponent and hideSlideFunctionComponent.
 */
public class SlideFunctionsComponent extends Component implements View.OnClickListener, BackPressedListener, SlideFunctionListener {
    public static final String TAG = SlideFunctionsComponent.class.getSimpleName();

    /**
     * Preference key for the last brightness value. It is written on every seek-bar change, on
     * each applyScreenBrightness and on onSetScreenBrightness. The reads in this class pass the
     * literal 150 as the default, which equals DEFAULT_BRIGHTNESS.
     */
    public static final String BRIGHTNESS_PREF_KEY = "PERF_BASIC_FUNCTION_LIGTHNESS_VALUE";
    public static final int DEFAULT_BRIGHTNESS = 150;

    private View rootView;

    /**
     * The visibility of this view doubles as the panel's open flag: VISIBLE while the panel is
     * shown and INVISIBLE once it is hidden. Showing requires it to be INVISIBLE and hiding
     * requires it to be VISIBLE. It also receives the taps and rightward swipes that close the
     * panel.
     */
    private View disappearEmptyView;
    private RelativeLayout appearLayout;
    private RelativeLayout bizLayout;
    private RelativeLayout livingNoticeLayout;
    private TextView livingNoticeText;
    private ImageView livingNoticeRedDot;

    // settingLayout
    private RelativeLayout settingNoticeLayout;
    /**
     * expandView and packView act as a pair of toggles, and at most one of them is visible.
     * expandView appears when there are more business items than bizColumnLimit and the panel is
     * collapsed. packView appears while the business grid is expanded and the settings block is
     * hidden.
     */
    private LinearLayout expandView;
    private LinearLayout packView;
    private GridView bizGrid;
    /**
     * Both widths are in pixels and are computed in initViews from 220 dp and 340 dp. The portrait
     * layout uses the small width and the landscape layout uses the large one.
     */
    private int appearWidthSmall = 0;
    private int appearWidthLarge = 0;
    /**
     * Collapsed height of the business area in pixels. It is reset to 150 dp in portrait and 120
     * dp in landscape. The expanded business area is three times this value.
     */
    private int bizHeight = 0;
    /**
     * Set true when the panel opens and false when it closes. onNotify reads it so the live-notice
     * red dot is only turned on while the panel is showing.
     */
    private boolean slideShown = false;
    private SeekBar brightnessSeekBar;

    private RadioGroup codeRateGroup;
    private RadioButton superRateButton;
    private RadioButton highRateButton;
    private RadioButton standardRateButton;

    private VideoCodeRateModule codeRateController;

    private IBasicFunctionCore basicFunctionCore;

    private BasicFunctionApi basicFunctionApi;

    private LiveShareController sideMenuHelper;

    private TranslateAnimation showAnim;
    private TranslateAnimation hideAnim;

    private TranslateAnimation expandAnim;
    private TranslateAnimation packAnim;

    /**
     * Token returned by the back-press dispatcher. Zero means no registration, which stops
     * careBackPress from registering twice and cancleCareBackPress from cancelling a registration
     * that does not exist.
     */
    private int backPressToken;

    private List<FunctionAction> basicFunctionItems;
    private BasicFunctionAdapter functionAdapter;

    private GridView functionGrid;

    private List<FunctionAction> bizFunctionItems;
    private BasicFunctionAdapter bizAdapter;
    /**
     * Number of business items shown while the panel is collapsed. The layout methods set it to 3
     * in portrait and 4 in landscape, which matches the column counts that
     * updateSettingFunctionGridColumn gives bizGrid, so the collapsed list fills one row.
     */
    private int bizColumnLimit = 3;

    private View previewEntryView; //预告入口view
    private View benchEntryView; //亮星入口view
    /**
     * Shared by the preview entry and the bench entry. onChannelPreviewCount creates it only when
     * it is null. addBenchEntry and onBenchBroadcastClose reset it to null. Whichever item the
     * field holds is the one that gets re-registered.
     */
    private FunctionAction channelPreviewItem;
    private ICompeteBenchBehavior benchPopup;
    /**
     * benchDismissed becomes true when the user closes the bench popup, which stops
     * onBenchBroadcastOpened from showing it again. benchPendingOnLogin records that a login
     * prompt replaced the popup, so onLoginSucceed reopens it.
     */
    private boolean benchDismissed = false;
    private boolean benchPendingOnLogin = false;

    private View codeRateLayout;

    private DrawableTextView codeLineTextView;

    /**
     * Set when the user acknowledges the broken-line dialog. The next line choice is then reported
     * with key1 "0" instead of "1" and the flag is cleared. Leaving the channel, or the current
     * road coming back into the road list, also clears it.
     */
    private boolean breakLineFlag = false;

    /**
     * Pending delayed road switch, kept so that a newer selection, a channel change or view
     * destruction can remove it from the handler before it runs.
     */
    private RoundChangeLineTask roundChangeLineTask;

    private AuthoritySelectPopup authoritySelectPopup;

    /**
     * Horizontal positions of the last down and up events on disappearEmptyView. Their difference
     * decides whether a touch counts as a right swipe that closes the panel.
     */
    private float touchDownX = 0;
    private float touchUpX = 0;

    /**
     * Runs after a random delay of 0 to 2 seconds once the road being watched breaks (see
     * onMultiRoadBroadCastBrokenNotify). It re-reads the road list at run time because the list
     * can change during the delay. Confirming the dialog ends with the panel open and, after one
     * second, the line popup shown.
     */
    private Runnable multiRoadRunnable = new Runnable() {

        @Override
        public void run() {
            List<Integer> multiRoadIdList = CoreManager.getMediaCore().getMultiRoadIdList();
            MLogger.info(TAG, "onMultiRoadBroadCastRunnable multiRoadIdList = " + multiRoadIdList);
            // An empty road list leaves no other line to offer, so no dialog is shown.
            if (multiRoadIdList.size() <= 0) {
                return;
            }
            if (!checkActivityValid()) {
                return;
            }
            // The dialog manager is created lazily. When a context is available it is built on
            // that context; otherwise the manager from getLinkDialogManager() is used.
            if (linkDialogManager == null) {
                if (getContext() == null) {
                    linkDialogManager = getLinkDialogManager();
                } else {
                    linkDialogManager = new DialogLinkManager(getContext());
                }
            }
            if (linkDialogManager != null) {
                // Any dialog already showing is dismissed first, so this break notice is the only
                // dialog on screen.
                if (linkDialogManager.isDialogShowing()) {
                    linkDialogManager.dismissDialog();
                }
                linkDialogManager.showOkDialog("当前线路中断,请切换另一条线路观看吧~", false, false, new DialogLinkManager.OkDialogListener() {

                    @Override
                    public void onOk() {
                        // When touch input is blocked, the screen elements are restored through
                        // the core before the panel is opened.
                        if (CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()) {
                            basicFunctionCore.showScreenElements();
                        }
                        // A false screen-elements-hidden flag means the panel is closed, because
                        // onShowSlideFunctionsComponent sets the flag to true. In that case the
                        // panel is opened here.
                        if (!CoreManager.getCore(IBasicFunctionCore.class).isScreenElementsHidden()) {
                            onShowSlideFunctionsComponent();
                        }
                        // After one second, and only if the activity is still valid or the
                        // fragment is resumed, breakLineFlag is set. The line popup is opened only
                        // if the panel is still open at that moment.
                        getHandler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (checkActivityValid() || isResumed()) {
                                    breakLineFlag = true;
                                    if (CoreManager.getCore(IBasicFunctionCore.class).isScreenElementsHidden()) {
                                        showCodeLineListPopupWindow();
                                    }
                                }
                            }
                        }, 1000);
                    }
                }, false, "");
            }
        }
    };

    /**
     * Package-visible and created lazily by multiRoadRunnable. Channel and road events dismiss its
     * dialog, and onDestroyView drops the reference.
     */
    DialogLinkManager linkDialogManager ;
    private boolean lineSwitchPending = false;
    /**
     * Rebuilt in place by refreshCodeRateLines. The same list instance is handed to the line popup
     * on construction and on every updateLines call, so clearing it empties what the popup shows.
     */
    private List<CodeRateLineInfo> codeRateLines = new ArrayList<>();
    private CodeRatePopupWindow codeLineListPopup;

    public static SlideFunctionsComponent newInstance() {
        return new SlideFunctionsComponent();
    }

    /**
     * Fetches the channel controller, the basic-function core and the bridge API. onCreateView and
     * the list builders rely on these fields, so they must be set before the view is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelCore = CoreManager.getChannelController();
        basicFunctionCore = CoreManager.getCore(IBasicFunctionCore.class);
        basicFunctionApi = CoreApiManager.getInstance().getApi(BasicFunctionApi.class);
    }

    private ChannelController channelCore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. Show and hide act on rootView.getParent(), the container
        // supplied by the host, so both are no-ops until the view is attached.
        rootView = inflater.inflate(R.layout.layout_slide_function_component_portrait, null);

        MLogger.debug(this, "onCreateView Start");

        // initViews assigns every view field and chooses the orientation layout. The code-rate
        // visibility check, the rate module binding and the list builders below all depend on
        // those fields.
        initViews();

        initSwipeAnim();

        ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
        // Friend channels hide the code-rate row with INVISIBLE, which keeps its space in the
        // layout. Other channels follow the plugin property CodeRateLayout, which defaults to
        // shown. onShowSlideFunctionsComponent repeats this check each time the panel opens.
        if (channelInfo != null && channelInfo.channelType == ChannelInfo.ChannelType.FRIEND) {
            codeRateLayout.setVisibility(View.INVISIBLE);
        } else {
            boolean isShow = (Boolean) CoreManager.getCore(PluginPropertyStore.class).getProperty(PluginPropertyKey.CodeRateLayout.getKey(), true);
            codeRateLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }


        // The rate module receives the three rate buttons and their group, and calls back into
        // this component as its SlideFunctionListener. setupCodeRate runs after binding because it
        // needs the bound views.
        codeRateController = new VideoCodeRateModule(getActivity());
        codeRateController.bindViews(codeRateGroup, superRateButton, highRateButton, standardRateButton);
        codeRateController.setSlideListener(this);
        codeRateController.setupCodeRate();

        sideMenuHelper = new LiveShareController(getActivity());

        MLogger.debug(this, "onCreateView End");

        if (channelCore != null) {
            subscribeChannel(channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid);
        }

        // The business list starts in collapsed mode. The field takes the returned list, which may
        // be a trimmed copy; the next build clears and refills whatever list the field then holds.
        bizFunctionItems = buildBizFunctionDataList(false);
        bizAdapter =new BasicFunctionAdapter(getContext(),bizFunctionItems,MODE_BIZ_FUNCTION);
        bizGrid.setAdapter(bizAdapter);

        // Starts with an empty list, so that refreshBasicFunctions still has a list to count and
        // hand to the adapter when the core has no menu options yet.
        basicFunctionItems = new ArrayList<>();
        refreshBasicFunctions();

        careBackPress();

        // Pushes the current configuration orientation into the core when the view is created.
        if (checkActivityValid()) {
            basicFunctionCore.setScreenOrientation(getContext().getResources().getConfiguration().orientation);
        }

        // Runs last, after codeLineTextView exists, so the line picker's visibility and label
        // match the current multi-road state.
        refreshCodeRateLines();

        return rootView;
    }

    /**
     * Rebuilds the basic-function list when the core has options and otherwise keeps the current
     * list. Unlike refreshFunctionGrid, it creates a new adapter and sets it on the grid each
     * time, which replaces the previous adapter.
     */
    private void refreshBasicFunctions(){
        if (CoreManager.getCore(IBasicFunctionCore.class).getFunctionMenuOptions() != null) {
            MLogger.debug(this, "BasicFunctionMenuComponent### init onSetFunctionMenuOptionList");
            basicFunctionItems = buildBasicFunctionDataList(CoreManager.getCore(IBasicFunctionCore.class).getFunctionMenuOptions(),getContext().getResources().getConfiguration().orientation);
        }

        functionAdapter = new BasicFunctionAdapter(getContext(),basicFunctionItems,MODE_BASIC_FUNCTION);
        updateBasicFunctionGridColumn(basicFunctionItems.size(),getContext().getResources().getConfiguration().orientation);
        functionGrid.setAdapter(functionAdapter);
    }
    private void initViews() {
        // On Android, setOnClickListener marks a view clickable again. The empty listener
        // therefore leaves the root clickable, so taps inside the panel are consumed and do not
        // reach the views behind it.
        rootView.setClickable(false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        disappearEmptyView = rootView.findViewById(R.id.disappear_empty_view);
        disappearEmptyView.setOnClickListener(this);
        // Swipe detection: ACTION_DOWN stores x, and ACTION_UP or ACTION_CANCEL compare the end x
        // with it. A move of more than 20 dp to the right closes the panel. For example, at 3x
        // density the threshold is 60 px, so going from x=100 to x=200 closes it. Returning false
        // lets the click listener also receive plain taps, and those close the panel through
        // onClick.
        disappearEmptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        MLogger.debug(this,"");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        MLogger.debug(this,"");
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        if(touchUpX - touchDownX > dpToPx(20)){
                            onHideSlideFunctionsComponent();
                        }
                        MLogger.debug(this,""+(touchUpX - touchDownX));
                        // The down position is reset after each gesture, so a later up event with
                        // no matching down is measured from zero.
                        touchDownX = 0;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        touchUpX = event.getX();
                        if(touchUpX - touchDownX > dpToPx(20)){
                            onHideSlideFunctionsComponent();
                        }
                        MLogger.debug(this,""+(touchUpX - touchDownX));
                        touchDownX = 0;
                        break;

                }
                return false;
            }
        });

        appearLayout =  (RelativeLayout) rootView.findViewById(R.id.appear_view_layout);
        bizLayout = (RelativeLayout) rootView.findViewById(R.id.rl_layout_biz);

        livingNoticeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_layout_living_notice);
        livingNoticeText = (TextView) rootView.findViewById(R.id.tv_living_notice);
        livingNoticeLayout.setOnClickListener(this);
        livingNoticeRedDot = (ImageView) rootView.findViewById(R.id.livenotice_redDot);

        settingNoticeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_layout_setting_notice_union);

        expandView = (LinearLayout) rootView.findViewById(R.id.ll_biz_expand);
        expandView.setOnClickListener(this);
        packView = (LinearLayout) rootView.findViewById(R.id.ll_biz_expand2);
        packView.setOnClickListener(this);

        bizGrid = (GridView) rootView.findViewById(R.id.grid_biz_option);
        brightnessSeekBar = (SeekBar) rootView.findViewById(R.id.sb_light_change);
        codeRateGroup = (RadioGroup) rootView.findViewById(R.id.rgrp_code_rates);
        superRateButton = (RadioButton) rootView.findViewById(R.id.rdo_super_rate);
        highRateButton = (RadioButton) rootView.findViewById(R.id.rdo_high_rate);
        standardRateButton = (RadioButton) rootView.findViewById(R.id.rdo_standard_rate);

        functionGrid = (GridView) rootView.findViewById(R.id.grid_function_option);

        codeLineTextView = (DrawableTextView) rootView.findViewById(R.id.rgrp_code_lines);
        codeRateLayout = rootView.findViewById(R.id.rgrp_code_rates_layout);

        // The widths are converted once here; layoutPortrait and layoutLandscape pick one of them.
        // bizHeight is set again by whichever layout method runs.
        appearWidthSmall = dpToPx(220);
        appearWidthLarge = dpToPx(340);
        bizHeight = dpToPx(150);

        // Applies the layout for the orientation the view is created in.
        // onScreenOrientationChanged applies the other layout later.
        if (Configuration.ORIENTATION_LANDSCAPE == getContext().getResources().getConfiguration().orientation) {
            layoutLandscape();
        } else {
            layoutPortrait();
        }


        // A tap on the line label and a tap on its right-hand drawable both open the
        // road-selection popup.
        codeLineTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCodeLineListPopupWindow();
            }
        });
        codeLineTextView.setDrawableRightListener(new DrawableTextView.RightDrawableListener() {
            @Override
            public void onRightDrawableClick(View view) {
                showCodeLineListPopupWindow();
            }
        });
    }

    /**
     * Portrait geometry: narrow panel, 150 dp business area, three business columns, settings
     * block 80 dp from the top, and a live-notice bar 34 dp tall with a 32 dp bottom margin.
     */
    private void layoutPortrait() {
        RelativeLayout.LayoutParams linearParams01 = (RelativeLayout.LayoutParams) appearLayout.getLayoutParams();
        linearParams01.width = appearWidthSmall;
        appearLayout.setLayoutParams(linearParams01);

        bizHeight = dpToPx(150);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) bizLayout.getLayoutParams();
        linearParams.topMargin = dpToPx(0);
        linearParams.rightMargin = dpToPx(0);
        linearParams.height = bizHeight;
        bizLayout.setLayoutParams(linearParams);

        // The limit must match the three-column grid set at the end of this method, so that
        // buildBizFunctionDataList trims the collapsed list to exactly one row.
        bizColumnLimit = 3;
        RelativeLayout.LayoutParams bizGridParams = (RelativeLayout.LayoutParams) bizGrid.getLayoutParams();
        bizGridParams.topMargin = dpToPx(35);
        bizGrid.setLayoutParams(bizGridParams);

        RelativeLayout.LayoutParams noticeParams = (RelativeLayout.LayoutParams) settingNoticeLayout.getLayoutParams();
        noticeParams.topMargin = dpToPx(80);
        settingNoticeLayout.setLayoutParams(noticeParams);

        brightnessSeekBar.setPadding(0, 0, 0, 0);

        updateRateLayoutMargins(Configuration.ORIENTATION_PORTRAIT);

        RelativeLayout.LayoutParams livingNoticeParams = (RelativeLayout.LayoutParams) livingNoticeLayout.getLayoutParams();
        livingNoticeParams.height = dpToPx(34);
        livingNoticeParams.bottomMargin = dpToPx(32);
        livingNoticeLayout.setLayoutParams(livingNoticeParams);

        updateSettingFunctionGridColumn(Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Landscape geometry: wide panel, 120 dp business area, four business columns, tighter top
     * margins, and an 8 dp bottom margin for the live-notice bar.
     */
    private void layoutLandscape() {
        RelativeLayout.LayoutParams linearParams01 = (RelativeLayout.LayoutParams) appearLayout.getLayoutParams();
        linearParams01.width = appearWidthLarge;
        appearLayout.setLayoutParams(linearParams01);

        bizHeight = dpToPx(120);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) bizLayout.getLayoutParams();
        linearParams.topMargin = dpToPx(0);
        linearParams.rightMargin = dpToPx(0);
        linearParams.height = bizHeight;
        bizLayout.setLayoutParams(linearParams);

        bizColumnLimit = 4;
        RelativeLayout.LayoutParams bizGridParams = (RelativeLayout.LayoutParams) bizGrid.getLayoutParams();
        bizGridParams.topMargin = dpToPx(12);
        bizGrid.setLayoutParams(bizGridParams);

        RelativeLayout.LayoutParams noticeParams = (RelativeLayout.LayoutParams) settingNoticeLayout.getLayoutParams();
        noticeParams.topMargin = dpToPx(20);
        settingNoticeLayout.setLayoutParams(noticeParams);

        brightnessSeekBar.setPadding(0, 0, 0, 0);
        updateRateLayoutMargins(Configuration.ORIENTATION_LANDSCAPE);
        RelativeLayout.LayoutParams livingNoticeParams = (RelativeLayout.LayoutParams) livingNoticeLayout.getLayoutParams();
        livingNoticeParams.height = dpToPx(34);
        livingNoticeParams.bottomMargin = dpToPx(8);
        livingNoticeLayout.setLayoutParams(livingNoticeParams);
        updateSettingFunctionGridColumn(Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Sizes the code-rate row. The buttons are narrower when the line picker is visible so the
     * picker fits beside them: 41 dp against 62 dp in portrait and 65 dp against 89 dp in
     * landscape. Visibility is read at call time, and refreshCodeRateLines does not call this
     * method, so the widths change on the next layout or list rebuild.
     */
    private void updateRateLayoutMargins(int orientation){
        if(Configuration.ORIENTATION_LANDSCAPE == orientation){
            LinearLayout.LayoutParams rateLayoutParams = (LinearLayout.LayoutParams) codeRateLayout.getLayoutParams();
            rateLayoutParams.topMargin = dpToPx(16);
            rateLayoutParams.leftMargin = dpToPx(8);
            rateLayoutParams.rightMargin = dpToPx(8);
            codeRateLayout.setLayoutParams(rateLayoutParams);

            LinearLayout.LayoutParams rateParams = (LinearLayout.LayoutParams) codeRateGroup.getLayoutParams();
            // The group is indented only when the line picker sits to its left.
            if (codeLineTextView != null && codeLineTextView.getVisibility() == View.VISIBLE) {
                rateParams.leftMargin = dpToPx(16);
            } else {
                rateParams.leftMargin = 0;
            }
            codeRateGroup.setLayoutParams(rateParams);

            if(null != standardRateButton){
                LinearLayout.LayoutParams btnLayoutParams = (LinearLayout.LayoutParams) standardRateButton.getLayoutParams();
                btnLayoutParams.rightMargin = dpToPx(18);
                if (codeLineTextView != null && codeLineTextView.getVisibility() == View.VISIBLE) {
                    btnLayoutParams.width = dpToPx(65);
                } else {
                    btnLayoutParams.width = dpToPx(89);
                }
                btnLayoutParams.height = dpToPx(22);
                standardRateButton.setLayoutParams(btnLayoutParams);
            }
            if(null != highRateButton){
                LinearLayout.LayoutParams btnLayoutParams = (LinearLayout.LayoutParams) highRateButton.getLayoutParams();
                btnLayoutParams.rightMargin = dpToPx(18);
                if (codeLineTextView != null && codeLineTextView.getVisibility() == View.VISIBLE) {
                    btnLayoutParams.width = dpToPx(65);
                } else {
                    btnLayoutParams.width = dpToPx(89);
                }
                btnLayoutParams.height = dpToPx(22);
                highRateButton.setLayoutParams(btnLayoutParams);
            }
            // Only the standard and high buttons get a right margin here; the super button's
            // margin is left as it is.
            if(null !=superRateButton){
                LinearLayout.LayoutParams btnLayoutParams = (LinearLayout.LayoutParams) superRateButton.getLayoutParams();
                if (codeLineTextView != null && codeLineTextView.getVisibility() == View.VISIBLE) {
                    btnLayoutParams.width = dpToPx(65);
                } else {
                    btnLayoutParams.width = dpToPx(89);
                }
                btnLayoutParams.height = dpToPx(22);
                superRateButton.setLayoutParams(btnLayoutParams);
            }
        } else {
            // The portrait branch uses a larger top margin and smaller widths and spacing than the
            // landscape branch.
            LinearLayout.LayoutParams rateLayoutParams = (LinearLayout.LayoutParams) codeRateLayout.getLayoutParams();
            rateLayoutParams.topMargin = dpToPx(24);
            rateLayoutParams.rightMargin = dpToPx(8);
            rateLayoutParams.leftMargin = dpToPx(8);
            codeRateLayout.setLayoutParams(rateLayoutParams);

            LinearLayout.LayoutParams codeRateGroupParam = (LinearLayout.LayoutParams) codeRateGroup.getLayoutParams();
            if (codeLineTextView != null && codeLineTextView.getVisibility() == View.VISIBLE) {
                codeRateGroupParam.leftMargin = dpToPx(6);
            } else {
                codeRateGroupParam.leftMargin = 0;
            }
            codeRateGroup.setLayoutParams(codeRateGroupParam);

            if(null != standardRateButton){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) standardRateButton.getLayoutParams();
                layoutParams.rightMargin = dpToPx(6);
                if (codeLineTextView != null && codeLineTextView.getVisibility() == View.VISIBLE) {
                    layoutParams.width = dpToPx(41);
                } else {
                    layoutParams.width = dpToPx(62);
                }
                layoutParams.height = dpToPx(22);
                standardRateButton.setLayoutParams(layoutParams);
            }

            if(null != highRateButton){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) highRateButton.getLayoutParams();
                layoutParams.rightMargin = dpToPx(6);
                if (codeLineTextView != null && codeLineTextView.getVisibility() == View.VISIBLE) {
                    layoutParams.width = dpToPx(41);
                } else {
                    layoutParams.width = dpToPx(62);
                }
                layoutParams.height = dpToPx(22);
                highRateButton.setLayoutParams(layoutParams);
            }
            if(null != superRateButton){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) superRateButton.getLayoutParams();
                if (codeLineTextView != null && codeLineTextView.getVisibility() == View.VISIBLE) {
                    layoutParams.width = dpToPx(41);
                } else {
                    layoutParams.width = dpToPx(62);
                }
                layoutParams.height = dpToPx(22);
                superRateButton.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Sizes the basic-function grid from the item count. Landscape always uses an 85 dp grid 20 dp
     * below its anchor. Portrait computes rowCount = size / 3 + 1: two items give 1 row and an 85
     * dp grid, while three or four items give 2 rows and a 170 dp grid with 15 dp row spacing.
     */
    public void updateSettingLayout(int orientation){
        if(Configuration.ORIENTATION_LANDSCAPE == orientation){
            updateRateLayoutMargins(orientation);
            ViewLayoutUtil.setMargins(functionGrid,dpToPx(10),dpToPx(20),dpToPx(10),dpToPx(0));
            ViewGroup.LayoutParams functionGridParams = functionGrid.getLayoutParams();
            functionGridParams.height = dpToPx(85);
            functionGrid.setVerticalSpacing(dpToPx(10));
            functionGrid.setLayoutParams(functionGridParams);
        } else {
            int rowCount = (basicFunctionItems.size() / 3) + 1;
            functionGrid.setHorizontalSpacing(dpToPx(5));
            if(rowCount > 1 ){
                updateRateLayoutMargins(orientation);
                ViewLayoutUtil.setMargins(functionGrid,dpToPx(10),dpToPx(60),dpToPx(10),dpToPx(0));
                ViewGroup.LayoutParams functionGridParams = functionGrid.getLayoutParams();
                functionGridParams.height = dpToPx(170);
                functionGrid.setVerticalSpacing(dpToPx(15));
                functionGrid.setLayoutParams(functionGridParams);
            } else {
                updateRateLayoutMargins(orientation);
                ViewLayoutUtil.setMargins(functionGrid,dpToPx(10),dpToPx(60),dpToPx(10),dpToPx(0));
                ViewGroup.LayoutParams functionGridParams = functionGrid.getLayoutParams();
                functionGridParams.height = dpToPx(85);
                functionGrid.setLayoutParams(functionGridParams);
            }
        }
    }
    /**
     * Both orientations use three columns; only the horizontal spacing differs, 10 dp in landscape
     * and 15 dp in portrait. The size argument does not change the result.
     */
    public void updateBasicFunctionGridColumn(int size,int orientation){
        if(Configuration.ORIENTATION_LANDSCAPE == orientation ){
            functionGrid.setNumColumns(3);
            functionGrid.setHorizontalSpacing(dpToPx(10));
        } else {
            functionGrid.setNumColumns(3);
            functionGrid.setHorizontalSpacing(dpToPx(15));

        }
    }
    /**
     * Every animation moves relative to its own size. hideAnim slides the container right by its
     * full width and showAnim slides it back in, each over 300 ms. expandAnim moves the settings
     * block down by its height and packAnim moves it back up, each over 200 ms. The instances are
     * reused, and onDestroyView cancels and drops the first two.
     */
    public void initSwipeAnim() {
        hideAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        hideAnim.setDuration(300);
        showAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        showAnim.setDuration(300);

        expandAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        expandAnim.setDuration(200);
        packAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        packAnim.setDuration(200);
    }

    /**
     * Opens the panel. The opening step runs only when the view is attached, the panel is closed
     * (disappearEmptyView INVISIBLE) and forceSlideMode is not 1. It animates the host container,
     * sets the core flag that other code reads as "panel open", broadcasts the state change, turns
     * the bullet-comment view off and asks for the live-push list when the user is logged in.
     */
    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onShowSlideFunctionsComponent() {
        if (rootView != null && rootView.getParent() != null) {
            if (disappearEmptyView != null && disappearEmptyView.getVisibility() == View.INVISIBLE && forceSlideMode != 1) {
                MLogger.debug(this, "onShowSlideFunctionsComponent");
                final ViewGroup parentView = (ViewGroup) rootView.getParent();
                // The listener is replaced on every show, and it reports frame-rate events for the
                // container for the length of the animation.
                showAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        FpsStatHelper.reportViewEvent("", parentView);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        FpsStatHelper.reportEvent("");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                parentView.startAnimation(showAnim);
                parentView.setVisibility(View.VISIBLE);
                CoreManager.getCore(IBasicFunctionCore.class).setScreenElementsHidden(true);
                CoreManager.notifyClients(IBasicFunctionClient.class, "onSlideFunctionComponentStateChanged", true);
                CoreManager.notifyClients(IDanmuViewBasicClient.class, "switchShowDanmuStatus", false);
                if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                    CoreManager.getCore(LivePushCore.class).sendLivePushListRequest(CoreManager.getCore(IAuthCore.class).getUserId(), 0, 0);
                }

                // The red dot mirrors LivePushCore's notice state at the moment the panel opens.
                // Later onNotify calls can only turn it on.
                slideShown = true;
                if (CoreManager.getCore(LivePushCore.class).isNoticeShowing()) {
                    livingNoticeRedDot.setVisibility(View.VISIBLE);
                } else {
                    livingNoticeRedDot.setVisibility(View.GONE);
                }
            }

            // This block runs whenever the view is attached, even if the panel was already open,
            // so the code-rate visibility and the open flag are always brought up to date.
            ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
            if (channelInfo != null && channelInfo.channelType == ChannelInfo.ChannelType.FRIEND) {
                codeRateLayout.setVisibility(View.INVISIBLE);
            } else {
                boolean isShow = (Boolean) CoreManager.getCore(PluginPropertyStore.class).getProperty(PluginPropertyKey.CodeRateLayout.getKey(), true);
                codeRateLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }
            if (disappearEmptyView != null) {
                disappearEmptyView.setVisibility(View.VISIBLE);
            }
        }
        // The statistic is reported on every call, including calls where the panel did not open.
        CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getAuthCore().getUserId(), "51009", "0003");
    }

    @Override
    public void hideSlideFunctionComponent() {
        onHideSlideFunctionsComponent();
    }

    @Override
    public void showSlideFunctionComponent() {
        onShowSlideFunctionsComponent();
    }

    /**
     * Closes the panel. It requires an attached view, an open panel (disappearEmptyView VISIBLE)
     * and forceSlideMode not equal to 2. The hide animation starts before the container goes GONE.
     * The closing step mirrors the opening one: the core flag is cleared, clients are told the
     * panel is closed and bullet comments are shown again.
     */
    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onHideSlideFunctionsComponent() {
        if (rootView != null && rootView.getParent() != null && disappearEmptyView != null && disappearEmptyView.getVisibility() == View.VISIBLE && forceSlideMode != 2) {
            MLogger.debug(this, "onHideSlideFunctionsComponent");
            ((ViewGroup) rootView.getParent()).startAnimation(hideAnim);
            ((ViewGroup) rootView.getParent()).setVisibility(View.GONE);
            CoreManager.getCore(IBasicFunctionCore.class).setScreenElementsHidden(false);
            CoreManager.notifyClients(IBasicFunctionClient.class, "onSlideFunctionComponentStateChanged", false);
            CoreManager.notifyClients(IDanmuViewBasicClient.class, "switchShowDanmuStatus", true);
            disappearEmptyView.setVisibility(View.INVISIBLE);
            slideShown = false;
        }
    }


    /**
     * External lock on the panel: 1 blocks showing, 2 blocks hiding and 0 applies no lock. Joining
     * or leaving a channel resets it to 0.
     */
    private int forceSlideMode = 0;

    @CoreEvent(clientClass = ILiveComponentClient.class)
    public void onForceSwitchSlidePanelState(int componentContext, int forceSlidePaneMode) {
        MLogger.debug(this, "[onForceSwitchSlidePanelState] context=" + componentContext + ", forceSlidePaneMode=" + forceSlidePaneMode);
        // Only events addressed to this activity's context change the lock, so other live
        // components can set their own lock without affecting this panel.
        if (componentContext == getActivityContext()) {
            forceSlideMode = forceSlidePaneMode;
        }
    }

    /**
     * Handles the live-push list only for the logged-in user and only after the view exists. A
     * non-empty list puts the count followed by ")" in the notice text, and any exception from the
     * span or the colour lookup is logged. An empty list clears the notice state, the red dot and
     * the text.
     */
    @CoreEvent(clientClass = ILivePushClient.class)
    public void onQueryLivePushList(int resCode, int pageIndex, int pageSize, int maxSize, List<SubscriptionInfo> subscriptionList, long uid) {
        if (uid == CoreManager.getCore(IAuthCore.class).getUserId()) {
            if (livingNoticeText == null) {
                return;
            }
            if (subscriptionList.size() > 0) {
                String numText = subscriptionList.size() + ")";
                SpannableStringBuilder ssb = new SpannableStringBuilder("" + numText);
                try {
                    ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.tag_btn_normal)), 5, (numText.length() - 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    livingNoticeText.setText(ssb);
                } catch (Exception e) {
                    MLogger.error(this, e);
                }
            } else {
                CoreManager.getCore(LivePushCore.class).setNoticeShowingState(false);
                livingNoticeRedDot.setVisibility(View.GONE);
                livingNoticeText.setText("");
            }
        }
    }

    /**
     * Registers the live-preview entry with the core when the channel has previews, unless the
     * channel has official-recording info. The item and its view are created once and reused, with
     * position 1, index 0 and tag "channel_preview_info". The view is returned through a
     * ContentViewProvider so the business adapter can show it as custom content.
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onChannelPreviewCount(int count){
        //是官录推，则不展示直播预告入口
        boolean isInOfficial = (null != CoreManager.getChannelController() &&
                null != CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(channelCore.getCurrentChannelInfo().topSid));
        if(!isInOfficial){
            if(count > 0){
                if(channelPreviewItem == null){
                    channelPreviewItem = new FunctionAction();
                    channelPreviewItem.position = 1;
                    channelPreviewItem.index = 0;
                    channelPreviewItem.actionTag = "channel_preview_info";
                    previewEntryView = LayoutInflater.from(getContext()).inflate(R.layout.view_slide_menu_biz_item_pre_entrance,null);
                    previewEntryView.setOnClickListener(this);
                    channelPreviewItem.data = new ContentViewProvider() {

                        @Override
                        public View getContentView() {
                            return previewEntryView;
                        }
                    };
                }
                CoreManager.getCore(IBasicFunctionCore.class).addActionInfo(channelPreviewItem);
            }
        }
    }

    /**
     * Replaces the bench entry. The old item is removed from the core by tag, and a new item and
     * view with index 7 are built and added, so the core holds a single bench entry.
     * channelPreviewItem is reused for this item.
     */
    private void addBenchEntry() {
        channelPreviewItem = null;
        CoreManager.getCore(IBasicFunctionCore.class).removeActionInfo("channel_bench_info");
        if (channelPreviewItem == null) {
            channelPreviewItem = new FunctionAction();
            channelPreviewItem.position = 1;
            channelPreviewItem.index = 7;
            channelPreviewItem.actionTag = "channel_bench_info";
            benchEntryView = LayoutInflater.from(getContext()).inflate(R.layout.view_slide_menu_bench_item,null);
            benchEntryView.setOnClickListener(this);
            channelPreviewItem.data = new ContentViewProvider() {

                @Override
                public View getContentView() {
                    return benchEntryView;
                }
            };
        }
        CoreManager.getCore(IBasicFunctionCore.class).addActionInfo(channelPreviewItem);
    }

    /**
     * Runs when a bench action needs a logged-in user. It shows the login prompt and, if the bench
     * popup is open, closes it and sets benchPendingOnLogin so onLoginSucceed can reopen it.
     */
    @CoreEvent(clientClass = IBenchClient.class)
    public void showNewLoginDialog() {
        if (!CoreManager.getCore(IAuthCore.class).isLogined()) {
            if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
            }
            if (benchPopup != null) {
                benchPendingOnLogin = true;
                benchPopup.hideBenchPopupComponent();
                benchPopup = null;
            }
        }
    }

    /**
     * A bench broadcast starting always adds the entry, shows the popup and reports the event,
     * even if the user dismissed the popup earlier.
     */
    @CoreEvent(clientClass = IBenchClient.class)
    public void onBenchBroadcastOpen(long roadId, BenchProtocol.BenchUserInfo starInfo) {
        addBenchEntry();
        showBenchPopup();
        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getAuthCore().getUserId(), "51023", "0001");
    }

    /**
     * Sent for a bench broadcast that is already running. The popup is shown only when none is
     * open and the user has not dismissed one.
     */
    @CoreEvent(clientClass = IBenchClient.class)
    public void onBenchBroadcastOpened(long roadId, long dur, BenchProtocol.BenchInfoList infoList) {
        if (benchPopup == null && !benchDismissed) {
            addBenchEntry();
            showBenchPopup();
        }
    }

    /**
     * Removes the bench entry when the broadcast ends. It still shows the popup when none is open
     * and the user is in a channel.
     */
    @CoreEvent(clientClass = IBenchClient.class)
    public void onBenchBroadcastClose(BenchProtocol.BenchUserInfo starInfo) {
        channelPreviewItem = null;
        CoreManager.getCore(IBasicFunctionCore.class).removeActionInfo("channel_bench_info");

        if (benchPopup == null && CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            showBenchPopup();
        }
    }

    /**
     * The popup is created only when none exists, and a new popup clears benchDismissed. Its
     * dismiss callback sets that flag and releases the instance. show is called on every
     * invocation, using the child fragment manager and a fixed tag.
     */
    private void showBenchPopup(){
        if(benchPopup == null){
            benchDismissed = false;
            benchPopup = CompeteBenchPopupComponent.newInstance();
            benchPopup.setListener(new BenchPopupListener(){

                @Override
                public void onDismissed() {
                    benchDismissed = true;
                    benchPopup = null;
                }

            });
        }
        benchPopup.showBenchPopupComponent(getChildFragmentManager(), "Compete_Bench_Popup_Component");
    }

    /**
     * Logout and kick-off both reset the live-notice text and red dot, with null checks in case
     * the view was never created.
     */
    @Override
    public void onLogout() {
        if (livingNoticeText != null) {
            livingNoticeText.setText("");
        }
        if (livingNoticeRedDot != null) {
            livingNoticeRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKickOff(byte[] clientIp, int clientPort) {
        if (livingNoticeText != null) {
            livingNoticeText.setText("");
        }
        if (livingNoticeRedDot != null) {
            livingNoticeRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Brightness is re-applied and the seek bar re-synced on every resume, because other screens
     * can change the window or system brightness in the meantime.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    @Override
    public void onClick(View v) {
        // Broadcasts the hide event and also hides the panel locally. If the broadcast reaches
        // this component as well, the second call finds disappearEmptyView already INVISIBLE and
        // does nothing.
        if (v == disappearEmptyView) {
            CoreManager.notifyClients(IBasicFunctionClient.class, "onHideSlideFunctionsComponent");
            onHideSlideFunctionsComponent();
        } else if (v == expandView) {
            if(settingNoticeLayout != null){
                expandMorePlayMethod();
            }
        } else if (v == packView) {
            if(settingNoticeLayout != null){
                packMorePlayMethod();
            }
        } else if (v.getId() == R.id.rl_layout_living_notice) {
            // Offline users get a toast and nothing else. Logged-in users have the notice state
            // and the subscriptions cleared before the notice fragment opens. Logged-out users get
            // the login prompt. Both online paths close the panel.
            if (!CoreApiManager.getInstance().getApi(BaseFragmentApi.class).isNetworkAvailable(getContext())) {
                toast("");
            } else {
                CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getAuthCore().getUserId(), "51009", "0004");
                if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                    CoreManager.getCore(LivePushCore.class).setNoticeShowingState(false);
                    livingNoticeRedDot.setVisibility(View.GONE);
                    CoreManager.getCore(LivePushCore.class).clearSubscriptions();
                    showLivePushNoticeFragment(getTemplate(), getFragmentManager());
                    onHideSlideFunctionsComponent();
                } else {
                    if(CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null){
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                        onHideSlideFunctionsComponent();
                    }
                }
            }
        } else if(v == previewEntryView){
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toLivingPerviewPage((Activity) getContext());
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"51009","0008");
        } else if(v == benchEntryView){
            showBenchPopup();
            onHideSlideFunctionsComponent();
        }
    }

    /**
     * Expands the business grid only from the collapsed state, when the settings block is visible.
     * It hides the settings block, swaps the toggles and triples the business height (for example
     * 150 dp becomes 450 dp in portrait), then shows the full list. isPackup true skips the toggle
     * logic in the builder.
     */
    public void expandMorePlayMethod(){
        if(settingNoticeLayout.getVisibility() == View.VISIBLE){
            settingNoticeLayout.startAnimation(expandAnim);
            settingNoticeLayout.setVisibility(View.GONE);
            expandView.setVisibility(View.GONE);
            packView.setVisibility(View.VISIBLE);
            ViewLayoutUtil.setSize(bizLayout, ViewGroup.LayoutParams.MATCH_PARENT, bizHeight * 3);
            List<FunctionAction> actionInfos = buildBizFunctionDataList(true);
            MLogger.debug(this,"[ouyangyj] expandMorePlayMethod actionInfos = " + actionInfos);
            if(bizAdapter != null){
                bizAdapter.updateOptions(actionInfos);
            }
        }
    }

    /**
     * Reverses expandMorePlayMethod, and only while the settings block is hidden. It restores the
     * collapsed height and the trimmed list and reports a statistic. onScreenOrientationChanged
     * also calls it to leave the expanded state before relayout.
     */
    public void packMorePlayMethod(){
        if(settingNoticeLayout.getVisibility() != View.VISIBLE){
            settingNoticeLayout.startAnimation(packAnim);
            settingNoticeLayout.setVisibility(View.VISIBLE);
            expandView.setVisibility(View.VISIBLE);
            packView.setVisibility(View.GONE);

            ViewLayoutUtil.setSize(bizLayout, ViewGroup.LayoutParams.MATCH_PARENT, bizHeight);
            List<FunctionAction> actionInfos = buildBizFunctionDataList(false);
            MLogger.debug(this,"[ouyangyj] packMorePlayMethod actionInfos = " + actionInfos);
            if(bizAdapter != null){
                bizAdapter.updateOptions(actionInfos);
            }
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"51032","0005");
        }
    }

    public boolean isExpandViewVisible(){
        return (expandView != null && expandView.getVisibility() == View.VISIBLE);
    }

    public boolean isPackViewVisible(){
        return  (packView != null && packView.getVisibility() == View.VISIBLE);
    }

    /**
     * Rebuilds the business list in collapsed mode whenever a business callback is registered or
     * cleared in the core. The builder also corrects the toggles and the expanded state for the
     * new item count.
     */
    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onBizFunctionCallBackUpdate(){
        List<FunctionAction> actionInfosList = buildBizFunctionDataList(false);
        MLogger.debug(this,"[ouyangyj] onBizFunctionCallBackUpdate actionInfoList = " + actionInfosList);
        if(bizAdapter != null){
            bizAdapter.updateOptions(actionInfosList);
        }
    }

    /**
     * Refills the shared list: the lucky-wheel, love-heart, ambient-light and vote callbacks in
     * that order when each is present and not hidden, then the core's active action infos. Each
     * click closes the panel and fetches the callback again at click time, because it may have
     * been cleared after the list was built. Collapsed mode also sets the toggles and may trim the
     * result.
     */
    public List<FunctionAction> buildBizFunctionDataList(boolean isPackup) {
        if(bizFunctionItems == null){
            bizFunctionItems = new ArrayList<FunctionAction>();
        }
        bizFunctionItems.clear();
        if(basicFunctionCore.getLuckyWheelCallBack() != null){
            MLogger.debug(this,"[ouyangyj] add LuckyWheelCallBack");
            FunctionAction luckyWheel = new FunctionAction();
            luckyWheel.actionType = R.drawable.img_slide_menu_biz_wheel;
            luckyWheel.actionName = "";
            luckyWheel.clickListener = new FunctionAction.ActionClickListener() {

                @Override
                public void onClick() {
                    onHideSlideFunctionsComponent();
                    if(basicFunctionCore.getLuckyWheelCallBack() != null){
                        basicFunctionCore.getLuckyWheelCallBack().onClick();
                    }
                }
            };
            bizFunctionItems.add(luckyWheel);
        }
        if(basicFunctionCore.getLoveHeartCallBack() != null){
            MLogger.debug(this,"[ouyangyj] add LoveHearCallBack");
            FunctionAction loveHeart = new FunctionAction();
            loveHeart.actionType = R.drawable.img_slide_menu_biz_heart;
            loveHeart.actionName = "";
            loveHeart.clickListener = new FunctionAction.ActionClickListener() {

                @Override
                public void onClick() {
                    onHideSlideFunctionsComponent();
                    if(basicFunctionCore.getLoveHeartCallBack() != null){
                        basicFunctionCore.getLoveHeartCallBack().onClick();
                    }
                }
            };
            bizFunctionItems.add(loveHeart);
        }

        if(basicFunctionCore.getAmbientLightCallBack() != null && !basicFunctionCore.isAmbientLightHidden()){
            MLogger.debug(this,"[ouyangyj] add AmbientLightCallBack");
            FunctionAction ambientLigth = new FunctionAction();
            ambientLigth.actionType = R.drawable.img_slide_menu_biz_ambient_light;
            ambientLigth.actionName = "";
            ambientLigth.clickListener = new FunctionAction.ActionClickListener() {

                @Override
                public void onClick() {
                    onHideSlideFunctionsComponent();
                    if(basicFunctionCore.getAmbientLightCallBack() != null){
                        basicFunctionCore.getAmbientLightCallBack().onClick();
                    }
                }
            };
            bizFunctionItems.add(ambientLigth);
        }
        if(basicFunctionCore.getVoteActionCallBack() != null && !basicFunctionCore.isVoteActionHidden()){
            MLogger.debug(this,"[ouyangyj] add VoteActionCallBack");
            FunctionAction voteAction = new FunctionAction();
            voteAction.actionType = R.drawable.img_slide_menu_biz_vote;
            voteAction.actionName = "";
            voteAction.clickListener = new FunctionAction.ActionClickListener() {

                @Override
                public void onClick() {
                    onHideSlideFunctionsComponent();
                    if(basicFunctionCore.getVoteActionCallBack() != null){
                        basicFunctionCore.getVoteActionCallBack().onClick();
                    }
                }
            };
            bizFunctionItems.add(voteAction);
        }

        //拼接到数组后面
        boolean isAdd = bizFunctionItems.addAll(basicFunctionCore.getActiveActionInfos());
        // The core's action infos, including preview and bench entries, always come after the
        // fixed callback items.
        MLogger.debug(this, isAdd + "  bizFunctionList="+  bizFunctionItems);

        // Before initViews the toggles do not exist, so the full list is returned without any
        // toggle handling.
        if(expandView != null){
            try {
                if(!isPackup){
                    // At or under the limit, no expand toggle is needed. If the grid was expanded,
                    // it is collapsed back to bizHeight and the full list returned. For example,
                    // with a limit of 3 and two items, the expand toggle hides and both items are
                    // shown.
                    if (bizFunctionItems.size() <= bizColumnLimit) {
                        expandView.setVisibility(View.GONE);
                        if (isPackViewVisible()) {
                            settingNoticeLayout.startAnimation(packAnim);
                            settingNoticeLayout.setVisibility(View.VISIBLE);
                            packView.setVisibility(View.GONE);
                            ViewLayoutUtil.setSize(bizLayout,ViewGroup.LayoutParams.MATCH_PARENT, bizHeight);
                            return bizFunctionItems;
                        }
                    }else{
                        // Over the limit while expanded, the grid stays expanded with every item.
                        // Over the limit while collapsed, the expand toggle becomes visible and
                        // the code falls through to the trimming step below.
                        if(isPackViewVisible()){
                            expandView.setVisibility(View.GONE);
                            packView.setVisibility(View.VISIBLE);
                            return bizFunctionItems;
                        }else {
                            expandView.setVisibility(View.VISIBLE);
                            packView.setVisibility(View.GONE);
                        }
                    }
                }
                if(!isPackup){
                    // With five items in portrait (limit 3) and the expand toggle showing, only
                    // the first three items are returned. Expanding later rebuilds the list with
                    // isPackup true to show all five.
                    if(bizFunctionItems.size() > bizColumnLimit && isExpandViewVisible()){
                        List<FunctionAction> limitActionList = new ArrayList<>();
                        for(int i = 0;i < bizColumnLimit;i++){
                            FunctionAction action = bizFunctionItems.get(i);
                            limitActionList.add(action);
                        }
                        return limitActionList;
                    }
                    return bizFunctionItems;
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        MLogger.info(this,""+ bizFunctionItems);
        return bizFunctionItems;
    }

    /**
     * Column counts match bizColumnLimit from the layout methods: 4 in landscape and 3 in
     * portrait.
     */
    public void updateSettingFunctionGridColumn(int orientation){
        if(Configuration.ORIENTATION_LANDSCAPE == orientation ){
            bizGrid.setNumColumns(4);
        } else {
            bizGrid.setNumColumns(3);
        }
    }
    /**
     * Restores the cached room brightness to the window first, then moves the seek bar to the same
     * value.
     */
    private void refreshOnResume() {
        initSystemBrightness();
        initBrightnessSeekBar();
    }

    /**
     * The core pushes a new option list. Unlike refreshBasicFunctions, this method rebuilds the
     * items and updates the existing adapter instead of replacing it. It needs functionGrid, so it
     * does nothing before the view exists.
     */
    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onSetFunctionMenuOptionList(List<IBasicFunctionCore.FunctionMenuOption> options) {
        MLogger.debug(this, "runtime onSetFunctionMenuOptionList");
        if (functionGrid != null) {
            List<FunctionAction> functionAcations = buildBasicFunctionDataList(options,getContext().getResources().getConfiguration().orientation);
            updateBasicFunctionGridColumn(functionAcations.size(),getContext().getResources().getConfiguration().orientation);
            functionAdapter.updateOptions(functionAcations);
        }
    }

    /**
     * Clears and refills basicFunctionItems. A null or empty option list yields an empty grid, but
     * the grid is still resized. When options exist, leave, private chat and sub-channel are added
     * only if requested, while hide-elements and audio-mode depend only on the template checks.
     * The manager entry comes last. The resulting count drives updateSettingLayout.
     */
    public List<FunctionAction> buildBasicFunctionDataList(List<IBasicFunctionCore.FunctionMenuOption> functionMenuOptions,int orientation) {
        MLogger.debug(this,"buildBasicFunctionDataList functionMenuOptions="+functionMenuOptions);
        if(basicFunctionItems == null){
            basicFunctionItems = new ArrayList<FunctionAction>();
        }
        basicFunctionItems.clear();
        if (functionMenuOptions != null && functionMenuOptions.size() > 0) {
            if (functionMenuOptions.contains(IBasicFunctionCore.FunctionMenuOption.LISTENSHOW)) {
                FunctionAction listenShow = new FunctionAction();
                listenShow.actionTag = LISTENSHOW;
                listenShow.actionType = R.drawable.bg_slide_function_component_listen;
                listenShow.actionName = "";
                listenShow.clickListener = new FunctionAction.ActionClickListener() {

                    @Override

                    public void onClick() {
                        // Leaving is guarded while song choosing is enabled and the top-mic user
                        // is the song anchor. In the confirmation dialog it is onCancel that
                        // leaves the room and reports the forced exit; onOk keeps the user in the
                        // room.
                        if(CoreManager.getCore(SongChooseCore.class) != null
                                && CoreManager.getCore(SongChooseCore.class).isSongChooseEnabled()
                                && CoreManager.getChannelController().getCurrentTopMicId() == CoreManager.getCore(SongChooseCore.class).getSongChooseInfo().anchorId){
                            getLinkDialogManager().showOkCancelDialog("真的要离开吗？", "大大，点歌主播正在为你服务，恳请继续留在直播间欣赏哦~",
                                    "", "", false, false,
                                    new DialogLinkManager.OkCancelDialogListener() {

                                        @Override
                                        public void onCancel() {
                                            hangUpLiveRoom();
                                            CoreManager.notifyClients(ISongChooseClient.class, "onSongChooseUserForceExitLive");
                                        }

                                        @Override
                                        public void onOk() {

                                        }
                                    });
                            return;
                        }
                        hangUpLiveRoom();
                    }
                };
                basicFunctionItems.add(listenShow);
            }

            if (functionMenuOptions.contains(IBasicFunctionCore.FunctionMenuOption.PRIVATECHAT)) {
                FunctionAction privateChat = new FunctionAction();
                privateChat.actionTag = PRIVATECHAT;
                privateChat.actionType = R.drawable.bg_slide_function_component_private_chat;
                privateChat.actionName = "";
                privateChat.clickListener = new FunctionAction.ActionClickListener() {

                    @Override

                    public void onClick() {
                        // The unread count is reset and the grid rebuilt before the chat opens, so
                        // the entry's unread state is refreshed. refreshBasicFunctions swaps in a
                        // new adapter.
                        onHideSlideFunctionsComponent();
                        CoreManager.getCore(IPrivateChatCore.class).resetUnreadCount();
                        refreshBasicFunctions();
                        openPrivateChat();
                    }
                };
                basicFunctionItems.add(privateChat);
            }

            if (functionMenuOptions.contains(IBasicFunctionCore.FunctionMenuOption.SUB_CHANNEL)) {
                FunctionAction subChannel = new FunctionAction();
                subChannel.actionTag = SUB_CHANNEL;
                subChannel.actionType = R.drawable.bg_slide_function_component_subchannel;
                subChannel.actionName = "";
                subChannel.clickListener = new FunctionAction.ActionClickListener() {

                    @Override

                    public void onClick() {
                        openSubChannel();
                    }
                };
                basicFunctionItems.add(subChannel);
            }

            if(!SocialTemplate.isSocialBusiness()){
                MLogger.debug(this, "");
                FunctionAction hideElenemts = new FunctionAction();
                hideElenemts.actionTag = HIDE_ELEMENTS;
                hideElenemts.actionType = R.drawable.bg_slide_function_component_hide_element_mode;
                hideElenemts.actionName = "";
                hideElenemts.clickListener = new FunctionAction.ActionClickListener() {

                    @Override

                    public void onClick() {
                        // Closes the panel first, then asks the core to hide the room's screen
                        // elements.
                        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getAuthCore().getUserId(), "51001", "0057");
                        onHideSlideFunctionsComponent();
                        basicFunctionCore.hideScreenElements();
                    }
                };
                basicFunctionItems.add(hideElenemts);
            }

            if(!SocialTemplate.isSocialBusiness() && !PkTemplate.isPkTemplateActive()){
                MLogger.debug(this,"");
                FunctionAction audioMode = new FunctionAction();
                audioMode.actionTag = AUDIO_MODE;
                audioMode.actionType = R.drawable.bg_slide_function_component_voice_mode;
                audioMode.actionName = "";
                audioMode.clickListener = new FunctionAction.ActionClickListener() {

                    @Override

                    public void onClick() {
                        // Toggles the video stop switch, then reads its new state to pick the
                        // statistic. When video is now stopped, the code reported depends on
                        // whether the media is audio-only; when video is back on, one fixed code
                        // is reported.
                        onHideSlideFunctionsComponent();
                        CoreManager.getCore(MediaVideoBasicCore.class).triggerStopSwitch();
                        if(CoreManager.getCore(MediaVideoBasicCore.class).isStopSwitchOn()){
                            MLogger.debug(this,"[ouyangyj] video off, button disable");
                            if(!CoreManager.getMediaCore().isAudioOnly()){
                                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getAuthCore().getUserId(),"51001","0055");
                            } else {
                                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getAuthCore().getUserId(),"51001","0056");
                            }
                        } else {
                            MLogger.debug(this,"[ouyangyj] video on, button normal");
                            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getAuthCore().getUserId(),"51001","0055");
                        }
                    }
                };
                basicFunctionItems.add(audioMode);
            }

            // Added only when the core supplied options, so it sits last in the grid.
            addManagerEntry();

        }
        MLogger.debug(this, "buildBasicFunctionDataList basicFunctionList="+basicFunctionItems.size());
        updateSettingLayout(orientation);
        return basicFunctionItems;
    }

    /**
     * The layout is applied first, so bizColumnLimit and bizHeight hold the new orientation's
     * values before the grid is collapsed to bizHeight. The business list is then rebuilt against
     * the new limit, and finally the basic grid is rebuilt with a new adapter.
     */
    @CoreEvent(clientClass =IBasicFunctionClient.class)
    public void onScreenOrientationChanged(int fromOrientation, int toOrientation) {
        MLogger.debug(this,"[ouyangyj] SlideFunctionsComponent onScreenOrientationChanged");
        if(Configuration.ORIENTATION_LANDSCAPE == toOrientation){
            layoutLandscape();
        } else {
            layoutPortrait();
        }
        packMorePlayMethod();
        onBizFunctionCallBackUpdate();
        refreshBasicFunctions();
    }

    /**
     * Plugin info decides the owRights part of the manager entry, so the basic grid is rebuilt
     * when it arrives.
     */
    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onGetPlugs(final PluginInfo pluginInfo) {
        refreshBasicFunctions();
    }

    /**
     * Adds one management entry whose look and action depend on two rights. Channel admins and
     * owners count as speakers, and plugin info can grant owRights. Both rights open the authority
     * selector, speaker only opens room settings (owner) or room management (admin), and owRights
     * only opens the plugin center. Neither right adds nothing. Any open authority popup is
     * dismissed first.
     */
    private void addManagerEntry() {
        if(null != authoritySelectPopup){
            authoritySelectPopup.dismiss();
        }
        boolean isSpeaker = CoreManager.getChannelController().isSelfAdmin() || CoreManager.getChannelController().isChannelOwner();
        PluginInfo pluginInfo = CoreManager.getCore(PluginCenterCore.class).getPluginInfo();
        boolean isOwRight = pluginInfo != null && pluginInfo.owRights;
        MLogger.info("Authority", "isManager: %s isOwRight: %s", isSpeaker, isOwRight);
        if (isSpeaker || isOwRight) {
            FunctionAction manager = new FunctionAction();
            manager.actionTag = LIVE_MANAGE;
            if (isSpeaker && isOwRight) {
                manager.actionName = "";
                manager.actionType = R.drawable.slide_manager;
                manager.clickListener = new FunctionAction.ActionClickListener() {

                    @Override

                    public void onClick() {
                        Property property = PluginCenterStatistics.buildStatProperty();
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(
                                CoreManager.getCore(IAuthCore.class).getUserId(), "51710", "0001", property);
                        onHideSlideFunctionsComponent();
                        authoritySelectPopup = new AuthoritySelectPopup();
                        // The static isShowing flag stops a second selector from being shown while
                        // one is marked as showing. A new popup object is still created on each
                        // click.
                        if(!AuthoritySelectPopup.isShowing){
                            AuthoritySelectPopup.isShowing = true;
                            authoritySelectPopup.show(getActivity().getSupportFragmentManager(),"AuthoritySelectPopup");
                        }
                    }
                };
            }
            if (isSpeaker && !isOwRight) {
                manager.actionName = "";
                manager.actionType = R.drawable.bg_slide_function_component_live_manage;
                manager.clickListener = new FunctionAction.ActionClickListener() {

                    @Override

                    public void onClick() {
                        // Owners go to room settings and admins to room management. A user who is
                        // both counts as owner, because that check comes first.
                        if (checkActivityValid()) {
                            long sid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
                            long ssid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
                            if (CoreManager.getChannelController().isChannelOwner()) {
                                CoreApiManager.getInstance().getApi(BasicFunctionApi.class).navToLiveRoomSetting(getActivity(), sid, ssid);
                            } else if (CoreManager.getChannelController().isSelfAdmin()) {
                                CoreApiManager.getInstance().getApi(BasicFunctionApi.class).navToLiveRoomManage(getActivity(), sid, ssid);
                            }
                            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0010");
                        }
                    }
                };
            }
            if (isOwRight && !isSpeaker) {
                manager.actionName = "";
                manager.actionType = R.drawable.interaction;
                manager.clickListener = new FunctionAction.ActionClickListener() {

                    @Override

                    public void onClick() {
                        //触发插件中心统计
                        Property property = PluginCenterStatistics.buildStatProperty();
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(
                                CoreManager.getCore(IAuthCore.class).getUserId(), "51710", "0002", property);
                        onHideSlideFunctionsComponent();
                        PluginCenterComponent.popupCompnent(getActivity(),
                                CoreManager.getChannelController().isSelfAdmin());
                    }
                };
            }
            basicFunctionItems.add(manager);
        }
    }

    /**
     * Applies the brightness cached for the live room. A negative cache value means nothing is
     * cached, and the window brightness is left alone. The preference value is read only for
     * logging.
     */
    public void initSystemBrightness() {
        int prefBrightness = CommonPrefs.instance().getInt(BRIGHTNESS_PREF_KEY, 150);
        int liveRoomCacheBrightness = basicFunctionCore.getLiveRoomBrightness();
        MLogger.debug(this,"[ouyangyj] init prefBrightness=" + prefBrightness + " | liveRoomCacheBrightness="+liveRoomCacheBrightness);
        if (liveRoomCacheBrightness >= 0) {
            applyScreenBrightness(liveRoomCacheBrightness);
        }
    }

    /**
     * The seek bar starts from the room cache when it is set (0 or more) and from the system
     * brightness otherwise. On the first call no listener is attached yet, so the initial
     * setProgress writes nothing. On later resumes the earlier listener is still attached and
     * saves and applies that value.
     */
    private void initBrightnessSeekBar() {
        int systBrightness = ScreenBrightnessUtil.getScreenBrightness(getActivity());
        int prefBrightness = CommonPrefs.instance().getInt(BRIGHTNESS_PREF_KEY, 150);
        int liveRoomCacheBrightness = basicFunctionCore.getLiveRoomBrightness();
        MLogger.debug(this,"[ouyangyj] init systBrightness=" + systBrightness + " | prefBrightness=" + prefBrightness +  " | liveRoomCacheBrightness="+liveRoomCacheBrightness);

        if (liveRoomCacheBrightness >= 0) {
            brightnessSeekBar.setProgress(liveRoomCacheBrightness);
        } else {
            brightnessSeekBar.setProgress(systBrightness);
        }
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MLogger.debug(this,"[ouyangyj] onProgressChanged saveBrightness " + progress);
                CommonPrefs.instance().putInt(BRIGHTNESS_PREF_KEY, progress);
                applyScreenBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getAuthCore().getUserId(), "51009", "0002");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MLogger.debug(this,"[ouyangyj] onStopTrackingTouch saveBrightness " + seekBar.getProgress());
                CommonPrefs.instance().putInt(BRIGHTNESS_PREF_KEY, seekBar.getProgress());
                basicFunctionCore.setLiveRoomBrightness(seekBar.getProgress());
                applyScreenBrightness(seekBar.getProgress());
            }
        });
    }

    /**
     * Negative values are ignored, as is any call while the activity is invalid. The value is
     * saved to preferences before the window is changed, and any error from the window update is
     * logged.
     */
    private void applyScreenBrightness(int brightness) {
        if (brightness >= 0 && checkActivityValid()) {
            try {
                MLogger.info(this, "setScreenBrightness " + brightness);
                CommonPrefs.instance().putInt(BRIGHTNESS_PREF_KEY, brightness);
                ScreenBrightnessUtil.setWindowBrightness(getActivity(), brightness);
            } catch (Throwable e) {
                MLogger.error(this, "setScreenBrightness error! " + e);
            }
        }
    }

    /**
     * Brightness set from outside the panel. It updates preferences, the room cache and the seek
     * bar (whose listener applies it), then applies it once more, which also covers the case where
     * the seek bar does not exist yet.
     */
    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onSetScreenBrightness(int brightness) {
        if (brightnessSeekBar != null) {
            CommonPrefs.instance().putInt(BRIGHTNESS_PREF_KEY, brightness);
            basicFunctionCore.setLiveRoomBrightness(brightness);
            brightnessSeekBar.setProgress(brightness);
        }
        applyScreenBrightness(brightness);
    }

    /**
     * Reuses the core's brightness record or creates one, and fills it with the room's current
     * brightness and the current top and sub channel ids. Both exit paths call it before finishing
     * the activity.
     */
    private void saveRoomCache() {
        ChannelBrightnessInfo roomInfo = basicFunctionCore.getBrightnessInfo();
        if (roomInfo == null) {
            roomInfo = new ChannelBrightnessInfo();
        }
        roomInfo.value = basicFunctionCore.getLiveRoomBrightness();

        roomInfo.sid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
        roomInfo.subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;

        roomInfo.enabled = true;
        basicFunctionCore.setBrightnessInfo(roomInfo);
    }

    /**
     * Closes the panel, then flips between portrait and landscape, reporting a different statistic
     * for each direction.
     */
    private void toggleOrientation() {
        onHideSlideFunctionsComponent();
        if (checkActivityValid()) {
            if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                if (checkActivityValid()) {
                    ScreenOrientationHelper.setScreenLandscape(getActivity());
                }
                CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getAuthCore().getUserId(), "51009", "0001");
            } else {
                if (checkActivityValid()) {
                    ScreenOrientationHelper.setScreenPortrait(getActivity());
                }
                CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getAuthCore().getUserId(), "51009", "0006");
            }
        }
    }

    /**
     * Leaves the room. It closes the panel, broadcasts a landscape-to-portrait change so listeners
     * re-lay out, records portrait in the core, announces the hang-up and reports it. It then
     * saves the brightness cache while the channel info is still current, and finishes the
     * activity if it is valid.
     */
    public void hangUpLiveRoom() {
        onHideSlideFunctionsComponent();
        CoreManager.notifyClients(IBasicFunctionClient.class, "onScreenOrientationChanged", Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT);
        CoreManager.getCore(IBasicFunctionCore.class).setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
        CoreManager.notifyClients(IBasicFunctionClient.class, "onLiveRoomHangUp");
        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0007");
        saveRoomCache();
        if (checkActivityValid()) {
            getActivity().finish();
        }
    }

    /**
     * Chooses the chat peer. With a current message, the peer is whichever side is not the local
     * user (sender first, then receiver), and uid stays 0 if both sides are the local user.
     * Without a message, the peer is the top-mic user. Logged-out users get the login prompt.
     */
    private void openPrivateChat() {
        if (isLogined()) {
            ChannelOneChat0neMessage currentMessage = CoreManager.getCore(IPrivateChatCore.class).getCurrentMessage();
            long uid = 0;
            if (currentMessage != null) {
                if (currentMessage.formUid != CoreManager.getAuthCore().getUserId()) {
                    uid = currentMessage.formUid;
                } else if (currentMessage.toUid != CoreManager.getAuthCore().getUserId()) {
                    uid = currentMessage.toUid;
                }
            } else {
                uid = CoreManager.getChannelController().getCurrentTopMicId();
            }
            CoreManager.notifyClients(IProfileBasicClient.class, "showPrivateChatFragment", uid);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51032", "0010");
        } else {
            if(checkActivityValid() && CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null){
                CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
            }
        }

    }

    /**
     * Shows the notice dialog only if the template exposes an ILiveNoticeBehavior component, no
     * notice animation is pending and the dialog is not already added. The pending flag is set
     * before show. An IllegalStateException, or any other exception from show, is logged.
     */
    public void showLivePushNoticeFragment(ChannelTemplateSession session, FragmentManager fragmentManager) {
        if (session == null || session.findComponentByInterface(ILiveNoticeBehavior.class) == null) {
            return;
        }
        DialogFragment mLivePushNoticeComponent = session.findComponentByInterface(ILiveNoticeBehavior.class).getComponent();
        if (CoreManager.getCore(LivePushCore.class).isAnimationPending() || mLivePushNoticeComponent == null || mLivePushNoticeComponent.isAdded()) {
            return;
        }
        CoreManager.getCore(LivePushCore.class).setAnimationPending(true);
        try {
            mLivePushNoticeComponent.show(fragmentManager, "BasicLivePushComponent");
        } catch (IllegalStateException e) {
            MLogger.error(this, "showLivePushNoticeFragment IllegalStateException " + e);
        } catch (Exception e) {
            MLogger.error(this, "showLivePushNoticeFragment Exception " + e);
        }
    }

    /**
     * Closes the panel, then opens the sub-channel list for result with REQUEST_CHANNEL_LIST_CODE,
     * but only when the network is available. The statistics are reported only if the activity is
     * still valid.
     */
    private void openSubChannel() {
        onHideSlideFunctionsComponent();
        if (CoreApiManager.getInstance().getApi(BaseFragmentApi.class).isNetworkAvailable(getContext())) {
            LiveActivityNavigator.toChannelLinkSubList(getActivity(), REQUEST_CHANNEL_LIST_CODE);
            if (checkActivityValid()) {
                CoreManager.getCore(StatisticApi.class).recordChannelEvent(CoreManager.getCore(IAuthCore.class).getUserId(), "ChannelMoreSubClick");
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51032", "0011");
                SocialStatistics.reportEvent(CoreManager.getCore(IAuthCore.class).getUserId(),"52701","0014");
            }
        }
    }

    /**
     * A set function-menu flag means a chat screen was requested before login. It is opened now
     * with the channel's topASid and subSid, and the flag is cleared. A bench popup that the login
     * prompt replaced is then reopened.
     */
    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        if (basicFunctionCore.isFunctionMenuShown()) {
            CoreApiManager.getInstance().getApi(BasicFunctionApi.class).toMyChatActivity(getActivity(), true, channelCore.getCurrentChannelInfo().topASid, channelCore.getCurrentChannelInfo().subSid);
            basicFunctionCore.setFunctionMenuShown(false);
        }
        if(benchPendingOnLogin){
            benchPendingOnLogin = false;
            showBenchPopup();
        }
    }

    /**
     * A failed login drops the pending request to open the chat screen.
     */
    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType thirdType) {
        basicFunctionCore.setFunctionMenuShown(false);
    }

    /**
     * A new one-to-one chat changes the private-chat entry, so the grid is rebuilt when the user
     * is logged in.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onCurrentChannelOneChat(OneChatInfo et) {
        MLogger.info(this, "[onCurrentChannelOneChat] et = " + et);
        if (et != null && CoreManager.getAuthCore().isLogined()) {
            refreshBasicFunctions();
        }
    }

    /**
     * Resets per-channel state. Logged-in users have the unread count reset and the grid rebuilt.
     * The line list is emptied and the picker hidden with its initial label, which
     * refreshCodeRateLines relies on for its fallback. Pending line runnables and any dialog are
     * cancelled, and the break flag and slide lock are reset.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        MLogger.debug(this,"[leaveCurrentChannel]");
        if (CoreManager.getAuthCore().isLogined()) {
            CoreManager.getCore(IPrivateChatCore.class).resetUnreadCount();
            refreshBasicFunctions();
        }
        if(codeRateLines != null){
            codeRateLines.clear();
        }
        if (codeLineTextView != null) {
            codeLineTextView.setText(R.string.channel_lineCode_init);
            codeLineTextView.setVisibility(View.GONE);
        }
        getHandler().removeCallbacks(multiRoadRunnable);
        if (roundChangeLineTask != null) {
            getHandler().removeCallbacks(roundChangeLineTask);
        }
        if (linkDialogManager != null && linkDialogManager.isDialogShowing()) {
            linkDialogManager.dismissDialog();
        }
        breakLineFlag = false;
        forceSlideMode = 0;

    }

    /**
     * Each of these media events can change whether video is stopped, so the basic grid is rebuilt
     * to match.
     */
    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicStopFlagSwitch(boolean stopFlag){
        MLogger.debug(this,"[ouyangyj] SlideFunctionsComponent onMediaVideoBasicStopFlagSwitch stopFlag = " + stopFlag);
        refreshFunctionGrid();
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicAutomaticallyStop(){
        refreshFunctionGrid();
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicFirstHasVideo(int uid, long topsid, long subsid, long viewerUid, boolean hasVideo){
        refreshFunctionGrid();
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicStreamArrive(int uid, int topsid){
        refreshFunctionGrid();
    }

    /**
     * Rebuilds the basic items from the core's options, or keeps the current list when there are
     * none, and updates the existing adapter in place. Unlike refreshBasicFunctions it does not
     * create a new adapter. It reads orientation through getResources().
     */
    private void refreshFunctionGrid(){
        if (CoreManager.getCore(IBasicFunctionCore.class).getFunctionMenuOptions() != null) {
            basicFunctionItems = buildBasicFunctionDataList(CoreManager.getCore(IBasicFunctionCore.class).getFunctionMenuOptions(),getResources().getConfiguration().orientation);
        }
        updateBasicFunctionGridColumn(basicFunctionItems.size(),getResources().getConfiguration().orientation);
        functionAdapter.updateOptions(basicFunctionItems);
    }

    /**
     * Handles back only while the activity is valid, and then always consumes it. If the panel is
     * open it is closed through the core, and in landscape the screen returns to portrait. Next
     * comes the song-anchor leave confirmation, whose onCancel leaves. Otherwise the room is
     * exited. Returning false lets the dispatcher pass the event on.
     */
    @Override

    public boolean onBackPressed() {
        if (checkActivityValid()) {
            if (CoreManager.getCore(IBasicFunctionCore.class).isScreenElementsHidden()) {
                CoreManager.getCore(IBasicFunctionCore.class).hideSlideFunctions();
                return true;
            } else {
                if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                    ScreenOrientationHelper.setScreenPortrait(getActivity());
                    return true;
                }
                if(CoreManager.getCore(SongChooseCore.class) != null
                        && CoreManager.getCore(SongChooseCore.class).isSongChooseEnabled()
                        && CoreManager.getChannelController().getCurrentTopMicId() == CoreManager.getCore(SongChooseCore.class).getSongChooseInfo().anchorId){
                    getLinkDialogManager().showOkCancelDialog("真的要离开吗？", "大大，点歌主播正在为你服务，恳请继续留在直播间欣赏哦~",
                            "", "", false, false,
                            new DialogLinkManager.OkCancelDialogListener() {

                                @Override
                                public void onCancel() {
                                    back();
                                    CoreManager.notifyClients(ISongChooseClient.class, "onSongChooseUserForceExitLive");
                                }

                                @Override
                                public void onOk() {

                                }
                            });
                    return true;
                }
                back();
                return true;
            }
        }
        return false;
    }

    /**
     * Exit path without the panel hide and the orientation broadcast that hangUpLiveRoom sends. It
     * still records portrait, announces the hang-up, reports it and saves the brightness cache
     * before finishing.
     */
    private void back(){
        CoreManager.getCore(IBasicFunctionCore.class).setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
        CoreManager.notifyClients(IBasicFunctionClient.class, "onLiveRoomHangUp");
        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0007");
        saveRoomCache();
        if (checkActivityValid()) {
            getActivity().finish();
        }
    }

    @Override
    public boolean persist() {
        return true;
    }

    /**
     * Registers with the template's dispatcher once, guarded by backPressToken being 0. onDestroy
     * undoes it through cancleCareBackPress.
     */
    private void careBackPress() {
        if (getTemplate() != null && getTemplate().getBackPressedDispatcher() != null && backPressToken == 0) {
            backPressToken = getTemplate().getBackPressedDispatcher().careBackPressed(this);
        }
    }

    private void cancleCareBackPress() {
        if (getTemplate() != null && getTemplate().getBackPressedDispatcher() != null && backPressToken != 0) {
            getTemplate().getBackPressedDispatcher().cancel(backPressToken);
            backPressToken = 0;
        }
    }

    /**
     * Flips the requested orientation between portrait and landscape when asked through the core
     * event.
     */
    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onUpdateScreenOrientation(){
        if(checkActivityValid()){
            if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                ScreenOrientationHelper.setScreenLandscape(getActivity());
            } else {
                ScreenOrientationHelper.setScreenPortrait(getActivity());
            }
        }
    }

    @Override
    public void onOrientationChanged(boolean portrait) {
        super.onOrientationChanged(portrait);
        MLogger.debug(this,"[ouyangyj] SlideFunctionsComponent onOrientationChanged");
        refreshBasicFunctions();
    }

    /**
     * A notification turns the red dot on only while the panel is open. When the panel opens,
     * onShowSlideFunctionsComponent sets the dot from LivePushCore instead.
     */
    @Override
    public void onNotify(NotifyInfo notifyInfo) {
        super.onNotify(notifyInfo);
        if(slideShown){
            if (notifyInfo != null) {
                livingNoticeRedDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tags that identify basic-function items; the adapter can read them from
     * FunctionAction.actionTag.
     */
    private static final String SUB_CHANNEL = "SUB_CHANNEL";
    private static final String PRIVATECHAT = "PRIVATECHAT";
    private static final String LIVE_MANAGE = "LIVE_MANAGE";
    private static final String LISTENSHOW = "LISTENSHOW";
    private static final String HIDE_ELEMENTS = "HIDE_ELEMENTS";
    private static final String AUDIO_MODE = "AUDIO_MODE";

    private static final int REQUEST_CHANNEL_LIST_CODE = 10001;

    /**
     * Joining a channel subscribes to it and clears the slide lock, but only when channel info is
     * supplied. The grid is rebuilt in either case.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo){
        if(channelInfo != null){
            subscribeChannel(channelInfo.topSid, channelInfo.subSid);
            forceSlideMode = 0;
        }
        refreshFunctionGrid();
    }

    /**
     * A change in the user's channel roles can add or remove the manager entry, so the grid is
     * rebuilt.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelCurrentLoginRolers(ChannelInfo channelInfo, ChannelLoginUserPowerInfo loginUser, boolean isLogin) {
        refreshBasicFunctions();
    }

    /**
     * A zero top channel id is skipped; any other id is added to the attention list together with
     * its sub id.
     */
    void subscribeChannel(long topSid, long subSid) {
        if (topSid != 0) {
            CoreManager.getCore(IAttentionFriendCore.class).addAttention(topSid, subSid);
        }
    }

    private static final int MODE_BIZ_FUNCTION = 1;
    private static final int MODE_BASIC_FUNCTION = 2;

    /**
     * Rebuilds the line list and refreshes an open popup. If the road being watched is back in the
     * list, the break is over: the flag is cleared, the pending break dialog is cancelled and any
     * dialog showing is dismissed.
     */
    @CoreEvent(clientClass = IMediaClient.class)
    public void onMultiRoadBroadCastNotify(List<Integer> multiRoadIdList){
        int currentRoadId = CoreManager.getMediaCore().getCurrentRoadId();
        MLogger.info(TAG,"onMultiRoadBroadCastNotify multiRoadList  = " + multiRoadIdList + " currentRoadId = " + currentRoadId);
        refreshCodeRateLines();
        if(codeLineListPopup != null && codeLineListPopup.isShowing()){
            notifyCodeLineListPopupWindowData();
        }
        if(multiRoadIdList.contains(currentRoadId)){
            breakLineFlag = false;
            getHandler().removeCallbacks(multiRoadRunnable);
            if (linkDialogManager != null && linkDialogManager.isDialogShowing()) {
                linkDialogManager.dismissDialog();
            }
        }
    }

    /**
     * Same handling as onMultiRoadBroadCastNotify, except the current road id comes from the event
     * and the road list comes from the media core.
     */
    @CoreEvent(clientClass = IMediaClient.class)
    public void onCurrentMultiChangeNotify(int currentRoadId){
        List<Integer> multiRoadList = CoreManager.getMediaCore().getMultiRoadIdList();
        MLogger.info(TAG,"onMultiRoadBroadCastNotify currentLineId  = " + currentRoadId + " multiRoadList = " + multiRoadList);
        refreshCodeRateLines();
        if(codeLineListPopup != null && codeLineListPopup.isShowing()){
            notifyCodeLineListPopupWindowData();
        }
        if(multiRoadList.contains(currentRoadId)){
            breakLineFlag = false;
            getHandler().removeCallbacks(multiRoadRunnable);
            if (linkDialogManager != null && linkDialogManager.isDialogShowing()) {
                linkDialogManager.dismissDialog();
            }
        }
    }

    /**
     * When the broken road is the one being watched and other roads exist, the break dialog runs
     * after nextInt(3) seconds (0, 1 or 2), and any earlier pending run is replaced. Otherwise
     * only the list and an open popup are refreshed.
     */
    @CoreEvent(clientClass = IMediaClient.class)
    public void onMultiRoadBroadCastBrokenNotify(int roadId){
        int currentRoadId = CoreManager.getMediaCore().getCurrentRoadId();
        List<Integer> multiRoadIdList = CoreManager.getMediaCore().getMultiRoadIdList();
        MLogger.info(TAG,"onMultiRoadBroadCastBrokenNotify roadId  = " + roadId + " currentRoadId = " + currentRoadId + " multiRoadIdList = " + multiRoadIdList);
        if(roadId == currentRoadId && multiRoadIdList.size() > 0){
            refreshCodeRateLines();
            int randomTimes = new Random().nextInt(3);
            getHandler().removeCallbacks(multiRoadRunnable);
            getHandler().postDelayed(multiRoadRunnable, randomTimes * 1000);
        }else {
            refreshCodeRateLines();
            if(codeLineListPopup != null && codeLineListPopup.isShowing()){
                notifyCodeLineListPopupWindowData();
            }
        }
    }

    /**
     * A host change resets the line UI: the list is rebuilt, the popup closed, and pending
     * runnables and any dialog cancelled.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelTuoRenChanged(ChannelInfo channelInfo){
        MLogger.info(TAG,"onChannelTuoRenChanged");
        refreshCodeRateLines();
        getHandler().removeCallbacks(multiRoadRunnable);
        dismissCodeLinePopup();
        if(roundChangeLineTask != null){
            getHandler().removeCallbacks(roundChangeLineTask);
        }
        if(linkDialogManager != null && linkDialogManager.isDialogShowing()){
            linkDialogManager.dismissDialog();
        }
    }

    /**
     * Switching sub-channel gets the same reset as a host change.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChangeSubChannelSuccess(ChannelInfo channelInfo){
        MLogger.info(TAG,"onChangeSubChannelSuccess");
        refreshCodeRateLines();
        getHandler().removeCallbacks(multiRoadRunnable);
        dismissCodeLinePopup();
        if(roundChangeLineTask != null){
            getHandler().removeCallbacks(roundChangeLineTask);
        }
        if(linkDialogManager != null && linkDialogManager.isDialogShowing()){
            linkDialogManager.dismissDialog();
        }
    }


    /**
     * Labels roads by position. The numbering starts at 1 when the first road id is 0 and at 2
     * otherwise: [0,5,7] gives "1","2","3" and [5,7] gives "2","3". The road being watched sets
     * the picker text. If the text still shows the initial string, a current road of 0 gets an
     * empty label and an unlisted road gets size+1, for example "3" for [5,7].
     */
    private void refreshCodeRateLines(){
        if(codeLineTextView != null){
            boolean multiRoadBroadCast = CoreManager.getMediaCore().isMultiRoadBroadCast();
            MLogger.info(TAG,"initCodeRateLine multiRoadBroadCast = " + multiRoadBroadCast);
            if(multiRoadBroadCast){
                codeLineTextView.setVisibility(View.VISIBLE);
                codeRateLines.clear();
                int mCurrentRoadId = CoreManager.getMediaCore().getCurrentRoadId();
                List<Integer> multiRoadIdList = CoreManager.getMediaCore().getMultiRoadIdList();
                MLogger.info(TAG,"initCodeRateLine multiRoadIdList = " + multiRoadIdList + " mCurrentRoadId = " + mCurrentRoadId);
                int index = 0;
                for(int i = 0; i < multiRoadIdList.size(); i++){
                    int roadId = multiRoadIdList.get(i);
                    CodeRateLineInfo lineInfo = new CodeRateLineInfo();
                    if(i == 0){
                        if(roadId == 0){
                            index = 0;
                        }else{
                            index = 1;
                        }
                    }
                    lineInfo.itemText = "" + (index + 1);
                    index ++;
                    lineInfo.roadId = roadId;
                    codeRateLines.add(lineInfo);
                    if(mCurrentRoadId == roadId){
                        codeLineTextView.setText(lineInfo.itemText);
                    }
                }

                // This fallback applies only while the label still holds the initial string from
                // leaveCurrentChannel and the current road is not -1.
                if(codeLineTextView.getText() != null && mCurrentRoadId != -1 && codeLineTextView.getText().equals(getString(R.string.channel_lineCode_init))){
                    if(mCurrentRoadId == 0){
                        codeLineTextView.setText("");
                    }else{
                        String mainLineCode = "" + (codeRateLines.size() + 1);
                        codeLineTextView.setText(mainLineCode);
                    }
                }

                if(codeRateLines.size() > 0){
                    //头部附近增加向下的小箭头下拉菜单
                    Drawable grbtDrawable = getResources().getDrawable(R.drawable.grbt__selector_icon);
                    // The dropdown arrow needs explicit bounds, because setCompoundDrawables draws
                    // nothing for a drawable whose bounds are empty.
                    grbtDrawable.setBounds(0, 0, grbtDrawable.getMinimumWidth(), grbtDrawable.getMinimumHeight());// 设置边界
                    codeLineTextView.setCompoundDrawables(null,null,grbtDrawable,null);
                }else {
                    codeLineTextView.setCompoundDrawables(null,null,null,null);
                }
            }else{
                codeRateLines.clear();
                codeLineTextView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The popup is created once and bound to codeRateLines; later calls only refresh its data.
     * Picking a different road shows a loading state unless video is stopped. If the current road
     * is still live, the switch happens at once; otherwise a RoundChangeLineTask runs after
     * nextInt(5) seconds (0 to 4), replacing any pending one. The panel then closes and the choice
     * is reported.
     */
    private void showCodeLinePopupLazy(){
        if(checkActivityValid()){
            if (codeLineListPopup == null) {
                codeLineListPopup = new CodeRatePopupWindow(getActivity(), true,true, true, codeRateLines);
                codeLineListPopup.setWidth(dpToPx(57));
                codeLineListPopup.setOnItemSelectListener(new CodeRatePopupWindow.OnItemSelectListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id, CodeRateLineInfo codeRateLineInfo) {
                        MLogger.info(TAG, "mCodeRateLineListPopupWindow onItemClick position = " + position  + "" + id + " codeRateLineInfo = " + codeRateLineInfo + " isBreakLine = " + breakLineFlag);
                        if (codeLineTextView != null && codeRateLineInfo != null) {
                            codeLineTextView.setText(codeRateLineInfo.itemText);

                            if(CoreManager.getMediaCore().getCurrentRoadId() != codeRateLineInfo.roadId){
                                if(!CoreManager.getCore(MediaVideoBasicCore.class).isStopSwitchOn()){
                                    MLogger.info(TAG,"mCodeRateLineListPopupWindow showLineChangeVideoLoading");
                                    CoreManager.getCore(MediaVideoBasicCore.class).setLineChangeVideoLoading(true);
                                }
                            }
                            if(CoreManager.getMediaCore().getMultiRoadIdList().contains(CoreManager.getMediaCore().getCurrentRoadId())){
                                CoreManager.getMediaCore().changeBroadCastRoad(codeRateLineInfo.roadId);
                            } else {
                                if(roundChangeLineTask != null){
                                    getHandler().removeCallbacks(roundChangeLineTask);
                                }
                                roundChangeLineTask = new RoundChangeLineTask(codeRateLineInfo.roadId);
                                int randomTimes = new Random().nextInt(5);
                                getHandler().postDelayed(roundChangeLineTask, randomTimes * 1000);
                            }
                            onHideSlideFunctionsComponent();
                            Property property = new Property();
                            // key1 is "0" for the first choice after a break dialog and "1"
                            // otherwise. The flag is cleared here, so only that one choice is
                            // marked.
                            if(breakLineFlag){
                                breakLineFlag = false;
                                property.putString("key1","0");
                            } else {
                                property.putString("key1","1");
                            }
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(),"51009","0009",property);
                        }
                    }
                });
            } else {
                notifyCodeLineListPopupWindowData();
            }
        }
    }

    /**
     * Pushes the shared list into the popup and closes it once the list is empty, so it never
     * shows an empty dropdown.
     */
    public void notifyCodeLineListPopupWindowData(){
        if(codeLineListPopup != null){
            codeLineListPopup.updateLines(codeRateLines);
            if(codeRateLines == null || codeRateLines.size() == 0){
                dismissCodeLinePopup();
            }
        }
    }
    /**
     * Shows the popup only when the picker exists, the fragment is usable, roads exist and
     * multi-road mode is on. Any open popup is closed first. After the lazy create or refresh, the
     * popup drops down under the label, shifted 14 px left.
     */
    public void showCodeLineListPopupWindow(){
        if(codeLineTextView != null && (checkActivityValid() || isResumed())){
            List<Integer> multiRoadIdList = CoreManager.getMediaCore().getMultiRoadIdList();
            boolean multiRoadBroadCast = CoreManager.getMediaCore().isMultiRoadBroadCast();
            MLogger.info(TAG,"showCodeLineListPopupWindow multiRoadIdList = " + multiRoadIdList +  " multiRoadBroadCast= " + multiRoadBroadCast);
            if(multiRoadIdList.size() > 0){
                if(multiRoadBroadCast){
                    dismissCodeLinePopup();
                    showCodeLinePopupLazy();
                    codeLineListPopup.showAsDropDown(codeLineTextView, -14, 0);
                }
            }
        }
    }

    //销毁popup窗口
    private void dismissCodeLinePopup(){
        if(codeLineListPopup != null && codeLineListPopup.isShowing()){
            codeLineListPopup.dismiss();
        }
    }

    /**
     * Converts dp to pixels and truncates. For example, at 2.75 density 20 dp becomes 55 px.
     */
    private int dpToPx(int dp) {
        return (int) ScreenUtils.dipToPx(dp / 1f, getContext());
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
     * Releases everything tied to the view before super: the rate and share helpers, running
     * animations, the core's channel state, handler callbacks, the popup and the dialog manager. A
     * new view then builds a new popup instead of reusing one bound to old views.
     */
    @Override
    public void onDestroyView() {
        if (codeRateController != null) {
            codeRateController.destroy();
            codeRateController = null;
        }
        if (sideMenuHelper != null) {
            sideMenuHelper.destroy();
            sideMenuHelper = null;
        }
        if (showAnim != null) {
            if (!showAnim.hasEnded()) {
                showAnim.cancel();
            }
            showAnim = null;
        }
        if (hideAnim != null) {
            if (!hideAnim.hasEnded()) {
                hideAnim.cancel();
            }
            hideAnim = null;
        }
        if (basicFunctionCore != null) {
            basicFunctionCore.leaveChannelCleanup();
        }
        getHandler().removeCallbacks(multiRoadRunnable);
        dismissCodeLinePopup();
        if(roundChangeLineTask != null){
            getHandler().removeCallbacks(roundChangeLineTask);
        }
        codeLineListPopup = null;
        if(linkDialogManager != null){
            linkDialogManager = null;
        }
        if(codeLineTextView != null){
            codeLineTextView.setDrawableRightListener(null);
        }
        super.onDestroyView();
    }

    /**
     * Unregisters from the back-press dispatcher, so a destroyed component no longer receives back
     * events.
     */
    @Override
    public void onDestroy() {
        cancleCareBackPress();
        super.onDestroy();
    }

    /**
     * Delayed road switch. It keeps the target road id and asks the media core to switch to it
     * when the handler runs it. A reference is kept in roundChangeLineTask so it can be removed
     * before it runs.
     */
    public class RoundChangeLineTask implements Runnable{

        private int lineId ;

        public RoundChangeLineTask(int lineId){
            this.lineId = lineId;
        }

        @Override
        public void run() {
            MLogger.info(TAG,"RoundChangeLineRunnable mLineId:" + lineId);
            CoreManager.getMediaCore().changeBroadCastRoad(lineId);
        }
    }

}
