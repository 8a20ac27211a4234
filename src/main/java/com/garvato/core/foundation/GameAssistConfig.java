package com.garvato.core.foundation;

import com.garvato.core.CoreMarker;

import java.util.List;

/**
 * Game Assist Config
 *
 *
 */
public interface GameAssistConfig extends CoreMarker {

    /**
     * 获取游戏助手是否可见的数据
     * @return true 可见 false 不可见
     */
    public boolean isGameAssistEnabled();

    /**
     * 该开关是否开启
     * @return
     */
    public boolean isGameAssistSwitchOn();

    /**
     * 获取游戏助手可见的游戏列表
     * @return
     */
    public List<String> getGameAssistList();


}
