package com.garvato.core.logincheck;

import android.content.Context;

import com.garvato.core.CoreMarker;

/**
 * 向服务端更新当前登录用户的uid
 */

public interface CurrentUidRequester extends CoreMarker {
    /**
     * 发送当前登录用户的uid
     */
    void updateCurrentUid(Context context);

    /**
     * 服务就绪且已登录时开始定时更新uid
     */
    void requestUid();

}
