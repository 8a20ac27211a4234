/*
 * Contract for requesting splash-ad data through querySplashAd.
 */
package com.garvato.core.splash;

import com.garvato.core.CoreMarker;

public interface SplashCore extends CoreMarker {

    /**
     * 闪屏广告信息
     */
    void querySplashAd();

}
