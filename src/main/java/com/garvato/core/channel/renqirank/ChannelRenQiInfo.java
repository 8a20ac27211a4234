/*
 * Plain data holder for one ranked entry of a channel list: user id, name, value, rank, team and
 * two URLs, with toString for logging.
 */
package com.garvato.core.channel.renqirank;

import com.dodola.rocoo.Hack;

public class ChannelRenQiInfo {
	public long uid;
	public String name;
	public long value;
	/**
	 * Boxed Integer, so it may be null and toString then prints null; unboxing a null here throws.
	 */
	public Integer teamId;
	/** 名次*/
	public int rank;
	public String mmInfoUrl;
	public String mmAvatarUrl;

    public long yyNum;

    public ChannelRenQiInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "ChannelYY1931RenQiInfo{" +
                "  uid=" + uid +
                ", name='" + name +
                ", value=" + value +
                ", teamId=" + teamId +
                ", mmInfoUrl=" + mmInfoUrl +
                ", mmAvatarUrl=" + mmAvatarUrl +
                ", yyNum=" + yyNum +
                ", rank=" + rank +
                '}';
    }
}
