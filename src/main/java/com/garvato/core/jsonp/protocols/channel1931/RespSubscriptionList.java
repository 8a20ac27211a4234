/*
 * Response for /mobile/show/subscribe/list holding a list of Long ids, with getUri repeating the
 * JSONP_URI literal instead of reading the field.
 */
package com.garvato.core.jsonp.protocols.channel1931;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.JsonpProtocol;

import java.util.List;

@DontProguardClass
public class RespSubscriptionList implements JsonpProtocol {

    /**
     * JSONP_URI
     */
    public static final String JSONP_URI = "/mobile/show/subscribe/list";

    /**
     * Package-private, so classes in this package may read it directly as well as through the
     * accessors.
     */
    List<Long> subscribeList;

    public RespSubscriptionList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<Long> getSubscribeList() {
        return subscribeList;
    }

    public void setSubscribeList(List<Long> subscribeList) {
        this.subscribeList = subscribeList;
    }

    /**
     * @return 获取消息URI
     */
    public String getUri() {
        return "/mobile/show/subscribe/list";
    }

    @Override
    public String toString() {
        String data = "RespSubscriptionList{";
        // Appends uid=<id>; per element, so [5, 7] gives RespSubscriptionList{uid=5;uid=7; before
        // the suffix; subscribeList must be set, or the size call fails.
        for (int index = 0; index < subscribeList.size(); index++) {
            data += "uid=" + subscribeList.get(index) + ";";
        }
        data += "}" +"\"";
        return data;
    }
}
