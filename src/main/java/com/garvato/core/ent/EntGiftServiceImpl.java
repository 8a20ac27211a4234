/*
 * Implements the gift operations by handing work to the gift core's container. sendGift forwards
 * its arguments as a free gift item, while sendGiftMessage builds a paid-gift channel message from
 * its fields. The ent level comes from a shared identity record.
 */
package com.garvato.core.ent;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.GiftChannelMessage;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.noble.EntIdentity;

public class EntGiftServiceImpl extends AbstractBaseCore implements EntGiftService {
    @Override
    public void sendGiftMessage(String gId, int giftTypeId, String nickName, long uid, String giftName) {
        // The message is typed PaidGift, and giftName is stored in the text field.
        GiftChannelMessage giftChannelMessage = new GiftChannelMessage(GiftChannelMessage.GiftType.PaidGift, gId);
        giftChannelMessage.giftTypeId = giftTypeId;
        giftChannelMessage.nickname = nickName;
        giftChannelMessage.uid = uid;
        giftChannelMessage.text = giftName;
        CoreManager.getCore(IGiftCore.class).getGiftContainer().addChannelMessage(giftChannelMessage);
    }

    @Override
    public int getEntLevel() {
        // Reads a static shared record directly, so the result is whatever was last stored there.
        return EntIdentity.myInfo.level;
    }

    @Override
    public void sendGift(String tag, long fromUid, String fromNick, long toUid, String toNick, int number, int feeType, String giftName, String giftLogo, boolean showEnt, int showType, boolean via) {
        // Forwards every argument unchanged, passing null as the final addFreeGiftItem argument.
        CoreManager.getCore(IGiftCore.class).getGiftContainer().addFreeGiftItem(tag, fromUid, fromNick, toUid, toNick, number, feeType, giftName, giftLogo, showEnt, showType, via, null);
    }
}
