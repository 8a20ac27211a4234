/*
 * Runs account sign-in over the SDK outlet. Password, credit, SMS, third-party and verification
 * requests are each marshalled into an ExtraMapPacket header and sent, and the replies are handled
 * on the main-looper YYHandler at the bottom. The current account and login state live in
 * HostStateStore and change only through dispatched actions, while the last-login record is kept
 * through AccountStore. requestSeq is replaced by each request and compared with incoming
 * LoginEvent contexts. nextVerifies, currentStrategy and primaryStrategy hold a pending
 * second-step verification until a success or failure clears them. doAutoLogin has to run first,
 * because it wires the handler into the SDK dispatcher and registers this core for database and
 * login-day callbacks.
 */
package com.garvato.core.auth;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.SdkEventDispatcher;
import com.yy.mobile.YYHandler;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.model.action.KickoffAction;
import com.yy.mobile.model.action.LogoutAction;
import com.yy.mobile.model.action.UpdateCurrentAccountAction;
import com.yy.mobile.model.action.UpdateLastLogOutAccountAction;
import com.yy.mobile.model.action.UpdateLoginStateAction;
import com.yy.mobile.model.action.UpdatePresenceAction;
import com.yy.mobile.model.store.HostStateStore;
import com.yy.mobile.model.store.bizmodel.AccountState;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.udbauth.AuthEvent;
import com.yy.udbauth.AuthRequest;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreLifecycle;
import com.garvato.core.UrlConfig;
import com.garvato.core.db.DbManager;
import com.garvato.core.logincheck.ILoginDayClient;
import com.garvato.core.override.LegacyAccountUpdater;
import com.garvato.core.statistic.LoginStat;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.user.UserDbCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringUtils;
import com.garvato.core.yyhandler.SdkHandlerManager;
import com.bratevik.db.ProtoDatabase;
import com.bratevik.db.ProtoDbHelper;
import com.bratevik.db.ProtoDbRow;
import com.bratevik.db.ProtoDbTable;
import com.bratevik.db.ProtoTable;
import com.bratevik.outlet.Outlet;
import com.bratevik.outlet.OutletMessages;
import com.bratevik.outlet.PacketCodec;
import com.bratevik.outlet.SdkFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides IAuthCore, the class receives onQueryAllAccounts and onQueryLoginDay callbacks, but only
 * after doAutoLogin registers it through CoreManager.addClient.
 */
public class AuthCoreImpl extends AbstractBaseCore implements IAuthCore, IAuthDbClient,
        ILoginDayClient {
    private static final String TAG = "AuthCoreImpl";
    /**
     * onKickOff treats this reason differently. It wipes the stored password and turns off
     * auto-login instead of setting the has_been_kickoff flag, and it dispatches
     * KickoffAction(true).
     */
    private static final int KICKOFF_REASON_DELETE_ACCOUNT = 12;

    /**
     * The uri and service name that sendLoginReport hands to transmitDataViaSignalTunel for the
     * post-login report.
     */
    private static final int REPORT_ROUTE_ID = 256010;
    private static final String REPORT_SERVICE_NAME = "udbsafe.report";

    private static final int CHECK_ROUTE_ID = 256522;
    private static final int RESULT_ROUTE_ID = 256778;
    private static final String RESULT_SERVICE_NAME = "udbsafe.result";

    /**
     * Static, so the value is shared by every instance. onQueryLoginDay sets it only for the
     * current user, and logout resets it to 0.
     */
    private static int loginDays = 0;
    /**
     * The type last passed to loginInternal. onLoginSucceed copies it into the account when the
     * stored account's own type is None.
     */
    private LoginType loginType = LoginType.None;
    /**
     * Every request goes through this outlet. A send return of 0 means the packet was accepted;
     * any other value is treated as failure and logged with that code.
     */
    private final Outlet sender = SdkFacade.getInstance().getOutlet();
    private boolean anonymousLogin;
    /**
     * Starts true, so checkNotifyKickoff stays silent until a kickoff message sets it false.
     * responseKickoff sets it back to true.
     */
    private boolean kickoffResponded = true;
    /**
     * Set by loginInternal and cleared by the next onMyInfo that carries detail, or by logout.
     * onMyInfo reads it to decide whether the old uid is reported in onLoginAccountChanged.
     */
    private boolean loginPending = false;
    private boolean isNewUser;
    /**
     * Starts empty rather than null, so the requestSeq.equals check in onAuthRes is safe even
     * before any request has been sent.
     */
    private String requestSeq = "";
    /**
     * The verifications offered by the last uiAction 2 LoginEvent. It is null when nothing is
     * pending.
     */
    private ArrayList<AuthEvent.NextVerify> nextVerifies;
    /**
     * 0 means no strategy. primaryStrategy is the one onNextVerifies picked; currentStrategy is
     * also updated by VerifyDynamicToken, so handleVerifyFailure knows which answer the server
     * rejected.
     */
    private int primaryStrategy = 0;
    private int currentStrategy = 0;
    /**
     * Kept so that checkNotifyKickoff can replay the same onKickOff notification later.
     */
    private byte[] kickoffData;
    private int kickoffReason;
    /**
     * These five are filled from the detail record in onMyInfo and are null until the first one
     * arrives.
     */
    private String cookie;
    private String ticket;
    private String ip;
    private String loginPort;
    private String imPassword;
    /**
     * Volatile so that a value written by cancelLogin is visible when reportLoginResult reads it
     * on the main-looper handler.
     */
    private volatile boolean loginCancelled;
    /**
     * Obtained lazily through getAuthDb, which also replaces it when it reports auto-login
     * disabled.
     */
    private AccountStore authDb;
    private UserDbCore userDb;

    /**
     * Copies the six fields of an SDK NextVerify into a new DynamicAuthPrompt, which is what
     * IAuthClient listeners receive. It never returns null, but verify must not be null.
     */
    private static @NonNull DynamicAuthPrompt toVerifyInfo(AuthEvent.NextVerify verify) {
        DynamicAuthPrompt dynamicAuthPrompt = new DynamicAuthPrompt();
        dynamicAuthPrompt.data = verify.data;
        dynamicAuthPrompt.dataType = verify.dataType;
        dynamicAuthPrompt.promptContent = verify.promptContent;
        dynamicAuthPrompt.promptTitle = verify.promptTitle;
        dynamicAuthPrompt.selectTitle = verify.selectTitle;
        dynamicAuthPrompt.strategy = verify.strategy;
        return dynamicAuthPrompt;
    }

    /**
     * Gives the source string for ThirdPartyLoginReq. The values match the "source" parameter that
     * sendReqToGetYYAccount sends for the same type, and any other type, None included, yields an
     * empty string.
     */
    public static String getSource(ThirdType thirdType) {
        return thirdType == ThirdType.SINA ? "sina" :
                (thirdType == ThirdType.QQ ? "newqq" :
                        (thirdType == ThirdType.WECHAT ? "qq" :
                                (thirdType == ThirdType.MI ? "xiaomi" : "")));
    }

    /**
     * Pairs with getSource. The values match the "third_sub_sys" parameter in
     * sendReqToGetYYAccount, and unlisted types yield an empty string.
     */
    public static String getSubSource(ThirdType thirdType) {
        return thirdType == ThirdType.SINA ? "weibo" :
                (thirdType == ThirdType.QQ ? "weibo" :
                        (thirdType == ThirdType.WECHAT ? "wechatU" :
                                (thirdType == ThirdType.MI ? "pandora" : "")));
    }

    /**
     * Gives the thirdAppkey placed on ThirdPartyLoginReq. The values match the "udb_appid"
     * parameter in sendReqToGetYYAccount, and unlisted types yield an empty string.
     */
    public static String getAppKey(ThirdType thirdType) {
        return thirdType == ThirdType.SINA ? "YOUR_SINA_UDB_APPID" :
                (thirdType == ThirdType.QQ ? "YOUR_QQ_UDB_APPID" :
                        (thirdType == ThirdType.WECHAT ? "YOUR_WECHAT_UDB_APPID" :
                                (thirdType == ThirdType.MI ? "YOUR_MI_UDB_APPID" : "")));
    }

    /**
     * Does nothing. The wiring to the SDK dispatcher and the databases happens in doAutoLogin.
     */
    public AuthCoreImpl() {
    }

    /**
     * Returns null both while the store has no state and while no account is set, so every caller
     * has to null-check. The first case is logged as an error so that the stack shows up in logs.
     */
    private static AccountState getCurrentAccount() {
        if (null == HostStateStore.instance.getState()) {
            MLogger.error("AuthCoreImpl", "HostStore.INSTANCE.getState() return null just for stack");
            return null;
        }
        return HostStateStore.instance.getState().getAccount();
    }

    /**
     * The account is dispatched before the switch because each send method reads it back through
     * getCurrentAccount. Clearing loginCancelled lets reportLoginResult report this attempt's
     * failures.
     */
    private void loginInternal(AccountState.AccountBuilder accountBuilder, LoginType loginType) {
        this.loginType = loginType;
        accountBuilder.setLoginType(loginType);
        UpdateCurrentAccountAction action = new UpdateCurrentAccountAction(accountBuilder.buildAccount());
        HostStateStore.instance.dispatch(action);
        loginCancelled = false;
        loginPending = true;
        LoginStat loginStat = StatTaskScheduler.getInstance().get(LoginStat.class);
        // Stops any timing left from an earlier attempt, so that the start call at the end
        // measures only this attempt.
        loginStat.stop();

        // 清除被挤标识符
        CommonPrefs.getInstance().putBoolean("has_been_kickoff", false);
        // 清除userId
        CommonPrefs.getInstance().putLong("userId", -1L);

        MLogger.info(TAG, "loginInternal current account: %s", getCurrentAccount());

        // None falls into the password path along with Passport, Phone, Email and YY. There is no
        // default branch, so any other LoginType sends nothing while loginPending stays true.
        switch (loginType) {
            case Passport:
            case Phone:
            case Email:
            case None:
            case YY:
                sendLoginRequest(0, null);
                break;
            case Credit:
                sendCreditLogin();
                break;
            case ThirParty:
                sendThirdPartyLogin();
                break;
        }

        // The stat is started only when a network is up, which matches reportLoginResult stopping
        // it when offline.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            loginStat.start();
        }
    }

    /**
     * Strategy 0 with null credentials is the first password step. VerifyDynamicToken and
     * VerifyPicCode call it again with the chosen strategy and the user's answer. Returns false
     * without touching the state when no account is set.
     */
    private boolean sendLoginRequest(int verifyStrategy, String verifyCredentials) {
        MLogger.debug(TAG, "strategyType: %d, empty strategyToken: %b", verifyStrategy, TextUtils.isEmpty(verifyCredentials));

        AccountState account = getCurrentAccount();
        if (null == account) { // 有些时候 当前帐号还没有
            return false;
        }

        // The previous state is saved so that a failed send can restore it, instead of leaving the
        // UI stuck in Connecting.
        LoginState state = getLoginState();
        // A new sequence per request. onAuthRes compares it with the LoginEvent context, and
        // cancelRequest cancels by it.
        requestSeq = AuthSDK.aHk();

        int ret;
        AuthRequest.LoginReq loginRequest = new AuthRequest.LoginReq(account.name, account.encryptedPassword,
                verifyStrategy, verifyCredentials, requestSeq);
        PacketCodec.ExtraMapPacket packet = new PacketCodec.ExtraMapPacket();
        packet.headerBytes = loginRequest.marshall();

        // Connecting is set before send. On a non-zero result, the restore puts back exactly the
        // state seen before this call.
        updateLoginState(LoginState.Connecting);
        ret = sender.send(packet);
        if (ret == 0) {
            MLogger.info(TAG, "send login request success.");
            return true;
        } else {
            MLogger.warn(TAG, "send login request failed,errCode=%d", ret);
            updateLoginState(state);
            return false;
        }
    }

    /**
     * Credit login sends only the user id as a string, with strategy 0 and no credentials. It uses
     * the same save-and-restore pattern for the login state as sendLoginRequest.
     */
    private boolean sendCreditLogin() {
        AccountState account = getCurrentAccount();
        if (null == account) {
            return false;
        }

        LoginState state = getLoginState();
        requestSeq = AuthSDK.aHk();

        int ret;
        AuthRequest.CreditLoginReq loginRequest = new AuthRequest.CreditLoginReq(String.valueOf(getCurrentAccount().userId),
                0, null,
                requestSeq);
        PacketCodec.ExtraMapPacket packet = new PacketCodec.ExtraMapPacket();
        packet.headerBytes = loginRequest.marshall();

        updateLoginState(LoginState.Connecting);
        ret = sender.send(packet);
        if (ret == 0) {
            MLogger.info(TAG, "send credit login request success.");
            return true;
        } else {
            MLogger.warn(TAG, "send credit login request failed,errCode=%d", ret);
            updateLoginState(state);
            return false;
        }
    }

    /**
     * Unlike the other senders, this one never changes the login state, and a failed send is only
     * logged. The account name is sent as partnerUid, and the app id is always the fixed string
     * "Oauth".
     */
    private void sendThirdPartyLogin() {
        AccountState account = getCurrentAccount();
        if (null == account) {
            return;
        }

        requestSeq = AuthSDK.aHk();
        String requestSeq = this.requestSeq;

        ThirdType thirdType = getThirdPartyLoginType();
        String source = getSource(thirdType);
        String subSource = getSubSource(thirdType);
        String strAppId = "Oauth";
        String token = account.thirdPartyToken;

        AuthRequest.ThirdPartyLoginReq loginRequest = new AuthRequest.ThirdPartyLoginReq(source, subSource, strAppId,
                token, requestSeq);
        loginRequest.partnerUid = account.name;
        loginRequest.thirdAppkey = getAppKey(thirdType);

        PacketCodec.ExtraMapPacket packet = new PacketCodec.ExtraMapPacket();
        packet.headerBytes = loginRequest.marshall();
        int ret = sender.send(packet);
        if (ret == 0) {
            MLogger.info(TAG, "send 3rd login request success.");
        } else {
            MLogger.warn(TAG, "send 3rd login request failed, errCode=%d", ret);
        }
    }

    /**
     * Called only from the failure branch of onAuthRes. If cancelLogin has already finished the
     * stat with code 1002, the flag is consumed here and nothing is reported a second time. When
     * offline, the stat is stopped instead of finished.
     */
    private void reportLoginResult(OutletMessages.ConfigResponse event) {
        LoginStat loginStat = StatTaskScheduler.getInstance().get(LoginStat.class);
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // The shown caller never passes 200, so online this always records a failed login
            // carrying event.kind.
            if (event.kind != 200) {
                if (!loginCancelled) {
                    // 用户主动取消登录时，不会调用这里
                    loginStat.finishLogin(false, event.kind, 0);
                } else {
                    loginCancelled = false;
                }
            }
        } else {
            loginStat.stop();
        }
    }

    /**
     * Dispatches on uiAction, using the meanings in the log lines: 0 success, 1 failed, 2 next
     * verify, 3 credit invalid, 4 verify failed, 5 SMS-up not received. Success here only records
     * the uid and the new-user flag; onLoginSucceed runs later, from onMyInfo.
     */
    private void onLoginEvent(AuthEvent.LoginEvent LoginEvent) {
        if (LoginEvent.uiAction == 0) {
            MLogger.info(TAG, "onLoginResult:UIAction.SUCCESS,uid=%s,yyid=%s", LoginEvent.uid, LoginEvent.yyid);
            // LoginEvent.uid must be a decimal number, because Long.parseLong throws
            // NumberFormatException otherwise.
            HiidoSDK.BL().aA(Long.parseLong(LoginEvent.uid));
            isNewUser = LoginEvent.isNewUser;

            if (LoginEvent.isNewUser) {
                CoreManager.notifyClients(IAuthClient.class, "onNewUserFirstLoginSuccess", LoginEvent.uid);
            }
        } else if (LoginEvent.uiAction == 2) {
            onNextVerifies(LoginEvent.nextVerifies);
        } else if (LoginEvent.uiAction == 4) {
            // handleVerifyFailure returns true when it has already sent a specific
            // onDynamicTokenErr. Only a false return falls back to the generic onLoginFail.
            if (!handleVerifyFailure(LoginEvent.nextVerifies)) {
                MLogger.warn(this, "onLoginResult: default verify failed");
                notifyLoginFailed(new CoreError(CoreError.Domain.Auth, LoginEvent.errCode, LoginEvent.description));
            }
        } else if (LoginEvent.uiAction == 1) {
            MLogger.warn(this, "onLoginResult:UIAction.FAILED,errCode=%d,desc=%s", LoginEvent.errCode, LoginEvent.description);
            MLogger.debug(this, "UIAction.FAILED, clearVerifyStrategyCache");
            clearVerifyStrategyCache();
            // false means the last-login record keeps the account and only loses auto-login, and
            // only when its name matches the current account.
            deleteLoginRecord(false);

            CoreError ce = new CoreError(CoreError.Domain.Auth, LoginEvent.errCode, LoginEvent.description);
            notifyLoginFailed(ce);
            notifyClients(IAuthClient.class, "onLoginFailSessionEnd", ce);
        } else if (LoginEvent.uiAction == 5) {
            notifyClients(IAuthClient.class, "onSmsUpNotReceived");
        } else if (LoginEvent.uiAction == 3) {
            MLogger.warn(this, "uiAction: credit invalid");
            // The user id is passed to AuthSDK.oe, the same call deleteAccount makes for a removed
            // account, and then the current account is cleared. Because the account is gone,
            // notifyLoginFailed reports ThirdType.None.
            clearVerifyStrategyCache();
            if (null != getCurrentAccount()) {
                AuthSDK.oe(String.valueOf(getCurrentAccount().userId));
            }
            UpdateCurrentAccountAction action = new UpdateCurrentAccountAction(null);
            HostStateStore.instance.dispatch(action);

            notifyLoginFailed(new CoreError(CoreError.Domain.Auth, LoginEvent.errCode, LoginEvent.description));
        } else {
            MLogger.error(this, "onLoginResult: unknow LoginEvent,uiAction=%d,errCode=%d,desc=%s",
                    LoginEvent.uiAction, LoginEvent.errCode, LoginEvent.description);
        }
    }

    /**
     * Returns true when the failure of the strategy in currentStrategy has been handled. For
     * picture code (1), it is handled only when the new list again offers strategy 1, and error
     * 2124 then carries that entry's data. Strategies 2, 4 and 8 get fixed codes, 16 is handled
     * silently, and anything else, 32 and 0 included, stops the stat and returns false.
     */
    private boolean handleVerifyFailure(List<AuthEvent.NextVerify> nextVerifies) {
        if (currentStrategy == 1) {
            // With currentStrategy 1 the list must not be null, because the enhanced for loop
            // dereferences it.
            for (AuthEvent.NextVerify v : nextVerifies) {
                if (v.strategy == 1) {
                    MLogger.warn(this, "next verify: PIC CODE failed!");
                    CoreError ce = new CoreError(CoreError.Domain.Auth, 2124, v.data);
                    notifyClients(IAuthClient.class, "onDynamicTokenErr", ce);
                    return true;
                }
            }
            LoginStat loginStat = StatTaskScheduler.getInstance().get(LoginStat.class);
            loginStat.stop();
        } else if (currentStrategy == 16) {
            MLogger.warn(this, "next verify: SLIDE failed!");
            return true;
        } else if (currentStrategy == 2) {
            MLogger.warn(this, "next verify: MOBTOKEN failed!");
            CoreError ce = new CoreError(CoreError.Domain.Auth, 2119);
            notifyClients(IAuthClient.class, "onDynamicTokenErr", ce);
            return true;
        } else if (currentStrategy == 4) {
            MLogger.warn(this, "next verify: HWTOKEN failed!");
            CoreError ce = new CoreError(CoreError.Domain.Auth, 2120);
            notifyClients(IAuthClient.class, "onDynamicTokenErr", ce);
            return true;
        } else if (currentStrategy == 8) {
            MLogger.warn(this, "next verify: SMSCODE(down) failed!");
            CoreError ce = new CoreError(CoreError.Domain.Auth, 2122);
            notifyClients(IAuthClient.class, "onDynamicTokenErr", ce);
            return true;
        } else {
            LoginStat loginStat = StatTaskScheduler.getInstance().get(LoginStat.class);
            loginStat.stop();
        }

        return false;
    }

    /**
     * Keeps the list and picks the first strategy present in the fixed order 1, 8, 32, 2, 4. For
     * example, an offer of [2, 8] selects 8. Both strategy fields are set to the pick, and its
     * prompt is sent with onDynamicToken.
     */
    private void onNextVerifies(ArrayList<AuthEvent.NextVerify> nextVerifies_) {
        nextVerifies = nextVerifies_;
        if (hasVerifyStrategy(1)) {
            currentStrategy = 1;
            primaryStrategy = 1;
            MLogger.info(TAG, "next verify: PICCODE");
            notifyClients(IAuthClient.class, "onDynamicToken", getNextVerify(1));
        } else if (hasVerifyStrategy(8)) {
            currentStrategy = 8;
            primaryStrategy = 8;
            MLogger.info(TAG, "next verify: SMSCODE(down)");
            notifyClients(IAuthClient.class, "onDynamicToken", getNextVerify(8));
        } else if (hasVerifyStrategy(32)) {
            currentStrategy = 32;
            primaryStrategy = 32;
            MLogger.info(TAG, "next verify: SMS_UP");
            notifyClients(IAuthClient.class, "onDynamicToken", getNextVerify(32));
        } else if (hasVerifyStrategy(2)) {
            currentStrategy = 2;
            primaryStrategy = 2;
            MLogger.info(TAG, "next verify: MOBTOKEN");
            notifyClients(IAuthClient.class, "onDynamicToken", getNextVerify(2));
        } else if (hasVerifyStrategy(4)) {
            currentStrategy = 4;
            primaryStrategy = 4;
            MLogger.info(TAG, "next verify: HWTOKEN");
            notifyClients(IAuthClient.class, "onDynamicToken", getNextVerify(4));
        } else if (hasVerifyStrategy(16)) {
            MLogger.error(this, "need STRATEGY.SLIDE Verifies, not implemented!");
        } else {
            if (nextVerifies != null) {
                for (AuthEvent.NextVerify v : nextVerifies) {
                    MLogger.error(this, "unknow verify.strategy=%", v.strategy);
                }
            }
        }

        // The stat is stopped in every branch.
        LoginStat loginStat = StatTaskScheduler.getInstance().get(LoginStat.class);
        loginStat.stop();
    }

    /**
     * After clearVerifyStrategyCache, primaryStrategy is 0, so asking about strategy 0 returns
     * true.
     */
    @Override
    public boolean isPrimaryVerifyStrategy(int strategy) {
        return strategy == primaryStrategy;
    }

    /**
     * A linear scan of the pending list. Returns false when nothing is pending.
     */
    @Override
    public boolean hasVerifyStrategy(int strategy) {
        if (nextVerifies != null) {
            for (AuthEvent.NextVerify v : nextVerifies) {
                if (v.strategy == strategy) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the first pending entry with this strategy, converted through toVerifyInfo, or null
     * when there is none.
     */
    @Nullable
    @Override
    public DynamicAuthPrompt getNextVerify(int strategy) {
        if (nextVerifies != null) {
            for (AuthEvent.NextVerify verify : nextVerifies) {
                if (verify.strategy == strategy) {
                    return toVerifyInfo(verify);
                }
            }
        }

        return null;
    }

    /**
     * Asks the server to send an SMS code down to the current account's name. requestSeq is
     * replaced even when no account is set, in which case it returns false without notifying. A
     * failed send is reported as a login failure with code 1003, which moves the state to Failed.
     */
    @Override
    public boolean reqSmsDown() {
        requestSeq = AuthSDK.aHk();
        boolean send = false;
        AccountState bizAccount = getCurrentAccount();
        if (bizAccount != null) {
            AuthRequest.SendSmsReq regReq = new AuthRequest.SendSmsReq(bizAccount.name, null, 0, null, requestSeq);
            PacketCodec.ExtraMapPacket packet = new PacketCodec.ExtraMapPacket();
            packet.headerBytes = regReq.marshall();
            int ret = sender.send(packet);
            if (ret != 0) {
                MLogger.error(this, "send Req Sms Down Error!");
                notifyLoginFailed(new CoreError(CoreError.Domain.Auth, 1003));
            } else {
                send = true;
            }
        }

        return send;
    }

    /**
     * The last argument of every onSmsCodeDown call is !isUserExist. The first is 0 for sent, 1
     * for server error, or 3 for a picture-code challenge with its prompt.
     */
    private void onSendSmsEvent(AuthEvent.SendSmsEvent event) {
        if (event.uiAction == 0) {
            MLogger.info(TAG, "Server send SMS(down) OK.");
            notifyClients(IAuthClient.class, "onSmsCodeDown", 0, 0, null, null, !event.isUserExist);
        } else if (event.uiAction == 1) {
            MLogger.error(this, "Server send SMS(down) error,errCode=%d,desc=%s.", event.errCode, event.description);
            notifyClients(IAuthClient.class, "onSmsCodeDown", 1, event.errCode, event.description, null, !event.isUserExist);
        } else if (event.uiAction == 2) {
            MLogger.info(TAG, "onSmsCodeEvent,Server need NEXT_VERIFY");
            // Only a picture-code challenge is forwarded. Other offered strategies end the method
            // without any notification, and the list must not be null here.
            for (AuthEvent.NextVerify v : event.nextVerifies) {
                if (v.strategy == 1) {
                    MLogger.info(TAG, "next verify: PICCODE");
                    DynamicAuthPrompt prompt = toVerifyInfo(v);
                    notifyClients(IAuthClient.class, "onSmsCodeDown", 3, 0, null, prompt, !event.isUserExist);
                    return;
                }
            }
        }
    }

    /**
     * The answer arrives as a CheckRegisterEvent in onAuthRes and reaches clients as
     * onCheckMobileRegister, with isNew true when uiAction is 0.
     */
    @Override
    public boolean checkMobileRegister(String mobile) {
        requestSeq = AuthSDK.aHk();
        boolean send = false;
        AuthRequest.CheckRegisterReq checkRegisterReq = new AuthRequest.CheckRegisterReq(mobile, requestSeq);
        PacketCodec.ExtraMapPacket packet = new PacketCodec.ExtraMapPacket();
        packet.headerBytes = checkRegisterReq.marshall();
        int ret = sender.send(packet);
        if (ret == 0) {
            MLogger.info(TAG, "checkMobileRegister req OK");
            send = true;
        } else {
            MLogger.warn(this, "checkMobileRegister req failed");
        }
        return send;
    }

    /**
     * The answer arrives as a VerifySmsCodeEvent in onAuthRes and reaches clients as
     * onVerifySmsCode, with success meaning uiAction 0.
     */
    @Override
    public boolean verifySmsCode(String mobile, String smsCode) {
        requestSeq = AuthSDK.aHk();
        boolean send = false;
        AuthRequest.VerifySmsCodeReq verifySmsCodeReq = new AuthRequest.VerifySmsCodeReq(mobile, smsCode, requestSeq);
        PacketCodec.ExtraMapPacket packet = new PacketCodec.ExtraMapPacket();
        packet.headerBytes = verifySmsCodeReq.marshall();
        int ret = sender.send(packet);
        if (ret == 0) {
            MLogger.info(TAG, "verifySmsCode req OK");
            send = true;
        } else {
            MLogger.warn(this, "verifySmsCode req failed");
        }
        return send;
    }

    /**
     * The password is replaced by the value AuthSDK.oa returns, and that value is what both the
     * stored account and the request carry. This path skips loginInternal: loginPending, the
     * kickoff flag, the loginType field and the stat are all left untouched.
     */
    @Override
    public boolean registerAndLogin(String mobile, String smsCode, String password) {
        AccountState.AccountBuilder builder = new AccountState.AccountBuilder();
        password = AuthSDK.oa(password);
        builder.setLoginType(LoginType.Phone)
                .setName(mobile)
                .setEncryptedPassword(password);
        LoginState oldLoginState = getLoginState();
        requestSeq = AuthSDK.aHk();

        UpdateCurrentAccountAction updateAccountAction = new UpdateCurrentAccountAction(builder.buildAccount());
        HostStateStore.instance.dispatch(updateAccountAction);

        AuthRequest.SmsRegloginReq request = new AuthRequest.SmsRegloginReq(mobile, smsCode, password, requestSeq);
        PacketCodec.ExtraMapPacket packet = new PacketCodec.ExtraMapPacket();
        packet.headerBytes = request.marshall();

        updateLoginState(LoginState.Connecting);
        int ret = sender.send(packet);
        if (ret == 0) {
            MLogger.info(TAG, "send registerAndLogin request success.");
            return true;
        } else {
            MLogger.warn(TAG, "send registerAndLogin request failed,errCode=%d", ret);
            updateLoginState(oldLoginState);
            return false;
        }
    }

    /**
     * Fetches the AccountStore again when none is held or when the held one reports auto-login
     * disabled, and otherwise reuses it.
     */
    private AccountStore getAuthDb() {
        if (authDb == null || !authDb.isAutoLoginEnabled()) {
            authDb = DbManager.getDbCore(AccountStore.class);
        }
        return authDb;
    }

    /**
     * Must run before any reply can be handled. It points the outlet's and the report's event
     * dispatch at the SDK handler and adds this core's YYHandler to it. Auto-login happens only
     * when the last-login record has autoLogin set and a userId above 0; a record with userId 0 is
     * just logged.
     */
    public void doAutoLogin() {
        //拿到数据库接口对象
        authDb = getAuthDb();
        userDb = DbManager.getDbCore(UserDbCore.class);
        // Registers this core for both IAuthDbClient and ILoginDayClient events.
        CoreManager.addClient(this);

        SdkEventDispatcher hanlder = SdkHandlerManager.getInstance().getSdkHandler();
        sender.setEventDispatcher(hanlder);
        SdkFacade.getInstance().getReport().setDispatcher(hanlder);
        hanlder.addHandler(handler);

        // The legacy update runs before the last-login record is read, so the read below sees
        // whatever it wrote.
        CoreManager.getCore(LegacyAccountUpdater.class).updateLastLoginInfo();

        LastLoginAccountInfo lastAccount = getAuthDb().getLastLoginAccount();
        if (lastAccount != null) {
            if (lastAccount.autoLogin && lastAccount.userId > 0) {
                AccountState.AccountBuilder accountBuilder = AccountConverter.toStoreModel(lastAccount);
                AccountState account = accountBuilder.buildAccount();
                UpdateCurrentAccountAction action = new UpdateCurrentAccountAction(account);
                HostStateStore.instance.dispatch(action);

                MLogger.info(TAG, "doAutoLogin, account: %s", account);
                updateLoginState(LoginState.Connecting);
                autoLogin();
            } else {
                MLogger.info(TAG, "doAutoLogin, autoLogin: %b, user id: %d", lastAccount.autoLogin, lastAccount.userId);
            }
        } else {
            MLogger.warn(TAG, "doAutoLogin, last login account is null");
        }
    }

    /**
     * Does something only while a verification step is pending (currentStrategy not 0) and the
     * user is not logged in. It cancels the outstanding request, drops the pending verification
     * and reloads the last-login account into the store. It then auto-logs-in only if that record
     * allows it.
     */
    @Override
    public void AutoLoginIfNecessary() {
        if (currentStrategy != 0 && !isLogined()) {
            MLogger.info(TAG, "AutoLoginIfNecessary clear cached strategy");
            cancelRequest();
            clearVerifyStrategyCache();
            LastLoginAccountInfo lastAccount = getAuthDb().getLastLoginAccount();
            if (lastAccount == null) {
                MLogger.warn(TAG, "AutoLoginIfNecessary, last login account is null");
                return;
            }
            AccountState.AccountBuilder accoutBuilder = AccountConverter.toStoreModel(lastAccount);

            // The account is dispatched even when auto-login is not allowed, so the store shows
            // the last account's details afterwards.
            UpdateCurrentAccountAction updateAction = new UpdateCurrentAccountAction(accoutBuilder.buildAccount());
            HostStateStore.instance.dispatch(updateAction);
            if (lastAccount.autoLogin && lastAccount.userId > 0) {
                updateLoginState(LoginState.Connecting);
                MLogger.info(TAG, "AutoLoginIfNecessary autologin");
                autoLogin();
            }
        }
    }

    @Override
    public LoginType getLoginType() {
        AccountState account = getCurrentAccount();
        return account == null ? LoginType.None : account.loginType;
    }

    /**
     * Returns NotLogin when there is no session, but it expects the store state itself to be
     * present.
     */
    @Override
    public LoginState getLoginState() {
        return HostStateStore.instance.getState().getSession() != null ?
                HostStateStore.instance.getState().getSession().getLoginState() : LoginState.NotLogin;
    }

    /**
     * Defaults to an unencrypted password.
     */
    @Override
    public void login(String name, String password, final LoginType loginType, UserInfo.OnlineState onlineState) {
        login(name, password, loginType, onlineState, false);
    }

    /**
     * Defaults to no third-party token and ThirdType.None.
     */
    @Override
    public void login(final String name, final String password, final LoginType loginType,
                      UserInfo.OnlineState onlineState, final boolean encrypted) {
        login(name, password, loginType, onlineState, encrypted, null, ThirdType.None);
    }

    /**
     * An empty name or a null password skips the call. An empty password is accepted, which is
     * what thirdPartyLogin relies on. setThirdPartyLoginType may dispatch an account of its own,
     * but loginInternal dispatches the full builder afterwards, so the builder's fields win.
     */
    @Override
    public void login(final String name, final String password, final LoginType loginType,
                      UserInfo.OnlineState onlineState, final boolean encrypted, String strThirdToken, final ThirdType thirdType) {
        MLogger.debug(TAG, "login, account: %s, LoginType: %s, OnlineState: %s, isEncrypt: %b, ThirdType: %s",
                name, loginType, onlineState, encrypted, thirdType);

        if (StringUtils.isEmpty(name) || null == password) {
            MLogger.warn(this, "skip login,account is empty or password==null");
            return;
        }

        AccountState.AccountBuilder accountBuilder = new AccountState.AccountBuilder();
        accountBuilder.setName(name);
        accountBuilder.setThirdPartyToken(strThirdToken);
        accountBuilder.setThirdPartyType(thirdType);
        setThirdPartyLoginType(thirdType);

        if (encrypted) {
            accountBuilder.setEncryptedPassword(password);
        } else {
            // A plain password is first run through sender.loadBytes, and the bytes are turned
            // back into a String with the platform default charset before being stored as the
            // encrypted password.
            byte[] bytesPwd = sender.loadBytes(password);

            accountBuilder.setEncryptedPassword(new String(bytesPwd));
        }

        accountBuilder.setOnlineState(onlineState);

        loginInternal(accountBuilder, loginType);
    }

    /**
     * An SMS-code login with no password. The account, set to Phone type and Online, is dispatched
     * before sending because the reply handling reads it. Like registerAndLogin, it skips
     * loginInternal, so loginPending and the stat are not touched.
     */
    @Override
    public boolean loginByMobileAndSms(String mobile, String smsCode) {
        AccountState.AccountBuilder accountBuilder = new AccountState.AccountBuilder();
        accountBuilder.setLoginType(LoginType.Phone)
                .setName(mobile)
                .setOnlineState(UserInfo.OnlineState.Online)
                .setThirdPartyType(ThirdType.None);

        AccountState account = accountBuilder.buildAccount();

        UpdateCurrentAccountAction updateAccountAction = new UpdateCurrentAccountAction(account);
        HostStateStore.instance.dispatch(updateAccountAction);

        LoginState oldLoginState = (HostStateStore.instance.getState().getSession() == null) ?
                LoginState.NotLogin : HostStateStore.instance.getState().getSession().getLoginState();
        requestSeq = AuthSDK.aHk();
        int ret;
        AuthRequest.SmsRegloginReq loginRequest = new AuthRequest.SmsRegloginReq(mobile, smsCode, requestSeq);
        PacketCodec.ExtraMapPacket packet = new PacketCodec.ExtraMapPacket();
        packet.headerBytes = loginRequest.marshall();

        updateLoginState(LoginState.Connecting);
        ret = sender.send(packet);
        if (ret == 0) {
            MLogger.info(TAG, "send MobileAndSms login request success.");
            return true;
        } else {
            MLogger.warn(TAG, "send MobileAndSms login request failed,errCode=%d", ret);
            updateLoginState(oldLoginState);
            return false;
        }
    }

    /**
     * Requests a down SMS for an arbitrary mobile number, passing 1 where reqSmsDown passes null.
     * The server's answer comes back through onSendSmsEvent.
     */
    @Override
    public boolean reqServerSendSmsDown(String mobile) {
        requestSeq = AuthSDK.aHk();
        int ret;
        boolean result = true;
        AuthRequest.SendSmsReq loginRequest = new AuthRequest.SendSmsReq(mobile, 1, 0, null, requestSeq);
        PacketCodec.ExtraMapPacket packet = new PacketCodec.ExtraMapPacket();
        packet.headerBytes = loginRequest.marshall();

        ret = sender.send(packet);
        if (ret == 0) {
            MLogger.info(TAG, "reqServerSendSmsDown request success.");
        } else {
            MLogger.warn(TAG, "reqServerSendSmsDown request failed,errCode=%d", ret);
            result = false;
        }
        return result;
    }

    /**
     * Order matters. onLoginAccountChanged and the last-login check both run while the account is
     * still in the store, because getUserId reads it. LogoutAction is dispatched last, after
     * clients have been told and the IM core has logged out.
     */
    @Override
    public void logout() {
        MLogger.info(TAG, "logout account: " + getCurrentAccount());

        AccountState account = getCurrentAccount();
        if (null != account) {
            long uid = account.userId;
            onLoginAccountChanged(uid, 0);
        }

        clearVerifyStrategyCache();

        LastLoginAccountInfo lastAccount = getAuthDb().getLastLoginAccount();

        // Auto-login is switched off only on a record that belongs to the user logging out, so
        // another saved account's record stays as it is.
        if (lastAccount != null && lastAccount.userId == getUserId()) {
            lastAccount.autoLogin = false;

            getAuthDb().writeLastLoginAccount(lastAccount);
        }

        updateLoginState(LoginState.NotLogin);
        CoreManager.getCore(IAttentionFriendCore.class).setAutoRefresh(false);
        notifyClients(IAuthClient.class, "onLogout");

        CoreLifecycle.getImCore().logout();
        AppConfig.getInstance().resetCacheClient();

        PacketCodec.PingPacket pingPacket = new PacketCodec.PingPacket();
        sender.send(pingPacket);

        LoginStat loginStat = StatTaskScheduler.getInstance().get(LoginStat.class);
        loginStat.stop();
        // Resets the per-user counters so that the next login starts from zero, and so that an
        // onMyInfo arriving after logout does not count as a pending login.
        loginDays = 0;
        loginPending = false;

        LogoutAction logoutAction = new LogoutAction();
        HostStateStore.instance.dispatch(logoutAction);
    }

    /**
     * Sends the third-party uid and token over HTTP to UrlConfig.XTokenLoginUrl. QQ and WECHAT
     * also send endtype=web, and any other type sends only partner_uid and tokenid. thirdType must
     * not be null because equals is called on it.
     */
    @Override
    public void sendReqToGetYYAccount(String partnerUid, String token, ThirdType thirdType,
                                      ResponseListener<String> listener, ErrorListener errorListener) {
        RequestParams params = new DefaultRequestParams();
        params.put("partner_uid", partnerUid);
        params.put("tokenid", token);

        if (thirdType.equals(ThirdType.SINA)) {
            params.put("udb_appid", "YOUR_SINA_UDB_APPID");
            params.put("source", "sina");
            params.put("third_sub_sys", "weibo");
            params.put("third_appkey", "YOUR_SINA_APP_KEY");
        } else if (thirdType.equals(ThirdType.QQ)) {
            params.put("udb_appid", "YOUR_QQ_UDB_APPID");
            params.put("source", "newqq");
            params.put("third_sub_sys", "weibo");
            params.put("third_appkey", "YOUR_QQ_APP_ID");
            params.put("endtype", "web");
        } else if (thirdType.equals(ThirdType.WECHAT)) {
            params.put("udb_appid", "YOUR_WECHAT_UDB_APPID");
            params.put("source", "qq");
            params.put("third_sub_sys", "wechatU");
            params.put("third_appkey", "YOUR_WECHAT_APP_ID");
            params.put("endtype", "web");
        } else if (thirdType.equals(ThirdType.MI)) {
            params.put("udb_appid", "YOUR_MI_UDB_APPID");
            params.put("source", "xiaomi");
            params.put("third_sub_sys", "pandora");
        }

        HttpManager.getInstance().submitStringRequest(UrlConfig.XTokenLoginUrl, params, listener, errorListener);
    }

    /**
     * Builds the bind URL by appending query pairs to UrlConfig.ThirdLoginBindUrl. Only SINA and
     * QQ add the source parameters, so for other types the result ends with a trailing '&' after
     * partner_uid.
     */
    @Override
    public String getThirdLoginBinderUrl(String partnerUid, String token, ThirdType thirdType) {
        StringBuilder urlBuilder = new StringBuilder(UrlConfig.ThirdLoginBindUrl);
        urlBuilder.append("&");
        urlBuilder.append("callback_url").append("=").append("http://mobile.example").append("&");
        urlBuilder.append("tokenid").append("=").append(token).append("&");
        urlBuilder.append("partner_uid").append("=").append(partnerUid).append("&");

        if (thirdType.equals(ThirdType.SINA)) {
            urlBuilder.append("source").append("=").append("sina").append("&");
            urlBuilder.append("third_sub_sys").append("=").append("weibo").append("&");
            urlBuilder.append("udb_appid").append("=").append("YOUR_SINA_UDB_APPID").append("&");
            urlBuilder.append("third_appkey").append("=").append("YOUR_SINA_APP_KEY");
        } else if (thirdType.equals(ThirdType.QQ)) {
            urlBuilder.append("source").append("=").append("newqq").append("&");
            urlBuilder.append("third_sub_sys").append("=").append("weibo").append("&");
            urlBuilder.append("udb_appid").append("=").append("YOUR_QQ_UDB_APPID").append("&");
            urlBuilder.append("third_appkey").append("=").append("YOUR_QQ_APP_ID");
        }

        return urlBuilder.toString();
    }

    /**
     * Only sends a CountPacket. anonymousLogin becomes true only when onAuthRes later receives an
     * AnonymousEvent.
     */
    @Override
    public void anonymousLogin() {
        MLogger.info(TAG, "start anonymousLogin");
        PacketCodec.CountPacket countPacket = new PacketCodec.CountPacket();
        sender.send(countPacket);
    }

    //第三方登录
    @Override
    public void thirdPartyLogin(String thirdPartyUid, String thirdPartyToken, ThirdType thirdType) {
        thirdPartyLogin(thirdPartyUid, thirdPartyToken, thirdType, UserInfo.OnlineState.Online);
    }

    /**
     * Passes an empty password with encrypted set to true, so login's null check passes and no
     * conversion runs. LoginType.ThirParty then routes loginInternal to sendThirdPartyLogin, which
     * reads the token and type from the dispatched account.
     */
    @Override
    public void thirdPartyLogin(String thirdPartyUid, String thirdPartyToken,
                                ThirdType thirdType, UserInfo.OnlineState onlineState) {
        MLogger.info(TAG, "3rd Party login,thirdUid=%s,ThirdType=%s,onlineState=%s", thirdPartyUid, thirdType, onlineState);
        login(thirdPartyUid, "", LoginType.ThirParty, onlineState, true, thirdPartyToken, thirdType);
    }

    /**
     * Returns 0 when no account is set, the same value isAnonymousUser treats as anonymous.
     */
    @Override
    public long getUserId() {
        AccountState account = getCurrentAccount();
        return account == null ? 0 : account.userId;
    }

    /**
     * Reads dwUid from row 1 of the login-info table in proto database 0, as an unsigned 32-bit
     * value, so it is never negative. Returns -1 when the database, table or row is missing, or
     * when any Throwable is thrown.
     */
    @Override
    public long getAnoymousUid() {
        long uid = -1;
        try {
            ProtoDatabase dbObj = ProtoDbHelper.getDatabase(0);
            if (dbObj != null) {
                ProtoDbTable dbTable = dbObj.getTable(ProtoTable.TABLE_ID.E_TBL_LOGINUINFO.ordinal());
                if (dbTable != null) {
                    ProtoDbRow dbRow = dbTable.getRow(1);
                    if (dbRow != null) {
                        byte[] fieldVaul = dbRow.getValue(ProtoTable.LOGINUINFO.dwUid.ordinal());
                        uid = new Uint32(fieldVaul).longValue();
                    }
                }
            }
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
        MLogger.info(TAG, "getAnoymousUid uid=%d", uid);
        return uid;
    }

    /**
     * Set only by a successful LoginEvent, so it keeps the value from the last login until the
     * next one.
     */
    @Override
    public boolean isNewUser() {
        return isNewUser;
    }

    /**
     * Filled by onMyInfo and null before that.
     */
    @Override
    public String getTicket() {
        return ticket;
    }

    /**
     * 小秘书IM登录密码
     */
    @Override
    public String getImPassword() {
        return imPassword;
    }

    /**
     * Does nothing when the state is unchanged, so onLoginStateChange fires only on real
     * transitions. The store is updated before clients are notified, so a listener calling
     * getLoginState sees the new value.
     */
    private void updateLoginState(LoginState loginState) {
        if (getLoginState() != loginState) {
            MLogger.info(TAG, "login state change from " + getLoginState() + " to " + loginState);

            UpdateLoginStateAction action = new UpdateLoginStateAction(loginState);
            HostStateStore.instance.dispatch(action);

            notifyClients(IAuthClient.class, "onLoginStateChange", loginState);
        }
    }

    /**
     * Does nothing but clear the current account while has_been_kickoff is set. Otherwise it
     * re-logs-in with the current account if its userId is above 0; if not, it first loads the
     * last-login record into the store. If that record is null, nothing happens.
     */
    @Override
    public void autoLogin() {
        MLogger.debug(TAG, "autoLogin");
        AccountState account = getCurrentAccount();

        boolean hasBeenKickoff = CommonPrefs.getInstance().getBoolean("has_been_kickoff", false);
        if (!hasBeenKickoff) {
            if (account != null && account.userId > 0) {
                MLogger.info(TAG, "autoLogin name=%s, userId=%d", account.name, account.userId);
                relogin();
            } else {
                AccountInfo lastAccount = getAuthDb().getLastLoginAccount();
                if (lastAccount != null) {
                    MLogger.info(TAG, "autoLogin name=%s, userId=%d", lastAccount.name, lastAccount.userId);
                    AccountState.AccountBuilder accoutBuilder = AccountConverter.toStoreModel(lastAccount);
                    UpdateCurrentAccountAction updateAction = new UpdateCurrentAccountAction(accoutBuilder.buildAccount());
                    HostStateStore.instance.dispatch(updateAction);
                    relogin();
                }
            }
        } else {
            if (account != null) {
                MLogger.info(TAG, "user " + account.name + " uid " +
                        account.userId + " has been kickoff, do not autologin, currentAccount going to reset");
            }

            UpdateCurrentAccountAction action = new UpdateCurrentAccountAction(null);
            HostStateStore.instance.dispatch(action);
        }
    }

    /**
     * Ignores the argument and re-logs-in with whatever account the store currently holds.
     */
    @Override
    public void relogin(AccountInfo account) {
        relogin();
    }

    /**
     * Picks credit login when AuthSDK.od returns a non-empty string for the user id. Otherwise it
     * uses a password login if an encrypted password is stored, and if neither exists it reports a
     * failure. An empty account name returns before any of this.
     */
    public void relogin() {
        AccountState account = getCurrentAccount();
        if (account == null || StringUtils.isEmpty(account.name)) {
            return;
        }

        if (!StringUtils.isEmpty(AuthSDK.od(String.valueOf(account.userId)))) {
            MLogger.info(TAG, "Credit relogin account=%s", account.name);
            // The type passed in is the account's own, so for a present account this dispatches
            // nothing and the account keeps all its fields.
            setThirdPartyLoginType(account.thirdPartyType);
            loginInternal(new AccountState.AccountBuilder(account), LoginType.Credit);
        } else if (!StringUtils.isEmpty(account.encryptedPassword)) {
            MLogger.info(TAG, "Password relogin account=%s", account.name);
            setThirdPartyLoginType(account.thirdPartyType);
            loginInternal(new AccountState.AccountBuilder(account), LoginType.Passport);
        } else {
            // Going through Connecting makes sure Failed is a real transition. If the state were
            // already Failed, updateLoginState(Failed) alone would send no onLoginStateChange.
            updateLoginState(LoginState.Connecting);
            MLogger.warn(TAG, "no credit and no password login");
            notifyLoginFailed(new CoreError(CoreError.Domain.Auth, -1, "请输入帐号密码重新登录"));
        }
    }

    /**
     * Reached only from onMyInfo, once the stored account has a userId above 0. It marks the state
     * Logined, stamps the login time, fills in a missing login type, turns on auto-login, saves
     * the account as the last-login record, dispatches it, and then notifies clients and the IM,
     * report, login-check and statistic cores.
     */
    private void onLoginSucceed() {
        AccountState account = getCurrentAccount();
        if (account == null) {
            MLogger.error(TAG, "onLoginSucceed, but getCurrentAccount returns null.");
            return;
        }

        MLogger.info(TAG, "onLoginSucceed, account: %s", account);

        setAnonymousLogin(false);
        updateLoginState(LoginState.Logined);

        AppConfig.getInstance().configureCache(account.userId);
        AccountState.AccountBuilder accountBuilder = new AccountState.AccountBuilder(account);
        accountBuilder.setLoginTime(System.currentTimeMillis());
        // Credit and password relogins keep their type, but an account whose type was reset to
        // None by clearLoginType gets the type from the last loginInternal call.
        if (account.loginType == LoginType.None) {
            accountBuilder.setLoginType(loginType);
        }

        CoreManager.getUserStateCore().setUserFlag(account.userId, true);

        accountBuilder.setAutoLogin(true);//表示开启自动登录了
        AccountState newAccount = accountBuilder.buildAccount();
        LastLoginAccountInfo last = AccountConverter.toLastLoginAccountInfo(newAccount);
        getAuthDb().saveLastLoginAccount(last);
        UpdateCurrentAccountAction updateAccountAction = new UpdateCurrentAccountAction(newAccount);
        HostStateStore.instance.dispatch(updateAccountAction);

        notifyClients(IAuthClient.class, "onLoginSucceed", account.userId);
        CoreLifecycle.getImCore().setLoginUid(account.userId);

        //登录成功上报运营信息
        sendLoginReport(account.userId);

        CoreLifecycle.getLoginCheckCore().requestUid();
        CoreManager.getCore(StatisticApi.class).
                reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0101", "0002");
    }

    /**
     * Always notifies onLoginAccountOnAnonymous. The action stat is reported only when the flag
     * becomes true.
     */
    private void setAnonymousLogin(boolean result) {
        MLogger.info(TAG, "onAnonymousLogin=%s, CurrentAccount: %s", result, getCurrentAccount());
        anonymousLogin = result;

        if (result) {
            CoreManager.getCore(StatisticApi.class).reportActionStat(getUserId(),
                    3, null, null);
        }
        notifyClients(IAuthClient.class, "onLoginAccountOnAnonymous", result);
    }

    /**
     * Acts only when the last-login record's name equals the current account's name. It always
     * switches auto-login off on that record, and when asked, it also deletes the account through
     * deleteAccount.
     */
    private void deleteLoginRecord(boolean removeAccountFromLocal) {
        LastLoginAccountInfo lastAccount = getAuthDb().getLastLoginAccount();
        if (lastAccount != null && lastAccount.name != null && lastAccount.name.equals(getAccountName())) {
            MLogger.info(TAG, "deleteLoginRecord to deleteAccount");
            if (removeAccountFromLocal) {
                deleteAccount(lastAccount);
            }
            lastAccount.autoLogin = false;
            getAuthDb().writeLastLoginAccount(lastAccount);
        }
    }

    private void disableAutoLogin() {
        LastLoginAccountInfo lastAccount = getAuthDb().getLastLoginAccount();
        if (lastAccount != null && lastAccount.name.equals(getAccountName())) {
            MLogger.info(TAG, "unAutoLogin");
            lastAccount.autoLogin = false;
            getAuthDb().writeLastLoginAccount(lastAccount);
        }
    }


    /**
     * Only logs and notifies. A toUid of 0 is what logout reports.
     */
    private void onLoginAccountChanged(long fromUid, long toUid) {
        MLogger.info(TAG, "onLoginAccountChanged. oldUid=%d,newUid=%d", fromUid, toUid);
        notifyClients(IAuthClient.class, "onLoginAccountChanged", fromUid, toUid);
    }

    /**
     * Resets the account's type to None unless it is third-party or already None. After that,
     * isDisconnectButHaveLogined is false and onStatus ignores link events for this account.
     */
    private static void clearLoginType() {
        AccountState account = getCurrentAccount();
        if (null != account && account.loginType != LoginType.ThirParty && account.loginType != LoginType.None) {
            AccountState.AccountBuilder accountBuilder = new AccountState.AccountBuilder(account);
            accountBuilder.setLoginType(LoginType.None);

            UpdateCurrentAccountAction action = new UpdateCurrentAccountAction(accountBuilder.buildAccount());
            HostStateStore.instance.dispatch(action);
        }
    }

    /**
     * The type reset comes before the state change, so listeners of onLoginStateChange(Failed)
     * already see the account as not logged in. The third-party type sent with onLoginFail is read
     * after the reset, which leaves that field alone.
     */
    private void notifyLoginFailed(CoreError ce) {
        MLogger.warn(TAG, "account=%s,uid=%d,thirdPartyType=%s login failed with code=%d,desc=%s",
                getAccountName(), getUserId(), getThirdPartyLoginType(), ce.code, ce.message);

        clearLoginType();
        updateLoginState(LoginState.Failed);
        AccountState account = getCurrentAccount();
        notifyClients(IAuthClient.class, "onLoginFail", ce, account != null ? account.thirdPartyType : ThirdType.None);
    }

    /**
     * Replays the stored kickoff to clients for as long as responseKickoff has not been called
     * since the last kickoff message.
     */
    @Override
    public void checkNotifyKickoff() {
        if (!kickoffResponded) {
            if (getCurrentAccount() != null) {
                MLogger.warn(TAG, "checkNotifyKickoff account " + getCurrentAccount().name + " is kicked off");
            }
            updateLoginState(LoginState.NotLogin);
            notifyClients(IAuthClient.class, "onKickOff", kickoffData, kickoffReason);
        }
    }

    @Override
    public void responseKickoff() {
        MLogger.warn(TAG, "responseKickoff");
        kickoffResponded = true;
    }

    /**
     * Stores reason and data for checkNotifyKickoff. For reasons other than 12, it sets
     * has_been_kickoff and records the user id; autoLogin then refuses to run until loginInternal
     * clears the flag. Clients are then moved to NotLogin and notified.
     */
    private void onKickOff(byte[] data, int reason) {
        kickoffReason = reason;
        kickoffData = data;
        MLogger.warn(TAG, "account %s is kicked off, reason: %d",
                getAccountName(), reason);

        if (reason == KICKOFF_REASON_DELETE_ACCOUNT) {
            clearPasswordInDb();
            MLogger.info(TAG, "onKickOff to deleteAccount");
        } else {
            // 设置被挤标识符
            CommonPrefs.getInstance().putBoolean("has_been_kickoff", true);
            CommonPrefs.getInstance().putLong("userId", getUserId());
        }

        KickoffAction kickoffAction = new KickoffAction(reason == KICKOFF_REASON_DELETE_ACCOUNT);
        HostStateStore.instance.dispatch(kickoffAction);

        updateLoginState(LoginState.NotLogin);
        notifyClients(IAuthClient.class, "onKickOff", kickoffData, kickoffReason);
        CoreManager.getCore(IAttentionFriendCore.class).setAutoRefresh(false);
    }


    /**
     * Clears the password and auto-login both in the last-login record, when it belongs to the
     * current account, and in the in-memory account. The database write uses saveLastLoginAccount
     * rather than writeLastLoginAccount.
     */
    private void clearPasswordInDb() {
        MLogger.info(TAG, "clearPasswordInDb");

        AccountState bizAccount = getCurrentAccount();
        LastLoginAccountInfo lastAccount = getAuthDb().getLastLoginAccount();
        if (lastAccount != null && lastAccount.name != null && lastAccount.name.equals(getAccountName())) {
            lastAccount.autoLogin = false;
            lastAccount.encryptedPassword = "";
            getAuthDb().saveLastLoginAccount(lastAccount);
        }
        AccountState.AccountBuilder accoutBuilder = new AccountState.AccountBuilder(bizAccount);
        accoutBuilder.setEncryptedPassword("");
        accoutBuilder.setAutoLogin(false);
        AccountState newBizAccount = accoutBuilder.buildAccount();
        UpdateCurrentAccountAction action = new UpdateCurrentAccountAction(newBizAccount);
        HostStateStore.instance.dispatch(action);
    }


    /**
     * Returns the three verification fields to their "nothing pending" values. Afterwards
     * hasVerifyStrategy is false for every strategy and AutoLoginIfNecessary does nothing.
     */
    private void clearVerifyStrategyCache() {
        MLogger.debug(TAG, "in clearVerifyStrategyCache");
        nextVerifies = null;
        currentStrategy = 0;
        primaryStrategy = 0;
    }

    /**
     * currentStrategy is set before sending, so a uiAction 4 reply is matched to this strategy in
     * handleVerifyFailure. The send result is discarded.
     */
    @Override
    public void VerifyDynamicToken(int strategy, String loginPwd) {
        currentStrategy = strategy;
        sendLoginRequest(strategy, loginPwd);
    }

    /**
     * Asks the server whether the user's up-bound SMS has arrived, using the current account's
     * name and encrypted password with a timeout of 5. It returns false without sending when no
     * account is set.
     */
    @Override
    public boolean checkUpSms() {
        AccountState account = getCurrentAccount();
        if (account == null) {
            MLogger.warn(TAG, "current account is null.");
            return false;
        }

        requestSeq = AuthSDK.aHk();
        boolean send = false;
        AuthRequest.CheckSmsUpReq checkSmsUpReq =
                new AuthRequest.CheckSmsUpReq(account.name, account.encryptedPassword, requestSeq);
        checkSmsUpReq.timeout = 5L;
        PacketCodec.ExtraMapPacket packet = new PacketCodec.ExtraMapPacket();
        packet.headerBytes = checkSmsUpReq.marshall();
        int retCode = sender.send(packet);
        if (retCode == 0) {
            MLogger.info(TAG, "send CheckSmsUpReq OK.");
            send = true;
        } else {
            MLogger.warn(TAG, "send CheckSmsUpReq failed,errCode=%d", retCode);
        }
        return send;
    }

    /**
     * Cancels whatever request requestSeq names right now, which is the most recent one sent by
     * any method. Before the first request it sends the empty string.
     */
    @Override
    public boolean cancelRequest() {
        boolean res = true;
        AuthRequest.CancelReq cancelReq = new AuthRequest.CancelReq(requestSeq);
        PacketCodec.ExtraMapPacket packet = new PacketCodec.ExtraMapPacket();
        packet.headerBytes = cancelReq.marshall();
        int retCode = sender.send(packet);
        if (retCode == 0) {
            MLogger.info(TAG, "send cancelRequest(%s) OK", requestSeq);
        } else {
            MLogger.warn(this, "send cancelRequest(%s) fail, retCode=%d", requestSeq, retCode);
            res = false;
        }
        return res;
    }

    /**
     * Sends the picture code as strategy 1 and leaves currentStrategy as onNextVerifies set it.
     */
    @Override
    public boolean VerifyPicCode(String inputCode) {
        return sendLoginRequest(1, inputCode);
    }

    /**
     * The new picture arrives as a RefreshPicEvent and is forwarded as onRefreshPicCode, with
     * success meaning uiAction 0.
     */
    @Override
    public boolean refreshPicCode() {
        boolean send = false;
        AccountState account = getCurrentAccount();
        if (account != null) {
            requestSeq = AuthSDK.aHk();
            AuthRequest.RefreshPicReq refreshPicReq =
                    new AuthRequest.RefreshPicReq(account.name, requestSeq);
            PacketCodec.ExtraMapPacket packet = new PacketCodec.ExtraMapPacket();
            packet.headerBytes = refreshPicReq.marshall();
            int retCode = sender.send(packet);
            if (retCode == 0) {
                MLogger.info(TAG, "Req refresh pic code OK");
                send = true;
            } else {
                MLogger.warn(this, "Req refresh pic code failed");
            }
        }
        return send;
    }

    /**
     * Wraps the payload in a ConfigPacket addressed by service name and uri. The send result is
     * ignored.
     */
    @Override
    public void transmitDataViaSignalTunel(String dstSrvName, int uri, byte[] payload) {
        MLogger.info(TAG, "onTransmitData transmitDataViaSignalTunel, dstSrvName=" + dstSrvName + ", uri=" + uri);
        PacketCodec.ConfigPacket configPacket = new PacketCodec.ConfigPacket(dstSrvName, true, uri, payload);
        sender.send(configPacket);
    }

    private void handleMpRequest(final byte[] data) {
        if (data == null) {
            return;
        }

        ProtocolInputStream instream = new ProtocolInputStream(data);
        MLogger.debug(TAG, "bytes:" + instream.toString());
        Uint32 length = instream.readUint32();
        instream.readUint32();
        instream.skipField();
        Uint32 commandType = instream.readUint32();
        String request = instream.readString();

        MLogger.debug(TAG, "dealMPRequest commandType=" + commandType + ", request=" + request + ", length=" + length);

        String result = " ";
        MLogger.debug(TAG, "dealMPRequest result = " + " ");

        Packer packer = new Packer();
        packer.writeUint32(commandType);
        packer.writeString(result);

        transmitDataViaSignalTunel(RESULT_SERVICE_NAME, RESULT_ROUTE_ID, packer.toBytes());
    }

    /**
     * The payload is packed on ScheduledTaskExecutor and then sent from a main-looper handler. The
     * field order is client type 1, IMEI, 64-bit uid, client IP, and current time in milliseconds;
     * changing that order changes the bytes the report service receives. The packer is written
     * completely before the inner post reads it.
     */
    private void sendLoginReport(final long yyUid) {
        final Packer packer = new Packer();
        final Context context = AppConfig.getInstance().getAppContext();
        final SafeHandler safeHandler = new SafeHandler(Looper.getMainLooper());

        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                final Uint32 yyClientType = new Uint32(1);
                final String imei = PhoneInfoUtil.getImei(context);
                final Uint64 uid = new Uint64(yyUid);
                final String clinetIp = NetworkUtils.getClientIp();
                final Uint64 date = new Uint64(System.currentTimeMillis());
                packer.writeUint32(yyClientType);
                packer.writeString(imei);
                packer.writeUint64(uid);
                packer.writeString(clinetIp);
                packer.writeUint64(date);
                MLogger.debug(TAG, "sendMPLoginReport yyuid=%d, clientIP=%s", uid.longValue(), clinetIp);
                safeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        transmitDataViaSignalTunel(REPORT_SERVICE_NAME, REPORT_ROUTE_ID, packer.toBytes());
                    }
                }, 0L);
            }
        }, 0L);
    }

    /**
     * True for an account with a positive uid and a type other than None, whatever the connection
     * state. clearLoginType makes it false after a non-third-party failure.
     */
    @Override
    public boolean isDisconnectButHaveLogined() {
        AccountState account = getCurrentAccount();
        return account != null && account.userId > 0 && account.loginType != LoginType.None;
    }

    /**
     * Requires both the Logined state and an account that passes isDisconnectButHaveLogined.
     */
    @Override
    public boolean isLogined() {
        return getLoginState() == LoginState.Logined && isDisconnectButHaveLogined();
    }

    /**
     * The presence change is dispatched only when an account exists, so a presence set before
     * login is dropped.
     */
    @Override
    public void setCurrentAccountState(UserInfo.OnlineState onlineState) {
        if (getCurrentAccount() != null) {
            UpdatePresenceAction updatePresenceAction = new UpdatePresenceAction(onlineState);
            HostStateStore.instance.dispatch(updatePresenceAction);
        }
    }

    /**
     * Prefers the in-memory account, converted, when its uid is above 0, and otherwise falls back
     * to the stored record.
     */
    @Override
    public LastLoginAccountInfo getLastLoginAccount() {
        AccountState account = getCurrentAccount();
        return (account != null && account.userId > 0) ? AccountConverter.toLastLoginAccountInfo(account) :
                getAuthDb().getLastLoginAccount();
    }

    @Override
    public void clearLastLoginAccount() {
        MLogger.debug(TAG, "clearLastLoginAccount");
        getAuthDb().clearLastLoginAccount();
    }

    /**
     * The argument is changed in place. When it belongs to the current user and has no icon, it
     * takes the current account's icon before being saved, so a record without an icon does not
     * wipe the known one.
     */
    @Override
    public void saveLastLoginAccount(LastLoginAccountInfo account) {
        if (account == null) {
            MLogger.warn(TAG, "saveLastLoginAccount, account is null");
            return;
        }

        MLogger.info(TAG, "saveLastLoginAccount, name: %s, iconUrl: %s, id: %d",
                account.name, account.iconUrl, account.userId);

        AccountState currentAccount = getCurrentAccount();
        if(currentAccount != null) {
            MLogger.debug(TAG, "saveLastLoginAccount, currentAccount name: %s", getCurrentAccount());
            if(currentAccount.userId == account.userId && TextUtils.isEmpty(account.iconUrl)) {
                account.iconUrl = currentAccount.iconUrl;
            }
        } else {
            MLogger.debug(TAG, "saveLastLoginAccount, currentAccount is null");
        }

        getAuthDb().saveLastLoginAccount(account);
    }

    private AccountState getStoreAccount() {
        return HostStateStore.instance.getState().getStoredAccount();
    }

    /**
     * Prefers the stored account kept in the store. Otherwise it reads the last-login record from
     * the database and caches it in the store through UpdateLastLogOutAccountAction before
     * returning it.
     */
    @Override
    public AccountInfo getLastLogoutAccount() {
        AccountState lastAccount = getStoreAccount();
        if(lastAccount != null && lastAccount.userId > 0) {
            return AccountConverter.toAccountInfo(lastAccount);
        } else {
            AccountInfo account = getAuthDb().getLastLoginAccount();
            UpdateLastLogOutAccountAction action = new UpdateLastLogOutAccountAction(AccountConverter.toStoreModel(account).buildAccount());
            HostStateStore.instance.dispatch(action);
            return account;
        }
    }

    /**
     * Asynchronous. The result comes back through onQueryAllAccounts, which receives calls only
     * after doAutoLogin has registered this core.
     */
    @Override
    public void requestAllAccounts() {
        getAuthDb().queryAllAccounts();
    }

    /**
     * When the account being deleted is the one currently in a session that is not NotLogin, the
     * user is logged out first. Then the record is removed and AuthSDK.oe is called with its user
     * id. A null argument does nothing.
     */
    @Override
    public void deleteAccount(AccountInfo lastAccountInfo) {
        if (lastAccountInfo != null) {
            if (getCurrentAccount() != null && HostStateStore.instance.getState().getSession() != null
                    && HostStateStore.instance.getState().getSession().getLoginState() != LoginState.NotLogin) {
                if (!StringUtils.isEmpty(lastAccountInfo.name) && !StringUtils.isEmpty(getAccountName())) {
                    if (lastAccountInfo.name.equals(getAccountName())) {
                        logout();
                    }
                }
            }

            getAuthDb().deleteAccount(lastAccountInfo);
            // 删除本地票据
            AuthSDK.oe(String.valueOf(lastAccountInfo.userId));
        }

    }

    /**
     * Failures are re-tagged with the Auth domain before being forwarded. Success passes the list
     * with a null error.
     */
    @Override
    public void onQueryAllAccounts(List<AccountInfo> accounts, CoreError error) {
        if (null == error) {
            notifyClients(IAuthClient.class, "onRequestAllAccounts", accounts, null);
        } else {
            error.domain = CoreError.Domain.Auth;
            notifyClients(IAuthClient.class, "onRequestAllAccounts", null, error);
        }
    }

    /**
     * Filled by onMyInfo as a dotted string; null before the first one arrives.
     */
    @Override
    public String getLoginIp() {
        return ip;
    }

    @Override
    public String getLoginPort() {
        return loginPort;
    }

    private String formatIp(long longIp) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(longIp & 0xff)
                .append('.')
                .append((longIp >> 8) & 0xff).append('.')
                .append((longIp >> 16) & 0xff).append('.')
                .append((longIp >> 24) & 0xff);

        return buffer.toString();
    }

    @Override
    public String getCookie() {
        return cookie;
    }

    /**
     * Returns null when no account is set. deleteLoginRecord and clearPasswordInDb compare record
     * names against this value.
     */
    @Override
    public String getAccountName() {
        AccountState accountState = getCurrentAccount();
        return accountState == null ? null : accountState.name;
    }

    @Override
    public boolean isAnoymousLogined() {
        return anonymousLogin;
    }

    @Override
    public String getPassport() {
        AccountState account = getCurrentAccount();
        return account == null ? null : account.passport;
    }

    /**
     * Returns ThirdType.None when no account is set.
     */
    @Override
    public ThirdType getThirdPartyLoginType() {
        AccountState account = getCurrentAccount();
        return account == null ? ThirdType.None : account.thirdPartyType;
    }

    /**
     * When no account exists or its type differs, this dispatches an account built from an empty
     * builder with only the third-party type set. Name, uid and the other fields of the previous
     * account are not carried over.
     */
    @Override
    public void setThirdPartyLoginType(ThirdType thirdType) {
        AccountState account = getCurrentAccount();
        MLogger.debug(TAG, "setThirdPartyLoginType, new ThirdType: %s, current account: %s", thirdType, getCurrentAccount());

        if (null == account || account.thirdPartyType != thirdType) {
            AccountState.AccountBuilder accountBuilder = new AccountState.AccountBuilder();
            accountBuilder.setThirdPartyType(thirdType);
            UpdateCurrentAccountAction action = new UpdateCurrentAccountAction(accountBuilder.buildAccount());
            HostStateStore.instance.dispatch(action);
        }
    }

    /**
     * state 0 means success. The count is kept only when it belongs to the current user, so a late
     * answer for a previous user is ignored.
     */
    @Override
    public void onQueryLoginDay(int state, int count, long uid) {
        if (state == 0) {
            MLogger.debug(TAG, "onQueryLoginDay ----- count:" + count + " uid:" + uid);

            if (getUserId() == uid) {
                loginDays = count;
            }
        } else {
            MLogger.debug(TAG, "onQueryLoginDay fail");
        }
    }

    /**
     * Treats 0 and any uid of 2,000,000,000 or more as anonymous. For example, 1,999,999,999 is
     * not anonymous, while 2,000,000,000 is.
     */
    @Override
    public boolean isAnonymousUser(long uid) {
        return uid >= 2000000000L || uid == 0;
    }

    /**
     * Sets the flag that makes reportLoginResult skip its own report, and closes the stat itself:
     * finished as failure 1002 when online, or stopped when offline. No cancel request is sent;
     * that is done by cancelRequest.
     */
    @Override
    public void cancelLogin() {
        MLogger.info(TAG, "cancelLogin");
        loginCancelled = true;

        if (NetworkUtils.isNetworkAvailable(getContext())) {
            LoginStat loginStat = StatTaskScheduler.getInstance().get(LoginStat.class);
            loginStat.finishLogin(false, 1002, 0);
        } else {
            LoginStat loginStat = StatTaskScheduler.getInstance().get(LoginStat.class);
            loginStat.stop();
        }
    }

    /**
     * Tells the server whether the app is in the foreground through a TimestampPacket.
     */
    @Override
    public void sendAppStatusReq(boolean foreground) {
        PacketCodec.TimestampPacket packet = new PacketCodec.TimestampPacket(foreground);
        if (sender != null) {
            sender.send(packet);
        }
    }

    /**
     * Bound to the main looper, so every message handler below runs on the main thread. It
     * receives messages only after doAutoLogin has added it to the SDK event dispatcher.
     */
    private YYHandler handler = new YYHandler(Looper.getMainLooper()){
        @YYHandler.MessageHandler(message = 110004)
        public void onAuthRes(OutletMessages.ConfigResponse event) {
            MLogger.info(TAG, "onAuthRes: LoginEvent.LoginResNGEvent.uSrvResCode=" + event.kind);

            if (event.kind != 200 && event.kind != 4) {
                MLogger.warn(AuthCoreImpl.this, "onAuthRes: Login AP failed");
                String msg = "未知错误";
                switch (event.kind) {
                    case 0:
                        msg = "网络错误";
                        break;
                    case 1:
                        msg = "强制踢人错误";
                        break;
                    case 2:
                        return;
                }

                CoreError ce = new CoreError(CoreError.Domain.Auth, event.kind, msg);
                notifyLoginFailed(ce);
                reportLoginResult(event);
            } else {
                if (event.kind == 200) {
                    MLogger.info(TAG, "onAuthRes: Login AP success");
                    // Success here only clears the pending verification. The account and login
                    // state are completed later in onMyInfo.
                    clearVerifyStrategyCache();
                } else {
                    AuthEvent.AuthBaseEvent retEvent = AuthSDK.bS(event.payload);
                    MLogger.info(TAG, "toAuthEvent=%s", retEvent.getClass().getSimpleName());

                    if (retEvent instanceof AuthEvent.LoginEvent) {
                        AuthEvent.LoginEvent loginEvent = (AuthEvent.LoginEvent) retEvent;
                        String ctx = loginEvent.getContext();
                        // A mismatched sequence is only logged. The event is still handled, so
                        // replies to earlier requests also reach onLoginEvent.
                        if (requestSeq.equals(ctx)) {
                            MLogger.info(TAG, "receive LoginEvent, ReqSeq=%s", requestSeq);
                        } else {
                            MLogger.warn(AuthCoreImpl.this, "receive LoginEvent, got ReqSeq=%s,expect=%s", loginEvent.getContext(), requestSeq);
                        }
                        onLoginEvent(loginEvent);
                    } else if (retEvent instanceof AuthEvent.TimeoutEvent) {
                        // timeout events are ignored
                    } else if (retEvent instanceof AuthEvent.SendSmsEvent) {
                        onSendSmsEvent((AuthEvent.SendSmsEvent) retEvent);
                    } else if (retEvent instanceof AuthEvent.CreditRenewEvent) {
                        AuthEvent.CreditRenewEvent creditRenewEvent = (AuthEvent.CreditRenewEvent) retEvent;
                        MLogger.info(TAG, "receive CreditRenewEvent,uid=%s,yyid=%s,passport=%s", creditRenewEvent.uid,
                                creditRenewEvent.yyid, creditRenewEvent.passport);
                    } else if (retEvent instanceof AuthEvent.AnonymousEvent) {
                        MLogger.info(TAG, "AnonymousEvent");
                        setAnonymousLogin(true);
                    } else if (retEvent instanceof AuthEvent.RefreshPicEvent) {
                        AuthEvent.RefreshPicEvent refreshPicEvent = (AuthEvent.RefreshPicEvent) retEvent;
                        boolean ui = refreshPicEvent.uiAction == 0;
                        notifyClients(IAuthClient.class, "onRefreshPicCode", ui, refreshPicEvent.pic, refreshPicEvent.errCode, refreshPicEvent.description, false);
                    } else if (retEvent instanceof AuthEvent.SmsModPwdEvent) {
                        MLogger.info(TAG, "SmsModPwdEvent");
                    } else if (retEvent instanceof AuthEvent.CheckRegisterEvent) {
                        AuthEvent.CheckRegisterEvent checkRegisterEvent = (AuthEvent.CheckRegisterEvent) retEvent;
                        // uiAction 0 is reported as a new, unregistered mobile number.
                        boolean isNew = checkRegisterEvent.uiAction == 0 ? true : false;
                        MLogger.info(TAG, "CheckRegisterEvent return, mobile is new=%b", isNew);
                        notifyClients(IAuthClient.class, "onCheckMobileRegister", isNew, checkRegisterEvent.errCode, checkRegisterEvent.description);
                    } else if (retEvent instanceof AuthEvent.VerifySmsCodeEvent) {
                        AuthEvent.VerifySmsCodeEvent verifySmsCodeEvent = (AuthEvent.VerifySmsCodeEvent) retEvent;
                        boolean isSuccess = verifySmsCodeEvent.uiAction == 0 ? true : false;
                        MLogger.info(TAG, "VerifySmsCodeEvent return, success=%b", isSuccess);
                        notifyClients(IAuthClient.class, "onVerifySmsCode", isSuccess, verifySmsCodeEvent.errCode, verifySmsCodeEvent.description);
                    }
                }
            }
        }

        @YYHandler.MessageHandler(message = 30003)
        public void onStatus(int statusCode) {
            MLogger.info(TAG, "SDK Link Status Event:%s", statusToName(statusCode));

            AccountState account = getCurrentAccount();
            MLogger.info(TAG, "SDK Link Status Event:%s", statusToName(statusCode));
            if (null != account && account.loginType == LoginType.None) {
                return;
            }

            switch (statusCode) {
                case 2:
                    updateLoginState(LoginState.Logining);
                    break;
                case 1:
                case 4:
                    updateLoginState(LoginState.Connecting);
                    break;
                case 0:
                case 6:
                    updateLoginState(LoginState.Disconnect);
                    break;
            }
        }

        // Used only to make the status log readable, and it has no effect on state.
        private String statusToName(int statusCode) {
            switch (statusCode) {
                case 0:
                    return "DISCONNECTED";
                case 1:
                    return "CONNECTING";
                case 2:
                    return "CONNECTED";
                case 3:
                    return "LOGIND";
                case 4:
                    return "RECONNECTING";
                case 5:
                    return "RELOGIND";
                case 6:
                    return "ERR";
                default:
                    return "UNKNOW";
            }
        }

        @YYHandler.MessageHandler(message = 10011)
        public void onMyInfo(OutletMessages.ChannelDetailNotify notify) {
            MLogger.info(TAG, "receive onMyInfo Event");

            AccountState account = getCurrentAccount();
            String nickname = null;
            String signature = null;
            long uid = 0;

            if (null != notify && null != notify.detail) {
                clearVerifyStrategyCache();
                uid = new Uint32(notify.detail.getInt(1)).longValue();
                nickname = new String(notify.detail.getBytes(100));
                signature = new String(notify.detail.getBytes(101));
                cookie = Base64Utils.encodeToString(notify.detail.getBytes(103), Base64.NO_WRAP);
                ticket = new String(notify.detail.getBytes(105));
                ip = formatIp(notify.detail.getInt(6));
                loginPort = String.valueOf(notify.detail.getInt(7));
                AccountState.AccountBuilder accountBuilder = new AccountState.AccountBuilder(account);
                accountBuilder.setPassport(new String(notify.detail.getBytes(104)));

                // 小秘书IM登录密码
                imPassword = new String(notify.detail.getBytes(108));

                // && binds tighter than ||. For example, a pending relogin of uid 123 reports (0,
                // 123), while the same uid arriving with no login pending and a type such as
                // Passport reports (123, 123).
                if (null != account && (account.userId != uid || account.userId > 0 && account.loginType != LoginType.None && !loginPending)) {
                    onLoginAccountChanged(account.userId, uid);
                } else {
                    onLoginAccountChanged(0, uid);
                }

                accountBuilder.setUserId(uid);
                account = accountBuilder.buildAccount();

                if (null != account) {
                    MLogger.info(TAG, "my info: uid=%d,passport=%s,nick=%s,sign=%s,cookie length=%d,ticket length=%d,ip=%s,port=%s,isReqLogin=%s",
                            uid, account.passport, nickname, signature, cookie.length(), ticket.length(), ip, loginPort, loginPending);
                }

                if (loginPending) {
                    loginPending = false;
                }

                // The account with the new uid and passport is dispatched before the check below,
                // so that check and onLoginSucceed see it.
                HostStateStore.instance.dispatch(new UpdateCurrentAccountAction(accountBuilder.buildAccount()));
            }

            if (null != getCurrentAccount() && getCurrentAccount().userId > 0) {
                LoginStat loginStat = StatTaskScheduler.getInstance().get(LoginStat.class);
                loginStat.finish(true, 200);
                anonymousLogin = false;
                onLoginSucceed();
            } else {
                MLogger.error(AuthCoreImpl.this, "login failed uid = " + getUserId());
                // No usable uid, so the attempt is reported as failure 1003, which also resets a
                // non-third-party login type to None.
                notifyLoginFailed(new CoreError(CoreError.Domain.Auth, 1003));
            }
        }

        @YYHandler.MessageHandler(message = 10019)
        public void onKickoff(OutletMessages.DataHeaderResponse event) {
            kickoffResponded = false;
            onKickOff(event.header, event.headerType);
        }

        @YYHandler.MessageHandler(message = 10020)
        public void onTransmitData(OutletMessages.PayloadNotify e) {
            MLogger.info(TAG, "onTransmitData e=" + e);

            if (null != e && CHECK_ROUTE_ID == e.handle) {
            }
        }
    };
}
