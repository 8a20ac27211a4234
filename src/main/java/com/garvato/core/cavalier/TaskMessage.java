/*
 * ChannelMessage subtype for cavalier task announcements. It adds no fields of its own, has a copy
 * constructor that hands off to ChannelMessage, and prints the inherited fields in toString.
 */
package com.garvato.core.cavalier;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.channel.ChannelMessage;

/**
 * 开通骑士任务相关类
 */
@DontProguardClass
public class TaskMessage extends ChannelMessage {
    public TaskMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * All copying is done by ChannelMessage's constructor, since this class holds no extra state
     * to copy.
     */
    public TaskMessage(TaskMessage original) {
        super(original);
    }

    @Override
    public String toString() {
        return "TaskMessage{" +
                "nickname='" + nickname + '\'' +
                ", text='" + text + '\'' +
                ", uid=" + uid +
                ", sid=" + sid +
                ", nobleLevel=" + nobleLevel +
                ", channel_message_type=" + channel_message_type +
                ", gifUri=" + gifUri +
                ", avatarUrl = " + avatarUrl +
                ", spannable = " + spannable +
                '}';
    }

}
