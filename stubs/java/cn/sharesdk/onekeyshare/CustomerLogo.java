// Stand-in for the ShareSDK social-share library (cn.sharesdk, not served). Sharing and third-party sign-in cannot be
// had here: every action ends in its listener's onError, as on a device without the platform's app or account.
package cn.sharesdk.onekeyshare;

import android.graphics.drawable.Drawable;
import android.view.View;

/** An extra button of the share panel. */
public class CustomerLogo {
    public Drawable logodr;
    public String label;
    public View.OnClickListener listener;
}
