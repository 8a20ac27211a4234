package com.yy.mobile.ui.utils.rest.base;

import java.util.List;

/**
 * Supplies a group of routes that are registered together.
 */
public interface IRouteProvider {
    /**
     * Uri 路由
     * @return 路由任务列表
     */
    List<UriRoute> getRoutes();
}
