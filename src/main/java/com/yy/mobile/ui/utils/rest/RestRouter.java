/*
 * Process-wide router that wraps an activity, a URI or path string and an optional custom object
 * into a RouteRequest. It hands that request to routeUri or routePath from AbstractRestRouter. An
 * unsupported URI or path ends in a logged RestAPINotSupportException. Only openPathWithCallback
 * also passes that case to the caller's JumpCallback. The short methods at the end forward to the
 * same openings.
 */
package com.yy.mobile.ui.utils.rest;

import android.app.Activity;
import android.net.Uri;

import com.yy.mobile.ui.utils.js.exception.RestAPINotSupportException;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

/**
 * 单例,实现router的管理功能
 * <p/>
 * 负责管理所有url路由的服务
 */
public class RestRouter extends AbstractRestRouter implements ActionJumper {
    private static RestRouter instance;

    /**
     * 单例
     */
    public static synchronized RestRouter getInstance() {
        if (instance == null) {
            instance = new RestRouter();
        }
        return instance;
    }

    private RestRouter() {

    }

    @Override
    public void openUri(Activity activity, Uri uri) {
        this.openUriWithData(activity, uri, null);
    }

    @Override
    public void openUriWithData(Activity activity, Uri uri, Object custom) {
        RouteRequest request = new RouteRequest();
        request.activity = activity;
        request.uri = uri;
        request.custom = custom;
        try {
            routeUri(uri, request);
        } catch (RestAPINotSupportException e) {
            MLogger.error(this, "kelvo, RestAPINotSupportException occurs, e = " + e);
        }
    }

    @Override
    public void openPath(Activity activity, String path) {
        // path is trimmed here and again in openPathWithData; a null path stays null.
        this.openPathWithData(activity, null != path ? path.trim() : path, null);
    }

    @Override
    public void openPathWithData(Activity activity, String path, Object custom) {
        if (path != null) {
            path = path.trim();
        }
        RouteRequest request = new RouteRequest();
        request.activity = activity;
        request.custom = custom;
        // An empty or null path leaves request.uri null, so routes cannot count on uri for such
        // requests; routePath still receives the path.
        if (!EmptyUtils.empty(path))
            request.uri = Uri.parse(path);
        try {
            routePath(path, request);
        } catch (RestAPINotSupportException e) {
            MLogger.error(this, "kelvo, RestAPINotSupportException occurs, e = " + e);
        }
    }

    @Override
    public void openPathWithCallback(Activity activity, String path, Object custom, JumpCallback callback) {
        if (path != null) {
            path = path.trim();
        }
        RouteRequest request = new RouteRequest();
        request.activity = activity;
        request.custom = custom;
        if (!EmptyUtils.empty(path))
            request.uri = Uri.parse(path);
        try {
            routePath(path, request);
        } catch (RestAPINotSupportException e) {
            // The callback gets the trimmed path and the original custom object, so the caller can
            // handle a path no route supports; it is skipped when null.
            if (callback != null) {
                callback.onJump(activity, path, custom);
            }
            MLogger.error(this, "kelvo, RestAPINotSupportException occurs, e = " + e);
        }
    }

    // Other names the callers use for the openings above.

    /**
     * A path that a notification or a link gives; the flag tells a notification apart and the
     * opening is the same.
     */
    public void handleUri(Activity activity, String path, boolean fromNotify) {
        openPath(activity, path);
    }

    public void navigate(Activity activity, String path) {
        openPath(activity, path);
    }

    public void route(Activity activity, String path) {
        openPath(activity, path);
    }

    public void open(Activity activity, String path, Object custom) {
        openPathWithData(activity, path, custom);
    }

    /**
     * This four-argument navigate is the only alias that takes a callback.
     */
    public void navigate(Activity activity, String path, Object custom, JumpCallback callback) {
        openPathWithCallback(activity, path, custom, callback);
    }
}
