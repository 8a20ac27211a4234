/*
 * Request for the /mobile/show/subscribe/list endpoint; getUri returns a copy of the JSONP_URI
 * literal instead of the field, so both must change together.
 */
package com.garvato.core.jsonp.protocols.channel1931;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.JsonpProtocol;

@DontProguardClass
public class ReqSubscriptionList implements JsonpProtocol {

    public static final String JSONP_URI = "/mobile/show/subscribe/list";

    public ReqSubscriptionList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * @return 获取消息URI
     */
    public String getUri() {
        return "/mobile/show/subscribe/list";
    }
}
