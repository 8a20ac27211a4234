/*
 * Declares the IM service contract: initialisation with account and login settings, access to the
 * buddy, group, user and chat components, sending messages, log level and reconnect control. It
 * also inherits the request and response callbacks of ImEventCallback.
 */
package com.yy.im;

import android.content.Context;

import com.yy.im.buddy.BuddyService;
import com.yy.im.chat.ChatService;
import com.yy.im.chat.ChatStore;
import com.yy.im.group.GroupService;
import com.yy.im.user.UserInfo;
import com.yy.im.user.UserService;

public interface ImService extends ImEventCallback {
    UserInfo getUserInfo();
    int init(Context context, byte[] account, int loginPort, String appkey, String secretKey, boolean autoReconnect);
    BuddyService getBuddyManager();
    GroupService getGroupManager();
    UserService getUserManager();
    ChatStore getChatManager();
    ChatService getChatListener();
    
    /**
     * toUser is a numeric user id, while nick and the two targets are passed as raw bytes.
     */
    int sendMessage(long toUser, byte[] nick, String deviceId, byte[] target1, byte[] target2, byte msgCount);

    int setLogLevel(byte level);
    
    /**
     * @return Context
     */
    Context getContext();
    
    /**
     * 返回服务状态
     */
    int getState();
    
    /**
     * 设置是否自动重连
     */
    int setAutoReconnect(boolean autoReconnect);
}
