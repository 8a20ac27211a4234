/*
 * Declares setters for a list of MobileLiveMusicInfo items, replaced whole or added one at a time,
 * plus title, artist and album.
 */
package com.garvato.core.mobilelive;

import com.garvato.core.CoreMarker;

import java.util.List;

public interface MobileLiveMusicList extends CoreMarker {
    void clearMusicList();

    void addMusicItem(MobileLiveMusicInfo info);

    void setMusicItems(List<MobileLiveMusicInfo> items);

    void setMusicTitle(String title);

    void setMusicArtist(String artist);

    void setMusicAlbum(String album);
}
