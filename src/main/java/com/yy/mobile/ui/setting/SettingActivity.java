/*
 * Builds the settings screen and wires its rows, buttons and core events together. onCreate
 * inflates the layout, adds the setting rows, sets up the logout button and the VR entry, then
 * requests push status for a logged-in user. initVrSetting also sends the most recent cached
 * location to the setting core. Profile and channel-id replies fill mSid, which the VR entry
 * passes on, and may show a room id. Auth events rebuild the logout button each time the login
 * state changes.
 */
package com.yy.mobile.ui.setting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.notify.NotifyManager;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.switchbutton.Switch;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.foundation.LocationService;
import com.garvato.core.live.livedata.LocationInfo;
import com.garvato.core.media.EncoderResolutionConfig;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.LiveRequestBuilder;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.setting.ISettingClient;
import com.garvato.core.setting.SettingClient;
import com.garvato.core.setting.SettingLocationClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.utils.ClientNotifier;

/**
 * 设置activity
 * a) mSid=0时，不显示该模块
 */
public class SettingActivity extends BaseActivity {
    public static final String KEY_JUMP_TO_HUYA = "PRE_SETTING_JUMP_TO_HUYA";
    public static final String KEY_JUMP_TO_HUYA_DIALOG = "PRE_SETTING_JUMP_TO_HUYA_DIALOG";
    /**
     * Preference key that invisibleLoginListener writes the switch state under; each toggle
     * overwrites the previous value.
     */
    public static final String KEY_INVISIBLE_LOGIN_SETTING = "PRE_INVISIBLE_LOGIN_SETTING";
    private static final String CONTACT_URL = "https://contact.example/act/alpha/contact.html";
    private SimpleTitleBar titleBar;
    private DialogHelper dialogManager;
    private ViewGroup itemContainer;
    private TextView roomIdText;
    /**
     * Package-private VR settings entry, assigned in initVrSetting; onGetChannelIdByUidRsp and
     * onGetAnchorSimpleAuth dereference it, so they rely on onCreate having run first.
     */
    View toVrSettingView;

    private Switch invisibleLoginSwitch;
    private Switch secondSwitch;

    /**
     * Channel id passed to the VR settings screen as "sid"; it stays 0 until onRequestProfile or
     * onGetChannelIdByUidRsp assigns it.
     */
    private long mSid;
    /**
     * Starts as an empty LocationInfo so initVrSetting still sends a non-null object when
     * handlerLocationInfo returns early on a null cache.
     */
    private LocationInfo locationInfo = new LocationInfo();
    private CompoundButton.OnCheckedChangeListener invisibleLoginListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                CommonPrefs.getInstance().putBoolean(KEY_INVISIBLE_LOGIN_SETTING, true);
            } else {
                CommonPrefs.getInstance().putBoolean(KEY_INVISIBLE_LOGIN_SETTING, false);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods below, because each of them looks its
        // views up with findViewById.
        setContentView(R.layout.activity_setting);
        initTitleBar();
        initSettingItems();
        setupLogoutButton();

        initVrSetting();
        findViewById(R.id.msg_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toMsgNotice(getContext());
            }
        });
        findViewById(R.id.blacklist__validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51407", "0001");
                NavigationUtils.toBlackListSetting(getContext());
            }
        });
        // Push status is requested only for a logged-in user with a positive uid.
        if(CoreManager.getAuthCore().isLogined()&& CoreManager.getAuthCore().getUserId()>0)
            CoreManager.getCore(SettingClient.class).requestPushStatus(CoreManager.getAuthCore().getUserId());
    }

    private void initVrSetting() {
        toVrSettingView = findViewById(R.id.to_vr_setting);
        toVrSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // mSid is read at click time, so a profile or channel reply that arrives after
                // onCreate is still passed on.
                bundle.putLong("sid", mSid);
                NavigationUtils.toVRSettingWithBundle(SettingActivity.this.getContext(), bundle);
            }
        });
        // Relies on the registered SettingClient core being a SettingLocationClient; any other
        // implementation fails this cast.
        SettingLocationClient locationClient = (SettingLocationClient) CoreManager.getCore(SettingClient.class);
        // Fills this.locationInfo from the cache before it is sent on the next line.
        handlerLocationInfo(CoreManager.getCore(LocationService.class).getRecentLocation());
        // The builder gets the location and null for its other three arguments.
        locationClient.sendLocationInfo(new LiveRequestBuilder(locationInfo, null, null, null));
    }

    /**
     * Builds a fresh LocationInfo and swaps it into the field only after the whole build succeeds;
     * any Throwable is logged and the previous locationInfo is kept.
     */
    private void handlerLocationInfo(LocationCache bdLocation) {
        if (bdLocation == null) {
            MLogger.warn(this, "BDLocation null ");
            return;
        }
        try {
            LocationInfo newLocationInfo = new LocationInfo();
            newLocationInfo.addr = bdLocation.addr;
            newLocationInfo.country = bdLocation.country;
            newLocationInfo.province = bdLocation.province;
            newLocationInfo.city = bdLocation.city;
            newLocationInfo.district = bdLocation.district;
            newLocationInfo.street = bdLocation.street;

            newLocationInfo.latitude = bdLocation.latitude;
            newLocationInfo.longitude = bdLocation.longitude;
            newLocationInfo.validLatLng = true;

            final String province = newLocationInfo.province;
            final String city = newLocationInfo.city;
            // The address is rebuilt only when a province is present; otherwise the cached addr is
            // kept as is.
            if (newLocationInfo.province != null && newLocationInfo.province.length() > 0) {
                // For these three cities the district is appended. Province "上海", city "上海",
                // district "浦东" gives "上海 浦东"; province "广东", city "广州", district "天河" gives "广东
                // 广州 天河".
                if (newLocationInfo.city != null && (newLocationInfo.city.contains("广州") || newLocationInfo.city.contains("上海") || newLocationInfo.city.contains("北京"))) {
                    if (bdLocation.province.equals(bdLocation.city)) {
                        newLocationInfo.addr = bdLocation.province + " " + bdLocation.district;
                    } else {
                        newLocationInfo.addr = bdLocation.province + " " + bdLocation.city + " " + bdLocation.district;
                    }
                } else {
                    // Other cities drop the district. Province "浙江", city "杭州" gives "浙江 杭州". When
                    // province equals city, only the city is used.
                    if (bdLocation.province.equals(bdLocation.city)) {
                        newLocationInfo.addr = bdLocation.city;
                    } else {
                        newLocationInfo.addr = bdLocation.province + " " + bdLocation.city;
                    }
                }
            }

            // Location types 0, 62, 63, 167 and 505 mark the coordinates as invalid; every other
            // type marks them valid.
            switch (bdLocation.type) {
                case 0:
                case 62:
                case 63:
                case 167:
                case 505: {
                    newLocationInfo.validLatLng = false;
                };
                break;
                default:
                    newLocationInfo.validLatLng = true;
                    break;
            }
            MLogger.info(this, "locationInfo : " + newLocationInfo.toString());
            MLogger.info(this, "time : " + bdLocation.timeStr + " error code : " + bdLocation.type);

            this.locationInfo = newLocationInfo;
            // The raw location type is kept as errorCode alongside the address.
            this.locationInfo.errorCode = bdLocation.type;
            this.locationInfo.msg = 1;
            // An empty or missing address, whether rebuilt or taken from the cache, falls back to
            // the localized default string.
            if (locationInfo.addr == null || locationInfo.addr.length() == 0) {
                locationInfo.addr = getString(R.string.mobile_live_local_default);
            }
        } catch (Throwable t) {
            MLogger.error(this, t);
        }
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.str_setting));
        // The back button only finishes the activity.
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rows are appended to the container in the order they are added here.
     */
    private void initSettingItems() {
        itemContainer = (ViewGroup) findViewById(R.id.ll_item_container);
        // The environment row exists only in debuggable builds.
        if (AppConfig.getInstance().isDebuggable()) {
            View item = addSettingItem(itemContainer);
            configureItem(item, "环境设置", true, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingActivity.this, EnvSettingActivity.class);
                    startActivity(intent);
                }

            });
        }
        // The quality row needs both a debuggable build and both encoder level configs.
        if (AppConfig.getInstance().isDebuggable() && EncoderResolutionConfig.hasBothLevelConfigs()) {
            View item = addSettingItem(itemContainer);
            configureItem(item, "清晰度设置", true, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingActivity.this, QualitySettingActivity.class);
                    startActivity(intent);
                }

            });
        }
        {
            View view = addSettingItem(itemContainer);
            // Clearing runs only after the user confirms. Success shows up later through
            // onCleanCacheSuccess.
            configureItem(view, getString(R.string.str_clean_cache), true, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().showConfirmDialog(getString(R.string.str_clean_cache_confirm), true,
                            new DialogHelper.OkCancelCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onOk() {
                                    CoreManager.getCore(SettingClient.class).clearCache();
                                }
                            });
                }
            });
        }

        {
            View view = addSettingItem(itemContainer);
            // The version text goes into the view with id iv_arrow, which is the same view
            // configureItem makes visible when hasArrow is true. For example, it shows the version
            // prefix followed by the version name.
            final TextView versionText = (TextView) view.findViewById(R.id.iv_arrow);
            AppInfo.VersionInfo info = AppInfo.getVersionInfo(getContext());
            versionText.setText(getString(R.string.str_about_version_str_prefix) + info.getVersionName(this));
            configureItem(view, getString(R.string.str_about), true, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtils.toAbout(SettingActivity.this);
                }
            });
        }

        {
            View view = addSettingItem(itemContainer);
            // The contact row hides its divider, unlike the rows above it.
            configureItem(view, getString(R.string.str_contact_us), true, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtils.toJSSupportedWebView(SettingActivity.this, CONTACT_URL);
                }
            });
        }
    }


    /**
     * Called from onCreate and from both login events. Each call resets the button's visibility
     * and replaces its click listener.
     */
    private void setupLogoutButton() {
        TextView logout = (TextView) findViewById(R.id.tv_logout);
        // Logged-out users never see the button, so the listener below is reached only while
        // isLogined() is true.
        if (CoreManager.getAuthCore().isLogined()) {
            logout.setText("退出登录");
            logout.setVisibility(View.VISIBLE);
        } else {
            logout.setVisibility(View.GONE);
        }
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this state leads to a real logout after confirmation. Otherwise the button
                // just opens the camera preview and fires the user-info notification, without
                // logging out.
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    getDialog().showConfirmDialog(getString(R.string.str_logout_confirm), true,
                            new DialogHelper.OkCancelCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onOk() {
                                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51402", "0001");
                                    // The SDK logout gets the uid as a string and runs before the
                                    // core logout. The uid is read again afterwards for the
                                    // user-info request and notification.
                                    AuthSDK.logout(CoreManager.getAuthCore().getUserId() + "");
                                    CoreManager.getAuthCore().logout();
                                    // clear some status of account
                                    NotificationManager no = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    // Cancels the notification whose id notifyIdLimit currently
                                    // holds.
                                    no.cancel(NotifyManager.getInstance().notifyIdLimit.get());
                                    sendBroadcast(new Intent("com.duowan.mobile.CLEAR_IM_MSG"));
                                    NavigationUtils.toCameraPerviewActivity(SettingActivity.this);
                                    CoreManager.getUserCore().requestDetailUserInfo(CoreManager.getAuthCore().getUserId(), false);
                                    CoreManager.getCore(ClientNotifier.class).notifyClients(
                                            IUserClient.class, "onRequestDetailUserInfo", CoreManager.getAuthCore().getUserId(), null, true, null);
                                    // The settings screen closes once the camera preview has been
                                    // started.
                                    finish();
                                }
                            });
                } else {
                    NavigationUtils.toCameraPerviewActivity(SettingActivity.this);
                    CoreManager.getCore(ClientNotifier.class).notifyClients(
                            IUserClient.class, "onRequestDetailUserInfo", CoreManager.getAuthCore().getUserId(), null, true, null);
                }
            }
        });
    }

    /**
     * Inflates with a null root, so the container's default layout params apply when the view is
     * added.
     */
    private View addSettingItem(ViewGroup itemContainer) {
        View view = getLayoutInflater().inflate(R.layout.layout_setting_item, null);
        itemContainer.addView(view);
        return view;
    }

    /**
     * A null listener or title leaves the row's default in place. The arrow and the divider each
     * switch between VISIBLE and GONE.
     */
    private void configureItem(View item, String title, boolean hasArrow, boolean hasDivider,
                               View.OnClickListener listener) {
        if (listener != null) {
            item.setOnClickListener(listener);
        }
        if (title != null) {
            TextView tvTitle = (TextView) item.findViewById(com.ixnofen.R.id.tv_title);
            tvTitle.setText(title);
        }
        if (hasArrow) {
            item.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        } else {
            item.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        }

        if (hasDivider) {
            item.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            item.findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    @CoreEvent(clientClass = ISettingClient.class)
    public void onCleanCacheSuccess() {
        Toast.makeText(this, R.string.str_clean_cache_success, Toast.LENGTH_LONG).show();
    }

    /**
     * Delegates to the dialog manager provided by BaseActivity.
     */
    private DialogHelper getDialog() {
        return getDialogManager();
    }

    // 持有更新的登陆状态，动态添加退出登录按钮
    @CoreEvent(clientClass = IAuthClient.class)
    @Override
    public void onLoginSucceed(long uid) {
        // Rebuilds the logout button so it appears once login succeeds.
        setupLogoutButton();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    @Override
    public void onLoginStateChange(IAuthCore.LoginState loginState) {
        // Any change in login state re-evaluates whether the logout button is shown.
        setupLogoutButton();
    }

    // 修改密码被踢下线时关闭界面
    @CoreEvent(clientClass = IAuthClient.class)
    public void onModifyPwdKickOff() {
        finish();
    }


    @CoreEvent(clientClass = IMobileLiveLinkClient.class)
    public void onGetChannelIdByUidRsp(int result, long sid) {
        // mSid is stored, and the VR entry hidden for 0, before the validity checks. Both happen
        // even when the activity or network check fails.
        mSid = sid;
        if (mSid == 0) {
            toVrSettingView.setVisibility(View.GONE);
        }
        if (!checkActivityValid()) {
            return;
        }
        if (!checkNetToast()) {
            return;
        }
        if (roomIdText == null) {
            return;
        }
        if (roomIdText == null) {
            return;
        }
        // A non-zero result leaves the current room id text untouched.
        if (result == 0) {
            roomIdText.setText(String.valueOf(sid));
        }
    }

    /**
     * The displayed id and mSid use different priorities. The text prefers roomId, roomIdLong,
     * topId, then subId. mSid prefers topId, subId, roomId, then roomIdLong. For example, roomId
     * 100 and topId 200 show 100 but set mSid to 200.
     */
    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo ent) {
        if (ent == null) {
            return;
        }

        // Only user type 1 reads room ids; any other type goes straight to requestChannelIdByUid.
        if (ent.userType == 1) {
            if (roomIdText != null) {
                if (ent.roomId > 0) {
                    roomIdText.setText(String.valueOf(ent.roomId));
                } else if (ent.roomIdLong > 0) {
                    roomIdText.setText(String.valueOf(ent.roomIdLong));
                } else if (ent.topId > 0) {
                    roomIdText.setText(String.valueOf(ent.topId));
                }
                else if(ent.subId>0){
                    roomIdText.setText(String.valueOf(ent.subId));
                }else{
                    CoreManager.getCore(MobileLiveCore.class).requestChannelIdByUid(ent.uid);
                }
            }
            // When no id is positive, mSid keeps its value, and requestChannelIdByUid asks for the
            // channel id. Its reply arrives in onGetChannelIdByUidRsp.
            if (ent.topId> 0 || ent.subId > 0) {
                if (ent.topId > 0) {
                    mSid = ent.topId;
                } else{
                    mSid = ent.subId;
                }
            } else {
                if (ent.roomId > 0) {
                    mSid = ent.roomId;
                } else if (ent.roomIdLong > 0) {
                    mSid = ent.roomIdLong;
                }else{
                    CoreManager.getCore(MobileLiveCore.class).requestChannelIdByUid(ent.uid);
                }
            }
        }
        else{
            CoreManager.getCore(MobileLiveCore.class).requestChannelIdByUid(ent.uid);
        }
    }

    @CoreEvent(clientClass = ISettingClient.class)
    public void onGetAnchorSimpleAuth(boolean isSimpleAuth) {
        // The VR entry is hidden for anchors without simple auth; nothing here shows it again.
        if(!isSimpleAuth){
            toVrSettingView.setVisibility(View.GONE);
        }
    }
}
