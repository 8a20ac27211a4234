package com.yy.mobile.ui.mic.uicore;

import com.garvato.core.ICoreClient;

/**
 * desc   :假公聊模式接口
 */
public interface IVirtualAudienceClient extends ICoreClient {

    /**
     * 当前频道虚假观众人数
     * @param count 人数
     */
    void virtualAudienceCount(long count);
}
