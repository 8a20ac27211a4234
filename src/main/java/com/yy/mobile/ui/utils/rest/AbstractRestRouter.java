/*
 * Keeps two lookups in step: the RouteMatcher turns a URI into a route id, and the inherited
 * handlers table gives the task for that id. addRoute registers each route with both, under the
 * route's own id. Every lookup goes through find, which throws when no task comes back, so
 * checkUri and checkPath run the same check as dispatch without running anything. dispatch then
 * holds the task's own lock while it sets the params and runs.
 */
package com.yy.mobile.ui.utils.rest;

import android.net.Uri;

import com.yy.mobile.ui.utils.js.exception.RestAPINotSupportException;
import com.yy.mobile.ui.utils.rest.base.AbstractRouter;
import com.yy.mobile.ui.utils.rest.base.IRouteParams;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.IRouteTask;
import com.yy.mobile.ui.utils.rest.base.RouteMatcher;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;

import java.util.List;

/**
 * The route table behind the app's links: each registered route is matched by its authority and
 * path (the scheme is not looked at), and a link is dispatched by handing the request to the
 * matching route and running it. A link no route matches is refused with
 * {@link RestAPINotSupportException}.
 */
public abstract class AbstractRestRouter extends AbstractRouter {

    /**
     * Used only by addRoute, matchPath and find, and all three are synchronized on the router, so
     * a match never sees a half-added route.
     */
    private final RouteMatcher matcher = new RouteMatcher();

    @Override
    public synchronized void addRoute(UriRoute route) {
        // A null route is skipped without error, and a null list or provider is skipped the same
        // way by the methods below.
        if (route != null) {
            matcher.addRoute(route);
            registerHandler(route.getRouteId(), route);
        }
    }

    @Override
    public void addRoutes(List<UriRoute> routes) {
        if (routes != null) {
            for (UriRoute route : routes) {
                addRoute(route);
            }
        }
    }

    @Override
    public void addRouteProvider(IRouteProvider routeProvider) {
        if (routeProvider != null) {
            addRoutes(routeProvider.getRoutes());
        }
    }

    @Override
    public synchronized int matchPath(String path) {
        // A null path reports NO_MATCH instead of being parsed.
        return path == null ? RouteMatcher.NO_MATCH : matcher.match(Uri.parse(path));
    }

    private synchronized IRouteTask find(Uri uri) throws RestAPINotSupportException {
        IRouteTask task = handlers.get(matcher.match(uri));
        if (task == null) {
            // The link text goes into the exception so callers can report it through getUriString;
            // for a null URI it stays null.
            throw new RestAPINotSupportException("no route for " + uri, uri == null ? null : uri.toString());
        }
        return task;
    }

    @Override
    public void checkUri(Uri uri) throws RestAPINotSupportException {
        find(uri);
    }

    @Override
    public void checkPath(String path) throws RestAPINotSupportException {
        checkUri(path == null ? null : Uri.parse(path));
    }

    @Override
    public void dispatch(Uri uri, IRouteParams request) throws RestAPINotSupportException {
        IRouteTask task = find(uri);
        // Locking the task keeps setParams and run together: without it, a second dispatch to the
        // same route could replace the params before the first run reads them.
        synchronized (task) {
            task.setParams(request);
            task.run();
        }
    }

    @Override
    public void dispatchPath(String path, IRouteParams request) throws RestAPINotSupportException {
        dispatch(path == null ? null : Uri.parse(path), request);
    }

    /**
     * routeUri and routePath are the RouteRequest-typed forms of dispatch and dispatchPath.
     */
    public void routeUri(Uri uri, RouteRequest request) throws RestAPINotSupportException {
        dispatch(uri, request);
    }

    public void routePath(String path, RouteRequest request) throws RestAPINotSupportException {
        dispatchPath(path, request);
    }
}
