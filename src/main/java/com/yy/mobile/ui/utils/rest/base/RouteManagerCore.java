/*
 * Core behind IRouteManager that forwards each single route and each route list to
 * RestRouter.getInstance(), so every registration made through this core lands in that one router.
 */
package com.yy.mobile.ui.utils.rest.base;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.garvato.core.AbstractBaseCore;

import java.util.List;

public class RouteManagerCore extends AbstractBaseCore implements IRouteManager {

    public RouteManagerCore() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void addRoute(UriRoute route) {
        RestRouter.getInstance().addRoute(route);
    }

    @Override
    public void addRoutes(List<UriRoute> routes) {
        RestRouter.getInstance().addRoutes(routes);
    }
}
