/*
 * Routes the app back from an external payment page. buildBridgeUrl remembers an activity class
 * and prefixes the yybridge scheme, and a later matching URI reopens that activity and starts
 * order verification through RechargeManager. handleUri and handleSessionUri behave the same.
 * buildBridgeUrl must run first, or no activity is started.
 */
package com.yy.mobile.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RechargeBridge {
    public static final String SCHEME = "yybridge";
    public static final String HOST = "recharge_session";

    private RechargeBridge() {}

    private static RechargeBridge instance = null;

    public static synchronized RechargeBridge getInstance() {
        if(instance == null)
            instance = new RechargeBridge();
        return instance;
    }

    /**
     * Set only by buildBridgeUrl, so each new bridge URL replaces the activity reopened by both
     * handle methods.
     */
    private Class<?> targetClass = null;

    public boolean handleUri(String uri, Context context) {
        Uri nativeUri = Uri.parse(uri);

        // 如果能匹配到充值的页面的uri, 打开目标activity， 开始连接重试
        if(nativeUri.getScheme().equalsIgnoreCase(SCHEME) &&
            nativeUri.getHost().equalsIgnoreCase(HOST)) {
            // Scheme and host compare case-insensitively. Verification is scheduled even when no
            // target class is set, and returning true tells the caller the URI was consumed.
            startTarget(context, targetClass);
            RechargeManager.getInstance().scheduleVerify();
            return true;
        }

        return false;
    }

    public boolean handleSessionUri(String uri, Context context) {
        Uri nativeUri = Uri.parse(uri);

        // 如果能匹配到充值的页面的uri, 打开目标activity， 开始连接重试
        if(nativeUri.getScheme().equalsIgnoreCase(SCHEME) &&
                nativeUri.getHost().equalsIgnoreCase(HOST)) {
            startTarget(context, targetClass);
            RechargeManager.getInstance().scheduleVerify();
            return true;
        }

        return false;
    }

    public String buildBridgeUrl(String thirdpartyUri, Class<?> targetClass) {
        this.targetClass = targetClass;
        return SCHEME + "://" + thirdpartyUri;
    }

    private void startTarget(Context context, Class<?> targetClass) {
        if(targetClass == null) return;
        // Exceptions from the launch are printed and swallowed, so the caller still goes on to
        // schedule verification.
        try {
            Intent intent = new Intent(context, targetClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.startActivity(intent);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
