/*
 * Declares the true-love operations available through the CoreMarker service type. These include
 * enabling and notification state, starting and stopping per top channel, sending, accepting,
 * rejecting and cancelling love requests, relation and count queries, and status and level
 * updates. sendMessage is the only method here that returns a message object.
 */
package com.garvato.core.truelove;

import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreMarker;
import com.garvato.core.channel.ChannelMessage;

import java.util.ArrayList;

public interface TrueLoveService extends CoreMarker {

    boolean isTrueLoveEnabled();

    boolean isTrueLoveActive();

    void setNotifyEnabled(boolean state);

    public void startTrueLove(long topSid);

    public void stopTrueLove(long topSid);

    /**
     * The boolean result reports whether the callback was registered for that top sid.
     */
    public boolean addCallback(long topSid, TrueLoveCallback callback);

    public boolean hasLoveRelation(long topSid, long targetUid);

    public void sendLoveRequest(long topSid, long targetUid);

    /**
     * The uids arrive as protocol Uint32 values, not longs.
     */
    public void onUidsReceived(ArrayList<Uint32> uids, int broadcasterId);

    public void rejectLoveRequest(long sid, long targetUid);

    public void cancelLoveRequest(long cancelId, long loverUid);

    public void refreshTrueLove(long targetUid);

    void acceptLoveRequest(long sender, long subscriptionId);

    void deleteTrueLove(long channelId);

    void resetTrueLove(long channelId);

    long getTrueLoveCount(long channelId);

    ChannelMessage sendMessage(long entityID, String s, String nickname, int nobleLevel, boolean setGif);

    /**
     * targetUid is an int here, whereas the other methods take long uids, so callers must narrow
     * the value before passing it.
     */
    void setLoveStatus(long sid, int targetUid, int loverStatus);

    void setLoveLevel(long uid, int loverLevel, int loverScore);

    public void clearTrueLoveData();

}
