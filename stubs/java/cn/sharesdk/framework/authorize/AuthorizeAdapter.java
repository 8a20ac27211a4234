// Stand-in for the ShareSDK social-share library (cn.sharesdk, not served). Sharing and third-party sign-in cannot be
// had here: every action ends in its listener's onError, as on a device without the platform's app or account.
package cn.sharesdk.framework.authorize;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

/** Lets the app restyle the authorization page; the page is never shown here. */
public class AuthorizeAdapter {

    private Activity activity;
    private TitleLayout titleLayout;

    public void onCreate() {
    }

    public void hideShareSDKLogo() {
    }

    public Activity getActivity() {
        return activity;
    }

    public TitleLayout getTitleLayout() {
        if (titleLayout == null) {
            titleLayout = new TitleLayout(activity);
        }
        return titleLayout;
    }
}
