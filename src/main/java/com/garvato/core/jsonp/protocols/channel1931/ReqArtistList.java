/*
 * Request for the /mobile/show/init endpoint; getUri returns the same literal as JSONP_URI rather
 * than the field, so changing the path means editing both.
 */
package com.garvato.core.jsonp.protocols.channel1931;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.JsonpProtocol;

@DontProguardClass
public class ReqArtistList implements JsonpProtocol {

    public static final String JSONP_URI = "/mobile/show/init";

    public ReqArtistList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * @return 获取消息URI
     */
    public String getUri() {
        return "/mobile/show/init";
    }
}
