/*
 * Holds one entry of the subscribed-anchor list. SubscribeCore.parseAnchorList fills it field by
 * field from a response's string map, and numeric fields stay 0 when the server leaves them out or
 * sends unparseable text.
 */
package com.garvato.core.subscribe;

public class SubscribeInfo {
    public String portraitUrl;          //头像URL
    public int portraitIndex;           //头像index
    public String name;                 //昵称
    public long uid;                    //uid
    public int status;                 //身价
    public int anchorLevel;             //主播等级
    public boolean isLiving;             //是否直播
    public int fanRank;                 //粉丝等级
    public int intimacyLevel;           //亲密度级别
    public long topCid;                 //topcid
    public long subCid;                 //subCid
    public int fansCount;               //粉丝数量
    public int anchorAuthV;             //主播认证图标

	/**
	 * Prints the status field under the label "shenjia", so log output does not use the field's
	 * own name.
	 */
	@Override
    public String toString() {
        return "SubscribeInfo{" +
                "portraitUrl='" + portraitUrl + '\'' +
                ", portraitIndex=" + portraitIndex +
                ", name='" + name + '\'' +
                ", uid=" + uid +
                ", shenjia=" + status +
                ", anchorLevel=" + anchorLevel +
                ", isLiving=" + isLiving +
				", fanRank=" + fanRank +
                ", intimacyLevel=" + intimacyLevel +
                ", topCid=" + topCid +
                ", subCid=" + subCid +
                ", fansCount=" + fansCount +
                ", anchorAuthV=" + anchorAuthV +
                '}';
    }
}
