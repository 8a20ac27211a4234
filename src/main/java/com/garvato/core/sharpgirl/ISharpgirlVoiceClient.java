/*
 * Single callback that is invoked when voice playback has finished.
 */
package com.garvato.core.sharpgirl;

import com.garvato.core.ICoreClient;

/**
 * 主播专辑直播间 语音请求与获取相关接口
 */
public interface ISharpgirlVoiceClient extends ICoreClient {

    void onVoicePlayFinish();
}
