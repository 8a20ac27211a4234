/*
 * Callback through which a loader hands back album lists and photo lists separately.
 */
package com.yy.mobile.ui.widget.photopicker;

import java.util.List;

public interface PhotoLoadCallback {
    void onAlbumInfos(List<AlbumInfo> albumInfos);

    void onPhotoInfos(List<PhotoItem> photoItems);
}
