/*
 * View-side callback for public chat. The model pushes the message queue, merged messages and gift
 * messages to it, and drives the marquee through visibility, looping, height, layout params and
 * the tail flag with a width.
 */
package com.yy.mobile.ui.publicchat.model;

import android.widget.RelativeLayout;

import com.yy.mobile.ui.publicchat.MergeChannelMessage;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.gift.GiftChannelMessage;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 公聊区展示层回调
 */
public interface PublicChatViewCallback {
    void showMessages(ConcurrentLinkedQueue<ChannelMessage> msgs);

    void showMergeMessage(MergeChannelMessage msg);

    void showGiftMessage(GiftChannelMessage msg);

    void setMarqueeVisible(boolean visible);

    void setLoopEnabled(boolean enabled);

    int getMarqueeHeight(boolean lastMarqueeTailFlag);

    void updateLayoutParams(RelativeLayout.LayoutParams layoutParams);

    void setMarqueeState(boolean lastMarqueeTailFlag, int width);
}
