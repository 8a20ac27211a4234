package com.garvato.core.media;

import com.garvato.core.ICoreClient;

/**
 * com.garvato.core.media
 * <p/>
 * 音视频相关内容知识..
 */
public interface IMediaClient extends ICoreClient {
}
