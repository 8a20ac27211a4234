package com.garvato.core.subscribe;

import com.garvato.core.ICoreClient;

/**
 * com.garvato.core.subscribe
 *
 * 主播的开播预约功能
 */
public interface ISubscribeClient extends ICoreClient {

}
