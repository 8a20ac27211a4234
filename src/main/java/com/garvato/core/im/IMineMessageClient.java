package com.garvato.core.im;

import com.garvato.core.ICoreClient;

import java.util.Map;

/**
 * 我的页面消息入口接口
 */
public interface IMineMessageClient extends ICoreClient {
    
    /**
     * 新消息入口消息更新
     * @param sts
     */
    public void onNewMsgEntranceText(String sts);
    
    /**
     * 新消息入口未读消息更新
     * @param sbscUnreadCount
     * @param nimUnreadCount
     */
    public void onNewUnreadMsgEntranceCount(int sbscUnreadCount, int nimUnreadCount);
    
    /**
     * 获取用户消息设置接口
     * @param errCode
     * @param seq
     * @param has
     * @param userMsgSetList
     */
    public void onRequestUserMsgSettingState(int errCode, long seq, int has, Map<String, Boolean> userMsgSetList);
    
    /**
     * 更新用户消息设置接口
     * @param errCode
     * @param seq
     * @param has
     */
    public void onUpdateUserMsgSettingState(int errCode, long seq, int has);
    
}
