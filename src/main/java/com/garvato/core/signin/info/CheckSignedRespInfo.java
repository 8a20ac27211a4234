/*
 * Holds the server's reply to the "has the user signed in today" check: server time, an
 * already-signed flag and a today-allowed flag. SignRespInfoFactory.createCheckSignedRespInfo
 * fills it from the JSON string, or returns a fresh instance with both flags 0 when the string is
 * empty.
 */
package com.garvato.core.signin.info;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 检测是否签到了的返回结果
 */
public class CheckSignedRespInfo implements Serializable {

    /**
     * 服务器时间
     */
    private String server_time;

    /**
     * 是否已经签到过了
     */
    private int is_sign;

    /**
     * 今日是否允许签到
     */
    private int can_get_today;

    public CheckSignedRespInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "CheckSignedRespInfo{" +
                ", server_time='" + server_time + '\'' +
                ", is_sign=" + is_sign +
                ", can_get_today='" + can_get_today + '}';
    }

    public String getServerTime() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    /**
     * Only the value 1 counts as signed; 0, the int default on a fresh instance, or any other
     * number reads as not signed.
     */
    public boolean isSigned() {
        return is_sign == 1;
    }

    public int getCan_get_today() {
        return can_get_today;
    }

    public void setCan_get_today(int can_get_today) {
        this.can_get_today = can_get_today;
    }
}
