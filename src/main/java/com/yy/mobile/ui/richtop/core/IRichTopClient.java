package com.yy.mobile.ui.richtop.core;

import com.garvato.core.ICoreClient;

/**
 * 富人榜模块主接口
 */
public interface IRichTopClient extends ICoreClient {
}
