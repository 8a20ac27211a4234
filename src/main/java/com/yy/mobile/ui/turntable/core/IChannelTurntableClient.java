/*
 * Declares the turntable events a client can receive, each as a default method with an empty body,
 * so an implementer overrides only the events it needs and every other event is dropped. Six
 * events share one shape: a numeric result code, a map of string fields and a list of string maps.
 * The lottery outcome instead arrives as one TurnTableLotteryResult, and the entry query as a
 * TurnTableEntryInfo.
 */
package com.yy.mobile.ui.turntable.core;

import com.yy.mobile.ui.turntable.info.TurnTableEntryInfo;
import com.yy.mobile.ui.turntable.info.TurnTableLotteryResult;
import java.util.List;
import java.util.Map;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IChannelTurntableClient extends ICoreClient {

    default void onJsCallHideWeb() {
    }

    default void loadGiftComponent() {
    }

    default void onQueryTurnTableGrabChest(long result, Map<String, String> lotteryInfo, List<Map<String, String>> treasureInfo) {
    }

    /**
     * The entry query's result code is an int, where the map-shaped replies use a long.
     */
    default void onQueryTurnTableEntry(int result, TurnTableEntryInfo turnTableEntryInfo) {
    }

    default void onInLiveComponentStartTurnTable() {
    }

    default void requestOpenTurnTable() {
    }

    default void onFirstLottery() {
    }

    default void onShowTurnTable(String ss) {
    }

    default void onQueryTrunTableFullServiceAnnouncement(long retcode, Map<String, String> data, List<Map<String, String>> range) {
    }

    default void onRechargeTurnTableEffect(long retcode, Map<String, String> data, List<Map<String, String>> range) {
    }

    default void onQueryTurnTablePropsList(long resultCode, Map<String, String> result, List<Map<String, String>> airtimes) {
    }

    /**
     * Unlike the other events, this one carries four bare ints and no result object or map.
     */
    default void onFastTimes(int code, int fast_times, int money_num, int cost_type) {
    }

    default void onLottery(TurnTableLotteryResult lotteryResult) {
    }

    default void onJsCallCloseWeb() {
    }

    default void onLeaveTurnTable() {
    }

    default void onUpdateLottery() {
    }

    default void onQueryTurnTableWinBroadcast(long resultCode, Map<String, String> result, List<Map<String, String>> airtimes) {
    }

    default void onQueryTrunTableLuckyList(long result, Map<String,String> info, List<Map<String, String>> itemInfo) {
    }
}
