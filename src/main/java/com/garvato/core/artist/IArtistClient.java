/*
 * Declares the artist callbacks, each with an empty default body, so a client overrides only the
 * events it uses and every other call on it does nothing.
 */
package com.garvato.core.artist;

import com.yy.mobile.yyprotocol.core.Uint32;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IArtistClient extends ICoreClient {

    default void onUserFansNumRsp(int result, long uid, int count) {
    }

    /**
     * userlist has the same Uint32-keyed entry type as QueryUserFansListRsp.userList.
     */
    default void onUserFansListRsp(int result, long uid, List<Map<Uint32, String>> userlist, int offset, int listsize) {
    }

    /**
     * fansnumlist has the type of BatchQueryFansNumRsp.fansNumList.
     */
    default void onBatchQueryFansNumRsp(int code, long targetUid, Map<Uint32, Uint32> fansnumlist) {
    }

    default void onMyFansListInfo(int code, long uid, long artistUid, Map<String, String> info, int totalCount) {
    }

    /**
     * fansList has the String-keyed entry type of FanIntimacyRangeRsp.fansList.
     */
    default void onAnchorFansList(int code, long artistUid, List<Map<String, String>> fansList, int totalCount, int pageCount) {
    }

    default void onArtistSign(int result, int cmd, long seq, long anchorUid, int continueDays, int reSeasonDays, int userExp, int totalUserExp, int missedDays, int reSignCount, int statSource) {
    }

    /**
     * isSigninInfo is keyed by Long, unlike the Uint32 keys of IsSignin2Rsp.signinInfoMap.
     */
    default void onArtistSignInfo(int err, int customErr, long curUid, Set<Long> entIds, String organization, int reportLimit, int reportLevel, int reportRight1, int reportRight2, int reportRight3, Map<Long, IsSignin2EntValue> isSigninInfo, String permitIds) {
    }
}
