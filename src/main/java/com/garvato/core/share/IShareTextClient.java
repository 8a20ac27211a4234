package com.garvato.core.share;

import com.garvato.core.ICoreClient;

/**
 * com.garvato.core.share
 * <p/>
 * 老的王朝体系分享接口
 */
public interface IShareTextClient extends ICoreClient {
}
