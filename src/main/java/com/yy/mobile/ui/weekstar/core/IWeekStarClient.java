/*
 * Declares the week-star events a client can receive, each with an empty default body, so a client
 * that overrides none of them ignores every one. WeekStarCoreImpl's onReceive raises five of them
 * by name from the packets it decodes: onWeekStarRankRsp, onWeekStarRankNotify,
 * onDanGradeWeekStarNotify, onWeekStarBrocastNotify and onWeekStarLiveChestResultPage. It does not
 * raise the show and back-broadcast events.
 */
package com.yy.mobile.ui.weekstar.core;

import android.text.SpannableString;
import com.yy.mobile.yyprotocol.core.Uint32;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IWeekStarClient extends ICoreClient {

    default void onWeekStarRankRsp(int rspCode, long reqId, long anchorId, Map<String, String> rankMap, Map<String, String> danInfoMap) {
    }

    default void onWeekStarRankNotify(int rspCode, long uid, Map<String, String> rankMap, Map<String, String> danInfoMap) {
    }

    default void onBackWeekStarBroadcast(SpannableString spannableString) {
    }

    default void onDanGradeWeekStarNotify(long anchorId, long topSid, long subSid, String preUrl, int giftType, String giftName) {
    }

    default void onShowWeekStar(String gifticon, final String rank, final String type, String liveType) {
    }

    default void onShowSegmentWeekStar(String giftIcon, String danInfo) {
    }

    /**
     * The chest result packet's fields arrive as decoded: treasure info and grab user lists are
     * keyed by Uint32, and protcolName carries the packet's protocol name.
     */
    default void onWeekStarLiveChestResultPage(String treasureID, Uint32 band, Vector<WeekStarProtocol.DanGradeInfo> info_vec, Map<Uint32, Map<String, String>> treasureInfo, Map<Uint32, List<Map<String, String>>> grabUserList_vec, Map<String, String> extraInfo, String protcolName) {
    }

    default void onWeekStarBrocastNotify(long topCid, long subCid, String anchordNick, String uidsStr, String text, Map<String, String> content) {
    }
}
