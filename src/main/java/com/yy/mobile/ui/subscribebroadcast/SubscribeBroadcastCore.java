/*
 * Contract for sending a subscribe notice to an idol and for clearing the record of idols already
 * marked.
 */
package com.yy.mobile.ui.subscribebroadcast;

import com.garvato.core.CoreMarker;

public interface SubscribeBroadcastCore extends CoreMarker {

    /**
     * 发送订阅消息给主播
     */
    void sendSubscribeFeedback(String idolUid) ;

    /**
     * 清除订阅map
     */
    void clear();


}
