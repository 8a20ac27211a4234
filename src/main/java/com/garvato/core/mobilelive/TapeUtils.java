/*
 * Keeps a replay's interaction data in step with playback. syncTapeData takes the current video
 * second, aligns it down to a package start, and prunes the cached list to a window ahead of that
 * start. It then either requests the missing current package from MobileLiveCore or prefetches the
 * next one. When the current package is dynamic, it passes that second's danmaku and the package's
 * ballot count to the same core.
 */
package com.garvato.core.mobilelive;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TapeUtils {
    /**
     * Prefetching stops once the list holds this many packages.
     */
    public static final int MAX_PACKAGES = 3;
    public static void syncTapeData(String tapeKey, int videoCurrentTime, int dataPackageDuration, List<TapeDataInfo> DataInfoList, boolean isSeek, int videoDuration) {
        // The core's replay time is updated on every call, before any list check, even when no
        // data is cached.
        updateCurrentTime(videoCurrentTime);
        // Example: time 37 with 10-second packages aligns to 30.
        int dataCurrentTime =  alignToPackage(videoCurrentTime, dataPackageDuration);
        MLogger.debug("Utils", "videoCurrentTime=" + videoCurrentTime +" dataCurrentTime= " + dataCurrentTime + " dataPackageDuration=" + dataPackageDuration + " DataInfoList.size=" + (DataInfoList != null ? DataInfoList.size() : 0) + " isSeek=" + isSeek + " videoDuration=" + videoDuration);
        if (DataInfoList != null && DataInfoList != null && DataInfoList.size() > 0){
            TapeDataInfo foundTapeData = null;
            boolean isGetData =false;
            int i = 0;
            // i advances only when an element is kept, so removing by index does not skip the
            // element that shifts into its place.
            while (i < DataInfoList.size()) {
                TapeDataInfo data = DataInfoList.get(i);
                // delete early data
                if(data.beginTime >= dataCurrentTime && data.beginTime <=(dataCurrentTime + 3*dataPackageDuration)) {
                    // get requested data
                    if (data.beginTime == dataCurrentTime) {
                        isGetData = true;
                        foundTapeData = data;
                    }
                    i++;
                } else {
                    // Packages starting before the current one, or more than three durations after
                    // it, are dropped from the caller's list, which is changed in place. With
                    // start 30 and duration 10, packages at 30, 40, 50 and 60 stay.
                    DataInfoList.remove(i);
                }
            }
            // onLiveNotice
            MLogger.debug("Utils", "isGetData="+isGetData);
            if (!isGetData) {
                // requested package missing; only request when its start time is before the video end
                if (dataCurrentTime < videoDuration) {
                    CoreManager.getCore(MobileLiveCore.class).requestTape(tapeKey, dataCurrentTime);
                }
            } else {
                // reach end
                if(DataInfoList.size() < MAX_PACKAGES){
                    // With the current package present, the newest cached start plus one duration
                    // is the next package to fetch. For example, cached starts 30 and 40 give a
                    // request for 50, if 50 is before the video's end.
                    int maxDataTime = 0;
                    for (int t = 0; t < DataInfoList.size(); t++) {
                        if(DataInfoList.get(t).beginTime >= maxDataTime) {
                            maxDataTime = DataInfoList.get(t).beginTime;
                        }
                    }
                    if (maxDataTime + dataPackageDuration < videoDuration) {
                        CoreManager.getCore(MobileLiveCore.class).requestTape(tapeKey, maxDataTime + dataPackageDuration);
                    }
                }
            }
            // handle realTime danmu
            if(foundTapeData != null && foundTapeData.isDirty == 1){
                MLogger .info("Utils", "handler data-->videoCurrentTime=" + videoCurrentTime + " data=" + foundTapeData);
                dispatchTanmu(videoCurrentTime, foundTapeData);
                updateReplayPosition(videoCurrentTime, foundTapeData.ballotCount, dataPackageDuration);
            }
        }else{
            if (dataPackageDuration <= 0) {
                dataCurrentTime = 0;
            }
            // An empty or null list always leads to a request for the aligned package, provided it
            // starts before the video's end.
            if( dataCurrentTime < videoDuration ) {
                CoreManager.getCore(MobileLiveCore.class).requestTape(tapeKey, dataCurrentTime);
            }
        }
    }

    /**
     * Locks the TapeUtils class, as the other two core-forwarding helpers also do, so their calls
     * do not interleave.
     */
    public static synchronized void dispatchTanmu(int videoCurrentTime, TapeDataInfo data){
        if (data != null) {
            Map<Integer, List<MobileLiveTanmuInfo>> danmuData = data.discussMap;
            if (danmuData != null && danmuData != null && !danmuData.isEmpty()) {
                Set<Integer> keySets = danmuData.keySet();

                Iterator<Integer> iterator = keySets.iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        // Keys are whole seconds, so the one-second window below matches only a
                        // key equal to videoCurrentTime, for example 42 at time 42.
                        int key = iterator.next();
                        // only the first key within one second of the current time is handled
                        if (videoCurrentTime - 1 < key && key < videoCurrentTime + 1) {
                            List<MobileLiveTanmuInfo> tanmuInfoList = danmuData.get(key);
                            if (tanmuInfoList != null) {
                                MLogger.debug("Utils", "timeSecond=" + videoCurrentTime + " tanmuInfos=" + tanmuInfoList);
                                for (int i = 0; i < tanmuInfoList.size(); i++) {
                                    MobileLiveTanmuInfo tanmudata = tanmuInfoList.get(i);
                                    CoreManager.getCore(MobileLiveCore.class).updateReplayTanmuInfo(videoCurrentTime, tanmudata);
                                }
                            }
                            // Map keys are unique, so at most one key matches, and the break only
                            // ends the scan early.
                            break;
                        }
                    }
                }
            }
        }
    }

    public static synchronized void updateReplayPosition(int videoCurrentTime, int ballotCount, int dataPackageDuration) {
        CoreManager.getCore(MobileLiveCore.class).updateReplayBallotInfo((long) videoCurrentTime, (long) ballotCount, dataPackageDuration);
    }

    public static synchronized void updateCurrentTime(int videoCurrentTime) {
        CoreManager.getCore(MobileLiveCore.class).setReplayCurrentTime(videoCurrentTime);
    }

    public static int alignToPackage(int videoCurrentTime, int dataPackageDuration) {
        if (dataPackageDuration <= 0) {
            return 0;
        }
        // Integer division rounds down for non-negative times: 37 with 10 gives 30, and any time
        // below one duration gives 0.
        return (videoCurrentTime/dataPackageDuration)*dataPackageDuration;
    }

}
