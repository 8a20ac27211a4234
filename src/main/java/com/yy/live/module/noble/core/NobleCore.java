package com.yy.live.module.noble.core;

import com.garvato.core.CoreMarker;

/**
 * 贵族相关
 */
public interface NobleCore extends CoreMarker {
}
