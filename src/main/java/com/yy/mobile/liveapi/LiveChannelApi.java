/*
 * Abstract bridge API that exposes the current ChannelInfo and per-id act state: medal lists and
 * site maps keyed by string id, an int status, and start, clear and remove operations. Each setter
 * takes the same id as its getter or operation, so callers use one id consistently for a given
 * act.
 */
package com.yy.mobile.liveapi;

import com.yy.mobile.ylink.bridge.coreapi.BaseApi;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChatMedalInfo;

import java.util.List;
import java.util.Map;

public abstract class LiveChannelApi extends BaseApi {
    public abstract ChannelInfo getChannelInfo();

    public abstract Map<String, List<ChatMedalInfo>> getActMembers();

    public abstract Map<String, Integer> getActWebSite();

    public abstract void setActMembers(String id, List<ChatMedalInfo> medals);

    public abstract void setActWebSite(String id, Map<String, Integer> site);

    public abstract void setActStatus(String id, int status);

    public abstract void removeAct(String id);

    public abstract void startAct(String id, String url);

    public abstract void clearAct(String id);

    public abstract int getActStatus(String id);
}
