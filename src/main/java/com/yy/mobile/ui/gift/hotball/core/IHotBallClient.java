/*
 * ICoreClient callback carrying the result code, platform and string map of a gift animation zip
 * URL response.
 */
package com.yy.mobile.ui.gift.hotball.core;

import com.garvato.core.ICoreClient;

import java.util.Map;

/**
 * HotBall模块主接口
 */
public interface IHotBallClient extends ICoreClient {

    void onGiftAnimationZipUrlRsp(int result, int platform, Map<String, String> extendInfo);
}
