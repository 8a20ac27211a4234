// Stand-in for the ShareSDK social-share library (cn.sharesdk, not served). Sharing and third-party sign-in cannot be
// had here: every action ends in its listener's onError, as on a device without the platform's app or account.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    /** Lets the app fill the parameters for the chosen platform before they are shared. */
    boolean onShare(Platform platform, Platform.ShareParams paramsToShare);
}
