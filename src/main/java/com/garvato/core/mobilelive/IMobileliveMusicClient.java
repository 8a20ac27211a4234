package com.garvato.core.mobilelive;

import com.garvato.core.ICoreClient;

/**
 * com.garvato.core.mobilelive
 * <p/>
 * 直播间歌曲信息
 */
public interface IMobileliveMusicClient extends ICoreClient {
}
