package com.garvato.core.channel.audience;

import com.garvato.core.ICoreClient;

/**
 * 听众接口
 */
public interface IAudienceClient extends ICoreClient {
}
