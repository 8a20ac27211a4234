/*
 * Declares local music handling: lookup by path or by name, and adding server music with or
 * without a PlaybackListener. It also covers play and pause state, volume and a progress map keyed
 * by integers. MobileLiveBaseModel.destory calls destory on this core after its own stop request.
 */
package com.garvato.core.mobilelive;

import com.garvato.core.CoreMarker;

import java.util.List;
import java.util.Map;

public interface MobileLiveMusicManager extends CoreMarker {
    boolean isMusicMatched(String path, String songName);

    void addMusic(MobileLiveServerMusicInfo music, String url);

    boolean isMusicPlaying();

    boolean isMusicPaused();

    List<MobileLiveMusicInfo> getMusicList();

    Map<Integer, Integer> getMusicProgressMap();

    void destory();

    void addMusicWithCallback(MobileLiveServerMusicInfo dataInfo, String url, PlaybackListener listener);

    void setMusicEnabled(boolean enabled);

    boolean isMusicSaved(String url, String name);

    void setMusicPath(String path);

    boolean hasMusic(String path);

    MobileLiveMusicInfo getMusicInfo(String path);

    MobileLiveMusicInfo getMusicInfoByName(String path);

    void setMusicVolume(int volume);

    void updateMusic(String id, String path, String name);

    void removeMusic(MobileLiveMusicInfo info);
}
