/*
 * Acts as the process-wide entry point of the IM client. It is a lazily built singleton that
 * starts ImSdkRuntime, sends device, credential, status and logout requests through its login
 * manager, and hands out the chat, user, buddy and group singletons. Work is posted to one
 * main-looper YYIMHandler, which the constructor needs before its first post. init must run first,
 * since sendMessage refuses to send until it has; sendMessage then sets networkConnected, which
 * lets the connectivity receiver report network type changes. Static fields hold the network
 * baseline and the server clock offset, so they outlive clear(), which only drops the singleton
 * reference.
 */
package com.yy.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.LogConfig;
import com.duowan.mobile.utils.Logger;
import com.im.base.UnsignedBitUtils;
import com.im.outlet.ImModuleManager;
import com.im.outlet.ImSdkRuntime;
import com.im.outlet.imchat.ImChatSender;
import com.im.protocol.login.LoginRequests;
import com.im.base.ImLog;
import com.yy.im.buddy.BuddyService;
import com.yy.im.buddy.impl.BuddyImpl;
import com.yy.im.chat.ChatService;
import com.yy.im.chat.ChatStore;
import com.yy.im.chat.impl.GroupChatImpl;
import com.yy.im.chat.impl.PrivateChatImpl;
import com.yy.im.group.GroupService;
import com.yy.im.group.impl.GroupImpl;
import com.yy.im.user.UserEvents;
import com.yy.im.user.UserInfo;
import com.yy.im.user.UserService;
import com.yy.im.user.impl.UserImpl;
import com.yy.im.utils.DeviceIdProvider;
import com.yy.udbauth.AuthSDK;
import com.bratevik.base.YYSdkService;

public class YYimImpl implements ImService {
    private static final String TAG = "YYimImpl";

    private static boolean mIsDebug = false;

    /**
     * Static, yet assigned through this in init. It holds the caller's path, or, when null was
     * passed and both parts exist, the external-storage path built from LogConfig.
     */
    private static String logPath = null;
    /**
     * Set only at the end of a first init and never reset, so an init after getState still logs a
     * duplicate and does nothing.
     */
    private static boolean mInit = false;
    /**
     * Gates the connectivity receiver: true after sendMessage has queued credentials, false after
     * getState. updateNetworkStatus never touches it.
     */
    private static boolean networkConnected = false;
    /**
     * Holds the last seen ConnectivityManager type, or -100 when no network is connected or the
     * type is neither WiFi nor mobile. Starting at -100 means the first connected WiFi or mobile
     * network counts as a change.
     */
    private static int mLastNetworkStatus = -100;
    /**
     * Local clock minus server clock in milliseconds, set by onServerTimeSync. It is zero until
     * then, so both time conversions return their input unchanged.
     */
    private static long serverTimeDiff = 0;
    private UserInfo myUserInfo;
    private static Context mContext;

    /**
     * Set to null by clear(), so the next getInstance builds a fresh object, which registers
     * itself through onRequest again.
     */
    private static YYimImpl instance = null;

    private static YYImHandlerMgr imCallback;
    /**
     * Shared by every instance and kept across clear(). It is created on the main looper, so its
     * messages are handled on the main thread.
     */
    private static YYIMHandler handler;
    //网络状态变换
    private static BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps the type from before the refresh, because updateNetworkStatus overwrites
            // mLastNetworkStatus and the two must be compared.
            int oldStatus = mLastNetworkStatus;
            updateNetworkStatus(context);
            // Reports only after a login attempt and only on a real change. Example: WiFi to
            // mobile sends 1. Losing the network stores -100, so WiFi to nothing sends 2, as does
            // a switch from WiFi or mobile to any other connected type.
            if (networkConnected && oldStatus != mLastNetworkStatus) {
                Logger.info(TAG, "Network type changed");
                if (mLastNetworkStatus == ConnectivityManager.TYPE_WIFI) {
                    sendNetworkType(0);
                } else if (mLastNetworkStatus == ConnectivityManager.TYPE_MOBILE) {
                    sendNetworkType(1);
                } else {
                    sendNetworkType(2);
                }
            }
        }
    };

    /**
     * Seeds myUserInfo with uid 0, which sendMessage later overwrites, and registers this object
     * through onRequest; that message is handled later on the main looper.
     */
    private YYimImpl() {
        myUserInfo = new UserInfo(0L);
        // The handler must exist before onRequest, which posts through it.
        getHandler();
        onRequest(YYimImpl.this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The constructor runs inside the class lock, so concurrent first calls still build only one
     * object.
     */
    public static YYimImpl getInstance() {
        synchronized (YYimImpl.class) {
            if (instance == null) {
                instance = new YYimImpl();
            }
            return instance;
        }
    }


    /**
     * Empties the chat, group, buddy and user singletons, posts this object through onResponse,
     * then drops the singleton. The posted message still refers to this object, and static state
     * (handler, network baseline, time offset, mInit) is kept.
     */
    private void clear() {

        PrivateChatImpl.getInstance().clear();
        GroupChatImpl.getInstance().clear();
        GroupImpl.getInstance().clear();
        BuddyImpl.getInstance().clear();
        UserImpl.getInstance().clear();
        onResponse(this);

        instance = null;
    }

    @Override
    public int onRequest(Object listener) {
        Message msg = handler.obtainMessage();
        msg.what = 60001;
        Object[] objs = new Object[1];
        objs[0] = listener;
        msg.obj = objs;
        handler.sendMessage(msg);

        return ErrorCodes.SUCCESS.ordinal();
    }

    @Override
    public int onResponse(Object listener) {
        Message msg = handler.obtainMessage();
        msg.what = 60002;
        Object[] objs = new Object[1];
        objs[0] = listener;
        msg.obj = objs;
        handler.sendMessage(msg);
        return ErrorCodes.SUCCESS.ordinal();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public synchronized UserInfo getUserInfo() {
        return myUserInfo;
    }

    /**
     * Refreshes mLastNetworkStatus from the active network. It leaves the value unchanged when the
     * connected type matches the stored one, and stores WiFi or mobile as-is. It stores -100 for
     * any other type, for a state other than connected, or when there is no ConnectivityManager.
     */
    private static void updateNetworkStatus(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getState() != null
                    && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                Logger.info(TAG, "Network type is %d", networkInfo.getType());
                if (mLastNetworkStatus == networkInfo.getType()) {
                    Logger.info(TAG, "Network type not changed", mLastNetworkStatus);
                    return;
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    Logger.info(TAG, "Network is TYPE_WIFI");
                    mLastNetworkStatus = ConnectivityManager.TYPE_WIFI;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    Logger.info(TAG, "Network is TYPE_MOBILE");
                    mLastNetworkStatus = ConnectivityManager.TYPE_MOBILE;
                } else {
                    Logger.info(TAG, "Network is invalidate");
                    mLastNetworkStatus = -100;
                }
            } else {
                mLastNetworkStatus = -100;
                Logger.info(TAG, "Network is invalidate");
            }
        } else {
            mLastNetworkStatus = -100;
            Logger.info(TAG, "Network is invalidate");
        }
    }

    /**
     * WiFi arrives here as 0 and mobile as 1, the reverse of ConnectivityManager's TYPE_WIFI (1)
     * and TYPE_MOBILE (0). Anything else, including no network, arrives as 2.
     */
    private static void sendNetworkType(int netType) {
        LoginRequests.StatusRequest request = new LoginRequests.StatusRequest(netType);
        ImSdkRuntime.getInstance().getLoginManager().sendRequest(request);
    }

    @Override
    public int init(Context context, byte[] deviceHash, int appVersion, String sdkVersion, String logPath, boolean isDebug) {
        // A second call only logs. It still returns 0 and ignores all new arguments, including a
        // new context or log path.
        if (mInit) {
            Logger.info(TAG, "Duplicate Initialize");
        } else {
            // ImSdkRuntime is started before listeners are added and before any request is sent through
            // its login manager.
            ImModuleManager.markInitStarted();
            ImSdkRuntime.getInstance().start(context);
            ImSdkRuntime.getInstance().setSdkVersion(sdkVersion);
            imCallback = YYImHandlerMgr.getInstance();
            ImSdkRuntime.getInstance().getLoginManager().addListener(imCallback);
            ImSdkRuntime.getInstance().getPushManager().addListener(imCallback);
            ImSdkRuntime.getInstance().getSyncManager().addListener(imCallback);

            // Hands the callback the shared handler, which the constructor has usually already
            // created.
            imCallback.setHandler(getHandler());

            // The request starts with the network type from YYSdkService, and channelId then
            // copies that same netType value.
            LoginRequests.DeviceInfoRequest devInfoReq = new LoginRequests.DeviceInfoRequest((byte)0,
                    YYSdkService.getNetworkType(ImSdkRuntime.getInstance().getAppContext()));
            // mcc and mnc are read from the runtime's app context configuration, not from the
            // context argument.
            devInfoReq.mcc = ImSdkRuntime.getInstance().getAppContext().getResources().getConfiguration().mcc;
            devInfoReq.mnc = ImSdkRuntime.getInstance().getAppContext().getResources().getConfiguration().mnc;
            devInfoReq.mac = deviceHash;
            devInfoReq.signature = "".getBytes();
            devInfoReq.appVersion = appVersion;
            devInfoReq.channelId = devInfoReq.netType;
            devInfoReq.sdkVersion = 0;
            // packageName carries the sdkVersion string, while the numeric sdkVersion field is
            // fixed at 0.
            devInfoReq.packageName = sdkVersion;
            devInfoReq.imei="null";

            // MODEL and RELEASE are copied only when non-null; otherwise the request keeps its own
            // defaults.
            String model = android.os.Build.MODEL;
            if (null != model) {
                devInfoReq.model = model;
            }

            String sysVer = android.os.Build.VERSION.RELEASE;
            if (null != sysVer) {
                devInfoReq.osVersion = sysVer;
            }

            this.logPath = logPath;

            // LogConfig receives the raw argument, even null. Its result is only logged.
            boolean res = LogConfig.setLogPath(logPath);
            ImLog.info("log path=%s, toEsPath=%s, res=%b",logPath, LogConfig.getLogPath(), res);
            // With no path given, the external storage root and LogConfig's path are joined with
            // no separator, so /sdcard and /im/log give /sdcard/im/log, which also becomes brand.
            // If either part is null, logPath and brand both stay null.
            if (this.logPath == null) {
                String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String toEsPath = LogConfig.getLogPath();
                if (sdCardPath != null && toEsPath != null) {
                    this.logPath = sdCardPath+toEsPath;
                    devInfoReq.brand = this.logPath;
                }
            } else {
                devInfoReq.brand= this.logPath;
            }
            Log.i(TAG, "systemInit  DeviceId(IMEI)= " + devInfoReq.imei + " " + "IMSI MCC (Mobile Country Code)= " + devInfoReq.mcc +
                    " IMSI MNC (Mobile Network Code)= " + devInfoReq.mnc + " phone model=" + devInfoReq.model + " phone system ver=" + devInfoReq.osVersion +
                    " sdk version=" + sdkVersion);

            ImSdkRuntime.getInstance().getLoginManager().sendRequest(devInfoReq);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, intentFilter);

            mIsDebug = isDebug;
            mInit = true;
            mContext = context;
            // Seeds mLastNetworkStatus with the network current at init, so later broadcasts
            // report only real changes.
            updateNetworkStatus(context);
        }
        return 0;
    }

    @Override
    public int sendMessage(long uid, byte[] extraData, String usrname, byte[] password, byte[] cookie, byte status) {
        if (!mInit) {
            Logger.info(TAG, "Not Initialize");
            return -1;
        }
        getChatManager();
        if (cookie == null || usrname == null || password == null) {
            Logger.info(TAG, "cookie or usrname or password = null");
            return -1;
        }
        // Only the lengths of password and cookie are logged; this relies on the null check just
        // above.
        Logger.info(TAG, "uid=%d, passport=%s, password length=%d, cookie length=%d", uid, usrname, password.length, cookie.length);
        String strToken = AuthSDK.getToken("yyim");

        if (strToken == null) {
        	Logger.info(TAG, "token = null");
        	return -1;
        }
        LoginRequests.CredentialsRequest auth = new LoginRequests.CredentialsRequest(UnsignedBitUtils.toUint32(uid), usrname, password,
                status, cookie, strToken.getBytes(), 0, false,
                0, mIsDebug);

        ImSdkRuntime.getInstance().getLoginManager().sendRequest(auth);
        // Set as soon as the request is queued, before any reply. The stored uid is what
        // onLoginCallback and onUserInfoCallback use.
        networkConnected = true;
        myUserInfo.mUid = uid;
        myUserInfo.mStatus = status;
        return 0;
    }

    public void onLoginCallback(ImEvents.IntEvent event){
        Logger.info(TAG, "im login callback rescode:%d", event.value);
        // Codes 200 and 27 both start the follow-up loads of the user's own detail, the buddy list
        // and the group count. Any other code is only logged.
        if (event.value == 200 || event.value == 27){
            getUserManager().requestUserDetail(myUserInfo.mUid);
            getBuddyManager().loadBuddies();
            getGroupManager().getGroupCount();
        }
    }

    public void onUserInfoCallback(UserEvents.GetUserDetailInfoEvent event){
        // Accepts only the reply for the logged-in uid. The status chosen at sendMessage overrides
        // the server's, then the whole object replaces myUserInfo.
        if (event.userInfo.mUid == myUserInfo.mUid) {
            Logger.info(TAG, "get myself userinfo callback,uid=%d/imid=%d/status=%d", event.userInfo.mUid, event.userInfo.mImid,
                    event.userInfo.mStatus);
            event.userInfo.mStatus = myUserInfo.mStatus;
            myUserInfo = event.userInfo;
        }
    }

    public void onServerTimeSync(ImEvents.LongEvent event) {
        // event.value is in seconds. Example: a local clock of 10,500 ms and a server time of 8 s
        // give 10,500 − 8,000 = 2,500 ms.
        serverTimeDiff = System.currentTimeMillis() - event.value * 1000L;
        Logger.info(TAG, "sync server time ,timediff(ms) = localTime(ms) - serverTime(ms)=%d", serverTimeDiff);
    }

    @Override
    public int getState() {//下线和注销
        // Calls ImChatSender.requestGrpChatUnreadCnt with the device id hash and queues a
        // PingRequest. It then stops network reporting and resets every module singleton; mInit
        // stays true.
        ImChatSender.requestGrpChatUnreadCnt(new DeviceIdProvider(getContext()).getDeviceIdHash());
        LoginRequests.PingRequest request =new LoginRequests.PingRequest();
        ImSdkRuntime.getInstance().getLoginManager().sendRequest(request);

        networkConnected = false;
        clear();
        return 0;
    }

    @Override
    public int setLogLevel(byte level) {
        // Only queues a ModeRequest carrying level. It returns 0 whether or not init has run.
        LoginRequests.ModeRequest request =new LoginRequests.ModeRequest(level);
        ImSdkRuntime.getInstance().getLoginManager().sendRequest(request);
        return 0;
    }

    @Override
    public int setAutoReconnect(boolean autoReconnect) {
        // Queues a HeartbeatRequest with the flag. Like setLogLevel, it does not check mInit and
        // always returns 0.
        LoginRequests.HeartbeatRequest request = new LoginRequests.HeartbeatRequest(autoReconnect);
        ImSdkRuntime.getInstance().getLoginManager().sendRequest(request);
        return 0;
    }

    public YYIMHandler getHandler() {
        // The handler is static and survives clear(), so a rebuilt singleton reuses it.
        if (handler == null) {
            handler = new YYIMHandler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    public ChatStore getChatManager() {
        // Private chats come from here and group chats from getChatListener.
        return PrivateChatImpl.getInstance();
    }

    @Override
    public ChatService getChatListener() {
        return GroupChatImpl.getInstance();
    }

    @Override
    public UserService getUserManager() {
        return UserImpl.getInstance();
    }
    @Override
    public BuddyService getBuddyManager() {
        return BuddyImpl.getInstance();
    }

    @Override
    public GroupService getGroupManager() {
        return GroupImpl.getInstance();
    }


    public long fromServerTime(final long timestamp) {
        // Adds the offset to turn a server-based millisecond time into local time: with a diff of
        // 2,500 ms, server 8,000 becomes 10,500. toServerTime reverses this.
        return timestamp + serverTimeDiff;
    }

    public long toServerTime(final long timestamp) {
        return timestamp - serverTimeDiff;
    }
}
