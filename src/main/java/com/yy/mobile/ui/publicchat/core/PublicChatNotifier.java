/*
 * Core interface for announcing the user's entry into public chat.
 */
package com.yy.mobile.ui.publicchat.core;

import com.garvato.core.CoreMarker;

public interface PublicChatNotifier extends CoreMarker {
    void notifyEnter();

    void sendEnterMessage(String songName);
}
