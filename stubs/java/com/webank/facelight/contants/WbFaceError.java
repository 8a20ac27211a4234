/* Stand-in for the WeBank face verification SDK's error (outside face SDK, not served). */
package com.webank.facelight.contants;

import java.io.Serializable;

public class WbFaceError implements Serializable {

    public static final String WBFaceErrorDomainLoginNetwork = "WBFaceErrorDomainLoginNetwork";

    private String domain;
    private String code;
    private String desc;
    private String reason;

    public String getDomain() { return domain; }
    public String getCode() { return code; }
    public String getDesc() { return desc; }
    public String getReason() { return reason; }
    public void setDomain(String domain) { this.domain = domain; }
    public void setCode(String code) { this.code = code; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setReason(String reason) { this.reason = reason; }
}
