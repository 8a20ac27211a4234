/*
 * A message between two users in the channel given by sid. It carries sender and receiver uids and
 * nicknames, the text, a context string and a notice flag. toString leaves out the notice flag.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class ChannelOneChat0neMessage implements Serializable {

    public String text;

    public String context;

    /**
     * 频道SID
     */
    public long sid;

    /**
     * Sender uid, paired with formNickname; toUid and toNickname give the receiver.
     */
    public long formUid;

    public String formNickname;

    public long toUid;

    public String toNickname;

    public boolean isShowYYSafeNotice;

    public ChannelOneChat0neMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "ChannelOneChat0neMessage{" +
                "text='" + text + '\'' +
                ", context='" + context + '\'' +
                ", sid=" + sid +
                ", formUid=" + formUid +
                ", formNickname='" + formNickname + '\'' +
                ", toUid=" + toUid +
                ", toNickname='" + toNickname + '\'' +
                '}';
    }

}
