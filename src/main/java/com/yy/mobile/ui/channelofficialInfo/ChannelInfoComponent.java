/*
 * Runs a popup that shows the current channel's logo, name, ID and timestamp, above two tabs that
 * switch between an anchor-list child fragment and a program-preview child fragment. onCreate
 * picks a full-screen or translucent style from the orientation and fetches the ChannelController.
 * onCreateView inflates and wires the views, then onViewCreated selects the left tab and fills the
 * channel fields. A custom scroll view reports the scroll offset, so a second tab bar pinned at
 * the top appears once the in-page tabs scroll past. changeTabStatus keeps both tab bars in the
 * same state. Core events refresh the timestamp, re-measure the tabs, or close the popup.
 */
package com.yy.mobile.ui.channelofficialInfo;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.channelofficialInfo.uicore.IChannelInfoOfficialUIClient;
import com.yy.mobile.ui.channelofficialInfo.uicore.OfficialInfoUi;
import com.yy.mobile.ui.richtop.ui.RichTopAccessFragment;
import com.yy.mobile.ui.widget.CustomScrollView;
import com.yy.mobile.ui.windows.IWindowClient;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.statistic.StatisticApi;

/**
 * 直播间信息界面。
 */
public class ChannelInfoComponent extends BasePopupComponent implements View.OnClickListener{

    public final static String TAG = ChannelInfoComponent.class.getSimpleName();
    private TextView leftTitle, rightTitle;
    private View rootView;
    private View leftDivider, rightDivider;
    private View leftTabLayout, rightTabLayout;
    //top tab
    private View leftTabLayout1, rightTabLayout1;
    private TextView leftTitle1, rightTitle1;
    private View leftDivider1, rightDivider1;
    private TextView title,channelIdText, channelInfoTitle, channelDesc;
    private ImageView backButton;
    private CircleImageView channelLogo;
    private CustomScrollView scrollView;
    private LinearLayout topTabs, channelTabs,timestampLayout;
    private ChannelController channelInfoCore;
    /**
     * Each tag is used both when adding a child fragment and when looking it up again, so each
     * fragment is created at most once per child manager.
     */
    public static final String PROGRAM_PRE_FRAGMENT_TAG = "program_pre_fragment";
    public static final String ANCHOR_LIST_FRAGMENT_TAG = "anchor_list_fragment";
    private RichTopAccessFragment richTopManager;
    private boolean isLandscape;
    /**
     * Cached layout position of the in-page tabs; 0 means not measured yet, and onDestroy resets
     * both to 0.
     */
    private int channelTabsHeight;
    private int channelTabsTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is read once here to choose the dialog style; later changes only update
        // the flag.
        isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape){
            setStyle(STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.translucent_micgragment);
        }
        channelInfoCore = CoreManager.getCore(ChannelController.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLogger.info(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_channel_info_layout, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MLogger.info(TAG, "onViewCreated");
        // Runs after initView has bound the views and makes the left tab, the anchor list, the
        // initial selection.
        changeTabStatus(0);
        updateChannelInfo();
        updateChannelLogo();
    }

    private CustomScrollView.ScrollCallback scrollListener = new CustomScrollView.ScrollCallback() {
        @Override
        public void onScrollYChanged(int scrollY) {
            // Measures lazily because layout may not have happened yet at creation. If either
            // value is genuinely 0, the measurement is repeated on every scroll.
            if (channelTabsHeight == 0 || channelTabsTop == 0 ){
                channelTabsHeight = channelTabs.getHeight();
                channelTabsTop = channelTabs.getTop();
                MLogger.debug(TAG, "scrollY  = "+scrollY +" channelTabsTop = "+channelTabsTop +" channelTabsHeight = "+channelTabsHeight);
            }
            // With channelTabsTop 400 and height 100, scrollY 450 shows the top tabs and scrollY
            // 350 hides them again. The null checks guard scroll callbacks that arrive before the
            // views are bound.
            if (scrollY >= channelTabsTop  && topTabs!=null){
                if (topTabs.getVisibility() == View.GONE){
                    topTabs.setVisibility(View.VISIBLE);
                }
            } else if(scrollY < channelTabsTop + channelTabsHeight && topTabs!=null){
                if (topTabs.getVisibility() == View.VISIBLE){
                    topTabs.setVisibility(View.GONE);
                }
            }

        }
        @Override
        public void onThresholdReached(boolean scrollToUp) {
            if (backButton != null){
                if(scrollToUp){
                    backButton.setImageResource(R.drawable.icon_nav_back);
                } else {
                    backButton.setImageResource(R.drawable.shortvideo_back_normal_selector);
                }
            }

        }
    };

    /**
     * Binds every view the rest of the component uses. Both tab bars and the back button share
     * this component as their click listener. The rich-top fragment is created only once, attached
     * to the activity and given this fragment's arguments.
     */
    private void initView() {
        //初始化标题
        backButton = (ImageView) rootView.findViewById(R.id.back);
        title = (TextView) rootView.findViewById(R.id.title);
        channelTabs = (LinearLayout) rootView.findViewById(R.id.channel_tabs);
        scrollView = (CustomScrollView) rootView.findViewById(R.id.custon_scroll_view);
        topTabs = (LinearLayout) rootView.findViewById(R.id.channel_info_top_tabs);

        //初始化滚动tab
        leftTabLayout = rootView.findViewById(R.id.llt_left);
        rightTabLayout = rootView.findViewById(R.id.llt_right);
        leftTitle = (TextView) rootView.findViewById(R.id.title_left);
        rightTitle = (TextView) rootView.findViewById(R.id.title_right);
        leftDivider = rootView.findViewById(R.id.divier_left);
        rightDivider = rootView.findViewById(R.id.divier_right);
        //初始化tab(top)
        leftTabLayout1 = rootView.findViewById(R.id.llt_left1);
        rightTabLayout1 = rootView.findViewById(R.id.llt_right1);
        leftTitle1 = (TextView) rootView.findViewById(R.id.title_left1);
        rightTitle1 = (TextView) rootView.findViewById(R.id.title_right1);
        leftDivider1 = rootView.findViewById(R.id.divier_left1);
        rightDivider1 = rootView.findViewById(R.id.divier_right1);
        //频道标题
        channelLogo = (CircleImageView) rootView.findViewById(R.id.channel_logo);
        channelInfoTitle = (TextView) rootView.findViewById(R.id.channel_info_title);
        channelIdText = (TextView) rootView.findViewById(R.id.channel_id);
        timestampLayout = (LinearLayout)rootView.findViewById(R.id.channel_timestamp);
        channelDesc = (TextView) rootView.findViewById(R.id.channel_des);
        leftTabLayout.setOnClickListener(this);
        rightTabLayout.setOnClickListener(this);
        leftTabLayout1.setOnClickListener(this);
        rightTabLayout1.setOnClickListener(this);
        backButton.setOnClickListener(this);
        scrollView.setChannelInfoOnlistener(scrollListener);
        RelativeLayout richTopLayout = (RelativeLayout) rootView.findViewById(R.id.add_rich_top_area);
        if (richTopManager == null ){
            richTopManager = new RichTopAccessFragment();
            richTopManager.attach(getActivity());
            richTopManager.attachView(getArguments(),richTopLayout );
        }
    }

    /**
     * Window focus arrives after layout, so the tab measurements are refreshed here with real
     * values.
     */
    @CoreEvent(clientClass = IWindowClient.class)
    public void onWindowFocusChangedCall(boolean hasFocus) {
        channelTabsHeight = channelTabs.getHeight();
        channelTabsTop = channelTabs.getTop();
        MLogger.debug(TAG, "onWindowFocusChangedCall channelTabsHeight = "+channelTabsHeight +" channelTabsTop = "+channelTabsTop + " hasFocus = "+hasFocus);
    }

    /**
     * Fields are filled only when a channel info exists and the state is In_Channel. The ID shown
     * is topASid unless it is 0: topASid 0 and topSid 123 give "直播间ID：123". An empty timestamp
     * hides its row and clears the text.
     */
    private void updateChannelInfo() {
        ChannelInfo channelInfo = channelInfoCore.getCurrentChannelInfo();
        if (channelInfo != null && channelInfoCore.getChannelState() == ChannelState.In_Channel) {
            long channelId = channelInfo.topASid == 0 ? channelInfo.topSid : channelInfo.topASid;
            channelIdText.setText("直播间ID：" + channelId);
            channelInfoTitle.setText(channelInfo.channelName);
            if (TextUtils.isEmpty(CoreManager.getCore(ChannelController.class).getTimestamp())){
                timestampLayout.setVisibility(View.GONE);
                channelDesc.setText("");
            }else {
                timestampLayout.setVisibility(View.VISIBLE);
                channelDesc.setText(CoreManager.getCore(ChannelController.class).getTimestamp());
            }
        }
    }
    /**
     * A logo from OfficialInfoUi is cropped to a square first; without one, the default official
     * logo is used.
     */
    private void updateChannelLogo() {
        Drawable icon = CoreManager.getCore(OfficialInfoUi.class).getIcon();
        if (channelLogo != null) {
            if (icon != null){
                channelLogo.setImageBitmap(toSquareBitmap(icon));
            }else {
                channelLogo.setImageResource(R.drawable.official_defaultlogo);
            }
        }
    }
    /**
     * Applies the same visibility rules as updateChannelInfo to a pushed timestamp, and ignores it
     * when the state is not In_Channel.
     */
    @CoreEvent(clientClass= IChannelLinkClient.class)
    public void  onTimestamp(String msg){
        if(channelInfoCore.getChannelState()==ChannelState.In_Channel){
            if(!TextUtils.isEmpty(msg)){
                timestampLayout.setVisibility(View.VISIBLE);
                channelDesc.setText(msg);
            }else {
                timestampLayout.setVisibility(View.GONE);
                channelDesc.setText("");
            }
        }

    }

    /**
     * Casts to BitmapDrawable, so any other drawable type throws. The square's side is the source
     * width. A 200x100 image is drawn at y=50, leaving transparent bands above and below. A
     * 100x200 image is drawn at y=-50, cutting 50 pixels off its top and bottom.
     */
    private Bitmap toSquareBitmap(Drawable drawable) {
        Bitmap bp = ((BitmapDrawable) drawable).getBitmap();
        int length = bp.getWidth();
        int mheight = bp.getHeight();
        Bitmap target = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        if (length > mheight) {
            canvas.drawBitmap(bp, 0, (length - mheight) / 2, null);
        } else {
            canvas.drawBitmap(bp, 0, -((mheight - length) / 2), null);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return target;
    }

    /**
     * Either bar's left tab selects index 0 and either bar's right tab selects index 1, which
     * keeps both bars in sync. Back dismisses the popup while allowing state loss.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llt_left1) {
            changeTabStatus(0);
        } else if (v.getId() == R.id.llt_right1) {
            changeTabStatus(1);
        } else if (v.getId() == R.id.llt_left) {
            changeTabStatus(0);
        } else if (v.getId() == R.id.llt_right) {
            changeTabStatus(1);
        } else if (v.getId() == R.id.back) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * The target fragment is added on first use; a freshly added fragment is already visible, so
     * only an existing one needs show. The other fragment is hidden rather than removed, which
     * keeps its state. A tag other than the two constants commits an empty transaction. Committing
     * with allowed state loss avoids an exception after the state has been saved.
     */
    private void switchFragment(String tag) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (tag.equals(PROGRAM_PRE_FRAGMENT_TAG)) {
            Fragment anchorListFragment = fragmentManager.findFragmentByTag(ANCHOR_LIST_FRAGMENT_TAG);
            Fragment programPreFragment = fragmentManager.findFragmentByTag(PROGRAM_PRE_FRAGMENT_TAG);
            if (programPreFragment == null) {
                fragmentTransaction.add(R.id.page_layout_anchor, ProgramPreComponent.newInstance(), PROGRAM_PRE_FRAGMENT_TAG);
            }
            if (anchorListFragment != null) {
                fragmentTransaction.hide(anchorListFragment);
            }
            if (programPreFragment != null) {
                fragmentTransaction.show(programPreFragment);
            }
        } else if (tag.equals(ANCHOR_LIST_FRAGMENT_TAG)) {
            Fragment anchorListFragment = fragmentManager.findFragmentByTag(ANCHOR_LIST_FRAGMENT_TAG);
            Fragment programPreFragment = fragmentManager.findFragmentByTag(PROGRAM_PRE_FRAGMENT_TAG);
            if (anchorListFragment == null) {
                fragmentTransaction.add(R.id.page_layout_program, AnchorListComponent.newInstance(), ANCHOR_LIST_FRAGMENT_TAG);
            }
            if (programPreFragment != null) {
                fragmentTransaction.hide(programPreFragment);
            }
            if (anchorListFragment != null) {
                fragmentTransaction.show(anchorListFragment);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * tab 切换
     */
    private void changeTabStatus(int index) {
        // Index 0 highlights and bolds the left titles and shows the left dividers in both bars,
        // then shows the anchor list. Index 1 mirrors this for the right side, shows the program
        // preview and reports a statistic. Any other index does nothing.
        if (0 == index) {
            leftTitle.setTextColor(getActivity().getResources().getColor(R.color.press_title_color));
            rightTitle.setTextColor(getActivity().getResources().getColor(R.color.normal_title_color));
            leftTitle.getPaint().setFakeBoldText(true);
            rightTitle.getPaint().setFakeBoldText(false);
            leftDivider.setVisibility(View.VISIBLE);
            rightDivider.setVisibility(View.INVISIBLE);

            leftTitle1.setTextColor(getActivity().getResources().getColor(R.color.press_title_color));
            rightTitle1.setTextColor(getActivity().getResources().getColor(R.color.normal_title_color));
            leftTitle1.getPaint().setFakeBoldText(true);
            rightTitle1.getPaint().setFakeBoldText(false);
            leftDivider1.setVisibility(View.VISIBLE);
            rightDivider1.setVisibility(View.INVISIBLE);

            switchFragment(ANCHOR_LIST_FRAGMENT_TAG);
        } else if (1 == index) {
            leftTitle.setTextColor(getActivity().getResources().getColor(R.color.normal_title_color));
            rightTitle.setTextColor(getActivity().getResources().getColor(R.color.press_title_color));
            leftTitle.getPaint().setFakeBoldText(false);
            rightTitle.getPaint().setFakeBoldText(true);
            leftDivider.setVisibility(View.INVISIBLE);
            rightDivider.setVisibility(View.VISIBLE);

            leftTitle1.setTextColor(getActivity().getResources().getColor(R.color.normal_title_color));
            rightTitle1.setTextColor(getActivity().getResources().getColor(R.color.press_title_color));
            leftTitle1.getPaint().setFakeBoldText(false);
            rightTitle1.getPaint().setFakeBoldText(true);
            leftDivider1.setVisibility(View.INVISIBLE);
            rightDivider1.setVisibility(View.VISIBLE);

            switchFragment(PROGRAM_PRE_FRAGMENT_TAG);
            // Reports the tab view with the signed-in user's ID and fixed event codes.
            StatisticApi statisticApi = CoreManager.getCore(StatisticApi.class);
            statisticApi.reportLiveTab(CoreManager.getCore(IAuthCore.class).getUserId(), "51019", "0004");
        }
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isLandscape = false;
        scrollListener = null;
        channelTabsHeight = 0;
        channelTabsTop = 0;
        CoreManager.getCore(OfficialInfoUi.class).setEnabled(false);
        if (richTopManager != null ){
            richTopManager.destroy();
        }
    }

    @CoreEvent(clientClass = IChannelInfoOfficialUIClient.class)
    public void closeChannelInfoComponent(){
        dismissAllowingStateLoss();
    }
}
