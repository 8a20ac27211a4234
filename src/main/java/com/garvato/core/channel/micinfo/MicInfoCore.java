/*
 * Declares a core service for mic info: read the list, its first entry or one by uid, clear it,
 * and update it by channel ids and size.
 */
package com.garvato.core.channel.micinfo;

import com.garvato.core.CoreMarker;

import java.util.List;

public interface MicInfoCore extends CoreMarker {

    List<MicInfo> getMicInfoList();

    MicInfo getFirstMicInfo();

    void clear();

    void updateChannel(long topCid, long subCid, int size);

    void updateQueue(long topCid, int size);

    MicInfo getMicInfoByUid(Long uid);

}
