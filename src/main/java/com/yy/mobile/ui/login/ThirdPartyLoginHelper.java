/*
 * Implements the DialogContent login actions and shows a loading dialog while a login runs. QQ,
 * Sina and WeChat record the chosen ThirdType in the auth core, then ask ShareSDKModel to
 * authorize, and LoginPlatformListener turns the platform result into an auth-core thirdPartyLogin
 * call. MI opens a separate login screen instead. While the dialog is shown, the helper is
 * registered with CoreManager so onLoginSucceed can close it, and dismissDialog unregisters it.
 * When sid and ssid are both non-negative, session login goes to a share-channel screen and the
 * platform callbacks toggle the function menu.
 */
package com.yy.mobile.ui.login;

import android.app.Activity;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.android.ShareSDKModel;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.dialog.DialogContent;
import com.yy.mobile.ui.widget.dialog.LoadingDialog;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.MainThreadRunner;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.IAuthCore.ThirdType;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Helper for Third Party login such QQ, Sina etc.
 *
 */
public class ThirdPartyLoginHelper implements DialogContent {

    /**
     * Weak so the helper does not keep the activity alive; each use through it checks get() for
     * null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Created once per helper with the activity's login-wait text; showDialog and dismissDialog
     * drive it.
     */
    private LoadingDialog loadingDialog;
    /**
     * One listener shared by every authorize call; it reads sid, ssid and activityRef from this
     * helper when each callback fires.
     */
    private LoginPlatformListener platformListener = new LoginPlatformListener();
    /**
     * -1 means no channel; sid and ssid count only when both are >= 0, e.g. sid 100 with ssid -1
     * is treated as no channel.
     */
    private long sid = -1;
    private long ssid = -1;

    public ThirdPartyLoginHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
        loadingDialog = new LoadingDialog(activity, activity.getString(R.string.str_login_gentle), 60000);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * With both ids >= 0, session login opens the share-channel login screen, and a completed
     * authorization marks the function menu shown.
     */
    public ThirdPartyLoginHelper(Activity activity, long sid, long ssid) {
        activityRef = new WeakReference<>(activity);
        loadingDialog = new LoadingDialog(activity, activity.getString(R.string.str_login_gentle), 60000);
        this.sid = sid;
        this.ssid = ssid;
    }

    @Override
    public void loginWithSession() {
        if(activityRef != null && activityRef.get() != null){
            // One negative id is enough to fall back to the plain login screen.
            if(sid >= 0 && ssid >= 0){
                NavigationUtils.toLoginWithShareChannel(activityRef.get(), sid, ssid);
            }else{
                NavigationUtils.toLogin(activityRef.get(),false,false);
            }
        }
    }

    @Override
    public void loginWithSina() {
        loginWithThirdParty(IAuthCore.ThirdType.SINA);
    }

    @Override
    public void loginWithQq() {
        loginWithThirdParty(IAuthCore.ThirdType.QQ);
    }

    @Override
    public void loginWithWechat() {
        loginWithThirdParty(IAuthCore.ThirdType.WECHAT);
    }

    @Override
    public void loginWithMi() {
        loginWithThirdParty(IAuthCore.ThirdType.MI);
    }

    private void loginWithThirdParty(final ThirdType thirdType) {
        // When offline, the attempt ends with a toast before any type is recorded; if the activity
        // is already gone, this check does not apply and the flow continues.
        if (activityRef != null && activityRef.get() != null && !NetworkUtils.isNetworkAvailable(activityRef.get())) {
            Toast.makeText(activityRef.get(), com.ixnofen.R.string.str_network_not_capable,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (thirdType.equals(ThirdType.QQ)) {
            // The type goes into the auth core first because LoginPlatformListener.onComplete
            // reads it back from there; QQ is authorized through ShareSDKModel's QZone platform.
            CoreManager.getAuthCore().setThirdPartyLoginType(ThirdType.QQ);
            if (activityRef != null && activityRef.get() != null) {
                ShareSDKModel.getInstance().authorize(activityRef.get(), ShareSDKModel.SharePlatform.QZone, platformListener);
            }
            // The dialog shows and the helper registers for core events even when no authorize
            // call was made because the activity is gone.
            showDialog();
        } else if (thirdType.equals(ThirdType.SINA)) {
            CoreManager.getAuthCore().setThirdPartyLoginType(ThirdType.SINA);
            if (activityRef != null && activityRef.get() != null) {
                ShareSDKModel.getInstance().authorize(activityRef.get(), ShareSDKModel.SharePlatform.Sina_Weibo, platformListener);
            }
            showDialog();
        } else if (thirdType.equals(ThirdType.WECHAT)) {
            // Unlike QQ and Sina, the WeChat and MI paths never call showDialog, so the helper is
            // not registered for onLoginSucceed on them.
            CoreManager.getAuthCore().setThirdPartyLoginType(ThirdType.WECHAT);
            if (activityRef != null && activityRef.get() != null) {
                ShareSDKModel.getInstance().authorize(activityRef.get(), ShareSDKModel.SharePlatform.Wechat, platformListener);
            }
        } else if (thirdType.equals(ThirdType.MI)) {
            // MI skips ShareSDK and opens its own screen through NavigationUtils, so
            // LoginPlatformListener takes no part in this path.
            CoreManager.getAuthCore().setThirdPartyLoginType(ThirdType.MI);
            if (activityRef != null && activityRef.get() != null) {
                NavigationUtils.toXiaoMiLogin(activityRef.get());
            }
        }
    }

    /**
     * Reaches this helper through CoreManager's IAuthClient events only while showDialog has it
     * registered; closing the dialog also unregisters it.
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid){
        dismissDialog();
    }

    public void showDialog() {
        // Registering before showing lets onLoginSucceed close the dialog; dismissDialog undoes
        // both steps.
        CoreManager.addClient(this);
        loadingDialog.showLoading();
    }

    @Override
    public void dismissDialog() {
        // Also called from onError and onCancel, so any end of a login attempt unregisters the
        // helper and hides the dialog.
        CoreManager.removeClient(this);
        loadingDialog.dismissLoading();
    }

    private class LoginPlatformListener implements PlatformActionListener {
        private LoginPlatformListener() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            MLogger.info(this, "LoginPopupDialogListenerImpl onComplete %s %d %s", platform, i,
                    stringObjectHashMap);
            // With a channel, a completed authorization marks the function menu shown; onError and
            // onCancel set it back to false.
            if (sid >= 0 && ssid >= 0) {
                CoreManager.getCore(IBasicFunctionCore.class).setFunctionMenuShown(true);
            }
            // The platform's stored user id and token go to thirdPartyLogin with the type recorded
            // earlier; the dialog stays up here until onLoginSucceed closes it.
            String userId = platform.getDb().getUserId();
            String thirdPartyToken = platform.getDb().getToken();
            ThirdType type = CoreManager.getAuthCore().getThirdPartyLoginType();
            MLogger.info(this, "------thirdParty login----- userid:%s,type:%s", userId, type);
            CoreManager.getAuthCore().thirdPartyLogin(userId, thirdPartyToken, type);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            MLogger.error(this, "onError %s %d %s", platform, i, throwable);
            // A missing WeChat client gets its own toast, posted through MainThreadRunner so it is
            // shown from the main thread whatever thread delivers this callback.
            if (throwable instanceof WechatClientNotExistException) {
                MainThreadRunner.postToMain(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        if (activityRef != null && activityRef.get() != null) {
                            Toast.makeText(activityRef.get(), R.string.login_wechat_not_exist, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // Every error, WeChat or not, closes the dialog and unregisters the helper.
            dismissDialog();
            if (sid >= 0 && ssid >= 0) {
                CoreManager.getCore(IBasicFunctionCore.class).setFunctionMenuShown(false);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            MLogger.info(this, "onCancel %s %d", platform, i);
            // Cancelling does the same cleanup as onError, without a toast.
            dismissDialog();
            if (sid >= 0 && ssid >= 0) {
                CoreManager.getCore(IBasicFunctionCore.class).setFunctionMenuShown(false);
            }
        }
    }
}
