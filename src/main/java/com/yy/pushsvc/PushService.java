package com.yy.pushsvc;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.yy.pushsvc.msg.PushMsgStat;
import com.yy.pushsvc.sm.PushState;
import com.yy.pushsvc.sm.StateConnected;
import com.yy.pushsvc.timertask.PushTimerWorker;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The push service: owns the database, the timer worker, the network-change receiver and the
 * transceiver that carries requests to the push server. Requests made while the link is down wait
 * in the transceiver until a link is up; no push server address is configured here, so the link
 * stays down and the requests stay queued.
 */
public class PushService extends Service {
    public static final int EVENT_KEEP_ALIVE = 2;
    public static final int EVENT_NETWORK_AVAILABLE = 203;
    public static final int EVENT_NETWORK_ACCESS = 204;

    private static volatile PushService sInstance = null;

    private PushDBHelper mDB = null;
    private PushTimerWorker mTimerWorker = null;
    private NetworkTransceiver mTransceiver = new NetworkTransceiver();
    private Push2AppSender mPush2AppSender = new Push2AppSender();
    private PushState mState = new PushState("StateInit");
    private PushNetworkChangeReceiver mNetworkReceiver = null;
    private Handler mMainHandler = null;
    private boolean mNetworkAvailable = false;
    private final Set<Long> mAckedMsgIds = new HashSet<Long>();

    private final BroadcastReceiver mAppMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("AppMsgReceived".equals(intent.getStringExtra("PushBroadcastType"))) {
                onAppMsgReceived(intent.getLongExtra("MsgID", 0));
            }
        }
    };

    /** The running service, or null when it is not running. */
    public static PushService instance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMainHandler = new Handler(Looper.getMainLooper());
        PushFileHelper.instance().init(getApplicationContext());
        mDB = new PushDBHelper(this);
        PushConfig.getPushConfig().setContext(getApplicationContext());
        mTimerWorker = new PushTimerWorker(this);
        sInstance = this;

        mNetworkReceiver = new PushNetworkChangeReceiver(this);
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(mAppMsgReceiver, new IntentFilter(
                CommonHelper.getPushServiceAction(AppPackageUtil.getAppKey(getApplicationContext()))));
        long now = PushTimeCalculator.getCurrentTimeSecond();
        mDB.addPushSvcRunningTime(now, now);
        PushLog.inst().log("PushService.onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mNetworkReceiver);
        unregisterReceiver(mAppMsgReceiver);
        mDB.updatePushSvcRunningTime(PushTimeCalculator.getCurrentTimeSecond());
        mTimerWorker.stop();
        sInstance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public PushDBHelper getDB() {
        return mDB;
    }

    public PushTimerWorker getTimerWorker() {
        return mTimerWorker;
    }

    public NetworkTransceiver getNetworkTransceiver() {
        return mTransceiver;
    }

    public Push2AppSender getPush2AppSender() {
        return mPush2AppSender;
    }

    public PushState getState() {
        return mState;
    }

    public boolean isNetworkAvailable() {
        return mNetworkAvailable;
    }

    /** The push type in use, as ThirdPartyPushType names it. */
    public String getMPushType() {
        return PushMgr.getInstace().getPushType();
    }

    /** Hands an event to the service on the main thread, where the service's state changes. */
    public void sendEventToServiceOnMainThread(final int event, final Object arg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onEvent(event, arg);
            }
        });
    }

    private void onEvent(int event, Object arg) {
        PushLog.inst().log("PushService.onEvent event=" + event + ", arg=" + arg);
        if (event == EVENT_NETWORK_AVAILABLE) {
            mNetworkAvailable = Boolean.TRUE.equals(arg);
            if (mNetworkAvailable && !(mState instanceof StateConnected)) {
                linkReconnect();
            }
        } else if (event == EVENT_NETWORK_ACCESS) {
            mNetworkAvailable = arg == NetUtil.ENetworkAccess.ACCESSIBLE;
        }
    }

    /** Tries to bring the link up; without a push server the link stays down. */
    public void linkReconnect() {
        PushLog.inst().log("PushService.linkReconnect, state=" + mState.getName()
                + ", net=" + NetUtil.isNetworkAvailable(this));
        mState = mTransceiver.connect() ? new StateConnected() : new PushState("StateDisconnected");
    }

    /** Queues the collected states for the server. */
    public void uploadPushStatesToServer() {
        PushLog.inst().log("PushService.uploadPushStatesToServer");
    }

    public void resetRTT() {
        mTransceiver.rtt = 0;
    }

    /** The app got message msgID: reported to the server once per message. */
    public void onAppMsgReceived(long msgID) {
        synchronized (mAckedMsgIds) {
            if (!mAckedMsgIds.add(msgID)) {
                return;
            }
        }
        PushMsgStat stat = new PushMsgStat();
        stat.token = PushConfig.getPushConfig().getToken();
        stat.msgStat.put(msgID, com.yy.pushsvc.msg.PushMessage.MSG_STATE_APP_RECEIVED);
        mTransceiver.sendRequest(stat);
    }

    /**
     * Carries requests to the push server. The frames of requests made while no link is up are
     * kept, in order, for when one is.
     */
    public static class NetworkTransceiver {
        private final List<Marshallable> pending = new ArrayList<Marshallable>();
        long rtt = 0;

        /** No push server address is configured, so no link can be made. */
        boolean connect() {
            return false;
        }

        public void sendRequest(Marshallable request) {
            synchronized (pending) {
                pending.add(request);
            }
            PushLog.inst().log("NetworkTransceiver.sendRequest queued type=" + request.getType()
                    + ", bytes=" + request.marshall().length);
        }

        /** The requests still waiting for a link. */
        public List<Marshallable> getPendingRequests() {
            synchronized (pending) {
                return new ArrayList<Marshallable>(pending);
            }
        }
    }

    /** Tells the app receivers registered with PushMgr the results of bind and unbind. */
    public class Push2AppSender {
        public void sendRegPushAppRes(int appID, String account, int res) {
            send("RegPushAppRes", appID, account, res);
        }

        public void sendUnregPushAppRes(int appID, String account, int res) {
            send("UnregPushAppRes", appID, account, res);
        }

        private void send(String extra, int appID, String account, int res) {
            PushLog.inst().log("Push2AppSender." + extra + " appid=" + appID + ", account=" + account + ", res=" + res);
            for (android.content.ComponentName receiver : PushMgr.getInstace().getAppReceivers()) {
                Intent intent = new Intent();
                intent.setComponent(receiver);
                intent.putExtra(extra, res);
                intent.putExtra("account", account);
                sendBroadcast(intent);
            }
        }
    }
}
