/*
 * Turns a red packet detail answer into plain fields for the screens. Numbers are unwrapped from
 * the response, values in the string maps are read by key, and absent strings stay empty. The
 * constructor builds the current user's own share from the answer's money and copies that user's
 * nick and icon from the grab list. The object crosses screens as a Parcelable that writes itself
 * whole as a Serializable, so GrabUser and the list must stay Serializable too.
 */
package com.garvato.core.redpacket;

import com.garvato.core.redpacket.RedPacketProtocols.RedPacketDetailRsp;
import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 抢红包结果 (DETAIL 应答): 结果码, 自己领到的金额, 发红包者, 领取列表.
 * result 0 成功, 2 与 5 等失败时 errorMsg 来自 extend 的 "errmsg".
 */
public class GrabResult implements java.io.Serializable, android.os.Parcelable {
    public int result;
    /**
     * Stays empty unless the answer's extend map holds "errmsg".
     */
    public String errorMsg = "";
    public String redPacketId = "";
    /** 领取者 (自己). */
    public long toUId;
    /** 发红包的用户. */
    public long owerUid;
    public boolean isAnchor;
    public int moneyType;
    public long diamond;
    public long gold;
    /**
     * Starts as an empty share and is filled by the constructor.
     */
    public GrabUser grabUser = new GrabUser();
    /**
     * Null when the answer has no last-max-user map or that map is empty.
     */
    public GrabUser lastMaxUser;
    public List<GrabUser> grabUserList = new ArrayList<>();
    /** The packet's total, what is left of it, and how many shares were sent and grabbed. */
    public long total;
    public long remain;
    public int sendnum;
    public int grabnum;
    public String owerNick = "";
    public String owerIcon = "";

    public GrabResult(RedPacketDetailRsp rsp) {
        result = rsp.result.intValue();
        toUId = rsp.toUid.longValue();
        isAnchor = rsp.isAnchor;
        // gold comes from the answer's totalGold, while diamond is read from the packet map below.
        gold = rsp.totalGold.longValue();
        if (rsp.extend != null && rsp.extend.get("errmsg") != null) {
            errorMsg = rsp.extend.get("errmsg");
        }
        Map<String, String> packet = rsp.redPacketInfo;
        // With no packet map, the numeric fields stay 0 and redPacketId stays empty.
        if (packet != null) {
            if (packet.get("id") != null) {
                redPacketId = packet.get("id");
            }
            moneyType = StringUtils.safeParseInt(packet.get("moneyType"));
            diamond = StringUtils.safeParseLong(packet.get("diamond"));
            total = StringUtils.safeParseLong(packet.get("total"));
            remain = StringUtils.safeParseLong(packet.get("remain"));
            sendnum = StringUtils.safeParseInt(packet.get("sendnum"));
            grabnum = StringUtils.safeParseInt(packet.get("grabnum"));
        }
        // With no ownerInfo, owerUid stays 0 and the owner's nick and icon stay empty.
        if (rsp.ownerInfo != null) {
            owerUid = StringUtils.safeParseLong(rsp.ownerInfo.get("uid"));
            if (rsp.ownerInfo.get("nick") != null) {
                owerNick = rsp.ownerInfo.get("nick");
            }
            if (rsp.ownerInfo.get("icon") != null) {
                owerIcon = rsp.ownerInfo.get("icon");
            }
        }
        // This must run after the packet map is read, so that the share gets the packet id
        // resolved above.
        grabUser.redPacketId = redPacketId;
        grabUser.uid = toUId;
        // This is the amount the answer gives the current user, not an amount taken from a list
        // entry.
        grabUser.money = rsp.money.longValue();
        grabUser.isAnchor = rsp.isAnchor;
        if (rsp.lastMaxUserInfo != null && !rsp.lastMaxUserInfo.isEmpty()) {
            lastMaxUser = new GrabUser(rsp.lastMaxUserInfo);
        }
        if (rsp.grabUserList != null) {
            for (Map<String, String> user : rsp.grabUserList) {
                GrabUser grab = new GrabUser(user);
                // For example, with toUId 42 and entries for uids 7 and 42, grabUser takes the
                // nick and icon of 42, and the list still gets both entries. If 42 is missing,
                // they stay empty. If 42 appears twice, the last entry wins.
                if (grab.uid == toUId) {
                    grabUser.nick = grab.nick;
                    grabUser.icon = grab.icon;
                }
                grabUserList.add(grab);
            }
        }
    }

    public static class GrabUser implements java.io.Serializable {
        public long uid;
        public String nick = "";
        public String icon = "";
        public long money;
        public boolean isAnchor;
        /** The packet this share came from. */
        public String redPacketId;

        public GrabUser() {
        }

        /**
         * isAnchor is true only for the exact string "1". redPacketId is left null here, because
         * the GrabResult constructor sets it only on grabUser.
         */
        GrabUser(Map<String, String> user) {
            uid = StringUtils.safeParseLong(user.get("uid"));
            if (user.get("nick") != null) {
                nick = user.get("nick");
            }
            if (user.get("icon") != null) {
                icon = user.get("icon");
            }
            money = StringUtils.safeParseLong(user.get("money"));
            isAnchor = "1".equals(user.get("isAnchor"));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Handed between the red packet screens in a Bundle: written whole as a Serializable. */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final android.os.Parcelable.Creator<GrabResult> CREATOR = new android.os.Parcelable.Creator<GrabResult>() {
        @Override
        public GrabResult createFromParcel(android.os.Parcel source) {
            // Reads back what writeToParcel wrote. The cast relies on the parcel holding a
            // GrabResult at this point.
            return (GrabResult) source.readSerializable();
        }

        @Override
        public GrabResult[] newArray(int size) {
            return new GrabResult[size];
        }
    };
}
