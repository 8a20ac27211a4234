/*
 * Holds one richest-ranking entry that ChannelRichestTopCore builds from server string maps. Its
 * identity is the uid alone: equals and hashCode compare only uid, so two entries for uid 42 with
 * different names or contributions are equal and collide in a hash set.
 */
package com.garvato.core.channel.richesttop;

import com.dodola.rocoo.Hack;

/**
 * channel richest top entity
 * 神豪的详细信息
 */
public class ChannelRichestInfo {
    /**
     * 用户id
     */
    public long uid;
    /**
     * 用户名
     */
    public String name = "";

    /**
     * 用户头像
     */
    public String portraitUrl = "";
    /**
     * 用户头像类型
     */
    public int portraitIndex;

    /**
     * 累计派钻数量
     */
    public long contribution;


    /**
     * 用户身份
     */
    public int identity;

    /**
     * 虚拟等级
     */
    public int level;

    public int actNobleType = 0;

    public ChannelRichestInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "ChannelRichestInfo{" +
                "uid=" + uid +
                ", name='" + name + '\'' +
                ", portraitUrl='" + portraitUrl + '\'' +
                ", portraitIndex=" + portraitIndex +
                ", contribution=" + contribution +
                ", identity=" + identity +
                ", level=" + level +
                '}';
    }

    @Override
    public int hashCode() {
        // Hashes through Long.hashCode, so it agrees with equals on uid.
        return (Long.valueOf(uid)).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        // An exact class match is required, so a subclass instance never equals a plain
        // ChannelRichestInfo with the same uid.
        if (getClass() != obj.getClass()) {
            return false;
        }

        ChannelRichestInfo other = (ChannelRichestInfo) obj;
        if (uid != other.uid) {
            return false;
        }
        return true;
    }
}
