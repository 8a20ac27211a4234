package com.garvato.core.logincheck;

import com.garvato.core.ICoreClient;

/**
 * Callback for login-day queries; loginDay is meaningful only when result reports success.
 */
public interface ILoginDayClient extends ICoreClient {

    /**
     * 查询登录天数回调
     *
     * @param result   200查询失败->false，200查询成功->true
     * @param loginDay result为true后的登录天数
     */
    void onQueryLoginDay(int result, int loginDay, long uid);

}
