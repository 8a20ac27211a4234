/*
 * Holds VoteInfo, the vote state that IVoteClient updates carry to VoteModule. VoteModule reads
 * vote_type to choose between its single and PK panels, and reads status to decide whether the
 * vote is open.
 */
package com.yy.live.module.vote.core;

import com.yy.mobile.yyprotocol.core.Uint32;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Vote {
    /**
     * Serializable, so every field's runtime type must also be serializable for Java serialisation
     * to succeed; that includes the Uint32 keys and values in opt_tickets.
     */
    public static class VoteInfo implements Serializable {
        /**
         * Fixed at two entries; toString prints it through Arrays.toString.
         */
        public String[] group_names = new String[2];
        public int subchid;
        public int topcid;
        public int group_id;
        public int vote_id;
        public String title;
        /**
         * VoteModule acts only on 0 and 1 and ignores any other value.
         */
        public int vote_type;
        public int first_broadcast;
        /**
         * VoteModule treats 1 as ended and hides the vote action; any other value counts as open.
         */
        public int status;
        public int timeLeft;
        public int total_tickets;
        public int option_tickets;
        public int vote_tickets;
        public int total_votes_team1;      // 队(PK)1 当前所有选项的总票数
        public int total_votes_team2;      // 队(PK)2 当前所有选项的总票数
        /**
         * Both keys and values use the protocol's Uint32 type rather than int.
         */
        public Map<Uint32, Uint32> opt_tickets = new HashMap<Uint32, Uint32>();
        /**
         * Each option is a string-keyed map; vote_options2 is a second list with the same shape.
         */
        public List<HashMap<String, Object>> vote_options = new ArrayList<HashMap<String, Object>>();
        public List<HashMap<String, Object>> vote_options2 = new ArrayList<HashMap<String, Object>>();

        @Override
        public String toString() {
            // Leaves out opt_tickets, vote_options and vote_options2, so those never show in logs.
            return "VoteInfo{" +
                    "subchid=" + subchid +
                    ", topcid=" + topcid +
                    ", group_id=" + group_id +
                    ", vote_id=" + vote_id +
                    ", title='" + title + '\'' +
                    ", vote_type=" + vote_type +
                    ", first_broadcast=" + first_broadcast +
                    ", status=" + status +
                    ", timeLeft=" + timeLeft +
                    ", total_tickets=" + total_tickets +
                    ", option_tickets=" + option_tickets +
                    ", vote_tickets=" + vote_tickets +
                    ", group_names=" + Arrays.toString(group_names) +
                    ", total_votes_team1=" + total_votes_team1 +
                    ", total_votes_team2=" + total_votes_team2 +
                    '}';
        }
    }
}
