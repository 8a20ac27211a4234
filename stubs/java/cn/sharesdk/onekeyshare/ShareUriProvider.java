// Stand-in for the ShareSDK social-share library (cn.sharesdk, not served). Sharing and third-party sign-in cannot be
// had here: every action ends in its listener's onError, as on a device without the platform's app or account.
package cn.sharesdk.onekeyshare;

/** Holds the environment setting that the share panel's links are built for. */
public class ShareUriProvider {

    private static Object uriSetting;

    public static void init(Object setting) {
        uriSetting = setting;
    }

    public static Object getUriSetting() {
        return uriSetting;
    }
}
