/*
 * Base for routers that keeps route tasks in a map by integer key, filled through registerHandler,
 * and leaves adding single routes, lists and providers to subclasses.
 */
package com.yy.mobile.ui.utils.rest.base;

import com.dodola.rocoo.Hack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractRouter implements IRouter {
    protected Map<Integer, IRouteTask> handlers = new HashMap<Integer, IRouteTask>();

    public AbstractRouter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A null handler is ignored; registering under an existing key replaces the earlier task.
     */
    protected void registerHandler(int key, IRouteTask handler) {
        if (handler != null) {
            handlers.put(key, handler);
        }
    }


    public abstract void addRoute(UriRoute route);

    public abstract void addRouteProvider(IRouteProvider routeProvider);

    public abstract void addRoutes(List<UriRoute> routes);

}
