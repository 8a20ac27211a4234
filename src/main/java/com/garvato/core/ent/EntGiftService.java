/*
 * Declares gift operations: reading the user's ent level, sending a gift item, and posting a gift
 * message to the channel.
 */
package com.garvato.core.ent;

import com.garvato.core.CoreMarker;

public interface EntGiftService extends CoreMarker {
    int getEntLevel();

    void sendGift(String tag, long fromUid, String fromNick, long toUid, String toNick, int number, int feeType, String giftName, String giftLogo, boolean showEnt, int showType, boolean via);

    void sendGiftMessage(String gId, int giftTypeId, String nickName, long uid, String giftName);
}
