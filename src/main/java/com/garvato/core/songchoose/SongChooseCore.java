/*
 * Deprecated contract for the song-request module of a live room. It pairs panel actions (open,
 * close, clear, refresh, remove an entry) with state queries such as whether someone is
 * requesting, whether the anchor is choosing and the current status. A group of setters configures
 * the module: paging, sort type, choose mode, filter type, title, subtitle and on/off switches for
 * song, anchor, mic, accompaniment and autoplay. Back presses are handled through listeners
 * registered with addBackPressedListener.
 */
package com.garvato.core.songchoose;

import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.garvato.core.CoreMarker;

/**
 * 直播间点歌模块
 */
@Deprecated
public interface SongChooseCore extends CoreMarker {

    public void setSongChooseInfo(SongChooseInfo songChooseInfo);

    public void openSongChoose();

    public SongChooseInfo getSongChooseInfo();

    /**
     * 获取点歌界面是否展示
     */
    public boolean isSongChooseShowing();

    /**
     * 获取点歌是否启用
     */
    public boolean isSongChooseEnabled();

    /**
     * 关闭点歌模块
     */
    public void closeSongChoose();

    /**
     * 清除点歌列表
     */
    public void clearSongChoose();

    /**
     * 刷新点歌
     */
    public void refreshSongChoose();

    /**
     * 获取点歌是否有人正在点歌
     */
    public boolean isSongOrdering();

    /**
     * 获取点歌是否有人被主播正在选择某首歌
     */
    public boolean isAnchorChoosing();


    /**
     * 获取当前点歌状态
     */
    public int getSongChooseStatus();

    /**
     * 获取点歌界面标题
     */
    public String getSongChooseTitle();

    /**
     * 获取是否点歌过
     */
    public boolean isSongChosen(long songId);

    /**
     * 删除点歌更新数据
     */
    public void removeSongChoose(long songId);

    public void addBackPressedListener(BackPressedListener listener);

    public void setSongEnabled(boolean enable);

    public void setAnchorEnabled(boolean enable);

    public void setMicEnabled(boolean enable);

    public void setAccompanimentEnabled(boolean enable);

    public void setAutoPlay(boolean autoPlay);

    public void setSongChooseTitle(String title);

    public void setSongChooseSubtitle(String SongChooseTitle);

    public void setPageSize(int pageSize);

    public void setPageIndex(int pageIndex);

    public void setSortType(int sortType);

    public void setChooseMode(int chooseMode);

    public void setFilterType(int filterType);

    public void setStatus(int onChoose);
}
