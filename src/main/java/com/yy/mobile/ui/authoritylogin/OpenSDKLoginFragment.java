/*
 * Password sign-in screen for the authorization flow. The user types an account and a password,
 * and the login button looks enabled only when both fields are filled. A tap starts a passport
 * login through the auth core. While the request runs, a cover and a spinner from the host
 * activity are shown and a timeout task is posted on the fragment's handler; success, failure and
 * the timeout each hide them again. Inherited login-state callbacks refresh the status text. A
 * successful login sets the activity result, moves on with the original arguments and finishes the
 * activity, and a later detail-info reply fills in a missing avatar URL in the shared account
 * store.
 */
package com.yy.mobile.ui.authoritylogin;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.model.action.UpdateCurrentAccountAction;
import com.yy.mobile.model.store.HostStateStore;
import com.yy.mobile.model.store.bizmodel.AccountState;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.KeyboardUtils;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.AccountConverter;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.CoreManager;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringUtils;

public class OpenSDKLoginFragment extends BaseFragment {
    /**
     * A password with more characters than this is shown in the field as the placeholder instead
     * of its real text.
     */
    private static final int maxPasswordLength = 20;
    //占位符密码
    private static final String placeholderPassword = "00011178";
    /**
     * Delay in milliseconds given to postDelayed for loginTimeoutTask, so 10000 is ten seconds.
     */
    private static final int loginTimeout = 10000;
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView loginButton;
    private TextView loginStatusView;
    private ProgressBar loadingProgress;
    private TextView loadingText;
    private RelativeLayout loadingCover;
    /**
     * True from showLoadingProgressbar until hideLoadingProgressBar, which lets a second hide
     * return without touching the views.
     */
    private boolean loadingShowing;

    /**
     * Set by applyOnlineState just before each login call and passed along with it.
     */
    private UserInfo.OnlineState onlineState;
    private String TAG = "OpenSDKLoginFragment";
    /**
     * The real password when it is too long to display; dosdkLogin sends it in place of the
     * placeholder while the field still shows the placeholder.
     */
    private String savedPassword = null;

    /**
     * The bundle given to newInstance, forwarded unchanged to the next screen after a successful
     * login.
     */
    private Bundle arguments;

    public static OpenSDKLoginFragment newInstance(Bundle bundle) {
        OpenSDKLoginFragment fragment = new OpenSDKLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.arguments = this.getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authority_login, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        accountEdit = (EditText)view.findViewById(R.id.sdk_EdtAccount);
        passwordEdit = (EditText)view.findViewById(R.id.sdk_EdtPassword);
        loginButton = (TextView)view.findViewById(R.id.sdk_btn_login);
        loginStatusView = (TextView)view.findViewById(R.id.sdk_ogin_status);

        // These three views are looked up in the host activity's layout, not the fragment's, so
        // the activity's layout has to contain them.
        loadingProgress = (ProgressBar)getActivity().findViewById(R.id.sdk_loading_progress);
        loadingText = (TextView)getActivity().findViewById(R.id.sdk_login_text);
        loadingCover = (RelativeLayout)getActivity().findViewById(R.id.sdk_loign_cover);

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the account text, including one made by setUserName, empties the
                // password field, so a password typed for one account is not kept after the
                // account changes.
                passwordEdit.setText("");
                updateLoginButton();
            }
        });

        accountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEdit.setCursorVisible(true);
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard is needed because the button is made unclickable only after a text
                // change, and setOnClickListener itself makes a view clickable, so before any
                // typing an empty form could still be submitted.
                if (accountEdit.getText().toString().length() <= 0 || passwordEdit.getText().toString().length() <= 0) {
                    return;
                }
                dosdkLogin();
            }
        });

    }



    /**
     * 更新登陆按钮状态
     */
    private void updateLoginButton() {
        // Both fields need at least one character for the enabled look; clearing the password
        // through the account watcher switches the button back to grey and unclickable.
        if (accountEdit.getText().toString().length() > 0 && passwordEdit.getText().toString().length() > 0) {
            loginButton.setTextColor(Color.BLACK);
            loginButton.setBackgroundResource(com.ixnofen.R.drawable.bg_preview_btn_selector);
            loginButton.setClickable(true);
        } else {
            loginButton.setTextColor(getResources().getColor(com.prinoto.R.color.btn_grey_text_color));
            loginButton.setBackgroundResource(com.prinoto.R.drawable.btn_dis_corner);
            loginButton.setClickable(false);
        }
    }

    public String getUserName() {
        return accountEdit.getText().toString();
    }

    public void setUserName(String userName) {
        accountEdit.setText(userName);
    }


    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    public void setPassword(String password) {
        // A null password or one of up to 20 characters is shown as it is; one of 21 or more is
        // replaced by the placeholder.
        if (password != null && password.length() > maxPasswordLength) {
            passwordEdit.setText(placeholderPassword);
        } else {
            passwordEdit.setText(password);
        }
    }

    /**
     * Hides the keyboard and goes on only when checkNetToast returns true; it then picks the
     * password to send, sets the online state, issues the login, and shows the loading cover.
     */
    public void dosdkLogin() {
        MLogger.info(TAG, "doLogin");
        KeyboardUtils.hideKeyboard(getActivity());
        if (checkNetToast()) {
            IAuthCore loginCore = CoreManager.getAuthCore();
            String userName = getUserName();
            String password = null;
            // Example: with a 25-character savedPassword and the field still showing the
            // placeholder, savedPassword is sent; once the user types anything else, the typed
            // text is sent instead.
            if (!StringUtils.isEmpty(savedPassword) && placeholderPassword.equals(getPassword())) {
                password = savedPassword;
            } else {
                password = getPassword();
            }
            // This must run before the login call because it sets onlineState, which that call
            // uses; it also pushes the same state into the shared account store.
            applyOnlineState();
            loginCore.login(userName, password, IAuthCore.LoginType.Passport, onlineState);
            // The spinner and its timeout start only after the login request has been issued.
            showLoadingProgressbar();
        }
    }

    //过长的密码以占位符显示，真实密码保存在savedPassword中
    private void restoreSavedPassword(String password) {
        if (password != null && password.length() > maxPasswordLength) {
            setPassword(placeholderPassword);
        } else {
            setPassword(password);
        }
        // The full value is stored even when the field shows only the placeholder, so dosdkLogin
        // can still send it later.
        savedPassword = password;
    }

    private void applyOnlineState() {
        // The invisible-login preference defaults to false when unset, which gives Online.
        if (CommonPrefs.getInstance().getBoolean("PRE_INVISIBLE_LOGIN_SETTING", false)) {
            onlineState = UserInfo.OnlineState.Invisible;
        } else {
            onlineState = UserInfo.OnlineState.Online;
        }
        // Copies the current account from the store, changes only its online state, and dispatches
        // the rebuilt account back.
        AccountState.AccountBuilder accountBuilder = new AccountState.AccountBuilder(getUserInfoModel());
        accountBuilder.setOnlineState(onlineState);
        HostStateStore.instance.dispatch(new UpdateCurrentAccountAction(accountBuilder.buildAccount()));
    }


    @Override
    public IAuthCore.LoginState getLoginState() {
        return super.getLoginState();
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState loginState) {
        super.onLoginStateChange(loginState);
        refreshLoginStatus();
    }


    @Override
    public void onLoginSucceed(long selfUid) {
        super.onLoginSucceed(selfUid);
        MLogger.debug(TAG, "onLoginSucceed, uid = " + selfUid);
        hideLoadingProgressBar();
        // Full user info is requested only when the stored account has no avatar URL; the reply is
        // handled in onRequestDetailUserInfo.
        if (TextUtils.isEmpty(getUserInfoModel().iconUrl)) {
            CoreManager.getUserCore().requestDetailUserInfo(selfUid, false);
        }
        // Result code 102 is set for the caller before navigating on with the saved arguments and
        // finishing.
        getActivity().setResult(102);
        NavigationUtils.toAuthoritedLogin(getActivity(), arguments);
        getActivity().finish();
    }

    @Override
    public void onLoginFail(CoreError maskGetError, IAuthCore.ThirdType type) {
        super.onLoginFail(maskGetError, type);
        MLogger.info(TAG, "onLoginFailed " + maskGetError.code);
        hideLoadingProgressBar();
        // Redraws the status text so it matches the auth core's state after the failure.
        refreshLoginStatus();
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }


    @Override
    public void onKickOff(byte[] ip, int kickReason) {
        super.onKickOff(ip, kickReason);
    }

    /**
     * Reads the live state from the auth core instead of taking it as a parameter.
     */
    private void refreshLoginStatus() {
        IAuthCore.LoginState loginState = CoreManager.getAuthCore().getLoginState();
        setLoginStatusText(loginState);
    }

    public void setLoginStatusText(IAuthCore.LoginState loginState) {
        // A state that has no case here leaves the previous text unchanged.
        switch (loginState) {
            case NotLogin:
                loginStatusView.setText(getText(com.ixnofen.R.string.str_not_login_yet));
                break;
            case Logining:
                loginStatusView.setText(getText(R.string.str_login_gentle));
                break;
            case Connecting:
                loginStatusView.setText(getText(R.string.str_connect_retry_gentle));
                break;
            case Logined:
                loginStatusView.setText(getText(R.string.str_login_yet));
                break;
            case Failed:
                loginStatusView.setText(getText(com.ixnofen.R.string.str_auto_login_fail_msg));
                break;
            case Disconnect:
                loginStatusView.setText(getText(com.ixnofen.R.string.str_conn_unready));
                break;
        }
    }

    /**
     * Runs only when neither success nor failure has removed it within loginTimeout; it tells the
     * user, hides the loading cover first, and then cancels the pending login.
     */
    private Runnable loginTimeoutTask = new Runnable() {
        @Override
        public void run() {
            MLogger.info(this, "login timeout");
            Toast.makeText(getActivity(), R.string.str_login_timeout, Toast.LENGTH_LONG).show();
            hideLoadingProgressBar();
            CoreManager.getAuthCore().cancelLogin();
        }
    };

    public void hideLoadingProgressBar() {
        if (!loadingShowing) {
            return;
        }
        // removeCallbacks drops every pending post of the timeout task, so a login that ends in
        // time does not also report a timeout.
        getHandler().removeCallbacks(loginTimeoutTask);
        loadingShowing = false;
        loadingCover.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    public void showLoadingProgressbar() {
        loadingShowing = true;
        loadingProgress.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingCover.setVisibility(View.VISIBLE);
        // Each call posts another timeout, and one hide clears all of them.
        getHandler().postDelayed(loginTimeoutTask, loginTimeout);
    }

    /**
     * This may return null, which onRequestDetailUserInfo checks for.
     */
    private AccountState getUserInfoModel() {
        return HostStateStore.instance.getState().getCurrentAccount();
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long userID, UserInfo detailInfo, boolean fromCache, CoreError error) {
        if (error == null) {
            if (detailInfo == null) {
                MLogger.info(TAG, "onRequestDetailUserInfo with null!");
                return;
            }
            // Replies for any uid other than the current account's are ignored.
            if (getUserInfoModel() == null || userID != getUserInfoModel().userId) {
                return;
            }
            AccountState.AccountBuilder accountBuilder = new AccountState.AccountBuilder(getUserInfoModel());
            // When iconIndex is 0, the 100x100 avatar URL from the reply is used; any other index
            // is turned into a face URL by IconResourceHelper.
            if (detailInfo.iconIndex == 0) {
                accountBuilder.setIconUrl(detailInfo.iconUrl_100_100);
            } else {
                accountBuilder.setIconUrl(IconResourceHelper.getFaceUrl("", detailInfo.iconIndex));
            }
            HostStateStore.instance.dispatch(new UpdateCurrentAccountAction(accountBuilder.buildAccount()));
            // The account is read again from the store after the dispatch, so the saved last-login
            // record is built from the account as it stands then.
            CoreManager.getAuthCore().saveLastLoginAccount(AccountConverter.toLastLoginAccountInfo(getUserInfoModel()));
        } else {
            MLogger.info(TAG, "onRequestDetailUserInfo with code:" + error.code);
        }
    }
}
