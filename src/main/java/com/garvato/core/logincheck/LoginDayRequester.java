package com.garvato.core.logincheck;

import com.garvato.core.CoreMarker;

/**
 * 查询用户当月的累计签到天数
 */

public interface LoginDayRequester extends CoreMarker {
    /**
     * 此接口目前只用来查询用户的签到天数
     */
    void requestLoginDay();
}
