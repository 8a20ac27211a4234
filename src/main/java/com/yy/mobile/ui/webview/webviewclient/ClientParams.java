/*
 * Plain option holder read by the CommonWebViewClient subclasses. host is used for contains
 * checks, scheme for prefix checks and pkgName for the installed-app check.
 */
package com.yy.mobile.ui.webview.webviewclient;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

/**
 * 控制WebViewClient的参数
 */
@DontProguardClass
public class ClientParams {
    public String actId = "";
    public String pkgName = "";
    public String scheme = "";
    public String host = "";
    public int[] filterIdList = new int[]{};

    public ClientParams() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
