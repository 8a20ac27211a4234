package com.yy.live.coreAdapter;

import com.garvato.core.CoreMarker;

/**
 * EntCoreAdapter 在核心管理器中注册时使用的接口。
 */
public interface EntCoreAdapterClient extends CoreMarker {

}
