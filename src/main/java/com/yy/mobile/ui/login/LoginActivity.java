/*
 * Hosts LoginFragment and decides what happens after login. onCreate reads the launch extras and
 * calls autoLogin when asked to. It then installs the fragment and hides the function menu when no
 * shared channel was passed. On success it opens the share-moment screen if moment info came in,
 * tells IAuthClient listeners where the login came from, opens camera preview and finishes. The
 * remaining lifecycle and auth overrides only delegate to BaseActivity.
 */
package com.yy.mobile.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.Logger;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.moment.MomentInfo;

public class LoginActivity extends BaseActivity {
    public static final String TAG = "LoginActivity";
    public static final String SHOW_BACK_EXTRA = "LOGIN_ACT_SHOW_BACK";
    public static final String LOGIN_RESULT_EXTRA = "LOGIN_ACT_RESULT";
    public static final String KICKED_BY_OTHER_CLIENT_EXTRA = "KICKED_BY_OTHER_CLIENT";
    public static final String LOGIN_HIDE_EXTRA = "LOGIN_HIDE";
    public static final String IS_FROM_CHANNEL_EXTRA = "IS_FROM_CHANNEL";
    public static final String ASSIGNED_PHONE_NUMBER_EXTRA = "assignedAccountPhoneNumber";
    public static final String ASSIGNED_PASSWORD_EXTRA = "assignedAccountPassword";
    public static final String REGISTER_EXIST_PHONE_EXTRA = "registerExistPhoneNumber";
    public static final String KEY_YY_NUMBER = "key_yy_number";
    public static final String KEY_YY_BINDING = "key_yy_binding";
    public static final String KEY_LOGIN_SUCCEED_BY = "key_login_succeed_by";
    private FragmentManager mFragmentManager;
    private FragmentTransaction fragmentTransaction;
    private LoginFragment loginFragment;
    /**
     * -1 marks that no shared-channel id was supplied; sharedChannelSsid and yyNumber use the same
     * default.
     */
    private long mSid = -1;
    private long sharedChannelSsid = -1;
    private long yyNumber = -1;
    private String registerPhoneNumber;
    private MomentInfo momentInfo;
    private boolean loginAgain;
    private String loginSucceedBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_login_activity);

        Intent intent = getIntent();
        if (intent != null) {
            registerPhoneNumber = intent.getStringExtra(REGISTER_EXIST_PHONE_EXTRA);
            // When "to_login_again" is true, auto-login starts before the fragment is shown.
            loginAgain =  intent.getBooleanExtra("to_login_again",false);
            mSid = intent.getLongExtra("SHARE_CHANENL_SID", -1);
            sharedChannelSsid = intent.getLongExtra("SHARE_CHANENL_SSID", -1);
            yyNumber = intent.getLongExtra(KEY_YY_NUMBER, -1);
            binding = intent.getBooleanExtra(KEY_YY_BINDING, false);
            momentInfo = (MomentInfo) intent.getSerializableExtra("moment_info");
            loginSucceedBy = intent.getStringExtra(KEY_LOGIN_SUCCEED_BY);
        }
        if(loginAgain){
            CoreManager.getAuthCore().autoLogin();
        }
        mFragmentManager = getSupportFragmentManager();
        fragmentTransaction = mFragmentManager.beginTransaction();
        loginFragment = LoginFragment.newInstance(yyNumber);

        fragmentTransaction.replace(R.id.login_fragment_container, loginFragment).commit();
        // Runs the commit synchronously, so loginFragment is attached by the time onCreate
        // returns.
        mFragmentManager.executePendingTransactions();
        // The menu is hidden here only when neither id was passed; onDestroy hides it in the
        // opposite case, when both were.
        if (mSid == -1 && sharedChannelSsid == -1) {
            CoreManager.getCore(IBasicFunctionCore.class).setFunctionMenuShown(false);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only yyNumber is re-read; the fragment already shown was created with the earlier
            // number.
            this.yyNumber = intent.getLongExtra(KEY_YY_NUMBER, -1);
            if (loginFragment != null) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mSid >= 0 && sharedChannelSsid >= 0) {
            CoreManager.getCore(IBasicFunctionCore.class).setFunctionMenuShown(false);
        }
    }

    @Override
    public IAuthCore.LoginState getLoginState() {
        return super.getLoginState();
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState loginState) {
        super.onLoginStateChange(loginState);
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        // The share screen and camera preview are both started, share first, before this activity
        // finishes.
        if(momentInfo != null){
            NavigationUtils.toShareMomentActivity(this, momentInfo);
        }
        // Any exception from notifying listeners is logged so navigation still proceeds.
        try{
            if(!StringUtils.isEmpty(loginSucceedBy)){
                // Sent only when a non-empty source came in through KEY_LOGIN_SUCCEED_BY.
                CoreManager.notifyClients(IAuthClient.class, "onLoginSucceedFrom", uid, loginSucceedBy);
            }
        }catch (Throwable e){
            MLogger.error(this,e);
        }

        NavigationUtils.toCameraPerviewActivity(this);
        finish();
    }

    public String getPhoneNumber() {
        // Null when the launch intent had no REGISTER_EXIST_PHONE_EXTRA.
        return registerPhoneNumber;
    }

    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType thirdType) {
        super.onLoginFail(error, thirdType);
        Logger.info(TAG, "onLoginFailed " + error.code);

    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    @Override
    public void onKickOff(byte[] reason, int result) {
        super.onKickOff(reason, result);
    }
}
