/*
 * Singleton that turns a pending anchor uid into a nickname and broadcasts
 * onChannelRolesChangeFeedback. mAnchorId is the shared pending state, and 0 means nothing is
 * pending. setAnchorId must run before checkRolesChangeFeedback. A cached user gives an immediate
 * broadcast. Otherwise a detail request goes out, the listener object is registered, and a
 * 5-second main-thread timeout broadcasts "TA" instead. Whichever of the reply or the timeout wins
 * resets mAnchorId to 0 and removes the listener.
 */
package com.garvato.core.roleschangefeedback;

import android.os.Looper;

import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.CoreManager;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

public class RolesChangeFeedbackUtils {
    public final static String TAG = "RolesChangeFeedbackUtils";
    private static RolesChangeFeedbackUtils sInstance;

    private long mAnchorId;
    /**
     * Bound to the main looper, so the timeout runnable always runs on the main thread.
     */
    private SafeHandler mHandler;
    private boolean mRequesting;

    private RolesChangeFeedbackUtils() {
        mHandler = new SafeHandler(Looper.getMainLooper());
        mRequesting = false;
    }

    // Fallback when the detailed user info does not arrive in time
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Removing the listener first means a reply that arrives after the timeout is not
            // delivered to it.
            CoreManager.removeClient(object);
            // If the reply already cleared the anchor, this skips a second broadcast.
            if (mAnchorId != 0) {
                CoreManager.notifyClients(IChannelLinkClient.class, "onChannelRolesChangeFeedback", "TA");
                mAnchorId = 0;
            }
        }
    };

    /**
     * Double-checked lazy creation, so the lock is taken only while the instance is still null.
     */
    public static RolesChangeFeedbackUtils getInstance() {
        if (sInstance == null) {
            synchronized (RolesChangeFeedbackUtils.class) {
                if (sInstance == null)
                    sInstance = new RolesChangeFeedbackUtils();
            }

        }
        return sInstance;
    }


    public void setAnchorId(long uid) {
        mAnchorId = uid;
    }

    public void checkRolesChangeFeedback() {
        if (mAnchorId != 0) {
            MLogger.info(TAG, "onChannelRolesChangeFeedback mAuthUid =" + mAnchorId);
            UserInfo info = CoreManager.getUserCore().getCachedUserInfo(mAnchorId);
            if (info != null) {
                mAnchorId = 0;
                CoreManager.notifyClients(IChannelLinkClient.class, "onChannelRolesChangeFeedback", info.nickName);
            } else {
                CoreManager.getUserCore().requestDetailUserInfo(mAnchorId, false);
                CoreManager.addClient(object);
                // Cancelling before posting means repeated checks restart one 5000 ms window
                // instead of stacking several timeouts.
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, 5 * 1000);
            }
        }
    }

    /**
     * Event listener that is registered only while a detail request is pending.
     */
    Object object = new Object() {
        @CoreEvent(clientClass = IUserClient.class)
        public void onRequestDetailUserInfo(long reqId, UserInfo info, boolean fromCache, CoreError error) {
            // Only a non-null reply whose reqId equals the pending anchor uid counts, so replies
            // for other users are ignored.
            if (info != null && reqId == mAnchorId && mAnchorId != 0) {
                mHandler.removeCallbacks(runnable);
                CoreManager.removeClient(object);
                mAnchorId = 0;
                MLogger.debug(TAG, "onRequestDetailUserInfo userId=%d,info.uid=%d,mAnchorId=%d", reqId, info.userId, mAnchorId);
                CoreManager.notifyClients(IChannelLinkClient.class, "onChannelRolesChangeFeedback", info.nickName);
            }
        }
    };

    /**
     * mRequesting is only stored and read in this class; nothing here sets it on its own.
     */
    public boolean getRequesting() {
        return mRequesting;
    }

    public void setRequesting(boolean requesting) {
        this.mRequesting = requesting;
    }
}
