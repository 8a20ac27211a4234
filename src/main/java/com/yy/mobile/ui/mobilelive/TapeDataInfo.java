/*
 * Carries the data for one recorded live replay: its player, ids, title, loading image URL, start
 * time and a nullable playing flag.
 */
package com.yy.mobile.ui.mobilelive;

import com.zalsaza.playersdk.BasePlayer;
import com.zalsaza.playersdk.GLSurfacePlayer;

/**
 * 直播录像信息
 */
public class TapeDataInfo {
    /**录播播放器**/
    public BasePlayer videoPlayer;
    /**直播录像ID**/
    public String programId;
    /**loading图**/
    public String loadingBackgroundImageUrl;
    /**直播录像标题**/
    public String replayTitle;
    /**sid**/
    public long sid;
    public long tapeId;
    /**直播录像起始时间**/
    public long startTime;
    public Boolean isPlaying;

    /**
     * Casts the stored player, so it throws ClassCastException unless videoPlayer is null or a
     * GLSurfacePlayer.
     */
    public GLSurfacePlayer getPlayer(){
        return (GLSurfacePlayer) videoPlayer;
    }

    @Override
    public String toString() {
        // Lists only the player, program id, image URL and title.
        return "TapeDataInfo{" +
                "videoPlayer='" + videoPlayer + '\'' +
                ", progamId='" + programId + '\'' +
                ", loadingBackgroundImgUrl='" + loadingBackgroundImageUrl + '\'' +
                ", replayTitle='" + replayTitle + '\'' +
                '}';
    }

}
