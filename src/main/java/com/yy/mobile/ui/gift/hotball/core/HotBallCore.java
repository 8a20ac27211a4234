/*
 * Declares the core service that requests the lottery animation package.
 */
package com.yy.mobile.ui.gift.hotball.core;

import com.garvato.core.CoreMarker;

public interface HotBallCore extends CoreMarker {

    /**
     * 请求抽奖动画
     */
    void reqGiftAnimationZipUrl();
}
