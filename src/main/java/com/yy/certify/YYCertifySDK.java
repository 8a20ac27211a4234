/*
 * Thin facade over YYCertifyClient: init installs the logger and creates the client, and every
 * later call forwards to that client, so init must run first or those calls hit a null client.
 */
package com.yy.certify;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.dodola.rocoo.Hack;
import com.yy.certify.core.YYCertifyClient;
import com.yy.certify.utils.YYSDKLog;

public class YYCertifySDK {
    /**
     * Photo type codes for uploadPhoto, passed to the client unchanged.
     */
    public static final int PHOTO_TYPE_CAMERA = 1;
    public static final int PHOTO_TYPE_ALBUM = 2;
    private YYCertifyClient client = null;

    public YYCertifySDK() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void init(YYCertifyConfig config, IYYCerifyLog logger){
        YYSDKLog.setLogger(logger);
        client = new YYCertifyClient();
        client.setConfig(config);
    }

    
    public void setWebViewAndCallback(YYCertifyCallback callback, WebView webView, Activity activity){
        client.init(callback, webView, activity);
    }

    public void startCertification(){
        client.loadCertifyUrl();
    }

    public void setTestEnv(boolean bIsTest){
        client.setTestEnv(bIsTest);
    }

    /**
     * A null uri is ignored; otherwise the zmxyAppId query parameter, which may be null, is stored
     * on the client before the result page is loaded with false.
     */
    public void onThirdPartyCertifyResult(Uri uri){
        if (uri != null){
            String appid = uri.getQueryParameter("zmxyAppId");
            YYSDKLog.info("CertifyActivity, onNewIntent, result uri="+uri.toString());
            YYSDKLog.info("CertifyActivity, onNewIntent, appid="+appid);
            client.setZmxyAppid(appid);
            client.loadResultUrl(false);
        }
    }

    public void uploadPhoto(int photoType, String filePath){
        client.loadPhoto(photoType, filePath);
    }

}
