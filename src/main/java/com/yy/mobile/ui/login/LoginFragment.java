/*
 * Runs the login screen as the view half of a LoginPresenter. It builds the account and password
 * fields, the third-party and SMS login entries, a dropdown of saved accounts and a loading state,
 * and it passes user actions to the presenter. Auth callbacks inherited from BaseFragment either
 * go to the presenter or refresh the status text. Loading animates the login container's height
 * from its measured value down to zero and back. A delayed timeout task cancels the login if
 * nothing hides the loading first. The presenter is created in onCreate, and presenter.start()
 * runs only after initViews has bound every view field.
 */
package com.yy.mobile.ui.login;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.android.ShareSDKModel;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.model.store.bizmodel.AccountState;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.home.FaceHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.login.xiaomi.XiaoMiAuthModule;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.AnchoredPopup;
import com.yy.mobile.util.Logger;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.IAuthCore.LoginState;
import com.garvato.core.auth.IAuthCore.ThirdType;
import com.garvato.core.statistic.StatisticApi;
import com.ixnofen.R;

import java.text.MessageFormat;
import java.util.List;

public class LoginFragment extends BaseFragment implements LoginPageView {
    public static final String TAG = "LoginFragment";

    private View loginCenterBox;
    /**
     * True from showLoadingProgressbar until hideLoadingProgressBar. It is set even when the views
     * are missing. hideLoadingProgressBar checks it, so a second hide neither re-runs the expand
     * animation nor touches the handler.
     */
    private boolean loadingShowing;

    private View xiaomiLoginLayout;

    private View maskView;
    private View loginContainer;
    private ProgressBar loadingProgress;
    private TextView loadingText;
    /**
     * The login container's full height, captured on the first show and kept after that. Zero
     * means it has not been captured yet. Both height animations use it as their end point, and
     * isLoading compares the live height against it.
     */
    private int loadingHeight;
    private InputMethodManager inputMethodManager;
    private LoginPresenter presenter;

    /**
     * The root view is kept so that callbacks with no view parameter (onRequestAllAccounts,
     * RemoveAccountListener) can pass it to showAccountList.
     */
    private View view = null;

    /**
     * view group 'account container'
     */
    private class AccountViews {
        View accountContainer;

        RecycleImageView accountIcon;
        RecycleImageView passwordIcon;

        EditText accountEdit;
        EditText passwordEdit;
        TextView loginButton;
        TextView loginStatusText;
        TextView feedbackView;
        TextView registerButton;
    }

    /**
     * Null until initLoginViews runs. updateLoginButtonState and showEmptyAccount check for null,
     * but the getters, setters and setLoginStatusText do not, so they need the views to be built.
     */
    private AccountViews accountViews = null;

    private ImageView iconView;
    private TextView findPasswordView;
    private ImageView settingIcon;
    private CircleImageView userHeadView;
    private ImageView showListIcon;
    /**
     * Replaced with a new instance each time showAccountList finds accounts, and stays null until
     * the first successful account list.
     */
    private AccountListPopup accountListPopup;

    public LoginFragment() {
        super();
    }

    /**
     * The number goes into the arguments Bundle under "key_yy_number". onCreate hands that whole
     * Bundle to the presenter.
     */
    public static LoginFragment newInstance(long yyNumber) {
        LoginFragment instance = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("key_yy_number", yyNumber);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built here, before onCreateView, so every listener wired in initViews
        // can already call it. It receives this fragment as its LoginPageView.
        presenter = new LoginPresenter(this, getArguments());

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(com.duowan.mobile.R.layout.fragment_login, container, false);
        initViews(view);
        maskView = view.findViewById(com.duowan.mobile.R.id.login_zhezhao);
        // The listener only logs, but having one makes the mask clickable, so taps that land on it
        // are consumed there instead of passing through.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.info(this, "zhezhao");
            }
        });
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // On ACTION_DOWN it hides the soft keyboard, but only if a focused view with a window
        // token exists. Returning false leaves the event unconsumed, so other touch handling still
        // runs.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {  //隐藏键盘
                    if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });

        // Started only after initViews and the listeners above are in place.
        presenter.start();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public LoginState getLoginState() {
        return super.getLoginState();
    }

    @Override
    public void onLoginStateChange(LoginState loginState) {
        super.onLoginStateChange(loginState);
        refreshLoginState();
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        presenter.onLoginSucceed(uid);
    }

    @Override
    public void onLoginFail(CoreError error, ThirdType type) {
        super.onLoginFail(error, type);
        Logger.info("LoginFragment", "onLoginFailed " + error.code);
        hideLoadingProgressBar();
        refreshLoginState();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        presenter.onLogout();
    }

    @Override
    public void onKickOff(byte[] body, int uriSubCode) {
        super.onKickOff(body, uriSubCode);
    }

    private void refreshLoginState() {
        setLoginStatusText(CoreManager.getAuthCore().getLoginState());
    }

    private void loadUserPortrait(String userPortrait) {
        // Callers pass null to reset the head image. The default portrait drawable is passed to
        // FaceHelper as the resource argument, together with half-size decode options.
        FaceHelper.loadFace(userPortrait, -1, FaceHelperFactory.FaceType.FriendFace, userHeadView, DecodeOptions.getHalfSizeOptions(), R.drawable.default_portrait_140_140);
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down first, then the popup's list controller, and super.onDestroy
        // runs last.
        presenter.onDestroy();
        // The list controller is destroyed here whether or not the popup is currently showing.
        if (accountListPopup != null) {
            accountListPopup.destroy();
        }
        super.onDestroy();
    }

    private void initHeaderViews(View view) {
        userHeadView = (CircleImageView) view.findViewById(com.duowan.mobile.R.id.icon_user_head);
        loadUserPortrait(null);

        // The settings icon is made visible and given a listener only when the host is
        // LoginActivity and nobody is logged in. Otherwise it keeps its layout visibility and has
        // no click handler.
        if ((getActivity() instanceof LoginActivity) && !CoreManager.getAuthCore().isLogined()) {
            settingIcon = (ImageView) view.findViewById(com.duowan.mobile.R.id.icon_setting);
            settingIcon.setVisibility(View.VISIBLE);
            settingIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtils.toSetting(getActivity());
                }
            });
        }


    }

    private void initLoginViews(View view) {
        loginContainer = view.findViewById(com.duowan.mobile.R.id.login_container);

        loginCenterBox = view.findViewById(com.duowan.mobile.R.id.login_center_box);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progress);
        loadingText = (TextView) view.findViewById(com.duowan.mobile.R.id.login_text);

        xiaomiLoginLayout = view.findViewById(com.duowan.mobile.R.id.xiaomi_login_layout);
        // The Xiaomi entry is shown only on MIUI and removed from layout (GONE) everywhere else.
        if (XiaoMiAuthModule.isMIUI()) {
            xiaomiLoginLayout.setVisibility(View.VISIBLE);
        } else {
            xiaomiLoginLayout.setVisibility(View.GONE);
        }

        accountViews = new AccountViews();
        accountViews.accountContainer = view.findViewById(com.duowan.mobile.R.id.account_container);

        accountViews.accountIcon = (RecycleImageView) view.findViewById(com.duowan.mobile.R.id.account_icon);
        accountViews.passwordIcon = (RecycleImageView) view.findViewById(com.duowan.mobile.R.id.password_icon);

        accountViews.accountEdit = (EditText) view.findViewById(com.duowan.mobile.R.id.EdtAccount);
        accountViews.passwordEdit = (EditText) view.findViewById(com.duowan.mobile.R.id.EdtPassword);

        accountViews.registerButton = (TextView) view.findViewById(com.duowan.mobile.R.id.register_btn);//注册按钮
        accountViews.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.info(TAG, "registerEntry clicked");
                presenter.openAccountManagement();
            }
        });
        accountViews.accountEdit.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                accountViews.accountEdit.setCursorVisible(true);
            }

        });
        // This runs on every change to the account text, including setUserName and
        // showEmptyAccount. It clears the password (which fires the password watcher),
        // re-evaluates the button, resets the portrait to the default, then asks the presenter to
        // match the new name.
        accountViews.accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A filled password stays tied to the exact account text. For example, adding one
                // character to a remembered account name erases its password.
                accountViews.passwordEdit.setText(""); // clear password field
                updateLoginButtonState();
                ImageLoader.getInstance().loadImage(R.drawable.default_portrait_140_140, userHeadView, DecodeOptions.getHalfSizeOptions());

                // Surrounding spaces are stripped before the lookup, so " abc " is looked up as
                // "abc". The button check above still uses the untrimmed text.
                presenter.selectAccountByName(s.toString().trim());

            }
        });

        accountViews.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });
        // Focus swaps the highlight between the two icons. Password focused means the password
        // icon is highlighted and the account icon is plain. Any loss of password focus highlights
        // the account icon, even if focus moves somewhere other than the account field.
        accountViews.passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ImageLoader.getInstance().loadImage(com.duowan.mobile.R.drawable.icon_login_account, accountViews.accountIcon, DecodeOptions.getDefaultOptions());
                    ImageLoader.getInstance().loadImage(com.duowan.mobile.R.drawable.icon_login_password_select, accountViews.passwordIcon, DecodeOptions.getDefaultOptions());
                } else {
                    ImageLoader.getInstance().loadImage(com.duowan.mobile.R.drawable.icon_login_account_select, accountViews.accountIcon, DecodeOptions.getDefaultOptions());
                    ImageLoader.getInstance().loadImage(com.duowan.mobile.R.drawable.icon_login_password, accountViews.passwordIcon, DecodeOptions.getDefaultOptions());
                }
            }
        });

        accountViews.loginButton = (TextView) view.findViewById(com.duowan.mobile.R.id.btn_login);
        accountViews.loginStatusText = (TextView) view.findViewById(com.duowan.mobile.R.id.login_status);

        accountViews.feedbackView = (TextView) view.findViewById(com.duowan.mobile.R.id.tv_feedback);
        accountViews.feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //51405login界面  0003反馈
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51405", "0003");
                // Feedback opens only when checkNetToast returns true.
                if (checkNetToast())
                    NavigationUtils.toFeedBack(getContext(), null);

            }
        });

        accountViews.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.doLogin();
            }
        });

        // View.setOnClickListener makes a view clickable, so this call must come after the login
        // listener is set. Here both fields are empty, so it leaves the button disabled.
        updateLoginButtonState();

        showListIcon = (ImageView) view.findViewById(com.duowan.mobile.R.id.show_list);
        /**
         * find password
         */
        findPasswordView = (TextView) view.findViewById(com.duowan.mobile.R.id.tv_findpwd);
        findPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //51405login界面  0002找回密码
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51405", "0002");
                NavigationUtils.toFindPassword(getContext());
            }
        });

        // ShareSDK is initialised with the application context before the third-party buttons
        // below are wired.
        ShareSDKModel.getInstance().init(AppConfig.getInstance().getAppContext());

        // Each third-party entry follows the same order. It reports its action code, resets the
        // head image to the default portrait, then hands the matching ThirdType to the presenter.
        view.findViewById(com.duowan.mobile.R.id.sina_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.info(TAG, "ThirdLogin sina clicked");
                //51405login界面  0004新浪微博
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51405", "0004");
                ImageLoader.getInstance().loadImage(R.drawable.default_portrait_140_140, userHeadView, DecodeOptions.getHalfSizeOptions());
                presenter.loginWithThirdParty(ThirdType.SINA);
            }
        });

        view.findViewById(com.duowan.mobile.R.id.qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.info(TAG, "ThirdLogin qq clicked");
                //51405login界面 0006QQ
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51405", "0006");
                ImageLoader.getInstance().loadImage(R.drawable.default_portrait_140_140, userHeadView, DecodeOptions.getHalfSizeOptions());
                presenter.loginWithThirdParty(ThirdType.QQ);
            }
        });

        // This button sits inside xiaomiLoginLayout, which initLoginViews shows only on MIUI.
        view.findViewById(com.duowan.mobile.R.id.xiaomi_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.info(TAG, "ThirdLogin wechat clicked");
                //51405login界面 0007小米
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51405", "0007");
                ImageLoader.getInstance().loadImage(R.drawable.default_portrait_140_140, userHeadView, DecodeOptions.getHalfSizeOptions());
                presenter.loginWithThirdParty(ThirdType.MI);
            }
        });

        view.findViewById(com.duowan.mobile.R.id.wechat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.info(TAG, "ThirdLogin wechat clicked");
                //51405login界面 0005微信
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51405", "0005");
                ImageLoader.getInstance().loadImage(R.drawable.default_portrait_140_140, userHeadView, DecodeOptions.getHalfSizeOptions());
                presenter.loginWithThirdParty(ThirdType.WECHAT);
            }
        });

        // 短信登录
        view.findViewById(com.duowan.mobile.R.id.msg_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.info(TAG, "MsgLogin clicked");
                //51405login界面 0008短信登录
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51405", "0008");
                ImageLoader.getInstance().loadImage(R.drawable.default_portrait_140_140, userHeadView, DecodeOptions.getHalfSizeOptions());
                NavigationUtils.toSmsLogin(getActivity());
            }
        });

    }

    /**
     * The button is enabled only when both fields have at least one character. There is no
     * trimming, so a single space counts. Disabling uses grey styling plus setClickable(false),
     * and enabling restores black text, the selector background and clickability.
     */
    private void updateLoginButtonState() {
        if (accountViews != null) {
            if (accountViews.accountEdit.getText().toString().length() > 0 && accountViews.passwordEdit.getText().toString().length() > 0) {
                accountViews.loginButton.setTextColor(Color.BLACK);
                accountViews.loginButton.setBackgroundResource(R.drawable.bg_preview_btn_selector);
                accountViews.loginButton.setClickable(true);
            } else {
                accountViews.loginButton.setTextColor(getResources().getColor(com.prinoto.R.color.btn_grey_text_color));
                accountViews.loginButton.setBackgroundResource(com.prinoto.R.drawable.btn_dis_corner);
                accountViews.loginButton.setClickable(false);
            }
        }
    }

    private void initViews(View view) {
        initHeaderViews(view);
        initLoginViews(view);

    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> accounts, CoreError coreError) {
        super.onRequestAllAccounts(accounts, coreError);
        if (coreError == null) {
            presenter.onAllAccountsUpdated(accounts);
            showAccountList(view);
        } else {
            try {
                MLogger.error(this, "onRequestAllAccounts %s", coreError.message, coreError.cause);
            } catch (Exception e) {
                MLogger.errorWithStack(this, "onRequestAllAccounts", e);
            }
        }
    }

    /**
     * With accounts, any old popup's controller is destroyed, a new popup is built and the
     * dropdown icon is shown. Without accounts the icon is hidden, and the fields are cleared
     * unless the presenter is in YY-number mode.
     */
    private void showAccountList(View view) {
        if (presenter.hasAccounts()) {
            final View centerList = view.findViewById(com.duowan.mobile.R.id.center_list);
            if (accountListPopup != null) {
                accountListPopup.destroy();
            }
            accountListPopup = new AccountListPopup(getActivity());
            showListIcon.setVisibility(View.VISIBLE);
            showListIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //51405login界面  0010显示账号列表
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51405", "0010");
                    // The offset is recomputed on every click. For example, 3dp at density 2.0
                    // gives 6px, so the popup opens 6px left of center_list; a fractional result
                    // is truncated by the int cast.
                    int offset = (int) ScreenUtils.dipToPx(3.0F, centerList.getContext());
                    accountListPopup.showAsDropDown(centerList, -offset, 0);
                    // The icon switches to the hide drawable here; the popup's dismiss listener
                    // switches it back.
                    showListIcon.setImageDrawable(getResources().getDrawable(com.duowan.mobile.R.drawable.btn_hide_account_list));
                }
            });
        } else {
            if (!presenter.isYyNumberMode()) {
                showEmptyAccount();
            }
            showListIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the account text fires its watcher, so the presenter also receives
     * selectAccountByName("") and the password is cleared twice.
     */
    @Override
    public void showEmptyAccount() {
        if (accountViews != null) {
            if (accountViews.accountEdit != null) {
                accountViews.accountEdit.setText("");
            }
            if (accountViews.passwordEdit != null) {
                accountViews.passwordEdit.setText("");
            }
        }
        loadUserPortrait(null);
    }

    @Override
    public boolean isLoading() {
        // True whenever a full height is stored and the container's current height differs from
        // it. For example, with 480 stored, it is true while collapsed to 0 or partway through
        // either animation.
        return loadingHeight != 0 && loadingHeight != loginContainer.getHeight();
    }

    /**
     * Each call posts another timeout task; hideLoadingProgressBar's removeCallbacks removes every
     * pending post of that same Runnable. Any exception while animating is caught and only logged,
     * and the flag stays set.
     */
    @Override
    public void showLoadingProgressbar() {
        loadingShowing = true;
        if (loginContainer != null && loginCenterBox != null) {
            try {
                loadingProgress.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                // The height is captured only once. For example, a first show with a 480px
                // container stores 480, and a later show while collapsed still animates from 480
                // instead of reading 0.
                if (loadingHeight == 0) {
                    loadingHeight = loginContainer.getHeight();
                }
                // Each animation frame writes the value into the container's layout params, and
                // requestLayout applies it, taking the container from full height to 0 over 300ms.
                ValueAnimator animator = ValueAnimator.ofInt(loadingHeight, 0);
                animator.setDuration(300).start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int height = (Integer) animation.getAnimatedValue();
                        loginContainer.getLayoutParams().height = height;
                        loginContainer.requestLayout();
                    }
                });
                // The delay comes from the presenter. If no hide happens within it,
                // loginTimeoutTask runs.
                getHandler().postDelayed(loginTimeoutTask, presenter.getLoginTimeout());
            } catch (Throwable e) {
                MLogger.error(this, "showLoadingProgressbar error:" + e);
            }
        }
    }

    /**
     * On timeout it shows a long toast, collapses the loading state (which clears the flag and any
     * other pending posts of this task), and then cancels the login in the auth core.
     */
    private Runnable loginTimeoutTask = new Runnable() {
        @Override
        public void run() {
            MLogger.info(this, "login timeout");
            Toast.makeText(getActivity(), R.string.str_network_not_capable, Toast.LENGTH_LONG).show();
            hideLoadingProgressBar();
            CoreManager.getAuthCore().cancelLogin();
        }
    };

    @Override
    public void setLoginStatusText(LoginState loginState) {
        // States not listed here leave the current status text unchanged.
        switch (loginState) {
            case Connecting:
                accountViews.loginStatusText.setText(getText(com.duowan.mobile.R.string.str_connect_retry_gentle));
                break;
            case Disconnect:
                accountViews.loginStatusText.setText(getText(R.string.str_conn_unready));
                break;
            case Failed:
                accountViews.loginStatusText.setText(getText(R.string.str_auto_login_fail_msg));
                break;
            case Logined:
                accountViews.loginStatusText.setText(getText(com.duowan.mobile.R.string.str_login_yet));
                break;
            case Logining:
                accountViews.loginStatusText.setText(getText(com.duowan.mobile.R.string.str_login_gentle));
                break;
            case NotLogin:
                accountViews.loginStatusText.setText(getText(R.string.str_not_login_yet));
                break;
            default:
                break;
        }
    }

    @Override
    public String getUserName() {
        return accountViews.accountEdit.getText().toString();
    }

    @Override
    public void setUserName(String username) {
        accountViews.accountEdit.setText(username);
    }

    @Override
    public String getPassword() {
        return accountViews.passwordEdit.getText().toString();
    }

    @Override
    public void setPassword(String password) {
        // A value longer than 20 characters never reaches the field; the fixed string is shown
        // instead, so getPassword then returns that string and not the one passed in. Exactly 20
        // characters is shown as given, and null goes straight to setText.
        if (password != null && password.length() > 20) {// long passwords are shown as a placeholder
            accountViews.passwordEdit.setText("00011178");
        } else {
            accountViews.passwordEdit.setText(password);
        }

    }

    @Override
    public void setUserPortrait(String portrait) {
        loadUserPortrait(portrait);
    }

    @Override
    public void hideLoadingProgressBar() {
        // Without a matching show this does nothing, so a login failure that arrives after a
        // timeout does not re-run the expand animation.
        if (loadingShowing) {
            getHandler().removeCallbacks(loginTimeoutTask);
            loadingShowing = false;
            if (loginContainer != null && loginCenterBox != null) {
                try {
                    loadingProgress.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                    // The container is made visible before it expands from 0 back to loadingHeight
                    // over 300ms. If no height was captured, the animation runs from 0 to 0.
                    loginContainer.setVisibility(View.VISIBLE);
                    ValueAnimator animator = ValueAnimator.ofInt(0, loadingHeight);
                    animator.setDuration(300).start();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int height = (Integer) animation.getAnimatedValue();
                            loginContainer.getLayoutParams().height = height;
                            loginContainer.requestLayout();
                        }
                    });
                } catch (Throwable e) {
                    MLogger.error(this, "hideLoadingProgressBar error:" + e);
                }
            }
        }
    }

    @Override
    public void showToast(@StringRes int toast) {
        toast(toast);
    }

    @Override
    public void showToast(String toast) {
        toast(toast);
    }

    @Override
    public void hideIME() {
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * One instance serves both dialog buttons. Delete removes the account through the presenter,
     * dismisses the popup (which also destroys its controller), then rebuilds the list. If no
     * accounts are left, the rebuild hides the icon and may clear the fields.
     */
    class RemoveAccountListener implements DialogInterface.OnClickListener {

        private AccountState account;

        public RemoveAccountListener(AccountState account) {
            this.account = account;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                //51405login界面   0013点击删除按钮
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51405", "0013");
                presenter.deleteAccount(account);
                accountListPopup.dismiss();
                showAccountList(view);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                //51405login界面   0014点击取消按钮
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51405", "0014");
            }
        }
    }

    /**
     * An anchored popup with a ListView backed by an AccountListController. It passes itself to
     * the controller as the LoginView, and onAccountInfo is the callback it implements for
     * removal.
     */
    private class AccountListPopup extends AnchoredPopup implements LoginView {
        private ListView listView;
        private final AccountListController listAdapter;

        /**
         * Dismissing also destroys the list controller, not just the window.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            listAdapter.destroy();
        }

        public AccountListPopup(Activity context) {
            super(context);

            // The layout is inflated before the controller is built.
            inflateIntoContainer(com.duowan.mobile.R.layout.account_list);
            listAdapter = new AccountListController(this, presenter);
        }

        @Override
        protected void createPopupWindow() {
            super.createPopupWindow();
            // The width is read from account_container when the window is created, so it matches
            // that container's laid-out width at that moment.
            int width = getActivityOrNull().findViewById(com.duowan.mobile.R.id.account_container).getWidth();
            popupWindow.setWidth(width);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(LoginFragment.this.getActivity().getResources().getDrawable(com.duowan.mobile.R.drawable.null_bg));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The base class's showing flag is reset for whatever dismissed the window,
                    // and the icon returns to the show drawable.
                    showing = false;
                    showListIcon.setImageDrawable(LoginFragment.this.getResources().getDrawable(R.drawable.btn_show_account_list));
                }
            });
            listView = (ListView) getView().findViewById(com.duowan.mobile.R.id.account_list);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //51405login界面  0011选择账号事件
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51405", "0011");
                    // The tapped position is forwarded to the controller, and then dismiss also
                    // tears the controller down.
                    listAdapter.onCountrySelected(position);
                    dismiss();
                }
            });
            listView.setAdapter(listAdapter.getAdapter());
        }

        @Override
        public void onAccountInfo(AccountState account) {
            String title = getString(com.duowan.mobile.R.string.str_remove_account);
            // The account name is formatted into the removal prompt with MessageFormat, and both
            // buttons share the same RemoveAccountListener.
            String message = MessageFormat.format(getString(com.duowan.mobile.R.string.str_want_to_remove_account), account.name);
            RemoveAccountListener listener = new RemoveAccountListener(account);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(com.duowan.mobile.R.string.str_delete, listener).setNegativeButton(com.duowan.mobile.R.string.str_cancel, listener);
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * This only destroys the controller; it does not dismiss a window that is showing.
         */
        public void destroy() {
            listAdapter.destroy();
        }
    }

}
