package com.yy.mobile.ui.touch.uicore;

import com.garvato.core.ICoreClient;

/**
 * Touch模块主回调接口
 */
public interface ITouchComponentClient extends ICoreClient {
}
