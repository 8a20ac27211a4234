package com.garvato.core.im;

import com.dodola.rocoo.Hack;

/**
 * Ordinals cross parcels as ints, so append new constants at the end to keep existing ordinals.
 */
public enum MineMsgType {
    FriendMsg,//好友消息
    GroupMsg,//群组消息
    SysMsg,//系统消息
    AddFriend,//添加好友
    AddGroup,//申请加入群信息
    YYNotice,//YY提示信息
    AddReceiveGroup,//系统消息邀请加入群信息
    None,
    PrivateMsg,//私信
    Stranger,//陌生人消息
    SayHello;//打招呼消息

    MineMsgType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
