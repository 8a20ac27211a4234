package com.garvato.core.mobilelive;

import com.garvato.core.CoreMarker;

/**
 * setMusicInfo takes MobileLiveMusicInfo, which is a different type from MobileLiveServerMusicInfo.
 */
public interface IMobileLiveMusicCore extends CoreMarker {

    /**
     * 设置音乐相关信息
     */
    public void setMusicInfo(MobileLiveMusicInfo musicInfo);

    /**
     * 设置音乐标题
     */
    public void setMusicTitle(String title);

    /**
     * 设置歌手名
     */
    public void setMusicArtist(String artistName);

    /**
     * 清除当前播放音乐
     */
    public void clearMusic();
}
