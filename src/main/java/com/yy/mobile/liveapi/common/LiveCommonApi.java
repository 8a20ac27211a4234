/*
 * Core interface, tagged by CoreMarker, that stores a long live id and, per int index, sets touch
 * state and mode, forces touch on or off overall or by direction, sends delayed live messages, and
 * forwards op-coded notifications.
 */
package com.yy.mobile.liveapi.common;

import com.garvato.core.CoreMarker;

public interface LiveCommonApi extends CoreMarker {
    void setLiveId(long channelId);

    long getLiveId();

    void setTouchState(int index, int state);

    void setTouchMode(int index, int mode);

    void sendLiveMessage(int index, String msg, int delay);

    void forceSwitchTouch(int index, boolean open);

    void forceSwitchHorizontalTouch(int index, boolean open);

    void forceSwitchVerticalTouch(int index, boolean open);

    public void notifyLiveExtra(int op, String extra) ;

    public void notifyLive(int op, String msg);
}
