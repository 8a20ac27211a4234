// Stand-in for the ShareSDK social-share library (cn.sharesdk, not served). Sharing and third-party sign-in cannot be
// had here: every action ends in its listener's onError, as on a device without the platform's app or account.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * The one-step share panel. No panel is shown here: with a platform chosen, show() hands the
 * content to that platform, whose share fails; without one, nothing happens.
 */
public class OnekeyShare {

    private final Platform.ShareParams params = new Platform.ShareParams();
    private final List<CustomerLogo> logos = new ArrayList<>();
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void setShareTab(Enum<?> tab) {
    }

    public void setNotification(int icon, String title) {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String url) {
        params.setTitleUrl(url);
    }

    public void setImagePath(String path) {
        params.setImagePath(path);
    }

    public void setImageUrl(String url) {
        params.setImageUrl(url);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setFilePath(String path) {
    }

    public void setSilent(boolean silent) {
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageData(Bitmap image) {
    }

    public void setDialogMode() {
    }

    public void setShowText(boolean show) {
    }

    public void setSite(String site) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCustomActionCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setPlatform(String name) {
        this.platform = name;
    }

    public void setIsUserFromChannelRoom(boolean fromChannel) {
    }

    public void setAnchorId(long anchorId) {
    }

    public void setChannelSid(long sid) {
    }

    public void setChannelSubSid(long subSid) {
    }

    public void setTimestamp(long timestamp) {
    }

    public void setCustomerLogo(Drawable logo, String label, View.OnClickListener listener) {
        CustomerLogo customerLogo = new CustomerLogo();
        customerLogo.logodr = logo;
        customerLogo.label = label;
        customerLogo.listener = listener;
        logos.add(customerLogo);
    }

    public void addCustomerLogo(CustomerLogo logo) {
        logos.add(logo);
    }

    public void show(Context context) {
        Platform target = platform == null ? null : ShareSDK.getPlatform(context, platform);
        if (target == null) {
            return;
        }
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        target.setPlatformActionListener(callback);
        target.share(params);
    }

    public void finish() {
    }
}
