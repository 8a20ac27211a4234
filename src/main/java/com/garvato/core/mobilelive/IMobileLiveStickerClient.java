package com.garvato.core.mobilelive;

import com.garvato.core.ICoreClient;

/**
 * com.garvato.core.mobilelive
 * <p/>
 * 直播贴纸
 */
public interface IMobileLiveStickerClient extends ICoreClient {

}
