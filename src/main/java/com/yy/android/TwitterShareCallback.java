/*
 * Replaces the share text with "Twitter" only when the platform name equals "Twitter"; params for
 * other platforms are untouched, and false is returned either way.
 */
package com.yy.android;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class TwitterShareCallback implements ShareContentCustomizeCallback {
    
    @Override
    public boolean onShare(Platform platform, ShareParams paramsToShare) {
        String name = platform.getName(); 
        if ("Twitter".equals(name)) {
            paramsToShare.setText("Twitter");
        }
        return false;
    }

}
