/*
 * Abstract noble capability: it reads a noble flag for one uid and data type, and sends a batch of
 * Uint32 uids together with a requesting uid and a chosen data type.
 */
package com.yy.mobile.liveapi.noble;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.List;

/**
 * 获取贵族能力：贵族信息
 */
public abstract class NobleApi extends BaseApi {

    /**
     * These type codes are the values sendUids accepts as its type argument, and each one selects
     * one kind of noble data.
     */
    public static final int TYPE_NOBLE_LIST = 46;//贵族用户
    public static final int TYPE_NOBLE_BUY = 120;//数字贵族
    public static final int TYPE_NOBLE_RENEW = 134;//续费

    public NobleApi() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取贵族标识
     * @param type 数据类型
     */
    public abstract int getNobleFlag(int uid, int type);

    /**
     * 获取贵族信息列表
     * @param list 请求uid列表
     * @param type 数据类型：TYPE_NOBLE_LIST/TYPE_NOBLE_BUY/TYPE_NOBLE_RENEW
     */
    public abstract void sendUids(long uid, List<Uint32> list, int type);
}
