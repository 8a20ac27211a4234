/*
 * Declares login, logout, kick-off and verification callbacks, each with an empty default body, so
 * a client that overrides none of them ignores every auth event it is sent.
 */
package com.garvato.core.auth;

import com.garvato.core.CoreError;
import com.garvato.core.signin.info.SignDetailsTodayRespInfo;
import java.util.List;
import java.util.Map;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IAuthClient extends ICoreClient {

    default void onSignDetailsTodyResp(boolean isSuccess, SignDetailsTodayRespInfo info, Map<String, String> errorInfo) {
    }

    default void onLoginSucceed(long uid) {
    }

    default void onLogout() {
    }

    /**
     * reason arrives as raw bytes, with a separate int code.
     */
    default void onKickOff(final byte[] reason, int code) {
    }

    default void onModifyPwdKickOff() {
    }

    /**
     * LoginState here and ThirdType in onLoginFail are nested in IAuthCore, so this interface
     * depends on that core's types.
     */
    default void onLoginStateChange(IAuthCore.LoginState loginState) {
    }

    /**
     * Both uids are passed, the old one first and the new one second.
     */
    default void onLoginAccountChanged(long oldUID, long newUID) {
    }

    default void onGetBackPwdSuccess() {
    }

    default void onShowLoadingProgressbar() {
    }

    default void onHideLoadingProgressbar() {
    }

    default void onCallStopGiftPkRsp(int code) {
    }

    default void onLoginAccountOnAnonymous(boolean isAnonymous) {
    }

    default void onNewUserFirstLoginSuccess(String userId) {
    }

    default void onLoginFail(CoreError error, IAuthCore.ThirdType type) {
    }

    /**
     * A failure is reported through e in the same call as the list, not through a separate
     * callback.
     */
    default void onRequestAllAccounts(List<AccountInfo> accountInfos, CoreError e) {
    }

    default void onDynamicToken(DynamicAuthPrompt dap) {
    }

    default void onDynamicTokenErr(CoreError error) {
    }

    default void onRefreshPicCode(boolean isSuccess, String reqId, int codeType, String codeData, boolean isNeedCheckCode) {
    }

    default void onSmsUpNotReceived() {
    }

    default void onSmsCodeDown(int requestType, int codeType, String mobileNumber, DynamicAuthPrompt dynamicAuthPrompt, boolean isSuccess) {
    }

    default void onCheckMobileRegister(boolean isRegistered, int ares, String mobile) {
    }

    default void onVerifySmsCode(boolean isSuccess, int ares, String errorMsg) {
    }

    default void onLoginFailSessionEnd(CoreError error) {
    }

    /**
     * Like onLoginSucceed, but it also passes act with the uid.
     */
    default void onLoginSucceedFrom(long uid, String act) {
    }
}
