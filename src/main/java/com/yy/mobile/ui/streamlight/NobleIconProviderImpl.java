/*
 * Maps a gift level to NobleIconResolver's small noble drawable, or 0 when the level is unmapped.
 */
package com.yy.mobile.ui.streamlight;

import com.yy.mobile.ui.streamlight.core.BaseStreamLightApi;

public class NobleIconProviderImpl extends BaseStreamLightApi {

    @Override
    public int mapGiftLevel(int level) {
        return NobleIconResolver.getNobleIcon(level);
    }
}
