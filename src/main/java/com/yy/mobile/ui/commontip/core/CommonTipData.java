/*
 * Tip fields read from a string map. Absent keys keep their defaults: empty text and link, level
 * 0, webView false. webView is true only when the value is exactly "1", so "true" gives false.
 */
package com.yy.mobile.ui.commontip.core;

import com.yy.mobile.util.StringUtils;

import java.util.Map;

public class CommonTipData {
    public String txt = "";
    public String url = "";
    public int level;
    public boolean webView;

    public CommonTipData() {
    }
    public CommonTipData(Map<String, String> extendInfo) {
        if(extendInfo.get("level") !=null){
            this.level = StringUtils.safeParseInt(extendInfo.get("level"));
        }
        if(extendInfo.get("txt") != null){
            this.txt = extendInfo.get("txt");
        }
        if(extendInfo.get("url") != null){
            this.url = extendInfo.get("url");
        }
        if(extendInfo.get("webview")!=null){
            this.webView = extendInfo.get("webview").equals("1") ? true : false;
        }
    }
}
