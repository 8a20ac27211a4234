package com.yy.mobile.ui.gift.hotball.core;

import com.garvato.core.ICoreClient;

/**
 * HotBall模块主接口
 */
public interface IHotBallClient extends ICoreClient {
}
