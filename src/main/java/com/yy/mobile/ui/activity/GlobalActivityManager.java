/*
 * Tracks which activity is in the foreground and turns a kickoff from the auth core into UI
 * handling on that activity. init registers lifecycle callbacks that set the tracked activity on
 * resume and clear it on pause. It also adds this enum as a core client, which is how onKickOff is
 * delivered here. onKickOff reads that shared tracked activity, asks it through KickOffAwareHost
 * how to react, and hands the rest to KickoffHelper. The other auth and account callbacks are
 * empty.
 */
package com.yy.mobile.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.KickOffAwareHost;
import com.yy.mobile.ui.utils.KickoffHelper;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.account.IBindYYAccountClient;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.DynamicAuthPrompt;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.noble.NobleSessionState;

import java.util.List;

public enum GlobalActivityManager implements IBindYYAccountClient, IAuthClient {
    INSTANCE;

    private static final String TAG = "GlobalActivityManager";

    /**
     * Call this once with the application, because every call registers another set of lifecycle
     * callbacks.
     */
    public void init(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The activity is set before the kickoff check, so it is already the tracked one
                // while that check runs.
                setCurrentActivatedActivity(activity);
                try {
                    // Throwable is caught and logged so that a failure inside the auth core cannot
                    // break the resume of any activity.
                    CoreManager.getAuthCore().checkNotifyKickoff();
                } catch (Throwable e) {
                    MLogger.errorWithStack(this, "[kaede] onResume", e);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The tracked activity is cleared only if the paused activity is still the tracked
                // one. A pause that arrives after another activity has already resumed therefore
                // does not wipe out the newer one.
                if (isCurrentActivatedActivity(activity))
                    setCurrentActivatedActivity(null);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        CoreManager.addClient(this);
    }

    /**
     * Written by the lifecycle callbacks and read by onKickOff; it is null whenever no tracked
     * activity is resumed.
     */
    private Activity mCurrentActivatedActivity;

    private boolean isCurrentActivatedActivity(Activity act) {
        return act == mCurrentActivatedActivity;
    }

    private void setCurrentActivatedActivity(Activity act) {
        mCurrentActivatedActivity = act;
        MLogger.info(TAG, "set current activated activity: %s", act);
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState state){}

    @Override
    public void onLoginSucceed(long curUid){}

    @Override
    public void onLoginSucceedFrom(long curUid , String account){}

    @Override
    public void onLoginFail(CoreError coreError , IAuthCore.ThirdType thridType){

    }

    @Override
    public void onLoginAccountChanged(long oldUId, long curUid){}

    @Override
    public void onBindYYAccount(long yyId, boolean result) {}

    @Override
    public void onLogout(){

    }

    @Override
    public void onKickOff(byte[] strReason, int uReason) {

        // The reason bytes are decoded with the platform default charset, and only for this log
        // line.
        MLogger.info(TAG, "onKickOff strReason=" + new String(strReason) + ", uReason=" + uReason);

        // This broadcast is sent on every kickoff, even when no activity is in the foreground.
        AppConfig.getInstance().getAppContext()
                .sendBroadcast(new Intent("com.duowan.mobile.momo.action.KICKOFF_FROM_WAKUANG"));

        MLogger.info("BaseActivity", "onKickOff current activity: %s, isFinishing: %s", mCurrentActivatedActivity,
                mCurrentActivatedActivity == null ? null : mCurrentActivatedActivity.isFinishing());
        // If there is no foreground activity, or it is already finishing, only the log and the
        // broadcast above take place.
        if ((mCurrentActivatedActivity != null) && !mCurrentActivatedActivity.isFinishing()) {
            CoreManager.getAuthCore().responseKickoff();
            KeyboardUtils.hideKeyboard(mCurrentActivatedActivity);
            // These are the defaults for activities that do not implement KickOffAwareHost: do not
            // auto-finish, not binding, go back to main. A plain activity is therefore handled
            // with autoFinish false, isBindingYYAccount false and needBackMain true.
            boolean autoFinish = false;
            boolean isBindingYYAccount = false;
            boolean needBackMain = true;

            if (mCurrentActivatedActivity instanceof KickOffAwareHost) {
                autoFinish = ((KickOffAwareHost) mCurrentActivatedActivity).needAutoFinishWhenKickedOff();
                isBindingYYAccount = ((KickOffAwareHost) mCurrentActivatedActivity).isBindingYYAccount();
                needBackMain = ((KickOffAwareHost) mCurrentActivatedActivity).needBackToMainWhenKickedOff();
            } else {
                MLogger.error(TAG, "All Activities should implement IDialogBaseActivity");
            }

            // The uid passed on is whatever the static NobleSessionState.uid holds at the moment
            // of the kickoff.
            KickoffHelper.handleKickoff(mCurrentActivatedActivity, strReason, uReason, NobleSessionState.uid, isBindingYYAccount, needBackMain, autoFinish);

        }
    }

    @Override
    public void onRequestAllAccounts( List<AccountInfo> accountInfoList , CoreError coreError){

    }

    @Override
    public void onDynamicToken(DynamicAuthPrompt authPrompt){

    }

    @Override
    public void onDynamicTokenErr(CoreError coreError){

    }

    @Override
    public void onRefreshPicCode(boolean isSuccess, String picCodeUrl, int httpResponseCode, String httpReason, boolean fromReqPic){

    }

    @Override
    public void onSmsUpNotReceived(){

    }

    @Override
    public void onSmsCodeDown(int smsCodeLength, int timeLeft, String mobile, @Nullable DynamicAuthPrompt smsPormpt, boolean fromInit){

    }

    @Override
    public void onCheckMobileRegister(boolean isRegister, int conutryCode, String mobilePhone){

    }

    @Override
    public void onVerifySmsCode(boolean isSuccess, int conCode, String mobilePhone){

    }

    @Override
    public void onLoginAccountOnAnonymous(boolean isSuccess){

    }

    @Override
    public void onLoginFailSessionEnd(CoreError coreError){

    }
}
