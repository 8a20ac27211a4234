/*
 * User identity returned by onRequestUserInfo, with uid defaulting to zero and ticket to empty.
 */
package com.yy.certify;

import com.dodola.rocoo.Hack;

public class YYCertifyUserInfo {
    public long uid = 0;
    public String ticket = "";

    public YYCertifyUserInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
