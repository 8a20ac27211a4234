/*
 * Holds the server's sign-in on/off switch. Both fields start at 1, so a fresh instance reports
 * disabled, and that includes the fallback the factory builds for empty or malformed JSON.
 */
package com.garvato.core.signin.info;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class SignFuncSwitcher implements Serializable {
    /**
     * 是否可签到
     */
    private int canSignToday = 1;

    /**
     * 签到功能开关
     * <p>
     * 0表示可以，其他均不可签到
     */
    private int android4_3 = 1;

    public SignFuncSwitcher() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getAndroid4_3() {
        return android4_3;
    }

    public void setAndroid4_3(int android4_3) {
        this.android4_3 = android4_3;
    }

    public int getCanSignToday() {
        return canSignToday;
    }

    public void setCanSignToday(int canSignToday) {
        this.canSignToday = canSignToday;
    }

    /**
     * 判断签到功能是否可用
     * <p>
     * 不判断canSignToday字段，只取决于android4_3字段是否为0
     */
    public boolean isEnabled() {
        // With the starting value 1 this gives false, and only an explicit 0 turns sign-in on.
        return android4_3 == 0;
    }
}
