/*
 * Declares a shared chat-screen store. It holds two message lists (channel messages and the user's
 * own messages), a receiving flag, and two string-keyed tables of RelativeLayout.LayoutParams,
 * along with calls to attach the store to or detach it from CoreManager.
 */
package com.garvato.core.commomscreen;

import android.widget.RelativeLayout;

import com.garvato.core.CoreMarker;
import com.garvato.core.channel.ChannelMessage;

import java.util.LinkedList;

public interface CommonScreen extends CoreMarker {

    public LinkedList<ChannelMessage> getMineMessages();

    public void clearChannelMessages();

    public LinkedList<ChannelMessage> getChannelMessages();

    public void addMineMessage(ChannelMessage message);

    public void clearMineMessages();

    /**
     * In CommonScreenImpl this flag decides whether incoming and own messages are buffered at all.
     */
    public boolean isReceiving();

    public void setReceiving(boolean receiving);

    public void addClient();

    public void putChatLayoutParams(String key, RelativeLayout.LayoutParams params);

    public RelativeLayout.LayoutParams getChatLayoutParams(String key);

    public void putScreenLayoutParams(String key, RelativeLayout.LayoutParams params);

    public RelativeLayout.LayoutParams getScreenLayoutParams(String key);

    public void removeClient();

}
