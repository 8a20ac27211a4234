/*
 * Serializable holder with the same six user fields as BenchUserInfo, but with Java primitives and
 * non-null defaults such as 0 and an empty nickname. toString prints all six.
 */
package com.garvato.core.bench;

import java.io.Serializable;

public class GrabUserInfo implements Serializable {
    public boolean if_win = false;
    public int benchPos = 0;
    public long uid = 0;
    public String nickName = "";
    public int sex = 0;
    public long yyId = 0;

    @Override
    public String toString() {
        return "GrabUserInfo = {if_win = " + if_win
                + ", benchPos = " + benchPos
                + ", uid = " + uid
                + ", nickName = " + nickName
                + ", sex = " + sex
                + ", yyId = " + yyId
                + "}";
    }
}
