package com.yy.pushsvc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.msg.RegPushAppV2Req;
import com.yy.pushsvc.thirdparty.ThirdPartyPushType;
import com.yy.pushsvc.util.PushLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's handle on the push service: configuration set before init, the app receivers that
 * messages and tokens are handed to, and the calls the app makes into the running service.
 */
public class PushMgr {
    private static final PushMgr INSTANCE = new PushMgr();

    private Context mContext = null;
    private String mXiaomiAppID = null;
    private String mXiaomiAppKey = null;
    private int mThirdPartyPushRegisterTimeout = 0;
    private String mAppVer = null;
    private String mPushType = ThirdPartyPushType.PUSH_TYPE_YYPUSH;
    private boolean mRegisterUmeng = false;
    private final List<ComponentName> mAppReceivers = new ArrayList<ComponentName>();

    public static PushMgr getInstace() {
        return INSTANCE;
    }

    public void setXiaomiAppID(String appID) {
        mXiaomiAppID = appID;
    }

    public void setXiaomiAppKey(String appKey) {
        mXiaomiAppKey = appKey;
    }

    public void setThirdPartyPushRegisterTimeout(int timeoutMillis) {
        mThirdPartyPushRegisterTimeout = timeoutMillis;
    }

    public void setAppVer(String appVer) {
        mAppVer = appVer;
    }

    public void setPushLogDir(String dir) {
        PushLog.inst().setupLogDir(dir);
    }

    /** A receiver of the app that messages and tokens are delivered to; each is kept once. */
    public void addAppReceiver(ComponentName receiver) {
        synchronized (mAppReceivers) {
            if (!mAppReceivers.contains(receiver)) {
                mAppReceivers.add(receiver);
            }
        }
    }

    public List<ComponentName> getAppReceivers() {
        synchronized (mAppReceivers) {
            return new ArrayList<ComponentName>(mAppReceivers);
        }
    }

    public String getPushType() {
        return mPushType;
    }

    public boolean GetmRegisterUmeng() {
        return mRegisterUmeng;
    }

    /** Opens the push log and starts the push service in the app's process. */
    public void init(Context context, boolean startService) {
        mContext = context.getApplicationContext();
        PushLog.inst().init(mContext);
        PushConfig.getPushConfig().setContext(mContext);
        PushLog.inst().log("PushMgr.init appVer=" + mAppVer + ", xiaomi=" + mXiaomiAppID
                + ", thirdPartyTimeout=" + mThirdPartyPushRegisterTimeout);
        if (startService) {
            mContext.startService(new Intent(mContext, PushService.class));
        }
    }

    /** The app got message msgID; the running service acknowledges it. */
    public void onMsgReceived(long msgID) {
        PushService svc = PushService.instance();
        if (svc != null) {
            svc.onAppMsgReceived(msgID);
        }
    }

    /** Binds the signed-in account to the push token, through the running service. */
    public void appBind(String account, byte[] token) {
        PushService svc = PushService.instance();
        if (svc == null) {
            PushLog.inst().log("PushMgr.appBind, push service not running");
            return;
        }
        RegPushAppV2Req req = new RegPushAppV2Req();
        req.mDeviceID = PushConfig.getPushConfig().getDeviceID();
        req.mAccount = account;
        req.mToken = token;
        req.mAppVer = mAppVer;
        req.mPushChannel = CommonHelper.thirdPartyPushType2Channel(mPushType);
        svc.getNetworkTransceiver().sendRequest(req);
    }

    /** A third-party channel's token: kept as the push token and handed to the app receivers. */
    public void sendThirdPartyPushToken2PushMgr(String token) {
        byte[] bytes = token == null ? null : token.getBytes();
        PushConfig.getPushConfig().setToken(bytes);
        PushAppMsgHandler.getInstance().onTokenReceived(bytes);
    }

    Context getContext() {
        return mContext;
    }
}
