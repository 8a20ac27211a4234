/*
 * Certification types, each carrying a short text string in its public text field.
 */
package com.yy.certify;

import com.dodola.rocoo.Hack;

public enum YYCertifyType {
    CERTIFY_TYPE_ALIPAYONE("alipayone"),
    CERTIFY_TYPE_ZHIMA_SDK("sdk"),
    CERTIFY_TYPE_TENCENT_SDK("tx");

    public String text;
    YYCertifyType(String text){
        this.text = text;
        // Never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
