/*
 * Carries one share's settings as public mutable fields that ShareSDKModel.share copies into its
 * dialog: content, notification label and icon, target platform, tab, and channel-room ids. Each
 * request builds its own copy, moment and custom logo listeners bound to itself, so those
 * listeners read this request when clicked.
 */
package com.yy.android;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.onekeyshare.CustomerLogo;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;

public class ShareRequest {
    // Static default configurations
    public static int DEFAULT_NOTIFICATION_ICON = 0;

    // The tab the share dialog is opened from
    public static enum ShareTab {
        /**
         * share adds a moment logo for REPLAY and SHORTVIDEO, and custom logos only for LIVE;
         * NORMAL gets just the copy logo.
         */
        NORMAL,
        REPLAY,
        SHORTVIDEO,
        LIVE;

        ShareTab() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    // Default message configurations
    public boolean silent = false;
    /**
     * Copied from the static default when each request is created, so changing
     * DEFAULT_NOTIFICATION_ICON later only affects requests made afterwards.
     */
    public int notificationIcon = DEFAULT_NOTIFICATION_ICON;
    public String notificationTitle = "ExampleApp";
    public String title = "ExampleApp";
    public String titleUrl = "";
    public Context context;
    public String text = "";
    public String imagePath = "";
    public String imageUrl = "";
    public Bitmap imageData;
    public String url = "";
    public String filePath = "";
    public boolean showText = true;

    /**
     * The copy listener reads text when it is clicked, not here, so text set after construction is
     * what gets copied.
     */
    public ShareSDKModel.CopyClickListener copyClickListener = new ShareSDKModel.CopyClickListener(this);
    public ShareSDKModel.MomentLogoClickListener momentClickListener = new ShareSDKModel.MomentLogoClickListener(this);
    /**
     * When left null, share sets no platform on the dialog.
     */
    public ShareSDKModel.SharePlatform platform = null;
    public ShareTab shareTab = ShareTab.NORMAL;
    /**
     * Used only for the LIVE tab, and only entries whose listener is a CustomLogoClickListener are
     * shown.
     */
    public ArrayList<CustomerLogo> customLogos = new ArrayList<CustomerLogo>();
    public ShareSDKModel.CustomLogoClickListener customLogoClickListener = new ShareSDKModel.CustomLogoClickListener(this);

    /**
     * When false, the four ids below are not passed to the dialog.
     */
    public boolean isUserFromChannelRoom = false;
    public long aid;
    public long timestamp;
    public long sid;
    public long ssid;

    public ShareRequest() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // Leaves out shareTab, customLogos, the moment and custom listeners, and the channel-room
        // fields.
        final StringBuilder sb = new StringBuilder("ShareRequest{");
        sb.append("silent=").append(silent);
        sb.append(", notificationIcon=").append(notificationIcon);
        sb.append(", notificationTitle='").append(notificationTitle).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", titleUrl='").append(titleUrl).append('\'');
        sb.append(", context=").append(context);
        sb.append(", text='").append(text).append('\'');
        sb.append(", imagePath='").append(imagePath).append('\'');
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", imageData=").append(imageData);
        sb.append(", url='").append(url).append('\'');
        sb.append(", filePath='").append(filePath).append('\'');
        sb.append(", showText=").append(showText);
        sb.append(", copyClickListener=").append(copyClickListener);
        sb.append(", plateform='").append(platform).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
