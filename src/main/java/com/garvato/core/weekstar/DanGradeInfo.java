/*
 * Plain holder for one rank record; its public fields default to zero, an empty name and an empty
 * map, so a new instance has no nulls.
 */
package com.garvato.core.weekstar;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.HashMap;
import java.util.Map;

/**
 * 周星 实体类
 */
public class DanGradeInfo {

    public int kLevel = 0;
    public Uint32 level = new Uint32(0); //等级
    public Uint32 energValue = new Uint32(0); //能量值
    public String name = ""; //昵称
    public Map<String, String> extend = new HashMap<String, String>();

    public DanGradeInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Prints every field; name is wrapped in single quotes, and extend uses the map's own
     * toString.
     */
    @Override
    public String toString() {
        return "DanGradeInfo{" +
                "kLevel=" + kLevel +
                ", level=" + level +
                ", energValue=" + energValue +
                ", name='" + name + '\'' +
                ", extend=" + extend +
                '}';
    }
}
