/*
 * These tests drive the vote core through CoreManager. The auth core is made to answer getUserId
 * with 42, and a Panel is registered as a client so it records every vote info and
 * remaining-ticket count the core sends to IVoteClient. Protocol objects are pushed in as if
 * received through IEntClient.onReceive. Each test calls prepareVote before delivering the opening
 * broadcast and only asserts after idling Robolectric's main looper. The core comes from
 * CoreManager, so registration is guarded, and the panel is removed in finally so later tests do
 * not reach it.
 */
package com.yy.live.module.vote.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.IEntClient;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The channel vote as the room's vote module sees it: a broadcast opens it, a ticket given is counted down. */
@RunWith(RobolectricTestRunner.class)
public class VoteCoreTest {

    public static class Panel {
        final List<Vote.VoteInfo> votes = new ArrayList<>();
        /**
         * Each entry is a remaining-ticket count, so a refused ticket that triggers no update adds
         * nothing here.
         */
        final List<Integer> remaining = new ArrayList<>();

        @CoreEvent(clientClass = IVoteClient.class)
        public void updateVoteInfo(Vote.VoteInfo info) {
            votes.add(info);
        }

        @CoreEvent(clientClass = IVoteClient.class)
        public void updateRemainTickets(int number) {
            remaining.add(number);
        }
    }

    /**
     * Builds vote 7 with firstBroadcast set to 1. The test expects vote_tickets to be 3, the value
     * under ticket key 0, and expects one ticket on option 1 to leave 2 of them.
     */
    private static VoteProtocol.BroadcastVote openingBroadcast() {
        VoteProtocol.BroadcastVote vote = new VoteProtocol.BroadcastVote();
        vote.firstBroadcast = new Uint32(1);
        vote.detail.voteId = new Uint32(7);
        vote.detail.title = "best song";
        vote.detail.ticketInfo.put(new Uint32(0), new Uint32(3));
        vote.detail.ticketInfo.put(new Uint32(1), new Uint32(2));
        // Option 2 is put in before option 1, yet the test expects option A (id 1) at index 0 of
        // vote_options.
        vote.detail.options.put(new Uint32(2), "B");
        vote.detail.options.put(new Uint32(1), "A");
        // Option A starts at 10 votes and option B at 4; the first test expects A to reach 11
        // after one ticket.
        vote.detail.optionVotes.put(new Uint32(1), new Uint32(10));
        vote.detail.optionVotes.put(new Uint32(2), new Uint32(4));
        return vote;
    }

    @Test
    public void anOpeningBroadcastShowsTheVoteAndEachTicketGivenIsCountedDown() throws Exception {
        PlayedCores.play(IAuthCore.class, "getUserId", 42L);
        // registered as VoteModule does when the room creates it
        if (!CoreManager.isRegistered(IVoteCore.class)) {
            CoreManager.registerCore(IVoteCore.class, VoteCore.class);
        }
        IVoteCore core = CoreManager.getCore(IVoteCore.class);
        Panel panel = new Panel();
        CoreManager.addClient(panel);
        try {
            core.prepareVote();
            CoreManager.notifyClients(IEntClient.class, "onReceive", openingBroadcast());
            // Runs what the core queued on the main looper, so the panel has its callbacks before
            // the assertions read them.
            ShadowLooper.idleMainLooper();

            assertEquals(1, panel.votes.size());
            Vote.VoteInfo info = panel.votes.get(0);
            assertEquals("best song", info.title);
            assertEquals(3, info.vote_tickets);
            assertEquals("A", info.vote_options.get(0).get("option_info"));
            assertEquals(10, info.vote_options.get(0).get("option_voted_tickets"));
            // A static flag on VoteCore that the opening broadcast is expected to set.
            assertTrue(VoteCore.voting);

            // One ticket on option 1: the remaining count goes from 3 to 2, and A's tally goes
            // from 10 to 11.
            assertTrue(core.canVote(1, 1));
            ShadowLooper.idleMainLooper();
            assertEquals(Integer.valueOf(2), panel.remaining.get(0));
            // Reads the same info object captured before the vote, so the core is expected to
            // update that object in place.
            assertEquals(11, info.vote_options.get(0).get("option_voted_tickets"));
            // option A allows two tickets per user: one is given, two more are refused
            assertFalse(core.canVote(1, 2));
        } finally {
            CoreManager.removeClient(panel);
        }
    }

    @Test
    public void aTicketGivenAfterARefusedOneWasSentAgainIsStillCountedDown() throws Exception {
        PlayedCores.play(IAuthCore.class, "getUserId", 42L);
        if (!CoreManager.isRegistered(IVoteCore.class)) {
            CoreManager.registerCore(IVoteCore.class, VoteCore.class);
        }
        IVoteCore core = CoreManager.getCore(IVoteCore.class);
        Panel panel = new Panel();
        CoreManager.addClient(panel);
        try {
            core.prepareVote();
            CoreManager.notifyClients(IEntClient.class, "onReceive", openingBroadcast());
            ShadowLooper.idleMainLooper();
            // The ticket on option 1 takes the remaining count from 3 to 2.
            core.canVote(1, 1);
            // the server refuses that ticket, so it is sent again without being counted down twice
            VoteProtocol.SendVoteRsp refused = new VoteProtocol.SendVoteRsp();
            // A response with result 1 for option 1 and one ticket, which the test treats as a
            // refusal.
            refused.result = new Uint32(1);
            refused.optionId = new Uint32(1);
            refused.tickets = new Uint32(1);
            CoreManager.notifyClients(IEntClient.class, "onReceive", refused);
            ShadowLooper.idleMainLooper();
            core.canVote(2, 1);
            ShadowLooper.idleMainLooper();
            // [2, 1]: the first ticket gave 2, the refusal added no entry and did not restore the
            // ticket, and the ticket on option 2 took the count to 1.
            assertEquals(Arrays.asList(2, 1), panel.remaining);
        } finally {
            CoreManager.removeClient(panel);
        }
    }
}
