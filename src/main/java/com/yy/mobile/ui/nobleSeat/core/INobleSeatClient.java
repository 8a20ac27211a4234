package com.yy.mobile.ui.nobleSeat.core;

import com.garvato.core.ICoreClient;

/**
 * 贵宾席模块主接口
 */
public interface INobleSeatClient extends ICoreClient {
}
