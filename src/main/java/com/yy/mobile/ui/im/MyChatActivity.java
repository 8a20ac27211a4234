package com.yy.mobile.ui.im;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FixedPageFragmentAdapter;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.notify.NotifyManager;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.OnlineStatePopup;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.im.IImLoginClient;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.live.gson.MenuInfo;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;

public class MyChatActivity extends BaseActivity {

    private static final String TAG = "MyChatActivity";

    private static final int OFFSCREEN_PAGE_LIMIT = 2;

    /**
     * TAB position and id
     ***/


    public static final String NAV_ID_KEY = "key_navid";
    public static final String TAB_ID_KEY = "MY_CHAT_TAB_ID";
    private static final String TAB_TITLE_FIRST = "消息";
    private static final String TAB_TITLE_SECOND = "好友";
    private static final String TAB_TITLE_THIRD = "群组";

    public static final String SHARE_AIR_TICKET_KEY = "IS_SHARE_AIR_TICKET";
    public static final String SHARE_CHANNEL_SID_KEY = "SHARE_CHANENL_SID";
    public static final String SHARE_CHANNEL_SSID_KEY = "SHARE_CHANENL_SSID";

    private SimpleTitleBar titleBar;
    private PagerSlidingTabStrip tabStrip;
    private SelectedViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    private TextView onlineStateText;
    private TextView titleText;
    private Object imStateListener;

    private RecycleImageView wifiIcon;
    private View internetStatusBar;
    private TextView connectStatusText;


    private ArrayList<TabItem> tabs = new ArrayList<TabItem>();
    private int initialTabIndex = 0;
    private boolean shareTicket = false;
    private long unreadCount = 0;
    private long weakUnreadCount = 0;

    /******************************** lifecycle **********************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_chat);

        if(savedInstanceState == null) {
            shareTicket = getIntent().getBooleanExtra(SHARE_AIR_TICKET_KEY, false);
        } else {
            shareTicket = savedInstanceState.getBoolean(SHARE_AIR_TICKET_KEY);
        }

        initTitleBar();
        internetStatusBar = findViewById(R.id.internet_status_bar);
        wifiIcon = (RecycleImageView) internetStatusBar.findViewById(R.id.internet_net_wifi);
        ImageLoader.getInstance().loadImage(R.drawable.hello_btn_msg_resend_normal, wifiIcon,
                DecodeOptions.getDefaultOptions());
        connectStatusText = (TextView) internetStatusBar.findViewById(R.id.text_change_connect);
        internetStatusBar.setOnClickListener(internetBarClickListener);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.my_chat_top_tabs);
        //设置自定义tab布局
        tabStrip.setTabDecorator(new PagerSlidingTabStrip.TabDecorator() {
            @Override
            public void decorateTab(boolean selected, View v) {
                TextView textView = (TextView)v.findViewById(R.id.message_tip);
                if(selected) {
                    textView.setTextColor(getResources().getColor(R.color.color_tab_selected));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.color_tab_unselected));
                }
            }
        });
        viewPager = (SelectedViewPager) findViewById(R.id.viewPager);

        if(getIntent().getExtras() != null)
            initialTabIndex = getIntent().getExtras().getInt(NAV_ID_KEY);
        initTabs();
        if (!shareTicket) {
            initImOnlineState();
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs);

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        viewPager.setCurrentItem(initialTabIndex, false);
        //设置自定义指示条长度
        tabStrip.setIndicatotLengthFetcher(new PagerSlidingTabStrip.IndicatorLengthFetcher() {
            @Override
            public float getIndicatorLength(int position) {
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources()
                        .getDisplayMetrics())*2;
            }
        });
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        super.onConnectivityChange(oldState, newState);
        if (newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            if (internetStatusBar != null && connectStatusText != null) {
                connectStatusText.setText(R.string.internet_connect_normal);
                internetStatusBar.setVisibility(View.VISIBLE);
                netUnavailable = false;
            }
        } else {
            if (internetStatusBar != null) {
                internetStatusBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(SHARE_AIR_TICKET_KEY, shareTicket);
    }

    public boolean isShareTicket() {
        return shareTicket;
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onOnlineStateChanged(byte onlineState) {
        if (!shareTicket) {
            if (onlineState == 1) {
                LastLoginAccountInfo lastLoginAccountInfo = CoreManager.getAuthCore().getLastLoginAccount();
                if (lastLoginAccountInfo != null) {
                    lastLoginAccountInfo.onlineState = UserInfo.OnlineState.Invisible;
                    CoreManager.getAuthCore().saveLastLoginAccount(lastLoginAccountInfo);
                }
                onlineStateText.setText("(隐身)");
            } else if (onlineState == 0) {
                LastLoginAccountInfo lastLoginAccountInfo = CoreManager.getAuthCore().getLastLoginAccount();
                if (lastLoginAccountInfo != null) {
                    lastLoginAccountInfo.onlineState = UserInfo.OnlineState.Online;
                    CoreManager.getAuthCore().saveLastLoginAccount(lastLoginAccountInfo);
                }
                onlineStateText.setText("(在线)");
            }
        }
    }

    class TabItem extends MenuInfo {
        public boolean isRedDot;
    }

    private void initImOnlineState() {
        imStateListener = new Object() {
            @CoreEvent(clientClass = IImLoginClient.class)
            public void onImStateChange(IImLoginClient.ImState imState) {
                MLogger.info("MyChatActivity", "onImStateChange = " + imState);
                if (internetStatusBar != null && imState == IImLoginClient.ImState.Logined) {
                    internetStatusBar.setVisibility(View.GONE);
                }
                if (imState == IImLoginClient.ImState.Disconnect
                        || imState == IImLoginClient.ImState.Failed) {

                    if (internetStatusBar != null) {
                        internetStatusBar.setVisibility(View.VISIBLE);
                        if (checkNetToast()) {
                            connectStatusText.setText(R.string.internet_connect_fail);
                            netUnavailable = true;
                        } else {
                            connectStatusText.setText(R.string.internet_connect_normal);
                            netUnavailable = false;
                        }
                    }

                    onlineStateText.setText("(未连接)");
                    onlineStateText.setOnTouchListener(null);
                    onlineStateText.setCompoundDrawables(null, null, null, null);
                    titleText.setOnTouchListener(null);
                } else if (!CoreManager.getImLoginCore().isImLogined()) {
                    if (internetStatusBar != null) {
                        internetStatusBar.setVisibility(View.VISIBLE);
                        if (checkNetToast()) {
                            connectStatusText.setText(R.string.internet_connect_fail);
                            netUnavailable = true;
                        } else {
                            connectStatusText.setText(R.string.internet_connect_normal);
                            netUnavailable = false;
                        }
                    }

                    // 更新为连接中
                    onlineStateText.setText("(连接中)");
                    onlineStateText.setOnTouchListener(null);
                    onlineStateText.setCompoundDrawables(null, null, null, null);
                    titleText.setOnTouchListener(null);
                }
            }

            @CoreEvent(clientClass = IImLoginClient.class)
            public void onImAlreadyLogin(long loginID) {
                onImLoginSucceed(loginID);
            }

            @CoreEvent(clientClass = IImLoginClient.class)
            public void onImLoginSucceed(long loginID) {
                MLogger.info("MyChatActivity", "onImLoginSucceed = " + loginID);
                LastLoginAccountInfo lastLoginAccountInfo = CoreManager.getAuthCore().getLastLoginAccount();

                if (lastLoginAccountInfo != null && lastLoginAccountInfo.onlineState != null && lastLoginAccountInfo.onlineState == UserInfo.OnlineState.Invisible) {
                    onlineStateText.setText("(隐身)");
                } else {
                    onlineStateText.setText("(在线)");
                }
                if (internetStatusBar != null) {
                    internetStatusBar.setVisibility(View.GONE);
                }

                Drawable d = getResources().getDrawable(R.drawable.onlinestate_down_btn_up);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                onlineStateText.setCompoundDrawables(null, null, d, null);
                onlineStateText.setOnTouchListener(stateTouchListener);
                titleText.setOnTouchListener(stateTouchListener);
            }

            @CoreEvent(clientClass = IImLoginClient.class)
            public void onImLoginFail(CoreError error) {
                MLogger.info("MyChatActivity", "onImLoginFail = " + error);
                if (onlineStateText != null) {
                    if (internetStatusBar != null) {
                        internetStatusBar.setVisibility(View.VISIBLE);
                        if (checkNetToast()) {
                            connectStatusText.setText(R.string.internet_connect_fail);
                            netUnavailable = true;
                        } else {
                            connectStatusText.setText(R.string.internet_connect_normal);
                            netUnavailable = false;
                        }
                    }

                    onlineStateText.setText("(未连接)");
                    onlineStateText.setOnTouchListener(null);
                    titleText.setOnTouchListener(null);
                    onlineStateText.setCompoundDrawables(null, null, null, null);
                }
            }

            @CoreEvent(clientClass = IImLoginClient.class)
            public void onImLogout() {
                MLogger.info("MyChatActivity", "onImLogout");
                if (onlineStateText != null) {
                    onlineStateText.setText("(未连接)");
                    if (internetStatusBar != null) {
                        internetStatusBar.setVisibility(View.VISIBLE);
                        if (checkNetToast()) {
                            connectStatusText.setText(R.string.internet_connect_fail);
                            netUnavailable = true;
                        } else {
                            connectStatusText.setText(R.string.internet_connect_normal);
                            netUnavailable = false;
                        }
                    }
                    onlineStateText.setOnTouchListener(null);
                    titleText.setOnTouchListener(null);
                    onlineStateText.setCompoundDrawables(null, null, null, null);
                }
            }

            @CoreEvent(clientClass = IImLoginClient.class)
            public void onImKickOff() {
                MLogger.info("MyChatActivity", "onImKickOff");
                if (onlineStateText != null) {
                    onlineStateText.setText("(未连接)");
                    onlineStateText.setOnTouchListener(null);
                    titleText.setOnTouchListener(null);
                    onlineStateText.setCompoundDrawables(null, null, null, null);
                    if (internetStatusBar != null) {
                        internetStatusBar.setVisibility(View.VISIBLE);
                        if (checkNetToast()) {
                            connectStatusText.setText(R.string.internet_connect_fail);
                            netUnavailable = true;
                        } else {
                            connectStatusText.setText(R.string.internet_connect_normal);
                            netUnavailable = false;
                        }
                    }
                }
            }

        };
        CoreManager.addClient(imStateListener);
    }

    private void initTabs() {
        if (tabs != null && tabs.size() <= 0) {
            TabItem tab1 = new TabItem();
            tab1.tabName = TAB_TITLE_FIRST;
            tab1.isRedDot = false;
            TabItem tab2 = new TabItem();
            tab2.tabName = TAB_TITLE_SECOND;
            tab2.isRedDot = false;
            TabItem tab3 = new TabItem();
            tab3.tabName = TAB_TITLE_THIRD;
            tab3.isRedDot = false;
            tabs.add(tab1);
            tabs.add(tab2);
            tabs.add(tab3);
        }
    }

    public class TabPagerAdapter extends FixedPageFragmentAdapter
            implements PagerSlidingTabStrip.TabViewProvider {

        private ArrayList<TabItem> tabs = new ArrayList<TabItem>();

        public TabPagerAdapter(FragmentManager fm, ArrayList<TabItem> tabs) {
            super(fm);
            if(tabs!= null)
                this.tabs.addAll(tabs);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs != null && tabs.size() > 0 ? tabs.get(position).tabName : "";
        }

        @Override
        public IPagerFragment getItem(int position) {
            return getPageFragment(position);
        }

        public PagerFragment getPageFragment(int position) {
            if(position == 0) {
                return MyMessageFragment.getInstance();
            } else if(position == 1) {
                return MyFriendListFragment.getInstance();
            } else if(position == 2) {
                return MyGroupListFragment.getInstance();
            }
            return MyMessageFragment.getInstance();
        }

        @Override
        public int getCount() {
            return tabs != null && tabs.size() > 0 ? tabs.size() : 0;
        }

        public ArrayList<TabItem> getTabs() {
            return tabs;
        }

        public void updateTabs(ArrayList<TabItem> items) {
            if (items != null && items.size() > 0) {
                this.tabs.clear();
                this.tabs.addAll(items);
            }
            this.notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }

        @Override
        public View getTabViewAt(int position) {
            if(this.tabs != null && this.tabs.size() > 0)
                return createTabView(this.tabs.get(position).tabName, this.tabs.get(position).isRedDot);
            else
                return null;
        }
    }

    private void initTitleBar() {
        SearchFragmentManager.getInstance().findOrAddFragment(this);
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        LayoutInflater inflater = getLayoutInflater();
        View centerView = inflater.inflate(R.layout.activity_my_chat_top_center_onlinestate, null);
        titleBar.setCenterView(centerView);

        titleText = (TextView)centerView.findViewById(R.id.mychat_title_center_text);
        titleText.setTextColor(getResources().getColor(R.color.common_title_color));

        if(shareTicket) {
            titleText.setText(getString(R.string.im_share_channel));
            onlineStateText = (TextView) centerView.findViewById(R.id.mychat_title_center_onlinestate);
            onlineStateText.setVisibility(View.GONE);
        } else {
            titleText.setText("我的聊天");
            onlineStateText = (TextView) centerView.findViewById(R.id.mychat_title_center_onlinestate);
            onlineStateText.setVisibility(View.VISIBLE);
            onlineStateText.setTextColor(getResources().getColor(R.color.common_title_color));

            LastLoginAccountInfo lastLoginAccountInfo = CoreManager.getAuthCore().getLastLoginAccount();
            if (CoreManager.getImLoginCore().isImLogined()) {
                if (lastLoginAccountInfo != null && lastLoginAccountInfo.onlineState != null && lastLoginAccountInfo.onlineState == UserInfo.OnlineState.Invisible) {
                    onlineStateText.setText("(隐身)");
                } else if (lastLoginAccountInfo != null && lastLoginAccountInfo.onlineState != null && lastLoginAccountInfo.onlineState == UserInfo.OnlineState.Online) {
                    onlineStateText.setText("(在线)");
                }
            } else {
                onlineStateText.setText("(未连接)");
            }

            onlineStateText.setOnTouchListener(stateTouchListener);
            titleText.setOnTouchListener(stateTouchListener);


            View rightView = inflater.inflate(R.layout.activity_my_chat_top_right_btn, null);
            titleBar.setRightView(rightView);
            ImageView addFriendGroupBtn = (ImageView)rightView.findViewById(R.id.btn_add_friend_group);
            addFriendGroupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 0) {
                        NavigationUtils.toAddFriendGroup(MyChatActivity.this, 0, "");
                    } else if(viewPager.getCurrentItem() == 2) {
                        NavigationUtils.toAddFriendGroup(MyChatActivity.this, 1, "");
                    }
                }
            });
        }
    }

    private View.OnTouchListener stateTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            showOnlineStatePopup();
            return false;
        }
    };

    private void showOnlineStatePopup() {
        LastLoginAccountInfo lastLoginAccountInfo = CoreManager.getAuthCore().getLastLoginAccount();
        if (lastLoginAccountInfo == null) {
            return;
        }

        Drawable d = getResources().getDrawable(R.drawable.onlinestate_down_btn_up);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        onlineStateText.setCompoundDrawables(null, null, d, null);

        OnlineStatePopup onlineStatePopup = null;
        int state = 0;
        if(lastLoginAccountInfo.onlineState == UserInfo.OnlineState.Invisible) {
            state = OnlineStatePopup.STATE_HIDDEN;
        } else {
            state = OnlineStatePopup.STATE_ONLINE;
        }
        onlineStatePopup = new OnlineStatePopup(this, state, new OnlineStatePopup.StateChangeListener() {
            @Override
            public void onOnlineSelected() {
                MLogger.info("MyChatActivity", "change online state to online");
                onlineStateText.setText("(在线)");
                if (CoreManager.getImLoginCore().isImLogined()) {
                    CoreManager.getImLoginCore().changeOnlineState(UserInfo.OnlineState.Online);
                }
                if (CoreManager.getAuthCore().getLastLoginAccount() != null) {
                    CoreManager.getAuthCore().setCurrentAccountState(UserInfo.OnlineState.Online);
                }
            }

            @Override
            public void onHideSelected() {
                MLogger.info("MyChatActivity", "change online state to Invisible");
                onlineStateText.setText("(隐身)");
                if (CoreManager.getImLoginCore().isImLogined()) {
                    CoreManager.getImLoginCore().changeOnlineState(UserInfo.OnlineState.Invisible);
                }
                if (CoreManager.getAuthCore().getLastLoginAccount() != null) {
                    CoreManager.getAuthCore().setCurrentAccountState(UserInfo.OnlineState.Invisible);
                }
            }
        });
        int[] location = new int[2];
        titleBar.getLocationOnScreen(location);

        onlineStatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MLogger.info("MyChatActivity", "change online state to onDismiss");
                Drawable d = getResources().getDrawable(R.drawable.onlinestate_down_btn_down);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                onlineStateText.setCompoundDrawables(null, null, d, null);
            }
        });
        onlineStatePopup.showAtLocation(titleBar, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (location[1] + titleBar.getHeight()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if ("Message".equals(intent.getStringExtra(TAB_ID_KEY))) {
            viewPager.setCurrentItem(0, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        CoreManager.getCore(MineMsgCore.class).resumeSync();
        ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(NotifyManager.getInstance().notifyIdLimit.get());
        sendBroadcast(new Intent("com.duowan.mobile.CLEAR_IM_MSG"));

        unreadCount = CoreManager.getCore(MineMsgCore.class).getSyncCount();
        if (unreadCount > 0) {
            refreshTabRedDot();
        }

        if (!checkNetToast() && internetStatusBar != null) {
            internetStatusBar.setVisibility(View.VISIBLE);
            if (connectStatusText != null) {
                connectStatusText.setText(R.string.internet_connect_normal);
            }
            netUnavailable = false;
        }
    }

    @Override
    public void onNotify(NotifyInfo info) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CoreManager.removeClient(imStateListener);
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onNewUnreadMsgEntranceCount(int intStrongCount, int intWeakCount) {
        MLogger.verbose(TAG, "[onNewUnreadMsgEntranceCount] intStrongCount=" + intStrongCount + ", intWeakCount=" + intWeakCount);
        unreadCount = intStrongCount + intWeakCount;
        refreshTabRedDot();
    }

    private void refreshTabRedDot() {
        if (pagerAdapter != null) {
            initTabs();
            if (tabs.get(0) != null) {
                if (unreadCount > 0 || weakUnreadCount > 0) {
                    tabs.get(0).isRedDot = true;
                } else {
                    tabs.get(0).isRedDot = false;
                }
                pagerAdapter.updateTabs(tabs);
            }
        }
    }

    public void popShareFlyTicketWin(final DialogHelper.ShareTicketCallback callback) {
        String channelName = CoreManager.getCore(MicInfoCore.class).getFirstMicInfo().name;

        if(CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            if (StringUtils.isNullOrEmpty(channelName)) {
                channelName = CoreManager.getChannelController().getCurrentChannelInfo().channelTopName;
            }
            showShareFlyTicketDialog(CoreManager.getChannelController().getCurrentChannelInfo().topASid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, channelName, callback);
        } else if(CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            if (StringUtils.isNullOrEmpty(channelName)) {
                channelName = CoreManager.getChannelController().getCurrentChannelInfo().channelTopName;
            }

            showShareFlyTicketDialog(CoreManager.getChannelController().getCurrentChannelInfo().topASid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, channelName, callback);
        }
    }

    private void showShareFlyTicketDialog(long topAsid, long subSid, String channelName, DialogHelper.ShareTicketCallback callback) {
        if(getDialogManager() != null) {
            getDialogManager().showFlyTicketDialog(topAsid, subSid, channelName, callback);
        }
    }


    private View createTabView(String text, boolean redDot) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_first_top_tab, null, false);
        TextView textView = (TextView) view.findViewById(R.id.message_tip);
        textView.setText(text);

        ImageView redDotImageView = (ImageView)view.findViewById(R.id.redDot);
        if(shareTicket) {
            redDotImageView.setVisibility(View.GONE);
        } else {
            if(redDot) {
                redDotImageView.setVisibility(View.VISIBLE);
            } else {
                redDotImageView.setVisibility(View.GONE);
            }
        }

        return view;
    }

     @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MySearchFragment fragment = SearchFragmentManager.getInstance().getSearchFragment(this);
            if (fragment != null && fragment.isSearchIsOpen()) {
                fragment.hideView();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean netUnavailable = false;
    public View.OnClickListener internetBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (netUnavailable) {
                LastLoginAccountInfo lastLoginAccountInfo = CoreManager.getAuthCore().getLastLoginAccount();
                if (lastLoginAccountInfo == null || lastLoginAccountInfo.userId == 0) {
                    return;
                }
                try {
                    CoreManager.getImLoginCore().requestLogin();
                } catch (Exception e) {
                    MLogger.info(TAG, "request login error --" + e.toString());
                }
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
                intent.setAction("android.intent.action.VIEW");
                if (getPackageManager().resolveActivity(intent, 0) == null) {
                    MLogger.info(TAG, "resolveActivity null --" + intent);
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MLogger.error(TAG, e);
                }
            }
        }
    };
}
