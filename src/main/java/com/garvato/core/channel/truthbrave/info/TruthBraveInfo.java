/*
 * Mutable holder for one truth-or-dare vote round: tallies for the truth and dare sides, the
 * maximum number of selectable options, a start time in seconds, a close flag, the chosen option
 * id and a list of per-option TruthBraveOptionInfo tallies. The int constants name the values
 * meant for type and for switching voting on or off; nothing here checks that the fields hold
 * them.
 */
package com.garvato.core.channel.truthbrave.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 真心话大冒险投票
 */
public class TruthBraveInfo {
    /**
     * 无投票选项
     */
    public static final int TYPE_NONE = 0;

    /**
     * 选真心话
     */
    public static final int TYPE_TRUTH = 1;

    /**
     * 选大冒险
     */
    public static final int TYPE_BRAVE = 2;

    /**
     * 开启
     */
    public static final int VOTE_ON = 1;

    /**
     * 关闭
     */
    public static final int VOTE_OFF = 0;

    /**
     * 选的那一项 不选的索引
     */
    public int type;

    /**
     * 真心话人数
     */
    public int truthCount;

    /**
     * 大冒险人数
     */
    public int braveCount;

    /**
     * 可以选的最大个数
     */
    public int voteMax;

    /**
     * 开始时间(s)
     */
    public int startTime;

    /**
     * 关闭投票(0:正常;1:关闭投票)
     */
    public int voteFlag;

    /**
     * 投票选项
     */
    public int voteOptionId;

    /**
     * 选项投票列表
     */
    public List<TruthBraveOptionInfo> voteOptions = new ArrayList<>();

    /**
     * voteOptions starts as an empty list, so it prints as [] unless replaced; it appears under
     * the label optionsVote.
     */
    @Override
    public String toString() {
        return "TruthBraveInfo{" +
                "type=" + type +
                ", truthCount=" + truthCount +
                ", braveCount=" + braveCount +
                ", voteMax=" + voteMax +
                ", startTime=" + startTime +
                ", voteFlag=" + voteFlag +
                ", voteOptionId=" + voteOptionId +
                ", optionsVote=" + voteOptions +
                '}';
    }
}
