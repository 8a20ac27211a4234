/*
 * Passes one EnvUriSetting to four static initializers in order: UrlConfig, LiveListUriConfig,
 * UriConfig, then ShareUriProvider. Each of them takes its URIs from the same setting, and an
 * exception thrown by one stops the later ones.
 */
package com.garvato.core.uriprovider;

import cn.sharesdk.onekeyshare.ShareUriProvider;

import com.dodola.rocoo.Hack;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.UriConfig;
import com.garvato.core.LiveListUriConfig;
import com.garvato.core.UrlConfig;

public class UriProviderImpl extends AbstractBaseCore implements UriProvider {

    public UriProviderImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void initUris(EnvUriSetting uriSetting) {
        UrlConfig.init(uriSetting);
        LiveListUriConfig.init(uriSetting);
        UriConfig.init(uriSetting);
        ShareUriProvider.init(uriSetting);
    }

}
