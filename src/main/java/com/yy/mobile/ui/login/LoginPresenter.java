/*
 * Presenter for the login screen: it ties a LoginPageView to the account state in HostStateStore
 * and to the auth core reached through CoreManager. The constructor registers the presenter for
 * core events and reads an optional preset number from the bundle. start() subscribes to
 * account-list changes so the first saved account can fill empty fields, then restores the last
 * logged-out account. onResume() asks the auth core for all accounts; onAllAccountsUpdated()
 * strips third-party entries and publishes the list to the store. Password login goes through
 * doLogin(), third-party login goes through ThirdPartyLoginListener, and onDestroy() must run to
 * dispose the subscription and unregister every listener.
 */
package com.yy.mobile.ui.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.duowan.mobile.R;
import com.yy.android.ShareSDKModel;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.model.StateChange;
import com.yy.mobile.model.action.UpdateCurrentAccountAction;
import com.yy.mobile.model.action.UpdateLoggedInAccountListAction;
import com.yy.mobile.model.store.HostState;
import com.yy.mobile.model.store.HostStateStore;
import com.yy.mobile.model.store.bizmodel.AccountState;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.login.xiaomi.XiaoMiAuthModule;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.Logger;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountConverter;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LoginPresenter implements CountrySelectListener {
    final static String TAG = "LoginPresenter";
    /**
     * Fixed text shown in the password field in place of a saved encrypted password that is too
     * long; doLogin swaps the saved value back in while the field still holds exactly this text.
     */
    final static String PLACEHOLDER_PASSWORD = "00011178";
    /**
     * Saved passwords longer than this many characters are masked with the placeholder; a password
     * of exactly 20 characters is still shown as is.
     */
    final static int MAX_ENCRYPTED_PASSWORD_LENGTH = 20;

    /**
     * -1 means no preset number; any other value is written into the name field by setYYNumber.
     */
    private long yyNumber = -1;
    /**
     * Once true, account-list updates no longer autofill the fields, so a preset number is not
     * overwritten.
     */
    private boolean yyNumberMode = false;
    /**
     * Set in onComplete for a WeChat login; onResume reads it to tell a finished WeChat round trip
     * from one that was cancelled or failed.
     */
    private boolean wechatLoginReturned;
    private boolean wechatLoginPending;
    private final ThirdPartyLoginListener thirdPartyListener;
    private UserInfo.OnlineState onlineState;
    /**
     * Guards AccountDetailListener so a detail response only updates the portrait after
     * requestAccountDetail asked for one; it is cleared once a matching response is applied.
     */
    private boolean portraitFetchPending = false;
    private AccountDetailListener accountDetailListener;
    /**
     * Starts at 30000 (30 s) and becomes 46000 (46 s) after any third-party login attempt.
     */
    private long loginTimeoutMillis; // login timeout in milliseconds.
    private Disposable accountListSubscription;

    /**
     * Full encrypted password paired with the placeholder shown in the view; it is kept even when
     * the view shows the real value.
     */
    private String savedEncryptedPassword = null;

    private final LoginPageView view;

    public LoginPresenter(@NonNull LoginPageView view, Bundle bundle) {
        this.view = view;
        loginTimeoutMillis = 30000;
        if (bundle != null) {
            // A missing key also yields -1, so no preset number is applied.
            yyNumber = bundle.getLong("key_yy_number", -1);
        }
        // Registers this presenter for @CoreEvent callbacks; onDestroy removes it.
        CoreManager.addClient(this);
        thirdPartyListener = new ThirdPartyLoginListener();
    }

    public void start() {
        // Disposes an earlier subscription so that calling start more than once does not stack
        // duplicate autofill handlers.
        if (accountListSubscription != null) {
            accountListSubscription.dispose();
        }
        accountListSubscription = HostStateStore.instance.observeState()
                .filter(new Predicate() {
                    @Override
                    public boolean test(@io.reactivex.annotations.NonNull Object element) {
                        return isAccountListUpdate((StateChange<HostState>) element);
                    }

                    public boolean isAccountListUpdate(@io.reactivex.annotations.NonNull StateChange<HostState> stateChange) {
                        // Exact class comparison, so only this action type passes; a subclass of
                        // it would be ignored.
                        return UpdateLoggedInAccountListAction.class.equals(stateChange.action.getClass())
                                && getAccountList() != null
                                && getAccountList().size() > 0
                                && !isYyNumberMode();
                    }
                }).hide()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Object change) {
                            StateChange<HostState> stateChange = (StateChange<HostState>) change;
                            onAccountListUpdated(stateChange);
                    }

                    public void onAccountListUpdated(@io.reactivex.annotations.NonNull StateChange<HostState> stateChange) {
                        // Autofill runs only while no login is in progress and both fields are
                        // empty, so text the user typed is never replaced.
                        if (!view.isLoading() &&
                                TextUtils.isEmpty(view.getUserName()) &&
                                TextUtils.isEmpty(view.getPassword())) {
                            // Uses the first entry of the store's list, which is the list most
                            // recently published by onAllAccountsUpdated or deleteAccount.
                            fillAccount(getAccountList().get(0));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
                        MLogger.errorWithStack(TAG, "UpdateLoggedInAccountListAction", throwable);
                    }
                });
        // Runs after subscribing, so a list dispatch caused by the restore is also seen by the
        // autofill handler.
        restoreLastAccount();
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                "0101", "0001");
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onGetBackPwdSuccess() {
        MLogger.info(TAG, "onGetBackPwdSuccess");
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onShowLoadingProgressbar() {
        view.showLoadingProgressbar();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onHideLoadingProgressbar() {
        view.hideLoadingProgressBar();
    }

    public boolean isYyNumberMode() {
        return yyNumberMode;
    }

    public void selectAccountByName(String newName) {
        MLogger.debug(TAG, "updateAccountList, newName: %s", newName);
        // Accounts are matched by exact name; only the first match is used.
        if (HostStateStore.instance.getState().getAccountList() != null) {
            for (AccountState account : HostStateStore.instance.getState().getAccountList()) {
                if (!newName.equals(account.name)) continue;
                // Passes false so the name field keeps what is already in it; only the password
                // and portrait are refilled.
                fillAccountInfo(account, false);
                refreshPortrait();
                break;
            }
        }
    }

    /**
     * Mutates the given list in place: third-party entries are removed and login types may be
     * reset before it is converted and dispatched.
     */
    public void onAllAccountsUpdated(List<AccountInfo> accounts) {
        MLogger.debug(TAG, "onAllAccountsUpdated, accounts count: %d", accounts.size());
        accounts = removeThirdPartyAccounts(accounts);
        // Only a last-logged-out account that has an icon triggers the loop, which resets every
        // account's login type to None and copies that icon onto the entry with the same user id.
        AccountInfo recentLogoutAccount = CoreManager.getAuthCore().getLastLogoutAccount();
        if (recentLogoutAccount != null && !TextUtils.isEmpty(recentLogoutAccount.iconUrl)) {
            for (AccountInfo info : accounts) {
                info.loginType = IAuthCore.LoginType.None;
                if (info.userId == recentLogoutAccount.userId) {
                    info.iconUrl = recentLogoutAccount.iconUrl;
                }
            }
        }
        HostStateStore.instance.dispatch(new UpdateLoggedInAccountListAction(AccountConverter.toStoreModels(accounts)));
    }

    @Override
    public void onCountrySelected(int postion) {
        MLogger.debug(TAG, "selectAccount, index: %d", postion);
        if (getAccountList() != null && postion < getAccountList().size()) {
            AccountState account = getAccountList().get(postion);
            if (account != null) {
                view.hideIME();
                if (NetworkUtils.isNetworkAvailable(view.getContext())) {
                    view.setUserName(account.name);
                    view.setPassword(account.encryptedPassword);
                    view.setUserPortrait(account.iconUrl);
                    MLogger.debug(TAG, "login with username: %s", account.name);
                    // Login starts only when a saved encrypted password exists; otherwise the
                    // fields are filled and the user has to finish.
                    if (!StringUtils.isEmpty(account.encryptedPassword)) {
                        view.showLoadingProgressbar();
                        // The chosen account is made current before doLogin, so doLogin's name and
                        // password comparison can pick relogin.
                        HostStateStore.instance.dispatch(new UpdateCurrentAccountAction(account));
                        doLogin();
                    }
                } else {
                    NetworkUtils.notifyNetworkUnavailable(view.getContext());
                }
            }
        }
    }

    /**
     * Sorts the given list in place and keeps the first entry per user id, which is the newest.
     * For example, A(time 5), B(time 9), A(time 7) sorts to B9, A7, A5 and comes back as B9, A7.
     * Null lists and lists of one entry are returned unchanged.
     */
    private List<AccountInfo> sortAndDeduplicate(List<AccountInfo> accounts) {
        // Sort by login time, newest first, and drop duplicate user ids.
        if (accounts != null && accounts.size() > 1) {
            Collections.sort(accounts, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareAccounts((AccountInfo) lhs, (AccountInfo) rhs);
                }

                public int compareAccounts(AccountInfo lhs, AccountInfo rhs) {
                    // Descending by loginTime; equal times compare as 0.
                    return lhs.loginTime > rhs.loginTime ? -1 : (lhs.loginTime < rhs.loginTime ? 1 : 0);
                }
            });
            List<AccountInfo> deduplicatedAccounts = new ArrayList<>();
            for (AccountInfo info : accounts) {
                if (!containsAccount(deduplicatedAccounts, info)) {
                    deduplicatedAccounts.add(info);
                }
            }
            return deduplicatedAccounts;
        }
        return accounts;
    }

    /**
     * Linear scan by userId, so deduplicating n accounts costs up to n squared comparisons.
     */
    private boolean containsAccount(List<AccountInfo> accounts, AccountInfo info) {
        for (AccountInfo in : accounts) {
            if (in.userId == info.userId) {
                return true;
            }
        }
        return false;
    }

    void deleteAccount(@NonNull AccountState account) {
        // The account is removed from the auth core first; the steps below clear every place it
        // may still appear.
        CoreManager.getAuthCore().deleteAccount(AccountConverter.toAccountInfo(account));

        // clear last login account info if need.
        LastLoginAccountInfo lastLoginAccountInfo = CoreManager.getAuthCore().getLastLoginAccount();
        // The stored last-login record is only cleared when it belongs to the deleted user.
        if (lastLoginAccountInfo != null && account.userId == lastLoginAccountInfo.userId) {
            CoreManager.getAuthCore().clearLastLoginAccount();
        }

        // Remove from UI.
        String curUserName = view.getUserName();
        // View.
        if (StringUtils.equal(account.name, curUserName, false)) {
            // If the name field shows the deleted account, the view's fields are cleared.
            view.showEmptyAccount();
        }

        AccountState hostCurrAccount = HostStateStore.instance.getState().getCurrentAccount();
        if (hostCurrAccount != null) {
            String hostCurUserName = hostCurrAccount.name;
            // The store's current name is compared with both the account name and its passport,
            // because either one may have been stored as the current name.
            if (StringUtils.equal(account.name, hostCurUserName, false) || StringUtils.equal(account.passport, hostCurUserName, false)) {
                // 删除AuthCore中的
                if (CoreManager.getAuthCore().isLogined()) {
                    CoreManager.getAuthCore().logout();
                }
                // Store
                HostStateStore.instance.dispatch(new UpdateCurrentAccountAction(null));
            }
        }
        // Host State list
        if (getAccountList() != null) {
            // Copies the list before removing, so the store's list is replaced through a dispatch
            // rather than edited in place; remove drops the first element equal to the account.
            List<AccountState> newList = new ArrayList<>(getAccountList());
            newList.remove(account);
            HostStateStore.instance.dispatch(new UpdateLoggedInAccountListAction(newList));
        }
    }

    /**
     * Uses the iterator to remove in place; any account with a non-empty third-party token is
     * dropped. The same list object is returned.
     */
    private List<AccountInfo> removeThirdPartyAccounts(List<AccountInfo> accounts) {
        // remove all the third party accounts.
        if (accounts != null) {
            Iterator<AccountInfo> iterator = accounts.iterator();

            while (iterator.hasNext()) {
                AccountInfo acc = iterator.next();

                if (!TextUtils.isEmpty(acc.thirdPartyToken)) {
                    iterator.remove();
                }
            }
        }
        return accounts;
    }

    public long getLoginTimeout() {
        return loginTimeoutMillis;
    }

    public void openAccountManagement() {
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                "51405", "0009");
        NavigationUtils.toMobilePhoneNumLogin(view.getContext());
    }

    /**
     * Expects a current account in the store; it maps its third-party type to a ShareSDK platform
     * and asks for the profile. MI goes through its own module, and any other type only logs an
     * error.
     */
    private void fetchThirdPartyUserInfo() {
        AccountState thirdPartyUser = HostStateStore.instance.getState().getCurrentAccount();
        if (thirdPartyUser == null) {
            Logger.error(TAG, "getThirdPartyUserInfo, current account is null");
            return;
        }
        ShareSDKModel.SharePlatform platform = null;
        switch (thirdPartyUser.thirdPartyType) {
            case QQ:
                platform = ShareSDKModel.SharePlatform.QQ;
                break;
            case SINA:
                platform = ShareSDKModel.SharePlatform.Sina_Weibo;
                break;
            case WECHAT:
                platform = ShareSDKModel.SharePlatform.Wechat;
                break;
            case MI:
                XiaoMiAuthModule.getInstance().updateUserInfo();
                return;
        }

        if (platform != null) {
            ShareSDKModel.getInstance().showUserInfo(view.getContext(), platform,
                    new ThirdPartyUserInfoListener(AppConfig.getInstance().
                            getAppContext(), thirdPartyUser.userId, thirdPartyUser.thirdPartyType));
        } else {
            Logger.error(TAG, "getThirdPartyUserInfo, wrong thirdType = " + thirdPartyUser.thirdPartyType);
        }
    }

    /**
     * The choice of third party is recorded in the auth core first, because onComplete reads it
     * back to know which type finished.
     */
    void loginWithThirdParty(IAuthCore.ThirdType thirdType) {
        ShareSDKModel.SharePlatform platform = null;
        view.hideIME();
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            view.checkNetToast();
            return;
        }
        CoreManager.getAuthCore().setThirdPartyLoginType(thirdType);

        if (thirdType.equals(IAuthCore.ThirdType.QQ)) {
            platform = ShareSDKModel.SharePlatform.QQ;
        } else if (thirdType.equals(IAuthCore.ThirdType.SINA)) {
            platform = ShareSDKModel.SharePlatform.Sina_Weibo;
        } else if (thirdType.equals(IAuthCore.ThirdType.WECHAT)) {
            MLogger.verbose(this, "------wechat login-----");
            // Lets onResume hide the progress bar if the user comes back from WeChat without a
            // completed callback.
            wechatLoginPending = true;
            platform = ShareSDKModel.SharePlatform.Wechat;
            view.showLoadingProgressbar();
        } else if (thirdType.equals(IAuthCore.ThirdType.MI)) {
            // MI login opens its own screen, so no ShareSDK authorisation starts here.
            NavigationUtils.toXiaoMiLogin(view.getContext());
        }

        if (platform != null) {
            thirdPartyListener.startPlatformLogin(platform);
            view.showLoadingProgressbar();
        }
        // Set for every path that gets past the network check, MI included.
        loginTimeoutMillis = 46000;
    }

    public void onResume() {
        // Pending without returned means WeChat came back with neither success nor a completed
        // callback, so the spinner is removed. Both flags are reset so the check runs once per
        // attempt.
        if (wechatLoginPending && !wechatLoginReturned) {
            // cancelled or error.
            view.hideLoadingProgressBar();
        }
        wechatLoginPending = false;
        wechatLoginReturned = false;

        // Skips refilling the fields while a login is in progress, so the values being submitted
        // are not replaced.
        if (!view.isLoading()) {
            restoreLastAccount();
        }

        CoreManager.getAuthCore().requestAllAccounts();
        // Applies the preset number again on every resume, putting it back in the name field and
        // keeping preset-number mode.
        setYYNumber(yyNumber);
    }

    public void onDestroy() {
        MLogger.debug(TAG, "onDestroy");
        // Detaching first stops the third-party error and cancel handlers from touching the view
        // after this point.
        if (thirdPartyListener != null) {
            thirdPartyListener.detachListener();
        }
        if (accountDetailListener != null) {
            accountDetailListener.destroy();
        }
        if (accountListSubscription != null) {
            accountListSubscription.dispose();
            accountListSubscription = null;
        }
        CoreManager.removeClient(this);
    }

    /**
     * Only continues when checkNetToast returns true. If already logged in, it logs out instead.
     * Otherwise it picks the password, applies the online state, and then either relogs in the
     * current account or starts a passport login.
     */
    public void doLogin() {
        MLogger.info(TAG, "doLogin");
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                "51405", "0001");

        view.hideIME();
        if (view.checkNetToast()) {
            // Disposes the autofill subscription so that account-list updates during the login
            // cannot overwrite the fields; start subscribes again.
            if (accountListSubscription != null) {
                accountListSubscription.dispose();
            }
            IAuthCore authCore = CoreManager.getAuthCore();
            if (authCore.isLogined()) {
                authCore.logout();
            } else {
                String yyNumber = view.getUserName();
                String pwd;
                // When the field still shows the placeholder, the real saved encrypted password is
                // sent. If the user typed over it, the typed text is sent.
                if (!StringUtils.isEmpty(savedEncryptedPassword) && PLACEHOLDER_PASSWORD.equals(view.getPassword())) {
                    pwd = savedEncryptedPassword;
                } else {
                    pwd = view.getPassword();
                }
                applyOnlineState();
                // re-login.
                if (getCurrentAccount() != null &&
                        yyNumber.equals(getCurrentAccount().name) &&
                        pwd.equals(getCurrentAccount().encryptedPassword)) {
                    authCore.relogin(null);
                } else {
                    authCore.login(yyNumber, pwd, IAuthCore.LoginType.Passport, onlineState);
                }

                view.showLoadingProgressbar();
            }
        }
    }

    public void setYYNumber(long yyNumber) {
        MLogger.info(this, "setYYNumber " + yyNumber);
        this.yyNumber = yyNumber;
        // Once set, the mode is not cleared anywhere in this class.
        if (this.yyNumber != -1) { //仅仅当yyNumber有效的时候才会设置
            view.showEmptyAccount();
            view.setUserName(String.valueOf(this.yyNumber));
            yyNumberMode = true; //启动已经是编辑状态，不继续帐号填充
        }
    }

    /**
     * Reads the invisible-login preference, keeps the result in onlineState for the following
     * login call, and dispatches a copy of the current account that carries it.
     */
    private void applyOnlineState() {
        if (CommonPrefs.getInstance().getBoolean("PRE_INVISIBLE_LOGIN_SETTING", false)) {
            onlineState = UserInfo.OnlineState.Invisible;
        } else {
            onlineState = UserInfo.OnlineState.Online;
        }

        AccountState.AccountBuilder builder =
                new AccountState.AccountBuilder(getCurrentAccount());
        builder.setOnlineState(onlineState);
        HostStateStore.instance.dispatch(new UpdateCurrentAccountAction(builder.buildAccount()));
    }

    private AccountState getCurrentAccount() {
        return HostStateStore.instance.getState().getCurrentAccount();
    }

    private List<AccountState> getAccountList() {
        return HostStateStore.instance.getState().getAccountList();
    }

    /**
     * Only a password-based last logout account is restored, with its login type reset to None.
     * The status text is refreshed in every case.
     */
    private void restoreLastAccount() {
        AccountInfo lastLogoutAccount = CoreManager.getAuthCore().getLastLogoutAccount();
        if (lastLogoutAccount != null && lastLogoutAccount.thirdPartyType == IAuthCore.ThirdType.None) {
            fillAccount(
                    AccountConverter.toStoreModel(lastLogoutAccount)
                            .setLoginType(IAuthCore.LoginType.None)
                            .buildAccount());
            refreshPortrait();
        }
        updateLoginStatusText();
    }

    public boolean hasAccounts() {
        return getAccountList() != null && getAccountList().size() > 0;
    }

    /**
     * Shows the cached icon URL when there is one; otherwise it requests user detail so
     * AccountDetailListener can fill it in.
     */
    private void refreshPortrait() {
        AccountState account = getCurrentAccount();
        if (account != null) {
            if (TextUtils.isEmpty(account.iconUrl)) {
                requestAccountDetail();
            } else {
                view.setUserPortrait(account.iconUrl);
            }
        }
    }

    private void updateLoginStatusText() {
        IAuthCore.LoginState loginState = CoreManager.getAuthCore().getLoginState();
        view.setLoginStatusText(loginState);
    }

    public void onLogout() {
        CoreManager.getAuthCore().requestAllAccounts();
    }

    /**
     * Assumes the store has a current account; a null one would fail here.
     */
    public void onLoginSucceed(long userId) {
        Logger.debug(TAG, "onLoginSucceed, uid = " + userId);
        // New users who signed in through a third party get their profile fetched from that
        // platform.
        if (getCurrentAccount().loginType.equals(IAuthCore.LoginType.ThirParty) &&
                CoreManager.getAuthCore().isNewUser()) {
            fetchThirdPartyUserInfo();
        }
        if (TextUtils.isEmpty(getCurrentAccount().iconUrl)) {
            requestAccountDetail();
        }
    }

    private void requestAccountDetail() {
        AccountState selAccount = getCurrentAccount();
        // Third-party accounts are skipped; the listener is created and registered before the
        // request is sent so the response is not missed.
        if (selAccount != null &&
                selAccount.loginType != IAuthCore.LoginType.ThirParty) {
            accountDetailListener = new AccountDetailListener();
            CoreManager.getUserCore().requestDetailUserInfo(selAccount.userId, false);
            portraitFetchPending = true;
        }
    }

    public void fillAccount(AccountState account) {
        fillAccountInfo(account, true);
    }

    /**
     * The view is filled only for accounts that are not third-party. The store's current account
     * is still replaced when it differs, even by a third-party or null account.
     */
    public void fillAccountInfo(AccountState account, boolean fillName) {
        MLogger.debug(TAG, "fillAccountInfo: %s, needRefreshName: %b", account, fillName);
        if (account != null && !account.loginType.equals(IAuthCore.LoginType.ThirParty)) {
            if (fillName) {
                view.setUserName(account.name);
            }
            setPasswordField(account.encryptedPassword);
            view.setUserPortrait(account.iconUrl);
        }

        // Update the current account in the store.
        AccountState oldAccount = getCurrentAccount();
        if (oldAccount == null || !oldAccount.equals(account)) {
            AccountState newAccount;
            // Password accounts are stored with login type None; for example, an account with type
            // Passport becomes None, while None and ThirParty are stored unchanged.
            if (account != null && account.loginType != IAuthCore.LoginType.ThirParty &&
                    account.loginType != IAuthCore.LoginType.None) {
                newAccount = new AccountState.AccountBuilder(account)
                        .setLoginType(IAuthCore.LoginType.None)
                        .buildAccount();
            } else {
                newAccount = account;
            }
            HostStateStore.instance.dispatch(new UpdateCurrentAccountAction(newAccount));
        }
    }

    private void setPasswordField(String password) {
        // For example, a 32-character encrypted password shows the placeholder while all 32
        // characters are kept in savedEncryptedPassword.
        if (password != null && password.length() > MAX_ENCRYPTED_PASSWORD_LENGTH) {
            view.setPassword(PLACEHOLDER_PASSWORD);
        } else {
            view.setPassword(password);
        }
        savedEncryptedPassword = password;
    }

    /**
     * One-shot listener: it registers itself when created and unregisters after the first detail
     * response, whether that response succeeded or failed.
     */
    private class AccountDetailListener {
        public AccountDetailListener() {
            CoreManager.addClient(AccountDetailListener.this);
        }

        @CoreEvent(clientClass = IUserClient.class)
        public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean lookMe, CoreError error) {
            if (error == null) {
                if (userInfo == null) {
                    MLogger.info(TAG, "onRequestDetailUserInfo with null!");
                }
                // The response is applied only if it is for the current user and a portrait fetch
                // is pending, so stale or unrelated responses are ignored.
                if (userInfo != null && getCurrentAccount() != null && uid == getCurrentAccount().userId && portraitFetchPending) {
                    AccountState.AccountBuilder builder = new AccountState.AccountBuilder(getCurrentAccount());
                    portraitFetchPending = false;
                    // Icon index 0 means the user's own 100x100 image URL is used; any other index
                    // is turned into a face URL by IconResourceHelper.
                    if (userInfo.iconIndex == 0) {
                        builder.setIconUrl(userInfo.iconUrl_100_100);
                    } else {
                        String url = IconResourceHelper.getFaceUrl("", userInfo.iconIndex);
                        builder.setIconUrl(url);
                    }
                    // The store is updated before the view reads getCurrentAccount, so the new
                    // icon is shown and also saved as the last login account.
                    HostStateStore.instance.dispatch(new UpdateCurrentAccountAction(builder.buildAccount()));
                    view.setUserPortrait(getCurrentAccount().iconUrl);
                    CoreManager.getAuthCore().saveLastLoginAccount(AccountConverter.toLastLoginAccountInfo(getCurrentAccount()));
                }
            } else {
                MLogger.info(TAG, "onRequestDetailUserInfo with code:" + error.code);
            }
            CoreManager.removeClient(AccountDetailListener.this);
        }

        public void destroy() {
            CoreManager.removeClient(AccountDetailListener.this);
        }
    }

    /**
     * Receives the ShareSDK authorisation callbacks for the platform passed to startPlatformLogin.
     */
    private class ThirdPartyLoginListener implements PlatformActionListener {
        /**
         * Cleared by detachListener so that onError and onCancel stop updating the view after
         * onDestroy.
         */
        private boolean shouldExecute = true;

        ShareSDKModel.SharePlatform sharePlatform;

        public void startPlatformLogin(ShareSDKModel.SharePlatform sharePlatform) {
            this.sharePlatform = sharePlatform;
            ShareSDKModel.getInstance().authorize(
                    AppConfig.getInstance().getAppContext(), sharePlatform, this);
        }

        /**
         * Also removes the action listener from the ShareSDK platform, if one was started.
         */
        public void detachListener() {
            shouldExecute = false;
            if (sharePlatform != null) {
                Platform p = ShareSDK.getPlatform(sharePlatform.getPlatformName());
                if (p != null) {
                    p.setPlatformActionListener(null);
                }
            }
        }

        @Override
        public void onComplete(Platform p, int i, HashMap<String, Object> h) {
            MLogger.info(TAG, "3th Party listen onComplete %s %d %s, ShouldExecute: %b", p, i, h, shouldExecute);
            // The platform's stored user id and token are passed on to the auth core's
            // thirdPartyLogin, using the type recorded in loginWithThirdParty.
            String userid = p.getDb().getUserId();
            String thirdPartyToken = p.getDb().getToken();
            IAuthCore.ThirdType type = CoreManager.getAuthCore().getThirdPartyLoginType();
            if (IAuthCore.ThirdType.WECHAT.equals(type)) {
                wechatLoginReturned = true;
            }

            MLogger.verbose(TAG, "------thirdParty login----- userid:%s,type:%s", userid, type);
            // Refreshes the invisible or online choice before the login call uses onlineState.
            applyOnlineState();
            CoreManager.getAuthCore().thirdPartyLogin(userid, thirdPartyToken, type, onlineState);
        }

        @Override
        public void onError(Platform p, int i, Throwable t) {
            MLogger.error(TAG, "onError %s %d %s, ShouldExecute: %b", p, i, t, shouldExecute);
            if (shouldExecute) {
                // Wraps the error in a Single so the view updates run on the Android main thread.
                Single.just(t).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Throwable>() {
                                @Override
                                public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
                                    // A missing WeChat client gets its own toast; every error
                                    // hides the spinner and restores the last account.
                                    if (throwable instanceof WechatClientNotExistException) {
                                        view.showToast(R.string.login_wechat_not_exist);
                                    }
                                    view.hideLoadingProgressBar();
                                    restoreLastAccount();
                                }
                            }
                        , new Consumer<Throwable>() {
                                @Override
                                public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
                                    MLogger.errorWithStack(TAG, "onError failed.", throwable);
                                }
                            });
            }
        }

        @Override
        public void onCancel(Platform p, int i) {
            MLogger.info(TAG, "onCancel %s %d, ShouldExecute: %b", p, i, shouldExecute);
            if (shouldExecute) {
                view.hideLoadingProgressBar();
            }
        }
    }
}
