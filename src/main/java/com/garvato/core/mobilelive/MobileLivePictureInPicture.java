/*
 * Declares picture-in-picture enter, exit and resume callbacks and display info on top of
 * MobileLiveCore, so an implementation must provide every core method as well.
 */
package com.garvato.core.mobilelive;

import android.content.Context;

import com.yy.mediaframework.PictureInPictureDisplayInfo;

public interface MobileLivePictureInPicture extends MobileLiveCore {
    void onPictureInPictureEnter();

    void onPictureInPictureExit();

    void onPictureInPictureResume();

    PictureInPictureDisplayInfo getPictureInPictureInfo(Context context, boolean anchorEnable, boolean liveOn);

    void addPictureInPictureListener(LiveRequestBuilder task);

    void updatePictureInPicture(long liveId, long subSid, long anchorUid, boolean enable);
}
