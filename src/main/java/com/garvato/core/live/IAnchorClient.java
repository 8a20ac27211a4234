package com.garvato.core.live;

import com.garvato.core.ICoreClient;

/**
 * 主播的相关信息
 */
public interface IAnchorClient extends ICoreClient {
}
