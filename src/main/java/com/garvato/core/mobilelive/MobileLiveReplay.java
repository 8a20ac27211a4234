/*
 * Declares replay state: adding or updating a replay by URL, or by a type list, with channel ids,
 * duration and scale type. It also exposes status, view size, title, gift resource, progress and
 * start time.
 */
package com.garvato.core.mobilelive;

import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSize;
import com.garvato.core.CoreMarker;

import java.util.List;

public interface MobileLiveReplay extends CoreMarker {
    /**
     * Status values for getReplayStatus and setReplayStatus; no other values are declared.
     */
    int REPLAY_STATUS_IDLE = 0;
    int REPLAY_STATUS_READY = 1;

    void addReplay(String url, long subSid, long cid, long duration, int isFavorite, long scaleType);

    void updateReplay(String url, long subSid, long cid, long duration, int isFavorite, long scaleType);

    int getReplayStatus();

    void setReplayStatus(int status);

    MediaVideoViewSize getReplayViewSize();

    String getReplayGiftRes();

    String getReplayTitle();

    int getReplayProgress();

    long getReplayStartTime();

    void addReplayTypes(List<MobileLiveReplayProtocol.MobileLiveReplayTypeMarshall> types, long subSid, long cid, String title, long duration, long scaleType);

    void updateReplayTypes(List<Integer> types, long subSid, long cid, String title, long duration, long scaleType);

    void clear();
}
