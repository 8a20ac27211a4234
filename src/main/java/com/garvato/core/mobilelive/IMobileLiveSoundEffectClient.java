package com.garvato.core.mobilelive;

import com.garvato.core.ICoreClient;

/**
 * 移动直播音效功能
 */
public interface IMobileLiveSoundEffectClient extends ICoreClient {

}
