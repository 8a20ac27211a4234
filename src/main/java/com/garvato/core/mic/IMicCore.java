package com.garvato.core.mic;

import com.garvato.core.CoreMarker;

/**
 * 排麦Core接口
 */
public interface IMicCore extends CoreMarker {
    /**
     * clear call when leave channelController.
     */
    void clear();
}
