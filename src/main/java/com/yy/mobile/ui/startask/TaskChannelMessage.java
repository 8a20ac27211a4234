/*
 * Channel message carrying a task level and a duration, with a copy path the message framework can
 * use to duplicate it.
 */
package com.yy.mobile.ui.startask;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.channel.ChannelMessage;

/**
 * 任务消息类
 */
@DontProguardClass
public class TaskChannelMessage extends ChannelMessage {

    public int level;              // 任务等级
    public int time;               // 持续时间

    public TaskChannelMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public TaskChannelMessage(TaskChannelMessage msg) {
        super(msg);
        level = msg.level;
        time = msg.time;
    }

    /**
     * Returns a fresh instance through the copy constructor, which copies the parent's fields via
     * super(msg) and then level and time.
     */
    @Override
    public ChannelMessage getInstanceCopy() {
        return new TaskChannelMessage(this);
    }

    public int getLevel() {
        return level;
    }

    public int getTime() {
        return time;
    }
}
