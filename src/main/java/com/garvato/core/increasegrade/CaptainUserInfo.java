/*
 * Carries the anchor's login type, account, nickname, avatar URL and rank for starting a team.
 * Gson maps each field from the JSON key in its SerializedName. IncreaseGradeCoreImpl.startTeam
 * copies all five fields into an AnchorTeamUpReq.
 */
package com.garvato.core.increasegrade;

import com.dodola.rocoo.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CaptainUserInfo implements Serializable {

    /**
     * 登录类型
     */
    @SerializedName("loginType")
    public int type;
    /**
     * 账号
     */
    @SerializedName("account")
    public String account;
    /**
     * 昵称
     */
    @SerializedName("nick")
    public String nickName;
    /**
     * 头像
     */
    @SerializedName("avatarUrl")
    public String avatar;
    /**
     * 段位
     */
    @SerializedName("rank")
    public int grade;

    public CaptainUserInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
