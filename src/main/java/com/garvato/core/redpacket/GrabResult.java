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
public class GrabResult {
    public int result;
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
    public GrabUser grabUser = new GrabUser();
    public GrabUser lastMaxUser;
    public List<GrabUser> grabUserList = new ArrayList<>();

    public GrabResult(RedPacketDetailRsp rsp) {
        result = rsp.result.intValue();
        toUId = rsp.toUid.longValue();
        isAnchor = rsp.isAnchor;
        gold = rsp.totalGold.longValue();
        if (rsp.extend != null && rsp.extend.get("errmsg") != null) {
            errorMsg = rsp.extend.get("errmsg");
        }
        Map<String, String> packet = rsp.redPacketInfo;
        if (packet != null) {
            if (packet.get("id") != null) {
                redPacketId = packet.get("id");
            }
            moneyType = StringUtils.safeParseInt(packet.get("moneyType"));
            diamond = StringUtils.safeParseLong(packet.get("diamond"));
        }
        if (rsp.ownerInfo != null) {
            owerUid = StringUtils.safeParseLong(rsp.ownerInfo.get("uid"));
        }
        grabUser.uid = toUId;
        grabUser.money = rsp.money.longValue();
        grabUser.isAnchor = rsp.isAnchor;
        if (rsp.lastMaxUserInfo != null && !rsp.lastMaxUserInfo.isEmpty()) {
            lastMaxUser = new GrabUser(rsp.lastMaxUserInfo);
        }
        if (rsp.grabUserList != null) {
            for (Map<String, String> user : rsp.grabUserList) {
                GrabUser grab = new GrabUser(user);
                if (grab.uid == toUId) {
                    grabUser.nick = grab.nick;
                    grabUser.icon = grab.icon;
                }
                grabUserList.add(grab);
            }
        }
    }

    public static class GrabUser {
        public long uid;
        public String nick = "";
        public String icon = "";
        public long money;
        public boolean isAnchor;

        public GrabUser() {
        }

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
}
