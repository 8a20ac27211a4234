/*
 * Reacts to connectivity broadcasts for the push service. On each broadcast it tells the service
 * whether a mobile or Wi-Fi network is connected (event 203). When the connected network type
 * differs from the last one seen, it sends a network-changed request through the service's
 * transceiver, and it also records the status in the service's database time table.
 * mLastNetworkStatus carries the last ConnectivityManager type across broadcasts, with -1 meaning
 * no active network. A Wi-Fi connection also makes HttpTaskMgr handle its tasks.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.pushsvc.msg.PushReqNetworkChanged;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;

public class PushNetworkChangeReceiver extends BroadcastReceiver {
    
    private static final String TAG = "PushNetworkChangeReceiver";
    
    private PushService mPushService = null;
    
    /**
     * -100 matches no network type and is not -1, so on the first broadcast both the connected
     * Wi-Fi or mobile case and the no-network case count as a change and send a request.
     */
    private int mLastNetworkStatus = -100;
    
    public PushNetworkChangeReceiver(PushService pushService) {
        mPushService = pushService;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {

        // Sent on every broadcast, before and independent of the change detection below.
        boolean isNetworkAvailable = isNetworkAvailable();
        // inform service
        mPushService.sendEventToServiceOnMainThread(203, isNetworkAvailable);

        ConnectivityManager cm = (ConnectivityManager) mPushService.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.getState() != null
                    && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                if (mLastNetworkStatus != activeNetwork.getType()) {
                    PushLog.inst().log("PushNetworkChangeReceiver.onReceive Network type changed from "+mLastNetworkStatus+" to "+activeNetwork.getType());
                }

                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    // Runs on every Wi-Fi broadcast, not only when the type changes.
                    HttpTaskMgr.instance().handleTasks();
                    // For example, with a last status of 0 (TYPE_MOBILE) and Wi-Fi now connected
                    // (TYPE_WIFI, 1), a request carrying the WIFI ordinal is sent; a second Wi-Fi
                    // broadcast afterwards sends nothing.
                    if (mLastNetworkStatus != activeNetwork.getType()) {
                        PushReqNetworkChanged request = new PushReqNetworkChanged();
                        request.mNetStatus = NetUtil.ENetworkState.WIFI.ordinal();
                        mPushService.getNetworkTransceiver().sendRequest(request);
                    }

                    updateNetworkStatusToDB(NetUtil.ENetworkState.WIFI);
                    mLastNetworkStatus = activeNetwork.getType();
                }
                else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (mLastNetworkStatus != activeNetwork.getType()) {
                        PushReqNetworkChanged request = new PushReqNetworkChanged();
                        request.mNetStatus = NetUtil.ENetworkState.MOBILE.ordinal();
                        mPushService.getNetworkTransceiver().sendRequest(request);
                    }
                    updateNetworkStatusToDB(NetUtil.ENetworkState.MOBILE);
                    mLastNetworkStatus = activeNetwork.getType();
                }
                else {
                    // Other connected types are recorded in the database as MOBILE and send no
                    // request. Their type is still stored, so a later switch to Wi-Fi or mobile
                    // counts as a change.
                    updateNetworkStatusToDB(NetUtil.ENetworkState.MOBILE);
                    mLastNetworkStatus = activeNetwork.getType();
                }
            }
            else {
                // A non-null network that is not CONNECTED, such as one still connecting, changes
                // nothing, including mLastNetworkStatus.
                if (activeNetwork == null) {
                    if (mLastNetworkStatus != -1) {
                        PushReqNetworkChanged request = new PushReqNetworkChanged();
                        request.mNetStatus = NetUtil.ENetworkState.NET_DISABLE.ordinal();
                        mPushService.getNetworkTransceiver().sendRequest(request);
                    }
                    PushLog.inst().log("PushNetworkChangeReceiver.onReceive Network disable");
                    updateNetworkStatusToDB(NetUtil.ENetworkState.NET_DISABLE);
                    // Storing -1 means repeated disconnect broadcasts send the NET_DISABLE request
                    // only once.
                    mLastNetworkStatus = -1;
                }
            }
        }
        else {
            PushLog.inst().log("PushNetworkChangeReceiver.onReceive getSystemService failed");
        }
    }

    /**
     * Compares against the last status stored in the database, not against mLastNetworkStatus. The
     * current entry is always stamped with the current second through
     * updateNetworkStatusToTimeTable. When the status differs, a new entry is also added with this
     * status and the current second as both of its times.
     */
    private void updateNetworkStatusToDB(NetUtil.ENetworkState status) {

        if (mPushService != null && mPushService.getDB() != null && status != null) {
            int lastNetStatus = mPushService.getDB().getLastNetStatus();
            PushLog.inst().log("PushNetworkChangeReceiver.updateNetworkStatusToDB current net status="+status.ordinal()+", last net status="+lastNetStatus);
            long currentTime = PushTimeCalculator.getCurrentTimeSecond();
            if (lastNetStatus == status.ordinal()) {
                mPushService.getDB().updateNetworkStatusToTimeTable(currentTime);
            }
            else {
                mPushService.getDB().updateNetworkStatusToTimeTable(currentTime);
                mPushService.getDB().addNetworkStatusToTimeTable(status.ordinal(), currentTime, currentTime);
            }
        }
        else {
            PushLog.inst().log("PushNetworkChangeReceiver.updateNetworkStatusToDB no db or svc");
        }
    }

    /**
     * Returns true only when a network is active and the mobile or Wi-Fi NetworkInfo reports
     * connected; any other active transport counts as unavailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mPushService.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            return false;
        }
        else {

            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            
            if ((networkInfo != null && networkInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
                PushLog.inst().log("PushNetworkChangeReceiver.isNetworkAvailable network available");
                return true;
            }
            else {
                PushLog.inst().log("PushNetworkChangeReceiver.isNetworkAvailable network not available");
                return false;
            }
        }
    }
    
    /**
     * Returns true only when some network is active and the Wi-Fi NetworkInfo reports connected.
     */
    public boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) mPushService.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            return false;
        }
        else {

            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            
            if (wifiInfo != null && wifiInfo.isConnected()) {
                PushLog.inst().log("PushNetworkChangeReceiver.isWifi is wifi");
                return true;
            }
            else {
                PushLog.inst().log("PushNetworkChangeReceiver.isWifi is not wifi");
                return false;
            }
        }
    }
}
