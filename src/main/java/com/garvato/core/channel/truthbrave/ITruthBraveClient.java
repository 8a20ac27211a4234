/*
 * Names the six events TruthBraveCore fires through notifyClients, one for each server reply or
 * notification it forwards.
 */
package com.garvato.core.channel.truthbrave;

import com.garvato.core.ICoreClient;

public interface ITruthBraveClient  extends ICoreClient {
    public static final String queryTruthBraveInfoEvent = "onQueryTruthBraveInfo";
    public static final String voteWishEvent = "onReqVoteWish";
    public static final String chooseOptionEvent = "onReqChooseOption";
    public static final String gameOverEvent = "onNotifyGameOver";
    public static final String gameStartEvent = "onNotifyGameStart";
    public static final String livingRoomEvent = "onIsLivingRoom";
}
