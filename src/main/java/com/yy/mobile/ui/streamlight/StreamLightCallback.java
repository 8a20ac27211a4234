package com.yy.mobile.ui.streamlight;

import com.yy.mobile.ui.streamlight.effectAnimation.StreamLightView;
import com.garvato.core.gift.GiftContainer;

/**
 * 流光控制器的回调监听器
 * 流光礼物的事件回调
 */
public interface StreamLightCallback {

    /**
     * 指定区域流光播放完成，播放下一个流光，如果有的话
     * areaIndex identifies the stream light that finished.
     */
    public void onStreamLightFinished(int areaIndex);

    /**
     * 其中一个区域空闲
     * Called when a display area becomes free.
     */
    public void onAreaFreed();

    /**
     * 把流光View添加到列表中
     */
    public void addStreamLightView(StreamLightView streamLightView);

    /**
     * 判断是否可展示流光
     */
    public boolean isAreaAvailable();

    /**
     * 从缓存中根据礼物id直接获取对应礼物数据
     */
    public GiftContainer.GiftItem getGiftFromCache(String key, boolean isCombo);

    /**
     * 清理所有流光缓存数据
     */
    public boolean clearGiftCache();

    /**
     * 更新流光缓存数据标记
     */
    public void addGiftToCache(String key, boolean isCombo, boolean playState);

    /**
     * 从缓存中移除相关数据
     */
    public void removeGiftFromCache(String key, boolean isCombo);

}
