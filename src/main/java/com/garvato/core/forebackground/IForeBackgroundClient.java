package com.garvato.core.forebackground;

import com.garvato.core.ICoreClient;

/**
 * 前后台监听接口
 */
public interface IForeBackgroundClient extends ICoreClient {
}
