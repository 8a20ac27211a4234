/*
 * Declares the authentication core: account and third-party login, SMS and picture-code checks,
 * kick-off handling, and queries about the current session. Besides the operations, it holds the
 * string keys and platform identifiers used by login calls and the ThirdType, LoginType and
 * LoginState enums. It also has one default method that implementations inherit. AccountInfo
 * stores LoginType in its table and copies ThirdType, so changes to those enums reach saved
 * accounts.
 */
package com.garvato.core.auth;

import com.dodola.rocoo.Hack;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.garvato.core.CoreMarker;
import com.garvato.core.user.UserInfo;

public abstract interface IAuthCore extends CoreMarker {
    public static final String APPKEY = "third_appkey";
    public static final String CALLBACK_URL_KEY = "callback_url";
    public static final String HAS_BEEN_KICKOFF_KEY = "has_been_kickoff";
    /**
     * Without public it is still public, static and final, as every interface field is.
     */
    static final String MOBILE_SITE_URL = "http://mobile.example";
    public static final String NEWQQ_PLATFORM = "newqq";
    public static final String PANDORA_PLATFORM = "pandora";
    public static final String PARTNER_UID_KEY = "partner_uid";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_PLATFORM = "qq";
    public static final String SINA_APP_ID = "YOUR_SINA_APP_KEY";
    public static final String SINA_PLATFORM = "sina";
    public static final String SOURCE_KEY = "source";
    /**
     * Kept as strings, so they are compared with equals rather than as numbers.
     */
    public static final String THIRD_APP_ID_5184 = "5184";
    public static final String THIRD_APP_ID_5190 = "5190";
    public static final String THIRD_APP_ID_5677 = "5677";
    public static final String THIRD_APP_ID_5795 = "5795";
    public static final String THIRD_SUB_SYS_KEY = "third_sub_sys";
    public static final String TOKEN_ID_KEY = "tokenid";
    public static final String UDB_APPID_KEY = "udb_appid";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_PLATFORM = "wechatU";
    public static final String WEIBO_PLATFORM = "weibo";
    /**
     * Holds the same string as WEIBO_PLATFORM, so comparing a value against either constant
     * matches both.
     */
    public static final String WEIBO_PLATFORM_ALT = "weibo";
    public static final String XIAOMI_PLATFORM = "xiaomi";

    public abstract void AutoLoginIfNecessary();

    /**
     * VerifyDynamicToken, getNextVerify, hasVerifyStrategy and isPrimaryVerifyStrategy all take
     * the same int strategy selector. Its values are defined by the implementation.
     */
    public abstract void VerifyDynamicToken(int strategy, String token);

    public abstract boolean VerifyPicCode(String code);

    public abstract void anonymousLogin();

    public abstract void autoLogin();

    public abstract void cancelLogin();

    public abstract boolean cancelRequest();

    public abstract boolean checkMobileRegister(String mobile);

    public abstract void checkNotifyKickoff();

    public abstract boolean checkUpSms();

    public abstract void clearLastLoginAccount();

    public abstract void deleteAccount(AccountInfo account);

    public abstract String getAccountName();

    public abstract long getAnoymousUid();

    public abstract String getCookie();

    public abstract String getImPassword();

    /**
     * Returns the subclass that carries autoLogin, whereas getLastLogoutAccount returns a plain
     * AccountInfo.
     */
    public abstract LastLoginAccountInfo getLastLoginAccount();

    public abstract AccountInfo getLastLogoutAccount();

    public abstract String getLoginIp();

    public abstract String getLoginPort();

    public abstract LoginState getLoginState();

    public abstract LoginType getLoginType();

    public abstract DynamicAuthPrompt getNextVerify(int strategy);

    public abstract String getPassport();

    public abstract String getThirdLoginBinderUrl(String account, String token, ThirdType thirdType);

    public abstract ThirdType getThirdPartyLoginType();

    public abstract String getTicket();

    public abstract long getUserId();

    public abstract boolean hasVerifyStrategy(int strategy);

    public abstract boolean isAnonymousUser(long uid);

    public abstract boolean isAnoymousLogined();

    public abstract boolean isDisconnectButHaveLogined();

    public abstract boolean isLogined();

    public abstract boolean isNewUser();

    public abstract boolean isPrimaryVerifyStrategy(int strategy);

    /**
     * Each of the three login overloads adds parameters to the previous one: first autoLogin, then
     * a third-party token and type. What the shorter overloads pass for the missing values is up
     * to the implementation.
     */
    public abstract void login(String account, String password, LoginType loginType, UserInfo.OnlineState onlineState);

    public abstract void login(String account, String password, LoginType loginType, UserInfo.OnlineState onlineState, boolean autoLogin);

    public abstract void login(String account, String password, LoginType loginType, UserInfo.OnlineState onlineState, boolean autoLogin, String thirdPartyToken, ThirdType thirdType);

    public abstract boolean loginByMobileAndSms(String mobile, String smsCode);

    public abstract void logout();

    public abstract boolean refreshPicCode();

    public abstract boolean registerAndLogin(String mobile, String password, String smsCode);

    public abstract void relogin(AccountInfo account);

    public abstract boolean reqServerSendSmsDown(String mobile);

    public abstract boolean reqSmsDown();

    public abstract void requestAllAccounts();

    public abstract void responseKickoff();

    public abstract void saveLastLoginAccount(LastLoginAccountInfo account);

    public abstract void sendAppStatusReq(boolean active);

    public abstract void sendReqToGetYYAccount(String openId, String token, ThirdType thirdType, ResponseListener<String> responseListener, ErrorListener errorListener);

    public abstract void setCurrentAccountState(UserInfo.OnlineState onlineState);

    public abstract void setThirdPartyLoginType(ThirdType thirdType);

    public abstract void thirdPartyLogin(String openId, String token, ThirdType thirdType);

    public abstract void thirdPartyLogin(String openId, String token, ThirdType thirdType, UserInfo.OnlineState onlineState);

    public abstract void transmitDataViaSignalTunel(String serviceName, int type, byte[] data);

    public abstract boolean verifySmsCode(String mobile, String smsCode);

    /**
     * AccountInfo defaults this to None and does not store it in its table.
     */
    public static enum ThirdType {
        SINA, QQ, MI, None, WECHAT;

        ThirdType() {
            // Never runs; only keeps a reference to Hack.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }


    /** The game-live client's download starts; the account it starts under goes to the log. */
    default void onGameLiveStart() {
        // getUserId resolves to the implementing core's method, so the uid logged is whatever that
        // core reports at the moment of the call.
        com.yy.mobile.util.log.MLogger.info("GameLive", "game live download started, uid = " + getUserId());
    }

    /**
     * AccountInfo resets this to None and stores it as a column, so renaming a constant affects
     * saved accounts.
     */
    public static enum LoginType {
        None, YY, Passport, Email, Phone, Credit, ThirParty;

        LoginType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static enum LoginState {
        NotLogin, Disconnect, Connecting, Logining, Logined, Failed;

        LoginState() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
