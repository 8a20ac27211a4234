/*
 * Combines the per-line broadcast groups with the VideoLineMsg that records the current line and
 * orientation. Lookups match each group's lineId against videoLineMsg.currentLineId.
 * resolveCodeRate carries a code rate across a line switch by its position in the old line's
 * lists, falling back to the new line's positive default from
 * BroadCastGroupInfo.getDefaultCodeRate. reset replaces both fields with fresh objects, which puts
 * currentLineId back to -1.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoLineInfo {
    public List<BroadCastGroupInfo> broadCastGroupInfoList = new ArrayList();
    public VideoLineMsg videoLineMsg = new VideoLineMsg();

    public VideoLineInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Delegates to the first group whose lineId equals the current line id, so that group's
     * BroadCastNotFoundException passes through. Throws directly when there are no groups or no
     * group matches.
     */
    public BroadCastConfigInfo findCodeRateConfig(int codeRate) throws BroadCastNotFoundException {
        if (this.broadCastGroupInfoList == null || this.broadCastGroupInfoList.size() <= 0) {
            throw new BroadCastNotFoundException();
        }
        for (BroadCastGroupInfo info : this.broadCastGroupInfoList) {
            if (info.lineId == this.videoLineMsg.currentLineId) {
                return info.findCodeRateConfig(codeRate);
            }
        }
        throw new BroadCastNotFoundException();
    }

    /**
     * Runs the same search as findCodeRateConfig without the config lookup. With the initial
     * currentLineId of -1 it is false unless some group has lineId -1.
     */
    public boolean hasCurrentLine() {
        if (this.broadCastGroupInfoList == null || this.broadCastGroupInfoList.size() <= 0) {
            return false;
        }
        Iterator<BroadCastGroupInfo> it = this.broadCastGroupInfoList.iterator();
        while (it.hasNext()) {
            if (it.next().lineId == this.videoLineMsg.currentLineId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns codeRate unchanged when the line does not change or when the new line is not in the
     * list. If only the old line is missing, the new line's default is used when it is positive.
     * When both lines are found, the index of codeRate in the old line's landscape list, then in
     * its vertical list, selects the same index in the new line's list for the current
     * orientation.
     */
    public int resolveCodeRate(int lastLineId, int newLineId, int codeRate) {
        BroadCastGroupInfo newLine;
        BroadCastGroupInfo lastLine;
        if (newLineId == lastLineId) {
            return codeRate;
        }
        if (this.broadCastGroupInfoList == null || this.broadCastGroupInfoList.size() <= 0) {
            newLine = null;
            lastLine = null;
        } else {
            newLine = null;
            lastLine = null;
            // Scans every group, so a later group with a repeated lineId replaces an earlier one.
            // The else-if never hides a match, because the two ids differ at this point.
            for (BroadCastGroupInfo info : this.broadCastGroupInfoList) {
                if (info.lineId == lastLineId) {
                    lastLine = info;
                } else if (info.lineId == newLineId) {
                    newLine = info;
                }
            }
        }
        if (lastLine == null || newLine == null) {
            if (newLine == null) {
                return codeRate;
            }
            if (newLine.getDefaultCodeRate(this.videoLineMsg.isLandScape) > 0) {
                return newLine.getDefaultCodeRate(this.videoLineMsg.isLandScape);
            }
            return codeRate;
        }
        // Example: with old landscape [10, 20, 30] and codeRate 30 at index 2, a new list [40, 50,
        // 60] gives 60.
        List<BroadCastConfigInfo> newConfigs = newLine.getConfigs(this.videoLineMsg.isLandScape);
        for (int i = 0; i < lastLine.landscapeConfigs.size(); i++) {
            if (lastLine.landscapeConfigs.get(i).broadCastId == codeRate) {
                if (newConfigs.size() > i) {
                    return newConfigs.get(i).broadCastId;
                }
                // Covers a new list that ends just before index i: index 2 into [40, 50] gives 50.
                // A list shorter still falls back to the default or to codeRate.
                if (newConfigs.size() == i && i > 0) {
                    return newConfigs.get(i - 1).broadCastId;
                }
                if (newLine.getDefaultCodeRate(this.videoLineMsg.isLandScape) > 0) {
                    return newLine.getDefaultCodeRate(this.videoLineMsg.isLandScape);
                }
                return codeRate;
            }
        }
        for (int i = 0; i < lastLine.verticalConfigs.size(); i++) {
            if (lastLine.verticalConfigs.get(i).broadCastId == codeRate) {
                if (newConfigs.size() > i) {
                    return newConfigs.get(i).broadCastId;
                }
                if (newConfigs.size() == i && i > 0) {
                    return newConfigs.get(i - 1).broadCastId;
                }
                if (newLine.getDefaultCodeRate(this.videoLineMsg.isLandScape) > 0) {
                    return newLine.getDefaultCodeRate(this.videoLineMsg.isLandScape);
                }
                return codeRate;
            }
        }
        // Reached when codeRate is in neither of the old line's lists.
        if (newLine.getDefaultCodeRate(this.videoLineMsg.isLandScape) > 0) {
            return newLine.getDefaultCodeRate(this.videoLineMsg.isLandScape);
        }
        return codeRate;
    }

    public void reset() {
        this.videoLineMsg = new VideoLineMsg();
        this.broadCastGroupInfoList = new ArrayList();
    }

    public String toString() {
        return "VideoLineInfo{, videoLineMsg=" + this.videoLineMsg + ", broadCastGroupInfoList=" + this.broadCastGroupInfoList + '}';
    }
}
