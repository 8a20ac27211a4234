/*
 * Wraps ShareSDK behind one shared instance for sharing, authorizing and unbinding accounts, and
 * looking up platforms. Every public entry point first calls init with the application context
 * from AppConfig; if that throws, it logs, sometimes shows a toast, and returns without touching
 * the SDK. share copies a ShareRequest into a new OnekeyShare dialog, adds tab-specific logos, and
 * gives each logo listener a weak reference to that dialog so a click can close it. uninit stops
 * the SDK at most once per init through the atomic flag.
 */
package com.yy.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.CustomerLogo;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.dodola.rocoo.Hack;
import com.yy.android.sharesdk.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.MLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShareSDKModel {

    /**
     * Set true by every init and cleared only by uninit's compare-and-set; init never checks it,
     * so initSDK runs again on each call.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);
    /**
     * Entry points call init through getInstance rather than on the receiver, so INSTANCE's flag
     * is the one they set. This holds even when they are called on a separately constructed model,
     * whose own uninit then sees false.
     */
    private static final ShareSDKModel INSTANCE = new ShareSDKModel();

    public static ShareSDKModel getInstance() {
        return INSTANCE;
    }

    /**
     * The flag is set before initSDK, so if initSDK throws, the flag is already true and a later
     * uninit still calls stopSDK.
     */
    public void init(Context context) {
        mInited.set(true);
        MLogger.info(this, "init " + context);
        ShareSDK.initSDK(context);
        // Read and connect timeouts in milliseconds
        ShareSDK.setReadTimeout(5000);
        ShareSDK.setConnTimeout(5000);
    }

    /**
     * A second uninit with no init in between only logs, because the compare-and-set fails on
     * false.
     */
    public void uninit(Context context) {
        MLogger.info(this, "uninit " + context);
        if (mInited.compareAndSet(true, false)) {
            MLogger.info(this, "stopSDK");
            ShareSDK.stopSDK(context); // 在这里停止SDK必须要保证一定此时间点已经没有分享请求了
        }
    }

    /**
     * The overloads pass null, first for the content callback and then for the action listener.
     */
    public void share(Context context, ShareRequest request) {
        share(context, request, null);
    }

    public void share(Context context, ShareRequest request, ShareContentCustomizeCallback cb) {
        share(context, request, cb, null);
    }

    public void share(Context context, ShareRequest request, ShareContentCustomizeCallback cb, PlatformActionListener listener) {
        MLogger.info(this, "showShare = " + request);
        try {
            // Initializes with AppConfig's application context, not the context argument. On
            // failure, a short toast (duration 0 is LENGTH_SHORT) appears only when that context
            // is non-null, and no dialog is built.
            ShareSDKModel.getInstance().init(AppConfig.getInstance().getAppContext());
        } catch (Throwable e) {
            MLogger.error(this, "ShareSDKModel init exception occurs, ex =" + e);
            if (AppConfig.getInstance().getAppContext() != null) {
                Toast.makeText(AppConfig.getInstance().getAppContext(), "分享初始化失败", 0).show();
            }
            return;
        }

        // A new dialog is created per call, and the listeners hold it only through weak
        // references.
        final OnekeyShare oks = new OnekeyShare();
        oks.setShareTab(request.shareTab);

        oks.setNotification(request.notificationIcon, request.notificationTitle);
        oks.setTitle(request.title);
        oks.setTitleUrl(request.titleUrl);
        oks.setImagePath(request.imagePath);
        oks.setImageUrl(request.imageUrl);
        oks.setUrl(request.url);
        oks.setFilePath(request.filePath);
        oks.setSilent(request.silent);
        oks.setText(request.text);
        oks.setImageData(request.imageData);

        oks.setDialogMode();
        oks.setShowText(request.showText);

        oks.setShareContentCustomizeCallback(cb);

        // The site label reuses notificationTitle.
        oks.setSite(request.notificationTitle);

        oks.setCustomActionCallback(listener);

        if (request.platform != null) {
            oks.setPlatform(request.platform.getPlatformName());
        }

        oks.setIsUserFromChannelRoom(request.isUserFromChannelRoom);
        // The anchor id, channel ids and timestamp are sent only for channel-room users; otherwise
        // only the false flag is passed.
        if (request.isUserFromChannelRoom) {
            oks.setAnchorId(request.aid);
            oks.setChannelSid(request.sid);
            oks.setChannelSubSid(request.ssid);
            oks.setTimestamp(request.timestamp);
        }

        if (request.shareTab == ShareRequest.ShareTab.REPLAY || request.shareTab == ShareRequest.ShareTab.SHORTVIDEO) {
            Drawable logo = context.getResources().getDrawable(R.drawable.logo_moment);
            String label = context.getResources().getString(R.string.share_to_moment);
            MomentLogoClickListener momentListener = request.momentClickListener;
            // The request's listener object is reused, so sharing the same request again rebinds
            // it to the newest dialog and to the application context.
            momentListener.shareRef = new WeakReference<OnekeyShare>(oks);
            momentListener.mContext = AppConfig.getInstance().getAppContext();
            oks.setCustomerLogo(logo, label, momentListener);
        }

        // Show copy to clipboard logo
        Drawable logo = context.getResources().getDrawable(R.drawable.logo_copy);
        String label = context.getResources().getString(R.string.to_clipboard);
        CopyClickListener copyListener = request.copyClickListener;
        // Added for every tab. The listener gets the application context, which it needs for the
        // clipboard and the confirmation toast.
        copyListener.shareRef = new WeakReference<OnekeyShare>(oks);
        copyListener.mContext = AppConfig.getInstance().getAppContext();
        oks.setCustomerLogo(logo, label, copyListener);

        if (request.shareTab == ShareRequest.ShareTab.LIVE) {
            for (CustomerLogo cl : request.customLogos) {
                // Entries with any other listener type are skipped silently. Custom listeners get
                // the dialog reference but no context.
                if (cl.listener instanceof CustomLogoClickListener) {
                    CustomLogoClickListener clickListener = (CustomLogoClickListener) cl.listener;
                    clickListener.shareRef = new WeakReference<OnekeyShare>(oks);
                    oks.addCustomerLogo(cl);
                }
            }
        }
        // Shown with request.context; the context argument is used only to load the logo drawables
        // and labels.
        oks.show(request.context);
    }

    /**
     * platform must be non-null, since its name is read outside the try. For Sina Weibo, a
     * still-valid account is removed and cookie removal is requested, so authorize starts a fresh
     * login. The listener is set before authorize so it receives the results.
     */
    public void authorize(Context context, SharePlatform platform, PlatformActionListener listener) {
        try {
            ShareSDKModel.getInstance().init(AppConfig.getInstance().getAppContext());
        } catch (Throwable e) {
            MLogger.error(this, "ShareSDKModel init exception occurs, ex =" + e);
            if (AppConfig.getInstance().getAppContext() != null) {
                Toast.makeText(AppConfig.getInstance().getAppContext(), "绑定授权初始化失败", 0).show();
            }
            return;
        }
        // Uses the name-only lookup, while isAuthorized, showUserInfo and getPlatform also pass
        // the context.
        Platform login_plat = ShareSDK.getPlatform(platform.getPlatformName());
        if (login_plat == null) {
            MLogger.error(this, "Authorize get platform null. ~ " + platform);
            return;
        }
        if (login_plat instanceof SinaWeibo) {
            if (login_plat.isValid()) {
                login_plat.removeAccount();
            }
            ShareSDK.removeCookieOnAuthorize(true);
        }
        login_plat.setPlatformActionListener(listener);
        login_plat.authorize();
    }

    /**
     * Returns false, without a toast, when init fails or the name matches no platform.
     */
    public boolean isAuthorized(Context context, String platformName) {
        boolean valid = false;
        try {
            ShareSDKModel.getInstance().init(AppConfig.getInstance().getAppContext());
        } catch (Throwable e) {
            MLogger.error(this, "ShareSDKModel init exception occurs, ex =" + e);
            return valid;
        }
        Platform login_plat = ShareSDK.getPlatform(context, platformName);
        valid = login_plat != null && login_plat.isValid();
        return valid;
    }

    public void removeAuthorize(Context context, SharePlatform platform) {
        try {
            ShareSDKModel.getInstance().init(AppConfig.getInstance().getAppContext());
        } catch (Throwable e) {
            MLogger.error(this, "ShareSDKModel init exception occurs, ex =" + e);
            if (AppConfig.getInstance().getAppContext() != null) {
                Toast.makeText(AppConfig.getInstance().getAppContext(), "取消绑定授权初始化失败", 0).show();
            }
            return;
        }
        Platform login_plat = ShareSDK.getPlatform(platform.getPlatformName());
        if (login_plat == null) {
            MLogger.error(this, "UnAuthorize get platform null. ~ " + platform);
            return;
        }
        // Removal happens only for a still-valid account, and no listener is attached, so the
        // caller gets no result.
        if (login_plat.isValid()) {
            login_plat.removeAccount();
        }
    }

    /**
     * 显示用户信息。
     */
    public void showUserInfo(Context context, SharePlatform platform, PlatformActionListener listener) {
        try {
            ShareSDKModel.getInstance().init(AppConfig.getInstance().getAppContext());
        } catch (Throwable e) {
            MLogger.error(this, "ShareSDKModel init exception occurs, ex =" + e);
            if (AppConfig.getInstance().getAppContext() != null) {
                Toast.makeText(AppConfig.getInstance().getAppContext(), "绑定用户资料初始化失败", 0).show();
            }
            return;
        }
        Platform plat = ShareSDK.getPlatform(context, platform.getPlatformName());
        if (plat == null) {
            MLogger.error(this, "ShowUserInfo get platform null. ~ " + platform);
            return;
        }
        // The listener is attached first so the showUser result reaches it.
        plat.setPlatformActionListener(listener);
        // null为授权用户信息
        plat.showUser(null);
    }

    public Platform getPlatform(Context context, SharePlatform platform) {
        try {
            ShareSDKModel.getInstance().init(AppConfig.getInstance().getAppContext());
        } catch (Throwable e) {
            MLogger.error(this, "ShareSDKModel init exception occurs, ex =" + e);
            return null;
        }
        // Returns null when init fails; otherwise returns whatever ShareSDK gives for the name.
        return ShareSDK.getPlatform(context, platform.getPlatformName());
    }

    public ShareSDKModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The enum for sharing platform
     */
    public static enum SharePlatform {
        /** 新浪微博 */
        Sina_Weibo(SinaWeibo.NAME),
        /** QQ */
        QQ(cn.sharesdk.tencent.qq.QQ.NAME),
        /** QQ空间 */
        QZone(cn.sharesdk.tencent.qzone.QZone.NAME),
        /** 微信 */
        Wechat(cn.sharesdk.wechat.friends.Wechat.NAME),
        /** 微信朋友圈 */
        WechatMoments(cn.sharesdk.wechat.moments.WechatMoments.NAME);

        /**
         * Holds the NAME constant of each SDK platform class, which is the key for every
         * ShareSDK.getPlatform lookup here.
         */
        private String platformName = null;

        private SharePlatform(String platformName) {
            this.platformName = platformName;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getPlatformName() {
            return platformName;
        }
    }



    /**
     * The fields are protected and visible to subclasses. The base onClick closes the dialog only
     * if it still exists and then drops the reference, so a second click does nothing.
     */
    public static class CustomLogoClickListener implements View.OnClickListener {

        protected WeakReference<OnekeyShare> shareRef;
        protected Context mContext;
        protected ShareRequest request;

        public CustomLogoClickListener(ShareRequest request) {
            this.request = request;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            if (shareRef != null && shareRef.get() != null) {
                shareRef.get().finish();
            }
            shareRef = null;
        }
    }

    /**
     * Copies the bound request's text to the clipboard, shows a confirmation toast, then closes
     * the dialog. share must set mContext first; otherwise nothing is copied or shown, though the
     * dialog still closes.
     */
    public static class CopyClickListener implements View.OnClickListener {
        protected WeakReference<OnekeyShare> shareRef;
        protected Context mContext;
        protected ShareRequest request;

        public CopyClickListener(ShareRequest request) {
            this.request = request;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getText() {
            return request.text;
        }

        @Override
        public void onClick(View v) {
            try {
                MLogger.verbose(this, "Click the custom \"copy to clipboard\" text="+getText()+ " mContext = "+mContext);
                // From API 11 (Honeycomb) the ClipData clipboard is used; below that, the older
                // android.text ClipboardManager, which takes plain text.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    if( mContext!=null ){
                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("content", getText());
                        clipboard.setPrimaryClip(clip);
                    }
                } else {
                    if( mContext!=null ) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(getText());
                    }
                }
                if( mContext!=null ) {
                    Toast.makeText(mContext, R.string.copy_to_clipboard_done, Toast.LENGTH_SHORT).show();
                }
                if (shareRef != null && shareRef.get() != null) {
                    shareRef.get().finish();
                }
                shareRef = null;
            } catch (Throwable e) {

                shareRef = null;
                MLogger.errorWithStack(this, "Click the custom \"copy to clipboard\" error!", e);

            }
        }
    }

    /**
     * onClick only closes the dialog and clears the reference; it shares nothing itself.
     */
    public static class MomentLogoClickListener implements View.OnClickListener {
        protected WeakReference<OnekeyShare> shareRef;
        protected Context mContext;
        protected ShareRequest request;

        public MomentLogoClickListener(ShareRequest request) {
            this.request = request;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            if (shareRef != null && shareRef.get() != null) {
                shareRef.get().finish();
            }
            shareRef = null;
        }
    }

}
