package com.yy.mobile.ylink.bridge.coreapi;

/**
 * Base of every api that CoreApiManager hands out: the app puts an implementation in under the
 * api's class, and callers look it up by that class.
 */
public abstract class BaseApi {
}
