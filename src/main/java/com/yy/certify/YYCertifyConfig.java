/*
 * Public settings handed to YYCertifySDK.init, which passes them to the client through setConfig;
 * string fields start empty rather than null.
 */
package com.yy.certify;

import com.dodola.rocoo.Hack;

public class YYCertifyConfig {
    public String deviceData = "";

    public String version = "";

    public String appid = "";  // app id

    public String certifyRetUrl = "";

    /**
     * Defaults to all three certification types.
     */
    public YYCertifyType[] supportedCertifyType = new YYCertifyType[]{
            YYCertifyType.CERTIFY_TYPE_ALIPAYONE,
            YYCertifyType.CERTIFY_TYPE_ZHIMA_SDK,
            YYCertifyType.CERTIFY_TYPE_TENCENT_SDK};

    public String tencentKeyLicence = "";  //生物认证参数

    public YYCertifyConfig() {
        // Boolean.FALSE unboxes to false, so this never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
