/*
 * Declares dispatching a Uri or a path string with parameters, checking either for support, and
 * matching a path to an int; unsupported input raises RestAPINotSupportException.
 */
package com.yy.mobile.ui.utils.rest.base;

import android.net.Uri;

import com.yy.mobile.ui.utils.js.exception.RestAPINotSupportException;

public interface IRouter {

    void dispatch(Uri uri, IRouteParams request) throws RestAPINotSupportException;

    void dispatchPath(String path, IRouteParams request) throws RestAPINotSupportException;

    void checkUri(Uri uri) throws RestAPINotSupportException;

    void checkPath(String path) throws RestAPINotSupportException;

    int matchPath(String path);
}
