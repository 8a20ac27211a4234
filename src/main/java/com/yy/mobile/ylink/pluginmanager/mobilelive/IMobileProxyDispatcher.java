package com.yy.mobile.ylink.pluginmanager.mobilelive;

/**
 * What the mobile live plugin hands a BaseMobileLiveFragment (attachDispatcher) to pass its
 * calls on to the host.
 */
public interface IMobileProxyDispatcher {
}
