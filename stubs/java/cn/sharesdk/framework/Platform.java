// Stand-in for the ShareSDK social-share library (cn.sharesdk, not served). Sharing and third-party sign-in cannot be
// had here: every action ends in its listener's onError, as on a device without the platform's app or account.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;
    public static final int SHARE_VIDEO = 6;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();

    public abstract String getName();

    /** Whether an account of this platform is authorized: never, here. */
    public boolean isValid() {
        return false;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Does nothing here, whereas ShareSDK clears the platform's stored authorization.
     */
    public void removeAccount() {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once on the caller's thread, whereas ShareSDK starts an authorization flow and
     * calls back later.
     */
    public void authorize() {
        fail(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    protected Throwable unavailable() {
        return new IllegalStateException(getName() + " is not available");
    }

    private void fail(int action) {
        if (listener != null) {
            listener.onError(this, action, unavailable());
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    public static class ShareParams {
        private final Map<String, Object> values = new HashMap<>();

        public void setShareType(int type) {
            values.put("shareType", type);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public String getText() {
            return (String) values.get("text");
        }

        public void setTitleUrl(String url) {
            values.put("titleUrl", url);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String url) {
            values.put("imageUrl", url);
        }

        public void setImagePath(String path) {
            values.put("imagePath", path);
        }

        public void setMusicUrl(String url) {
            values.put("musicUrl", url);
        }
    }
}
