package com.yy.mobile.ui.basicgunview.danmuopengl.gunpower;

import com.yy.mobile.ui.basicgunview.newgunpower.DanmuBitmapBuilder;

/**
 * A danmu whose text holds a channel ticket or link: it keeps the channel it leads to.
 */
public class TicketDanmuBuilder extends DanmuBitmapBuilder {

    public long topSid;
    public long subSid;

    public TicketDanmuBuilder(long senderId, String content, String nickName, long topSid, long subSid, boolean contentOnly) {
        super(senderId, content, contentOnly);
        this.nickName = nickName;
        this.topSid = topSid;
        this.subSid = subSid;
    }
}
