/*
 * Holds one live id and turns each LiveCommonApi call into a broadcast to registered
 * ILiveComponentClient listeners through notifyClients. The string passed with each broadcast
 * names the client callback, and the arguments are forwarded in the same order they arrive. The
 * callback is chosen by the string and not by the method name: notifyLive goes to
 * onRemoveComponent, notifyLiveExtra to onAddComponent, and setTouchMode to
 * onForceSwitchScreenOrientation. Nothing is stored apart from liveId, so each call only
 * dispatches.
 */
package com.garvato.core.channeltemplate;

import com.yy.mobile.liveapi.common.ILiveComponentClient;
import com.yy.mobile.liveapi.common.LiveCommonApi;
import com.garvato.core.AbstractBaseCore;

public class ChannelTemplateCore extends AbstractBaseCore implements LiveCommonApi {

    /**
     * Changing this value through setLiveId sends no notification; readers see it only through
     * getLiveId.
     */
    private long liveId;

    @Override
    public long getLiveId() {
        return liveId;
    }

    @Override
    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    @Override
    public void notifyLive(int changType, String components) {
        // Renaming a callback on ILiveComponentClient means updating the matching string in this
        // class, because the compiler does not check it.
        notifyClients(ILiveComponentClient.class, "onRemoveComponent", changType, components);
    }

    @Override
    public void notifyLiveExtra(int changType, String components) {
        notifyClients(ILiveComponentClient.class, "onAddComponent", changType, components);
    }

    @Override
    public void sendLiveMessage(int channelVideoShareState, String JosnChannelVideoShareInfo, int status) {
        // The three arguments reach onSetComponentVisibility unchanged: the share state, the JSON
        // string, and the status.
        notifyClients(ILiveComponentClient.class, "onSetComponentVisibility", channelVideoShareState, JosnChannelVideoShareInfo, status);
    }

    @Override
    public void setTouchMode(int hashcode, int allow) {
        notifyClients(ILiveComponentClient.class, "onForceSwitchScreenOrientation", hashcode, allow);
    }

    @Override
    public void setTouchState(int hashcode, int allow) {
        notifyClients(ILiveComponentClient.class, "onForceSwitchSlidePanelState", hashcode, allow);
    }

    @Override
    public void forceSwitchTouch(int id, boolean forbidden) {
        // The three forceSwitch methods use a callback string equal to their own method name and
        // forward the id and forbidden flag as they are.
        notifyClients(ILiveComponentClient.class, "forceSwitchTouch", id, forbidden);
    }

    @Override
    public void forceSwitchHorizontalTouch(int id, boolean forbidden) {
        notifyClients(ILiveComponentClient.class, "forceSwitchHorizontalTouch", id, forbidden);
    }

    @Override
    public void forceSwitchVerticalTouch(int id, boolean forbidden) {
        notifyClients(ILiveComponentClient.class, "forceSwitchVerticalTouch", id, forbidden);
    }
}
