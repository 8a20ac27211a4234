package com.garvato.core.slipchannel;

import com.garvato.core.CoreMarker;
import com.garvato.core.channel.slipchannel.SlipChannelGroup;
import com.garvato.core.channel.slipchannel.SlipChannelInfo;

import java.util.List;

/**
 * setSlipChannelGroup takes an int type, matching the SlipChannelConstants values. setChannelList
 * and loadChannelsByType take the type as a String, so callers must convert between the two forms.
 */
public interface SlipChannelService extends CoreMarker {

    /**
     * 设置点滑分组
     */
    default void setSlipChannelGroup(int type, SlipChannelGroup group) {
        switchChannel(type, group);
    }

    /** Switches the slide list to the group's channels (moduleType is the group's type). */
    void switchChannel(int moduleType, SlipChannelGroup group);

    /**
     * 进入频道，数据初始化
     *
     * @param topSid                主直播间标识
     * @param subSid                子直播间标识
     * @param uid                   频道主持人uid
     * @param channelName           频道名字
     * @param joinData              点滑数据
     */
    void joinSlipChannel(long topSid, long subSid, long uid, String
            channelName, String joinData);

    /**
     * This is the counterpart of joinSlipChannel and takes no arguments. It acts on whatever
     * channel was joined last.
     */
    void leaveSlipChannel();

    /**
     * @return 当前点滑索引所处节点
     */
    SlipChannelInfo getCurrentChannel();

    SlipChannelInfo getNextChannel();

    SlipChannelInfo getPreviousChannel();

    /**
     * current point to next item
     */
    void moveToNext();

    /**
     * current point to previous item
     */
    void moveToPrevious();

    /**
     * @return the current position
     */
    int getCurrentIndex();

    /**
     * This count goes together with getCurrentIndex. An index is only meaningful while the count
     * is above 0.
     */
    int getChannelCount();

    /**
     * 是否可滑动
     */
    boolean isSlipEnabled();

    /**
     * 设置可滑动
     */
    void setSlipEnabled(boolean value);

    /**
     * 生成点滑链表
     *
     * @param type     点滑类型
     * @param channels 点滑条目
     */
    void setChannelList(String type, List<SlipChannelInfo> channels);

    /**
     * 取得点滑分组数据
     *
     * @param type     点滑类型
     * @return 分组数据链表
     */
    List<SlipChannelInfo> loadChannelsByType(String type);

    default void setSlipParam(int type, SlipChannelGroup group) {
        switchChannel(type, group);
    }
}
