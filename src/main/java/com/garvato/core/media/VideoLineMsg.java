/*
 * Records the state of the video line selection: the current line, app and broadcast ids, the
 * available line ids, the orientation, and separate code rate lists for landscape and vertical.
 * getCodeRateList picks which of the two lists applies to the current orientation.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.List;

public class VideoLineMsg {
    public VideoCodeRateMsg landScapeCodeRateMsg = new VideoCodeRateMsg();
    public boolean isLandScape = false;
    public List<Integer> multiLineIds = new ArrayList();
    public boolean isMultiLine = false;
    /** The multi-mic layout mode of the broadcast group (0 while there is none). */
    public int multiMicMode = 0;
    /**
     * Stays -1 until a line is chosen; VideoLineInfo compares group lineIds against this value.
     */
    public int currentLineId = -1;
    public int currentAppId = 0;
    public int currentBroadCastId = 0;
    public int currentVideoLineAppId = 0;
    public long currentVideoLineSubSid = 0;
    public List<Integer> lineIdList = new ArrayList();
    public VideoCodeRateMsg verticalCodeRateMsg = new VideoCodeRateMsg();

    public VideoLineMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the vertical list only when not in landscape and that list is non-empty; otherwise
     * it returns the landscape list, even if that one is empty.
     */
    public List<BroadCastCodeRateInfo> getCodeRateList() {
        return (this.verticalCodeRateMsg.codeRateList.size() <= 0 || this.isLandScape) ? this.landScapeCodeRateMsg.codeRateList : this.verticalCodeRateMsg.codeRateList;
    }

    public String toString() {
        return "VideoLineMsg{isMultiLine=" + this.isMultiLine + ", currentLineId=" + this.currentLineId + ", currentAppId=" + this.currentAppId + ", currentBroadCastId=" + this.currentBroadCastId + ", lineIdList=" + this.lineIdList + ", verticalCodeRateMsg=" + this.verticalCodeRateMsg + ", landScapeCodeRateMsg=" + this.landScapeCodeRateMsg + ", mCurrentIsLandScape=" + this.isLandScape + ", currentVideoLineAppId=" + this.currentVideoLineAppId + ", currentVideoLineSubSid=" + this.currentVideoLineSubSid + '}';
    }
}
