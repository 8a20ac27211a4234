/*
 * Runs the certify SDK against a Robolectric WebView and plays the page's part by calling the
 * JavaScript bridge the SDK registers on it. startCertification loads an entry page built from the
 * config and from the user info the callback returns. A zmCerticate call from the page then
 * reports through onCertifyResult, loads a result page and answers the page through a script call.
 * setUp runs init and then setWebViewAndCallback, so each test starts with the bridge in place.
 */
package com.yy.certify;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.yy.certify.js.JavaScriptInterface;
import com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YYCertifySDKTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    private WebView webView;
    /**
     * Each success flag passed to onCertifyResult, in order.
     */
    private final List<Boolean> results = new ArrayList<Boolean>();
    private YYCertifySDK sdk;

    @Before
    public void setUp() {
        Activity activity = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        webView = new WebView(activity);
        YYCertifyConfig config = new YYCertifyConfig();
        config.appid = "app1";
        config.version = "1.0";
        sdk = new YYCertifySDK();
        sdk.init(config, null);
        sdk.setWebViewAndCallback(new YYCertifyCallback() {
            @Override
            public void onCertifyResult(boolean success) {
                results.add(success);
            }

            @Override
            public void onOpenCameraOrAlbumCommon(int actType) {
            }

            @Override
            public YYCertifyUserInfo onRequestUserInfo() {
                // This uid and ticket appear in the entry URL as yyuid=77 and ticket=t1.
                YYCertifyUserInfo info = new YYCertifyUserInfo();
                info.uid = 77;
                info.ticket = "t1";
                return info;
            }
        }, webView, activity);
    }

    /** What the page's script does: calls the bridge, as the WebView would, with a callback name. */
    private String pageCalls(String method, JSONObject params) {
        // Looks the bridge up under the name the SDK registered on the WebView, the same object
        // the page's script would reach.
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(webView).getJavascriptInterface("AndroidJSInterfaceV2");
        // The last argument names the page's callback; the first test later finds onResult in the
        // script the SDK loads back.
        return bridge.invoke("ui", method, params.toString(), "onResult");
    }

    @Test
    public void tencentFaceStepReachesTheSdkAndReportsItsResult() throws Exception {
        sdk.startCertification();
        String entry = shadowOf(webView).getLastLoadedUrl();
        assertTrue(entry, entry.startsWith("https://aq.certify.example/p/realnameMix/m/index.do?appid=app1&ticket=t1"));
        // Alipay is not installed, so only the two SDK types are offered.
        assertTrue(entry, entry.contains("&yyuid=77&version=1.0&faceCertAllowed=1&useNewZmxy=true&sourceType=sdk,tx&"));

        JSONObject user = new JSONObject().put("openApiOrderNo", "o1").put("openApiUserId", "u1");
        // certifyUrl carries the order and user ids as a JSON string nested inside the params, not
        // as an object.
        String ret = pageCalls("zmCerticate", new JSONObject().put("sdkType", "tx").put("appOrderId", "order9")
                .put("certifyUrl", user.toString()).put("idname", "n").put("idnum", "1"));

        // Code 0 means the bridge took the call. The verification itself is reported as failed:
        // false through the callback and authResult=-1 on the result page, which carries
        // appOrderId as params.
        assertEquals(0, new JSONObject(ret).getInt("code"));
        assertEquals(1, results.size());
        assertEquals(Boolean.FALSE, results.get(0));
        String result = shadowOf(webView).getLastLoadedUrl();
        assertTrue(result, result.startsWith("https://aq.certify.example/p/realnameResult/m/index.do?appid=app1"));
        assertTrue(result, result.contains("&params=order9&") && result.contains("&authResult=-1&"));

        // The answer to the page is posted to the main looper, so it loads only after idle; it
        // calls invokeWebMethod with the callback name given to invoke.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("invokeWebMethod('onResult',JSON.parse('{\"code\":0"));
    }

    @Test
    public void zhimaStepSendsItsAppIdWithTheResultPage() throws Exception {
        // Switches the SDK to the test host, as the aqtest prefix of the result URL shows.
        sdk.setTestEnv(true);
        JSONObject user = new JSONObject().put("zmxyAppId", "za").put("zmxyBizNo", "b1").put("zmxyMerchantNo", "m1");
        pageCalls("zmCerticate", new JSONObject().put("sdkType", "sdk").put("certifyUrl", user.toString()));

        assertEquals(Boolean.FALSE, results.get(0));
        String result = shadowOf(webView).getLastLoadedUrl();
        assertTrue(result, result.startsWith("https://aqtest.certify.example/p/realnameResult/"));
        assertTrue(result, result.contains("&authResult=-1&zmxyAppId=za&"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoThatCannotBeDecodedIsAnsweredAsNoImage() throws Exception {
        sdk.uploadPhoto(YYCertifySDK.PHOTO_TYPE_ALBUM, "/no/such/photo.jpg");
        // The answer arrives asynchronously, so the test polls until the WebView has loaded any
        // URL before looking for code 2 in the unifiedResultToWeb call.
        LoadedIconsAndLinkMicApplyListTest.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("unifiedResultToWeb('2','{\"code\":\"2\""));
    }

    @Test
    public void anUnknownTypeOrBadRequestFailsWithoutAResult() throws Exception {
        // An unknown sdkType, and the sdk type without its certifyUrl, both return code -1 and
        // report no result; an unknown method returns an empty string.
        assertEquals(-1, new JSONObject(pageCalls("zmCerticate", new JSONObject().put("sdkType", "other"))).getInt("code"));
        assertEquals(-1, new JSONObject(pageCalls("zmCerticate", new JSONObject().put("sdkType", "sdk"))).getInt("code"));
        assertTrue(results.isEmpty());
        assertEquals("", pageCalls("noSuchMethod", new JSONObject()));
    }
}
