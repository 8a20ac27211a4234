/*
 * Declares the turntable service's operations: server queries and actions, each sent as a numbered
 * turntable request, and a registry of script callbacks keyed by command. Callers use it to fetch
 * config, props, gifts and entry data, run lotteries, and route responses to script pages.
 */
package com.yy.mobile.ui.turntable.core;

import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.garvato.core.CoreMarker;

import java.util.Map;

public interface IChannelTurntableCore extends CoreMarker {
    void queryCommonTurnTable(String onlyKey, int platform, long secondaryId, Map<String, String> extendInfo);

    void queryFrontVersion();

    void queryIpInfo();

    void queryPropsList();

    void queryGiftList();

    void clearJsCommands();

    void queryEntryConfig();

    void requestFastLottery(int fastTimes, long moneyNum, int costType);

    void registerJsCommand(String command, IApiModule.JsCallback callback);

    void startGrabTreasure(String treasureId, String giftId);

    void registerJsBroadCastCommand(String command, IApiModule.JsCallback callback);

    void unregisterJsCommand(String command);
}
