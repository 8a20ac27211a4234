package com.garvato.core.live.LiveCore;

import com.garvato.core.CoreMarker;
import com.garvato.core.plugincenter.HomeEnterInfo;

/**
 * 直播公共部分回调
 */
public interface LivePluginListener extends CoreMarker {
    /**
     * LiveCoreImpl posts only a non-null homeEnterInfo; a null argument is ignored there.
     */
    void postPluginEvent(HomeEnterInfo homeEnterInfo);
}
