/*
 * Tracks the IM connection state for the current user and drives login and logout through
 * LoginRequests. Raw state codes from the IM module arrive on imHandler and are mapped to an
 * ImState through setImState, which notifies IImLoginClient listeners only when the state really
 * changes. authListener receives auth events from CoreManager; a kick-off there logs IM out, and a
 * successful auth login resets unread counts. setLoginUid, connectIm and setForeground all lead to
 * forceKick, which builds and sends the login request. The static fields keep a server-time offset
 * and a local sequence counter that are shared by every caller of the static methods.
 */
package com.garvato.core.im;

import android.os.Looper;

import com.yy.mobile.YYHandler;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.db.DbManager;
import com.garvato.core.user.UserInfo;

public class ImLoginCoreImpl extends AbstractBaseCore implements ImLoginCore {
    private static final String TAG = "ImLoginCore";
    private long currentUid;
    private ImMsgCore imLoginDao;
    /**
     * Local seconds minus server seconds, as set by syncServerTime.
     */
    public static long serverTimeOffset = 0;
    private IImLoginClient.ImState imState;
    private Object authListener;
    private static long serverTime = 0;
    private static long localSeqId = 0;
    /**
     * Lowest value getLocalSeqId may return after resetLocalSeqId; it is the larger of the counter
     * and the server time at the moment of reset.
     */
    private static long minSeqIdFloor = 0;
    /**
     * Local time is reduced to whole seconds before the subtraction. For example, a local clock at
     * 1,000,050 s and a server time of 1,000,000 give an offset of 50.
     */
    public static void syncServerTime(long severTime) {
        MLogger.verbose(TAG, "onSyncServerTime serverTime = " + severTime);
        serverTime = severTime;
        serverTimeOffset = System.currentTimeMillis() / 1000 - serverTime;
    }

    public static void resetLocalSeqId(){
        // The floor is taken before the counter is zeroed, so ids handed out after the reset
        // cannot drop below those handed out before it.
        minSeqIdFloor = localSeqId>=serverTime?localSeqId:serverTime;
        localSeqId =0;
        MLogger.info(TAG, "resetLocalSeqId,previous server time:"+serverTime + ",max localSeqId:"+localSeqId);
    }

    /**
     * Lazily seeds the counter, clamps it to the floor and returns it with a post-increment. For
     * example, with a counter of 0, a server time of 500 and a floor of 0, it returns 500 and then
     * 501. If a reset was made with the counter at 503, the floor becomes 503, and the next call
     * reseeds to 500, clamps to 503 and returns 503.
     */
    public static long getLocalSeqId(){
        if(localSeqId == 0){
            localSeqId = serverTime;
            MLogger.info(TAG,"getLocalSeqId, localSeqId = server time:"+localSeqId);
        }

        // Used when the server time was never synced or is not positive; current local seconds
        // seed the counter instead.
        if(localSeqId<=0) {
            localSeqId = System.currentTimeMillis()/1000;
            MLogger.info(TAG,"getLocalSeqId, localSeqId = System.currentTime:"+localSeqId);
        }
        // never hand out an id below the floor kept from before the last reset
        localSeqId = localSeqId >=minSeqIdFloor? localSeqId:minSeqIdFloor;
        return localSeqId++;
    }

    private YYHandler imHandler = new YYHandler(Looper.getMainLooper()) {
        @MessageHandler(message = 30001)
        public void onIMStateChanged(int state) {
            MLogger.info(TAG, "onIMStateChanged state = " + state);
            // Codes 0 and 23 mean Disconnect; 21 means Connecting; 22, 24 and 26 mean Logining; 25
            // means TryAutoRelogin. Both 200 and 202 fire onImLoginSucceed, with 202 marking the
            // state AutoRelogin and 200 marking it Logined.
            switch (state) {
                case 0:
                case 23:
                    setImState(IImLoginClient.ImState.Disconnect);
                    break;
                case 21:
                    setImState(IImLoginClient.ImState.Connecting);
                    break;
                case 22:
                case 24:
                case 26:
                    setImState(IImLoginClient.ImState.Logining);
                    break;
                case 202:
                case 200:
                    if (state == 202) {
                        MLogger.info(TAG, "im autologin succeeded " + currentUid);
                        setImState(IImLoginClient.ImState.AutoRelogin);
                    } else {
                        MLogger.info(TAG, "im login succeeded = " + currentUid);
                        setImState(IImLoginClient.ImState.Logined);
                    }
                    notifyClients(IImLoginClient.class, "onImLoginSucceed", currentUid);
                    break;
                case 25:
                    setImState(IImLoginClient.ImState.TryAutoRelogin);
                    break;
                case 27:
                    MLogger.info(TAG, "already login uid = " + currentUid);
                    setImState(IImLoginClient.ImState.Logined);
                    notifyClients(IImLoginClient.class, "onImAlreadyLogin", currentUid);
                    break;
                case 1:
                    // Zeroing the uid here stops setForeground from reconnecting after a kick-off,
                    // since it requires a nonzero uid.
                    currentUid = 0;
                    setImState(IImLoginClient.ImState.NotLogin);
                    notifyClients(IImLoginClient.class, "onImKickOff");
                    break;
                default:
                    // Only five raw states are translated into error codes; for example, 1000403
                    // becomes 4000. Any other unlisted state is reported as a failure with code 0.
                    int errorCode = 0;
                    if(state == 2){
                        errorCode = 1002;
                    } else if(state == 201){
                        errorCode = 201;
                    } else if(state == 1000403){
                        errorCode = 4000;
                    } else if(state == 1100001){
                        errorCode = 4002;
                    } else if(state == 1000508){
                        errorCode = 4001;
                    }
                    MLogger.warn(TAG, "im login failed uid " + currentUid +" code " + errorCode);
                    setImState(IImLoginClient.ImState.Failed);
                    notifyClients(IImLoginClient.class, "onImLoginFail", new CoreError(CoreError.Domain.Im, errorCode));
                    break;
            }
        }

        @MessageHandler(message = 30002)
        public void onIMOnlineStateChanged(byte state) {
            MLogger.info(TAG, "onIMOnlineStateChanged:" + state);
            notifyClients(IMineMessageClient.class, "onOnlineStateChanged", state);
        }

        @MessageHandler(message = 30003)
        public void onSyncServerTime(long serverTime) {
            // Updates the static server time that getLocalSeqId uses to seed its counter.
            syncServerTime(serverTime);
        }
    };


    public ImLoginCoreImpl() {
        MLogger.info(TAG, "ImLoginCore init...");
        imLoginDao = DbManager.getDbCore(ImMsgCore.class);
        currentUid = com.garvato.core.CoreManager.getAuthCore().getUserId();
        // The uid is read from the auth core before the DAO clears friend data for it.
        imLoginDao.clearFriend(currentUid);
        // Set directly rather than through setImState, so no state-change notification is sent at
        // construction.
        imState = IImLoginClient.ImState.NotLogin;

        authListener = new Object() {
            @CoreEvent(coreClientClass = IAuthClient.class)
            public void onLoginStateChange(IAuthCore.LoginState loginState) {
                MLogger.info(TAG, "bratevik auth login onLoginStateChange state = " + loginState);
            }

            @CoreEvent(coreClientClass = IAuthClient.class)
            public void onLoginSucceed(long myuid) {
                Im1v1MsgCore im1v1MsgCore = CoreManager.getCore(Im1v1MsgCore.class);
                if (im1v1MsgCore != null) {
                    // The 1v1 message core may be absent, so the unread reset is skipped when the
                    // lookup returns null.
                    im1v1MsgCore.resetUnread();
                }
            }

            @CoreEvent(coreClientClass = IAuthClient.class)
            public void onLogout() {
            }

            @CoreEvent(coreClientClass = IAuthClient.class)
            public void onKickOff(byte[] errors, int reason) {
                MLogger.info("ImLoginCore", "onKickOff myuid = " + currentUid + ", reason = " + reason);
                // An auth kick-off also ends the IM session, which zeroes currentUid.
                logout();
            }
        };
        CoreManager.addClient(authListener);

        com.im.outlet.ImModuleManager.addHandler(imHandler);
    }

    @Override
    public void setOnlineState(UserInfo.OnlineState s) {
        MLogger.info(TAG, "changeOnlineState to : " + s);
        // Invisible is sent as 1; every other online state is sent as 0.
        com.im.outlet.login.LoginRequests.changeOnlineState((s == UserInfo.OnlineState.Invisible) ? (byte) 1 : (byte) 0);
    }

    @Override
    public void forceKick() {
        int status = 0;
        MLogger.info(TAG, "im login begin my uid = " + currentUid );
        // Connecting is set before the request is sent, so listeners see the attempt even if
        // building the request throws.
        setImState(IImLoginClient.ImState.Connecting);
        AccountInfo info = com.garvato.core.CoreManager.getAuthCore().getLastLoginAccount();
        if (info.onlineState == UserInfo.OnlineState.Invisible) {
            status = 1;
        }
        // The IM module is marked logged out before the new login request is issued.
        com.im.outlet.ImModuleManager.setLoggedOut();
        // Any exception during login is logged and reported as a failure with error code 0.
        try {
            String password = com.garvato.core.CoreManager.getAuthCore().getImPassword();
            // A missing IM password is sent as an empty byte array.
            if(password==null){
                password = "";
            }
            int deviceid = 0;
            // The environment preference defaults to 2, which takes the first branch; the two
            // calls differ only in their last flag.
            if(CommonPrefs.getInstance().getInt("IM_ENV_SETTINGS_PREF_KEY", 2) == 2) {
                MLogger.debug(TAG, "[imlogin] env = product");
                com.im.outlet.login.LoginRequests.login(currentUid, info.passport, password.getBytes(), (byte) status, Base64Utils.decode(com.garvato.core.CoreManager.getAuthCore().getCookie(), 2),
                        com.garvato.core.CoreManager.getAuthCore().getTicket().getBytes(), deviceid, false,0, false);
            } else {
                MLogger.debug(TAG, "[imlogin] env = test");
                com.im.outlet.login.LoginRequests.login(currentUid, info.passport, password.getBytes(), (byte) status, Base64Utils.decode(com.garvato.core.CoreManager.getAuthCore().getCookie(), 2),
                        com.garvato.core.CoreManager.getAuthCore().getTicket().getBytes(), deviceid, false,0, true);
            }
        } catch (Exception e) {
            // Any exception while building or sending the request sets the state to Failed and
            // reports code 0.
            MLogger.errorWithStack(TAG, "exception occur when im login", e);
            setImState(IImLoginClient.ImState.Failed);
            notifyClients(IImLoginClient.class, "onImLoginFail", new CoreError(CoreError.Domain.Im, 0));
        }
    }

    @Override
    public void logout() {
        MLogger.info(TAG, "im logout " + currentUid);
        // The uid is cleared and listeners are told before the logout request is sent.
        currentUid = 0;
        setImState(IImLoginClient.ImState.NotLogin);
        notifyClients(IImLoginClient.class, "onImLogout");
        com.im.outlet.login.LoginRequests.logout();
    }

    @Override
    public void connectIm() {
        // logout zeroes currentUid, so it is saved here and restored afterwards, and forceKick
        // then logs in the same user again.
        long myuid = currentUid;
        if (isImLoggedIn()) {
            logout();
            currentUid = myuid;
        }
        forceKick();
    }

    @Override
    public void setForeground(boolean foreground) {
        // Back in the foreground with a user set but IM not logged in, IM logs in again.
        if (foreground && currentUid != 0 && !isImLoggedIn()) {
            connectIm();
        }
    }

    @Override
    public void setImState(IImLoginClient.ImState state) {
        // A repeated state is dropped, so listeners get onImStateChange only on real transitions.
        if (imState == state) {
            return;
        }
        MLogger.info(TAG, "im state change from "+imState+" to "+state);
        imState = state;
        notifyClients(IImLoginClient.class, "onImStateChange", state);
    }

    @Override
    public IImLoginClient.ImState getImState() {
        return imState;
    }

    @Override
    public boolean isImLoggedIn() {
        // Only Logined and AutoRelogin count as logged in; Logining and TryAutoRelogin do not.
        return imState == IImLoginClient.ImState.Logined || imState == IImLoginClient.ImState.AutoRelogin;
    }


    @Override
    public void setAutoLogin(boolean autoLogin){
        // Failures are logged and swallowed, so callers are not told whether the setting took
        // effect.
        try {
            com.im.outlet.login.LoginRequests.setAutoLogin(autoLogin);
        } catch (Exception e) {
            MLogger.errorWithStack(TAG, "exception occur when im login", e);
        }
    }

    @Override
    public void setLoginUid(long myuid) {
        // On a uid change, friend data for the new uid is cleared. A live session is logged out,
        // which zeroes the uid, so the new uid is written back afterwards.
        if (myuid != currentUid) {
            currentUid = myuid;
            imLoginDao.clearFriend(currentUid);
            if(isImLoggedIn()) {
                logout();
                currentUid = myuid;
            }
        }

        MLogger.info(TAG, "auth onLoginSucceed being called preImState=" + imState);
        // Login is sent unless an attempt or session is already under way. After the logout above
        // the state is NotLogin, so a uid change that ended a session always leads to a fresh
        // login.
        if (imState != IImLoginClient.ImState.Logining && imState != IImLoginClient.ImState.Logined
                && imState != IImLoginClient.ImState.TryAutoRelogin && imState != IImLoginClient.ImState.AutoRelogin) {
            MLogger.info(TAG, "auth onLoginSucceed, preimState = " + imState);
            forceKick();
        }
    }
}
