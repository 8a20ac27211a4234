/*
 * Mic-queue core that also exposes the user details it has collected, keyed by user id.
 */
package com.garvato.core.mic;

import com.garvato.core.user.UserInfo;

import java.util.Map;

/**
 * 获取排麦UserInfo map
 */
public interface IMicUserCore extends IMicCore {

    Map<Long, UserInfo> getUserInfoMap();

}
