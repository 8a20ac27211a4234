/*
 * Mutable record of one song request: requester uid, song id, request number, channel ids and the
 * anchor uid, all defaulting to 0.
 */
package com.garvato.core.songchoose;

/**
 * 点歌实体
 */
public class SongChooseInfo {

    /** 点歌人uid */
    public long uid = 0l;
    /** 歌曲id */
    public long songId = 0l;
    /** 点歌编号id */
    public long orderId = 0l;
    /** 对应主页展示的频道id */
    public long channelId = 0l;
    /** 对应主页展示的频道的topSid */
    public long topSid = 0l;
    /** 对应主页展示的频道的subSid */
    public long subSid = 0l;
    /** 主播uid */
    public long anchorId = 0;


    public SongChooseInfo() {
    }

    /**
     * Leaves channelId, topSid, subSid and anchorId at 0.
     */
    public SongChooseInfo(long uid, long songId, long orderId) {
        this.uid = uid;
        this.songId = songId;
        this.orderId = orderId;
    }

    /**
     * anchorId stays 0 here and must be set on the field directly.
     */
    public SongChooseInfo(long uid, long songId, long orederId, long channelId, long topSid, long subSid) {
        this.uid = uid;
        this.songId = songId;
        this.orderId = orederId;
        this.channelId = channelId;
        this.topSid = topSid;
        this.subSid = subSid;
    }

    /**
     * 清除当前点歌数据
     */
    public void clear() {
        // channelId is not reset, so it keeps its value after clear.
        this.uid = 0l;
        this.songId = 0l;
        this.orderId = 0l;
        this.topSid = 0l;
        this.subSid = 0l;
        this.anchorId = 0;
    }


    @Override
    public String toString() {
        // channelId is left out of this text.
        return "SongChooseInfo{" +
                "uid=" + uid +
                ", songId=" + songId +
                ", orderId=" + orderId +
                ", topSid=" + topSid +
                ", subSid=" + subSid +
                ", anchorId=" + anchorId +
                '}';
    }
}
