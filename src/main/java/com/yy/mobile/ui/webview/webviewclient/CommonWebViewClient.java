/*
 * Base of a chain of url-interception rules. Each subclass tests its own condition on a url first.
 * If that does not match, it calls this base method, which asks the parent client. A parent's TRUE
 * or FALSE wins, and anything else ends as NOT_CATCH.
 */
package com.yy.mobile.ui.webview.webviewclient;

import android.webkit.WebView;

import com.dodola.rocoo.Hack;

/**
 * 控制WebViewClient的参数，以及WebviewClient的类型
 * 当shouldOverrideUrl()返回TRUE或FALSE时直接采用该结果，返回NOT_CATCH时表示没有viewclient处理该url
 */
public class CommonWebViewClient {
    public enum ClientType {
        APP(1), BROWSER(2), HOSTNOTHING(3), SCHEMENOTHING(4);
        private int value = 0;

        private ClientType(int value) {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Any number other than 1, 2 or 3, such as 4, 0 or -1, maps to SCHEMENOTHING.
         */
        public static ClientType valueOf(int value) {    //    手写的从int到enum的转换函数
            switch (value) {
                case 1:
                    return APP;
                case 2:
                    return BROWSER;
                case 3:
                    return HOSTNOTHING;
                default:
                    return SCHEMENOTHING;
            }
        }

        public int value() {
            return this.value;
        }
    }

    protected ClientParams params;
    /**
     * Parent links must end in null, because each call recurses into the parent with no cycle
     * check.
     */
    private CommonWebViewClient parent = null;

    public CommonWebViewClient() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CommonWebViewClient(CommonWebViewClient parent) {
        this.parent = parent;
    }

    public void setParent(CommonWebViewClient parent) {
        this.parent = parent;
    }

    public void setParams(ClientParams params) {
        this.params = params;
    }

    public LoadValue shouldOverrideUrl(WebView view, String url) {
        if (parent != null) {
            LoadValue value = parent.shouldOverrideUrl(view, url);
            // Example: a HostWebViewClient whose parent is a SchemeWebViewClient is given a url
            // that starts with the scheme but lacks the host. It misses its own test, reaches
            // here, and returns the parent's TRUE.
            if (LoadValue.TRUE.equals(value) || LoadValue.FALSE.equals(value)) {
                return value;
            }
        }
        return LoadValue.NOT_CATCH;
    }

    public enum LoadValue {
        TRUE, FALSE, NOT_CATCH;

        LoadValue() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }




}
