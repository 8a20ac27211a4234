/*
 * Core-facing contract for registering URI routes singly or as a list.
 */
package com.yy.mobile.ui.utils.rest.base;

import com.garvato.core.CoreMarker;

import java.util.List;

public interface IRouteManager extends CoreMarker {

    void addRoute(UriRoute route);

    void addRoutes(List<UriRoute> routes);
}
