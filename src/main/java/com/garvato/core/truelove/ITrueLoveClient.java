/*
 * Declares the true-love callbacks a client can receive. Each has an empty default body, so an
 * implementer overrides only the events it handles and ignores the rest. The rank and user queries
 * report success and failure through separate methods, and the failure methods carry only an
 * EntError. Several callbacks also pass along a map of strings from the response.
 */
package com.garvato.core.truelove;

import com.garvato.core.ent.EntError;
import com.yy.mobile.yyprotocol.core.Uint32;
import java.util.ArrayList;
import java.util.Map;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface ITrueLoveClient extends ICoreClient {

    default void onQueryTreasureGroupInfo(TrueLoveData.GroupMedalInfo info) {
    }

    /**
     * Delivers two rank lists together, list and topList, along with the result code and the
     * anchor they belong to.
     */
    default void onQueryTreasureGroupRankInfo(long result, long anchorid, ArrayList<TrueLoveData.TreasureGroupRank> list, ArrayList<TrueLoveData.TreasureGroupRank> topList) {
    }

    default void onQueryTreasureGroupRankInfoError(EntError error) {
    }

    default void onQueryTreasureGroupUserInfo(long resultCode, long anchorId, ArrayList<TrueLoveData.TreasureGroupUser> userinfos) {
    }

    default void onQueryTreasureGroupUserInfoError(EntError error) {
    }

    default void onQueryAnchorRoomId(long roomId, Map<String, String> mapAttr) {
    }

    default void openTreasure() {
    }

    /**
     * The anchor map is keyed by Uint32, and its values are TrueLoveAnchorInfo entries decoded
     * through the AnchorInfo subclass.
     */
    default void onAllTloveAnchor(Uint32 result, long uid, Map<Uint32, TrueLoveData.AnchorInfo> mAchorList, Map<String, String> extendInfo) {
    }

    default void onQueryMobPushRsp(long uid, long anchorid, Map<String, String> extendInfo) {
    }

    default void onQueryLumMaiPushRsp(Uint32 result, long uid, long extendInfo, Map<String, String> properties) {
    }

    default void onQueryTreasureFirstSignIn(long uid, long anchorId, Map<String, String> extendInfo) {
    }

    default void onQueryIsTLOverDue(long uid, long anchorId, final TrueLoveData.AnchorInfo userData) {
    }

    default void onQueryLoveAddPointNotify(String point) {
    }

    default void onAnchorFansNum(Uint32 result, long anchorUid, long fansNum, Map<String, String> responseData) {
    }

    default void onQueryGetMedalDefault(String anchornum, String tloveuid, Map<String, String> extendInfo) {
    }

    default void dismissTrueLoveRedDot() {
    }

}
