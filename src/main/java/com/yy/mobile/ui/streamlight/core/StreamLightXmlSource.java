package com.yy.mobile.ui.streamlight.core;

import com.garvato.core.IBaseCore;

/**
 * 流光xml接口
 */
public interface StreamLightXmlSource  extends IBaseCore {

    /**
     * 获取流光xml
     */
    String getGiftXml();
}
