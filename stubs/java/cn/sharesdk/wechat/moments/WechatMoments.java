// Stand-in for the ShareSDK social-share library (cn.sharesdk, not served). Sharing and third-party sign-in cannot be
// had here: every action ends in its listener's onError, as on a device without the platform's app or account.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    /** No WeChat client is installed here. */
    @Override
    protected Throwable unavailable() {
        return new WechatClientNotExistException();
    }
}
