package com.yy.mobile.ui.gift.packages;

import com.garvato.core.ICoreClient;

/**
 * 礼物背包模块主接口
 */
public interface IPackageClient extends ICoreClient {
}
