/*
 * Event names the sign-in core passes to notifyClients with ISignInClient as the listener type, so
 * that listeners can tell which kind of server reply they are receiving.
 */
package com.garvato.core.signin;

import com.garvato.core.ICoreClient;

public interface ISignInClient extends ICoreClient {
	public final static String signedInEvent = "onSignedIn";//签到
	public final static String checkSignedEvent = "onCheckSigned";//查询签到
	public final static String checkFunctionEvent = "onCheckFunction";//查询是否签到功能
	public final static String signHistoryRespEvent = "onSignHistoryResp";//查询签到历史记录
	public final static String signDetailsTodayRespEvent = "onSignDetailsTodyResp";//查询签到今天的详情信息
}
