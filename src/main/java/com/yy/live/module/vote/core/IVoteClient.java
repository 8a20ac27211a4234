package com.yy.live.module.vote.core;

import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IVoteClient extends ICoreClient {

    default void updateVoteInfo(Vote.VoteInfo vif) {
    }

    default void closeVote() {
    }

    default void BroadcastVote(int vote_id) {
    }

    default void switchVote(int vote_id) {
    }

    default void updateRemainTickets(int number) {
    }
}
