/*
 * Contract for the gift core. It covers showing and hiding the gift panel, reporting sent,
 * received and broadcast gifts, and holding and refreshing the gift container. It also covers
 * running combo gifts and requesting gift lists, history and rank for a user.
 */
package com.garvato.core.gift;

import com.yy.mobile.liveapi.gift.GiftAvailability;
import com.garvato.core.CoreMarker;
import com.garvato.core.channel.ChannelMessage;

import java.util.List;
import java.util.Map;

public interface IGiftCore extends CoreMarker {
    
    void showGiftPanel();
    
    void hideGiftPanel();
    
    void updateGiftCount(int giftId, int count, int uid);
    
    void onGiftSent(int giftId, long toUid, int count);
    
    void onGiftSentWithExtra(int giftId, long toUid, int count, int channelType, Map<String, String> extras);
    
    void onGiftReceived(GiftAvailability availability);
    
    GiftContainer getGiftContainer();
    
    void clearGiftContainer();
    
    void refreshGiftContainer();
    
    List<GiftContainer.GiftItem> getGiftItems();
    
    void startComboGift();
    
    void stopComboGift();
    
    boolean isComboRunning();
    
    /**
     * The combo state is returned as GiftCoreImpl's nested GiftGuildInfo, so this interface
     * depends on that class.
     */
    GiftCoreImpl.GiftGuildInfo getComboState();
    
    void resetComboState();
    
    long getComboTimeout();

    boolean isComboEnabled();
    
    void onGiftBroadcast(int giftId, long uid, int groupId, int itemId);
    
    void requestGiftList(long uid);
    
    void requestGiftHistory(long uid);
    
    void requestGiftRank(long uid);

    void sendGiftToUser(long uid, long giftId, int count);
    
    void onGiftChannelMessage(ChannelMessage message);

    /** GiftConfigParser's retry: the config query that hideGiftPanel sends. */
    default void queryGiftConfig() {
        hideGiftPanel();
    }

}
