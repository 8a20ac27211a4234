/*
 * Serializable notice of a knight's combo: the knight's uid and name, the combo level, and a
 * fly-text flag with a count. Callers fill the public fields and toString prints all five.
 */
package com.garvato.core.cavalier;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 连击通知
 */
@DontProguardClass
public class ComboBroadcastInfo implements Serializable {
    public String flyFlag; //飞字标志
    public long uid;  //骑士的uid
    public String name; //骑士的呢称
    public int level; //骑士连击等级
    /**
     * Plain int with no bound or sign check here.
     */
    public int flyNum; //飞字数

    public ComboBroadcastInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "ComboBroadcastInfo{" +
                "flyFlag='" + flyFlag + '\'' +
                ", uid=" + uid +
                ", name='" + name + '\'' +
                ", level=" + level +
                ", flyNum=" + flyNum +
                '}';
    }
}
