package com.yy.mobile.ui.commontip.core;

import com.garvato.core.ICoreClient;

/**
 * 通用弹窗界面
 */
public interface ICommonTipClient extends ICoreClient {
}
