/*
 * Flower service contract: request and read flower info, clear it, and send flowers to a user.
 */
package com.garvato.core.flower;

import com.garvato.core.CoreMarker;

/**
 * 送鲜花
 */
public interface FlowerService extends CoreMarker {

    /** 请求鲜花信息 */
    void  requestInfo();
    FlowerInfo getInfo();
    /** 清空送花信息*/
    void  clear();

    /** 赠送鲜花请求 */
    boolean  sendFlower(long toUid,int sendNum);
}
