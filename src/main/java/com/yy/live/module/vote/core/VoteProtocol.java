package com.yy.live.module.vote.core;

import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel vote messages that VoteCore sends and reads over the ent channel. A message answers
 * the shared AppId/SubAppId constants themselves, as VoteCore compares them by identity. Requests
 * write their fields in declaration order; answers read theirs in the same way. The service's ids
 * are this app's own numbers.
 */
public class VoteProtocol {

    public static class AppId {
        public static final Uint32 VOTE = new Uint32(8502);
    }

    public static class SubAppId {
        public static final Uint32 BROADCAST_VOTE = new Uint32(1);
        public static final Uint32 SEND_VOTE_REQ = new Uint32(2);
        public static final Uint32 SEND_VOTE_RSP = new Uint32(3);
        public static final Uint32 QUERY_VOTED_INFO_REQ = new Uint32(4);
        public static final Uint32 QUERY_VOTED_INFO_RSP = new Uint32(5);
        public static final Uint32 CLOSE_VOTE = new Uint32(6);
    }

    public static void registerProtocols() {
        ProtoRegistry.register(BroadcastVote.class, SendVoteReq.class, SendVoteRsp.class,
                QueryVotedInfoReq.class, QueryVotedInfoRsp.class, CloseVote.class);
    }

    abstract static class Message implements ProtoHeaderBase {
        private final Uint32 subAppId;

        Message(Uint32 subAppId) {
            this.subAppId = subAppId;
        }

        @Override
        public Uint32 getAppId() {
            return AppId.VOTE;
        }

        @Override
        public Uint32 getSubAppId() {
            return subAppId;
        }

        void write(Packer packer) {
        }

        void read(ProtocolInputStream in) {
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            write(packer);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes content) {
            read(new ProtocolInputStream(content.getBytes()));
        }
    }

    /** One vote of a channel: its channels, type, title, ticket rules, options and their counts. */
    public static class VoteDetail {
        public Uint32 subchid = new Uint32(0);
        public Uint32 topcid = new Uint32(0);
        public Uint32 voteId = new Uint32(0);
        /** 1: two groups voting against each other. */
        public Uint32 voteType = new Uint32(0);
        public String title = "";
        /** 0: the user's tickets for the vote, 1: the user's tickets per option. */
        public Map<Uint32, Uint32> ticketInfo = new HashMap<Uint32, Uint32>();
        public Map<Uint32, String> groupNames = new HashMap<Uint32, String>();
        /** Option id to its text. */
        public Map<Uint32, String> options = new HashMap<Uint32, String>();
        public Map<Uint32, Uint32> optionVotes = new HashMap<Uint32, Uint32>();
        /** Option id to its group, 0 or 1. */
        public Map<Uint32, Uint32> optionGroups = new HashMap<Uint32, Uint32>();

        void read(ProtocolInputStream in) {
            subchid = in.popUint32();
            topcid = in.popUint32();
            voteId = in.popUint32();
            voteType = in.popUint32();
            title = in.popString();
            ProtocolCodec.readUint32Map(in, ticketInfo);
            ProtocolCodec.readUint32StringMap(in, groupNames);
            ProtocolCodec.readUint32StringMap(in, options);
            ProtocolCodec.readUint32Map(in, optionVotes);
            ProtocolCodec.readUint32Map(in, optionGroups);
        }
    }

    /** The channel's vote as it stands: sent when it opens (firstBroadcast 1) and as it changes. */
    public static class BroadcastVote extends Message {
        public Uint32 groupId = new Uint32(0);
        public Uint32 firstBroadcast = new Uint32(0);
        /** 0 and 1 while voting. */
        public Uint32 status = new Uint32(0);
        public Uint32 timeLeft = new Uint32(0);
        public VoteDetail detail = new VoteDetail();

        public BroadcastVote() {
            super(SubAppId.BROADCAST_VOTE);
        }

        @Override
        void read(ProtocolInputStream in) {
            groupId = in.popUint32();
            firstBroadcast = in.popUint32();
            status = in.popUint32();
            timeLeft = in.popUint32();
            detail.read(in);
        }
    }

    /** Which vote a request is about, and who asks. */
    abstract static class VoteReq extends Message {
        public Uint32 subchid = new Uint32(0);
        public Uint32 topcid = new Uint32(0);
        public Uint32 voteId = new Uint32(0);
        public Uint32 voteType = new Uint32(0);
        public Uint32 groupId = new Uint32(0);
        public Uint32 uid = new Uint32(0);

        VoteReq(Uint32 subAppId) {
            super(subAppId);
        }

        @Override
        void write(Packer packer) {
            packer.push(subchid).push(topcid).push(voteId).push(voteType).push(groupId).push(uid);
        }
    }

    /** The user's tickets for one option. */
    public static class SendVoteReq extends VoteReq {
        public Uint32 optionId = new Uint32(0);
        public Uint32 tickets = new Uint32(0);

        public SendVoteReq() {
            super(SubAppId.SEND_VOTE_REQ);
        }

        @Override
        void write(Packer packer) {
            super.write(packer);
            packer.push(optionId).push(tickets);
        }
    }

    /** result 0 when the tickets were counted; otherwise the option and tickets to send again. */
    public static class SendVoteRsp extends Message {
        public Uint32 result = new Uint32(0);
        public Uint32 optionId = new Uint32(0);
        public Uint32 tickets = new Uint32(0);

        public SendVoteRsp() {
            super(SubAppId.SEND_VOTE_RSP);
        }

        @Override
        void read(ProtocolInputStream in) {
            result = in.popUint32();
            optionId = in.popUint32();
            tickets = in.popUint32();
        }

        @Override
        public String toString() {
            return "SendVoteRsp{result=" + result + ", optionId=" + optionId + ", tickets=" + tickets + "}";
        }
    }

    /** Asks how many tickets the user has already given in this vote. */
    public static class QueryVotedInfoReq extends VoteReq {
        public QueryVotedInfoReq() {
            super(SubAppId.QUERY_VOTED_INFO_REQ);
        }
    }

    /** The user's tickets used in all, and per option id. */
    public static class QueryVotedInfoRsp extends Message {
        public Uint32 usedTickets = new Uint32(0);
        public Map<Uint32, Uint32> opt_tickets = new HashMap<Uint32, Uint32>();

        public QueryVotedInfoRsp() {
            super(SubAppId.QUERY_VOTED_INFO_RSP);
        }

        @Override
        void read(ProtocolInputStream in) {
            usedTickets = in.popUint32();
            ProtocolCodec.readUint32Map(in, opt_tickets);
        }

        @Override
        public String toString() {
            return "QueryVotedInfoRsp{usedTickets=" + usedTickets + ", opt_tickets=" + opt_tickets + "}";
        }
    }

    /** The channel's vote has ended. */
    public static class CloseVote extends Message {
        public CloseVote() {
            super(SubAppId.CLOSE_VOTE);
        }
    }
}
