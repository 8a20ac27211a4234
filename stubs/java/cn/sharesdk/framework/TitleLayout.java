// Stand-in for the ShareSDK social-share library (cn.sharesdk, not served). Sharing and third-party sign-in cannot be
// had here: every action ends in its listener's onError, as on a device without the platform's app or account.
package cn.sharesdk.framework;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The authorization page's title bar: back button, then the title. */
public class TitleLayout extends LinearLayout {

    private final ImageView btnBack;
    private final TextView tvTitle;

    public TitleLayout(Context context) {
        super(context);
        btnBack = new ImageView(context);
        tvTitle = new TextView(context);
        addView(btnBack);
        addView(tvTitle);
    }

    public ImageView getBtnBack() {
        return btnBack;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }
}
