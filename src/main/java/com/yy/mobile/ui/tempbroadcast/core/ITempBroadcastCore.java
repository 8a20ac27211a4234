package com.yy.mobile.ui.tempbroadcast.core;

import com.garvato.core.CoreMarker;

/**
 * Core interface 
**/
public interface ITempBroadcastCore extends CoreMarker {
}
