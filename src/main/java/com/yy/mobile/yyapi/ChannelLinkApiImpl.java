/*
 * Bridges the channel API to the core layer and keeps two maps keyed by medal id: lists of
 * ChatMedalInfo and integer ranks. Both maps are created on first write, so either getter returns
 * null until something has been stored. The channel lookup and the two act notifications hold no
 * state here; they forward to CoreManager.
 */
package com.yy.mobile.yyapi;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.liveapi.LiveChannelApi;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChatMedalInfo;
import com.garvato.core.webview.IWebViewClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelLinkApiImpl extends LiveChannelApi {
    /**
     * Null until the first valid setActMembers call; getActMembers hands this map out directly.
     */
    private ConcurrentHashMap<String, List<ChatMedalInfo>> chatMedals;
    private final String TAG = "ChannelLinkApiImpl";
    /**
     * Null until the first setActStatus call with a non-empty id; read by getActStatus and
     * returned as-is by getActWebSite.
     */
    private ConcurrentHashMap<String, Integer> medalRanks;

    public ChannelLinkApiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public ChannelInfo getChannelInfo() {
        return CoreManager.getChannelController().getCurrentChannelInfo();
    }

    @Override
    public void setActMembers(String medalId, List<ChatMedalInfo> medals) {
        // Empty ids and empty or null lists are dropped silently, so nothing is stored for them.
        if (!TextUtils.isEmpty(medalId) && !EmptyUtils.empty(medals)) {
            MLogger.info(TAG, " setChatMedal -> medalId : " + medalId + " medals.size : " + medals);
            if (chatMedals == null) {
                chatMedals = new ConcurrentHashMap<>();
            }
            // Putting the same medalId again replaces its earlier list.
            chatMedals.put(medalId, medals);
        }
    }

    @Override
    public void removeAct(String medalId) {
        // Logs before validating, so even empty ids and a map that is still null get logged.
        MLogger.info(TAG, " removeChatMedal -> medalId : " + medalId + " mChatMedals : " + chatMedals);
        if (!TextUtils.isEmpty(medalId) && chatMedals != null) {
            chatMedals.remove(medalId);
        }
    }

    @Override
    public void setActStatus(String medalId, int rank) {
        // Empty ids are ignored. For any other id the rank overwrites any earlier rank stored for
        // it.
        if (TextUtils.isEmpty(medalId)) return;
        if (medalRanks == null) {
            medalRanks = new ConcurrentHashMap<String, Integer>();
        }
        medalRanks.put(medalId, rank);
    }

    @Override
    public void clearAct(String medalId) {
        if (TextUtils.isEmpty(medalId)) return;
        if (medalRanks != null) {
            medalRanks.remove(medalId);
        }
    }

    @Override
    public Map<String, List<ChatMedalInfo>> getActMembers() {
        return chatMedals;
    }

    @Override
    public Map<String, Integer> getActWebSite() {
        return medalRanks;
    }

    /**
     * Gives 0 when the id is empty, when no rank has been set, or after clearAct. For example,
     * setActStatus("m1", 3) makes getActStatus("m1") return 3 and getActStatus("m2") return 0.
     */
    @Override
    public int getActStatus(String medalId) {
        int result = 0;
        if (TextUtils.isEmpty(medalId)) return result;
        if (medalRanks != null) {
            Integer tmp = medalRanks.get(medalId);
            result = (tmp == null) ? 0 : tmp;
        }
        return result;
    }

    @Override
    public void startAct(String title, String shareLink) {
        // Holds no state; it notifies IWebViewClient listeners with the title and share link.
        CoreManager.notifyClients(IWebViewClient.class, "startAct", title, shareLink);
    }

    @Override
    public void setActWebSite(String url, Map<String, Integer> ranks) {
        // The url and ranks map go only to IWebViewClient listeners; medalRanks is not touched
        // here.
        CoreManager.notifyClients(IWebViewClient.class, "setActWebSite", url, ranks);
    }
}
