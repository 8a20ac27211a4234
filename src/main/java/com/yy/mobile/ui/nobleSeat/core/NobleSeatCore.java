/*
 * Declares the core service that requests a user's noble seat information.
 */
package com.yy.mobile.ui.nobleSeat.core;

import com.garvato.core.CoreMarker;

public interface NobleSeatCore extends CoreMarker{
    /**
     * 请求当前贵族信息
     */
    void requestNobleSeatInfo(long yyid);
}
