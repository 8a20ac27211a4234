/*
 * Core service that VoteModule registers with CoreManager and asks to prepare the vote.
 */
package com.yy.live.module.vote.core;

import com.garvato.core.CoreMarker;

public interface IVoteCore extends CoreMarker {


    void prepareVote();

    Boolean canVote(int id, int id1);

    void onVoteSelected(int optionPosition1);
}
