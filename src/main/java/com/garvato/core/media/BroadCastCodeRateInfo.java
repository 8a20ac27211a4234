/*
 * Mutable pair of a broadcast id and its code rate, one per entry in the selectable code-rate
 * lists that BroadCastGroupManager.newCodeRateInfo builds.
 */
package com.garvato.core.media;

public class BroadCastCodeRateInfo {

    public int broadCastId;
    public int codeRate;

    @Override
    public String toString() {
        return "BroadCastToCodeRateInfo{" +
            "broadCastId=" + broadCastId +
            ", codeRate=" + codeRate +
            '}';
    }
}
