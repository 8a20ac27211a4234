/*
 * Contract for the core holding private chat state: sending, the shared message list the adapter
 * reads for safe-notice flags, the current message, per-user unread counts and a session timer
 * deciding whether a session is new.
 */
package com.yy.mobile.ui.privatechat.uicore;

import com.garvato.core.CoreMarker;
import com.garvato.core.channel.ChannelOneChat0neMessage;

import java.util.List;

public interface IPrivateChatCore extends CoreMarker {
    void sendMessage(long uid, String nick, String content);

    List<ChannelOneChat0neMessage> getMessages();

    ChannelOneChat0neMessage getCurrentMessage();

    void setCurrentMessage(ChannelOneChat0neMessage message);

    void clearMessages();

    int getUnreadCountFor(long uid);

    void resetUnreadCount();

    boolean isNewSession();

    void resetSessionTimer();

    void setUnreadCountEnabled(boolean enabled);
}
