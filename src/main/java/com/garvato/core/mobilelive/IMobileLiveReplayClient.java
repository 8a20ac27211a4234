package com.garvato.core.mobilelive;

import com.garvato.core.ICoreClient;

/**
 * 短视频回看界面
 */
public interface IMobileLiveReplayClient extends ICoreClient {

}
