/*
 * Tracks one live channel vote for the current user: it decodes vote protocol messages, keeps a
 * per-option ticket table and the user's remaining ticket count, sends votes and tells IVoteClient
 * listeners about changes. Broadcasts are ignored until prepareVote has run. After that, the first
 * broadcast of a vote (or one that arrives while needQuery is set) rebuilds the option table and
 * queries how many tickets the user has already spent. Later broadcasts only raise the option vote
 * counts. canVote deducts tickets locally before sending, and a failed send response resends the
 * same vote without deducting again.
 */
package com.yy.live.module.vote.core;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.Arrays;
import java.util.HashMap;

public class VoteCore extends AbstractBaseCore implements  IVoteCore{

    /**
     * Set only by prepareVote; until then handleBroadcast drops every broadcast.
     */
    private boolean initialized;
    /**
     * Static so other code can read it: true while the broadcast status is 0 or 1, false for any
     * other status and after closeVote.
     */
    public static boolean voting = false;
    /**
     * True only while onVoteResponse resends a vote, so that canVote skips the local deduction
     * already made for the first attempt.
     */
    private  Boolean voteSubmitted = false;
    /**
     * Set once a query response has been applied; fillOptions then shows the queried remaining
     * count in the VoteInfo it builds.
     */
    private Boolean resultQueried = false;
    /**
     * Resend budget for failed votes, restored to 6 on any successful response.
     */
    private int remainingRetries = 6;
    /**
     * Keyed by option id; each inner map holds option_id, option_info, option_voted_tickets (the
     * option's total votes) and option_user_tickets (tickets this user may still put on that
     * option).
     */
    private HashMap<Integer, HashMap<String, Object>> voteOptions = new HashMap<Integer, HashMap<String, Object>>();
    private Boolean ticketsDeducted = false;

    /**
     * These ids and counts copy the latest broadcast, are reused to build SendVoteReq in canVote,
     * and are zeroed by reset.
     */
    private int subchid;
    private int topcid;
    private int group_id;
    private int vote_id;
    private int vote_type;
    private int total_tickets;
    private int vote_tickets;
    /**
     * True means the next broadcast is handled as a fresh start that triggers a query; set by
     * prepareVote, closeVote and leaving the channel, cleared in handleBroadcast.
     */
    private boolean needQuery = true;

    public VoteCore() {
        CoreManager.addClient(this);
        VoteProtocol.registerProtocols();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Routes vote-app messages by sub-app id; messages for other apps and unknown sub-apps are
     * ignored.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase protoBase){

        if (protoBase.getAppId() == VoteProtocol.AppId.VOTE){
            if(protoBase.getSubAppId() == VoteProtocol.SubAppId.BROADCAST_VOTE){
                handleBroadcast(protoBase);
            }
            else if(protoBase.getSubAppId() == VoteProtocol.SubAppId.SEND_VOTE_RSP){
                onVoteResponse(protoBase);
            }
            else if(protoBase.getSubAppId() == VoteProtocol.SubAppId.QUERY_VOTED_INFO_RSP){
                onQueryResult(protoBase);
            }
            else if(protoBase.getSubAppId() == VoteProtocol.SubAppId.CLOSE_VOTE){
                closeVote();
            }
        }
    }

    /**
     * reset clears the option table and ids but not currentVote or remainingRetries.
     */
    private void closeVote() {
        voting = false;
        needQuery = true;
        reset();
        MLogger.info("Konka.vote", "ClocseVote");
        notifyClients(IVoteClient.class, "closeVote");
    }

    /**
     * fillVoteInfo runs before the branch below, so both the update path and the fresh-start path
     * see an updated option table.
     */
    private void handleBroadcast(ProtoHeaderBase protoBase) {
        if (initialized){
            VoteProtocol.BroadcastVote broadcastVote = (VoteProtocol.BroadcastVote) protoBase;
            Vote.VoteInfo vi = new Vote.VoteInfo();
            fillVoteInfo(vi, broadcastVote);
                    MLogger.info(this, "shobal onBroadcastVote vi =" + vi);
            if (vi.status == 0 || vi.status == 1) {
                voting = true;
            } else {
                voting = false;
            }

            // With first_broadcast=0 and needQuery=false the broadcast only updates clients and
            // returns; with first_broadcast=1, or needQuery=true after rejoining a channel, it
            // continues to store the vote and query.
            if (vi.first_broadcast != 1 && needQuery) {

            } else {
                MLogger.info("Konka.vote", "updateVoteInfo" + vi.vote_tickets);
                notifyClients(IVoteClient.class, "updateVoteInfo", vi);
                return;
            }

            // Cleared before querying so the broadcasts that follow take the update-only path.
            needQuery = false;

            // Kept so applyVotedResult can push the same VoteInfo to clients once the query answer
            // arrives.
            currentVote = vi;

            notifyClients(IVoteClient.class, "BroadcastVote", vi.first_broadcast);


            queryVoteResult(vi.subchid, vi.topcid,vi.vote_id,vi.vote_type,vi.group_id);
            MLogger.info("Konka.vote", "queryVoteResult");

        }
    }

    /**
     * Sends nothing when the user id or vote id is 0; exceptions while building the request are
     * logged and dropped.
     */
    private void queryVoteResult(int subchannelId, int topChannelId, int vote_id, int vote_type, int groupId) {
        try{
            VoteProtocol.QueryVotedInfoReq queryVotedInfoReq = new VoteProtocol.QueryVotedInfoReq();
            queryVotedInfoReq.subchid = new Uint32(subchannelId);
            queryVotedInfoReq.topcid = new Uint32(topChannelId);
            queryVotedInfoReq.voteId = new Uint32(vote_id);
            queryVotedInfoReq.voteType = new Uint32(vote_type);
            queryVotedInfoReq.groupId = new Uint32(groupId);
            queryVotedInfoReq.uid = new Uint32(CoreManager.getAuthCore().getUserId());
            if(queryVotedInfoReq.uid.intValue() == 0 || queryVotedInfoReq.voteId.intValue() == 0){
                MLogger.warn(this, "queryVoteResult uid and ticket must not 0");
            } else {
                sendEntRequest(queryVotedInfoReq);
            }
        }catch (Exception e){
            MLogger.info(this, "shobal : " + e);
        }
    }

    /**
     * Result 0 counts as success. Any other result resends the option and ticket count echoed in
     * the response.
     */
    private void onVoteResponse(ProtoHeaderBase protoBase) {
        VoteProtocol.SendVoteRsp broadcastRes = (VoteProtocol.SendVoteRsp) protoBase;
        if(broadcastRes.result.equals(new Uint32(0))) {
            remainingRetries = 6;
        } else {
            // a failed vote is resent a limited number of times
            if (remainingRetries >= 0) {
                // Starting from 6 and resending while the counter is still 0 or more, a run of
                // failures allows seven resends before it stops.
                voteSubmitted = true;
                remainingRetries--;

                canVote(broadcastRes.optionId.intValue(), broadcastRes.tickets.intValue());
                voteSubmitted = false;
            }
        }
        MLogger.info("Konka.vote","投票后返回数据处理  "+broadcastRes.toString());
    }
    
    @Override
    public Boolean canVote(int opId, int ticket) {
        MLogger.info("Konka.vote","opt_id = "+opId);
        if(!hasEnoughTickets(opId, ticket)){
            return false;
        }
        try{
            if(!voteSubmitted){
                deductTickets(opId, ticket);
                voteSubmitted = false;
            }

            VoteProtocol.SendVoteReq sendVoteReq = new VoteProtocol.SendVoteReq();
            sendVoteReq.subchid = new Uint32(subchid);
            sendVoteReq.topcid = new Uint32(topcid);
            sendVoteReq.voteId = new Uint32(vote_id);
            sendVoteReq.voteType = new Uint32(vote_type);
            sendVoteReq.groupId = new Uint32(group_id);
            sendVoteReq.uid = new Uint32(CoreManager.getAuthCore().getUserId());
            sendVoteReq.optionId = new Uint32(opId);
            sendVoteReq.tickets = new Uint32(ticket);

            // Local deduction has already happened here, so a user id of 0 leaves the count
            // lowered without any request being sent.
            if(sendVoteReq.uid.intValue() == 0 || sendVoteReq.tickets.intValue() == 0){
                MLogger.warn(this, "sendVote uid and ticket must not 0");
            } else {
                sendEntRequest(sendVoteReq);
            }
        }catch (Exception e){
            MLogger.info(this, "shobal : " + e);
        }finally {
            // once enough tickets are left the result is always true
            return true;
        }
    }

    @Override
    public void prepareVote() {
        initialized = true;
        needQuery = true;
    }

    private Vote.VoteInfo currentVote;

    @Override
    public void onVoteSelected(int position) {
        CoreManager.notifyClients(IVoteClient.class, "switchVote", position);
    }

    private void onQueryResult( ProtoHeaderBase protoBase) {
        VoteProtocol.QueryVotedInfoRsp broadcastRes = (VoteProtocol.QueryVotedInfoRsp) protoBase;
        MLogger.info("Konka.vote", "查询已投票数情况返回结果 " + broadcastRes.toString());
        applyVotedResult(broadcastRes);
    }

    /**
     * Copies broadcast fields into both vi and this object's fields. A new vote id or a first
     * broadcast resets first, so options from an earlier vote are not merged. An exception stops
     * filling part way and leaves vi partly set.
     */
    private void fillVoteInfo(Vote.VoteInfo vi, VoteProtocol.BroadcastVote broadcastVote){

        if (vote_id != broadcastVote.detail.voteId.intValue() ||
                broadcastVote.firstBroadcast.intValue() == 1 ){
            reset();
        }
        try{
            vi.subchid = subchid = broadcastVote.detail.subchid.intValue();
            vi.topcid = topcid = broadcastVote.detail.topcid.intValue();
            vi.group_id = group_id = broadcastVote.groupId.intValue();
            vi.vote_id = vote_id = broadcastVote.detail.voteId.intValue();
            vi.vote_type = vote_type = broadcastVote.detail.voteType.intValue();
            vi.first_broadcast = broadcastVote.firstBroadcast.intValue();
            vi.title = broadcastVote.detail.title;
            vi.status = broadcastVote.status.intValue();
            vi.timeLeft = broadcastVote.timeLeft.intValue();
            // ticketInfo key 0 supplies the user's total tickets and key 1 the per-option limit
            // stored as option_user_tickets.
            vi.total_tickets = total_tickets = broadcastVote.detail.ticketInfo.get(new Uint32(0)).intValue();
            vi.option_tickets = broadcastVote.detail.ticketInfo.get(new Uint32(1)).intValue();
            // For vote_type 1 the options are split into two groups whose names come from
            // groupNames keys 0 and 1.
            if (vi.vote_type == 1 && broadcastVote.detail.groupNames != null){
                vi.group_names[0] = broadcastVote.detail.groupNames.get(new Uint32(0)).toString();
                vi.group_names[1] = broadcastVote.detail.groupNames.get(new Uint32(1)).toString();
            }

            fillOptions(vi, broadcastVote);
        }catch (Exception e){
                MLogger.info(this, "shobal : " + e);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo info){
      needQuery = true;
    }

    /**
     * Builds the option lists of vi from the broadcast and the stored table. After reset vote_id
     * is 0 and the table is empty, so a changed vote always takes the first-init path.
     */
    private void fillOptions(Vote.VoteInfo vi, VoteProtocol.BroadcastVote broadcastVote){
        Boolean isFirstInit = false;
        if (vote_id != broadcastVote.detail.voteId.intValue() ||
                 voteOptions.isEmpty() ||
                 needQuery  ||
                 vi.first_broadcast == 1){
            isFirstInit = true;
            vi.vote_tickets = vote_tickets = vi.total_tickets;
        }else {
            vi.vote_tickets = vote_tickets;
        }

        MLogger.debug(this, "wwd isFirstInit = " + isFirstInit + " needQueryVoteInfo=" +needQuery);

        if (resultQueried) vi.vote_tickets = vote_tickets;

        // For vote_type 1, votes on group-0 options add to team1 and all others to team2.
        for (Object opt_id : broadcastVote.detail.options.keySet()) {

            if(vi.vote_type == 1){

                if(broadcastVote.detail.optionGroups.get(opt_id).intValue() == 0){
                    vi.total_votes_team1 += broadcastVote.detail.optionVotes.get(opt_id).intValue();
                }else {
                    vi.total_votes_team2 += broadcastVote.detail.optionVotes.get(opt_id).intValue();
                }
            }
            // First init rebuilds each option entry, giving every option the same user limit from
            // ticketInfo key 1.
            if (isFirstInit) {
                HashMap<String, Object> optinfo = new HashMap<String, Object>();
                optinfo.put("option_id", Integer.parseInt(opt_id.toString()));
                optinfo.put("option_info", broadcastVote.detail.options.get(opt_id));
                optinfo.put("option_voted_tickets", broadcastVote.detail.optionVotes.get(opt_id).intValue());
                optinfo.put("option_user_tickets", vi.option_tickets);

                voteOptions.put(StringUtils.safeParseInt(opt_id.toString()), optinfo);
            } else {
                // Keeps the stored count unless the broadcast is higher, so a lagging broadcast
                // cannot undo a local deduction: stored 105 after voting 5, broadcast 100 keeps
                // 105; broadcast 110 sets 110.
                int voted_tickets = (voteOptions.get(StringUtils.safeParseInt(opt_id.toString())) != null
                                && voteOptions.get(StringUtils.safeParseInt(opt_id.toString())).get("option_voted_tickets") != null)
                                ? StringUtils.safeParseInt(voteOptions.get(StringUtils.safeParseInt(opt_id.toString())).get("option_voted_tickets").toString())
                                : 0;
                if (broadcastVote.detail.optionVotes.get(opt_id).intValue() > voted_tickets)
                    voteOptions.get(StringUtils.safeParseInt(opt_id.toString())).put("option_voted_tickets", broadcastVote.detail.optionVotes.get(opt_id).intValue());
            }
        }
        // Sorting gives ascending option ids; for vote_type 1, group-1 options go to vote_options2
        // and the rest to vote_options.
        Object[] keys = voteOptions.keySet().toArray();
        Arrays.sort(keys);

        MLogger.info(this, "KonkaVote vote_tickets = " + vote_tickets);
        for (Object opt_id:keys) {
            HashMap<String, Object> optinfo = voteOptions.get(opt_id);
            MLogger.info(this, "KonkaVote option_id = " + optinfo.get("option_id") + "  option_info = " + optinfo.get("option_info") + "  option_voted_tickets = " + optinfo.get("option_voted_tickets") + "  option_user_tickets = " + optinfo.get("option_user_tickets"));
            if(vi.vote_type == 1 && broadcastVote.detail.optionGroups.get(new Uint32(optinfo.get("option_id").toString())).intValue() == 1)
                vi.vote_options2.add(optinfo);
            else
                vi.vote_options.add(optinfo);
        }
    }

    /**
     * The remaining count is total minus used: total 10, used 3 gives 7. Each option's limit drops
     * by what the user already spent on it: limit 5, spent 2 gives 3.
     */
    private void applyVotedResult(VoteProtocol.QueryVotedInfoRsp vsr){
        if (vsr == null){
            MLogger.info("Konka.vote", "vsr is null");
            return;
        }
        vote_tickets = total_tickets - vsr.usedTickets.intValue();
        MLogger.info("Konka.vote", "vote_tickets = "+vote_tickets);
        resultQueried = true;
        Object[] keys = voteOptions.keySet().toArray();
        for (Object opt_id:keys) {
            if(vsr.opt_tickets != null){
                HashMap<String, Object> optinfo = voteOptions.get(opt_id);
                if(optinfo != null){
                    Uint32 value = vsr.opt_tickets.get(new Uint32("" + optinfo.get("option_id")));
                    if( value != null){
                        int userHasTicket = value.intValue();
                        int realTickets =  Integer.parseInt(optinfo.get("option_user_tickets").toString()) - userHasTicket;
                            voteOptions.get(opt_id).put("option_user_tickets", realTickets);
                    }
                }
            }
        }

        notifyClients(IVoteClient.class, "updateVoteInfo", currentVote);
    }

    /**
     * Only when the new count stays at 0 or above are the chosen option's voted tickets raised and
     * user tickets lowered, and clients told the new count. Otherwise it becomes 0 and the options
     * are left unchanged: 3 minus 5 gives 0.
     */
    private void deductTickets(int opt_id, int ticket) {
        vote_tickets -= ticket;
        MLogger.info("Konka.vote", "vote_tickets = "+vote_tickets);
        if(vote_tickets >= 0) {
            ticketsDeducted = true;
            Object[] keys = voteOptions.keySet().toArray();
            for (Object opt_id1 : keys) {
                HashMap<String, Object> optinfo = voteOptions.get(opt_id1);
                // The stored option_id is an Integer, so equals compares it with the boxed int
                // argument by value.
                if (optinfo.get("option_id").equals(opt_id)) {
                    voteOptions.get(opt_id1).put("option_voted_tickets", Integer.parseInt(optinfo.get("option_voted_tickets").toString()) + ticket);
                    voteOptions.get(opt_id1).put("option_user_tickets", Integer.parseInt(optinfo.get("option_user_tickets").toString()) - ticket);
                }
            }
            MLogger.info("Konka.vote", "updateRemainTickets");
            CoreManager.notifyClients(IVoteClient.class, "updateRemainTickets", vote_tickets);
        }else {
            vote_tickets = 0;
        }
    }

    /**
     * A limit of 5 allows 5 tickets (5-5=0) but not 6.
     */
    private Boolean hasEnoughTickets(int opt_id, int ticket) {
        HashMap<String ,Object> option = voteOptions.get(opt_id);
        return Integer.parseInt(option.get("option_user_tickets").toString()) - ticket >= 0 ? true : false;
    }

    public int getVoteTickets(){
        return vote_tickets;
    }

    /**
     * Leaves initialized, needQuery, voting, remainingRetries and currentVote untouched.
     */
    public void reset(){
        voteOptions.clear();
        vote_tickets = 0;
        total_tickets = 0;
        vote_id = 0;
        subchid = 0;
        topcid = 0;
        group_id = 0;
        vote_type = 0;
        voteSubmitted = false;
        resultQueried = false;
    }
}
