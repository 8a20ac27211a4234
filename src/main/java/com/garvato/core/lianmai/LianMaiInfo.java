/*
 * Serializable per-user LianMai record with scid, tcid, uid, the isMultiMicAuth flag (false
 * initially), multiMicType starting at 0 (MULTI_MIC_TYPE_UNCONNECT) and an extendInfo map of
 * strings.
 */
package com.garvato.core.lianmai;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LianMaiInfo implements Serializable {
    /**
     * 用户是否可以连线观看
     * 申请业务开关，功能上可以理解成是否能上麦，所以内部拥有，开关字段
     */
    public boolean isMultiMicAuth = false;

    // 观众端的状态
    public static final int MULTI_MIC_TYPE_UNCONNECT = 0;
    public static final int MULTI_MIC_TYPE_CONNECTING = 1;
    public static final int MULTI_MIC_TYPE_CONNECTED = 2;

    public long scid;
    public long tcid;
    public long uid;
    /**
     * 连线观看状态，取值为 MULTI_MIC_TYPE_*
     */
    public int multiMicType = MULTI_MIC_TYPE_UNCONNECT;

    /**
     * Created per instance, so entries can be put without a null check; HashMap and String are
     * Serializable, so the map travels with the record.
     */
    public Map<String, String> extendInfo = new HashMap<>();

    public LianMaiInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
