/*
 * Pairs a list of code rate entries with the index of the current one. The index starts at 0,
 * which names the first entry when the list is non-empty.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.List;

public class VideoCodeRateMsg {
    public List<BroadCastCodeRateInfo> codeRateList = new ArrayList();
    public int currentCodeRateIndex = 0;

    public VideoCodeRateMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String toString() {
        return "VideoCodeRateMsg{currentCodeRateIndex=" + this.currentCodeRateIndex + ", codeRateList=" + this.codeRateList + '}';
    }
}
