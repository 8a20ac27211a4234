package com.garvato.core.foundation;

import com.garvato.core.ICoreClient;

/**
 * 只监听是否有在房间不要其中某个房间的状态
 */
//onImGetUserLinkStateRes
public interface IDirectSeedingRoomStatusClient extends ICoreClient {

}
