/*
 * Declares two Discovery routes with the paths Tab and Lanuch, each as an ActivityRoute that
 * supplies its authority, path pattern and a run method. getRoutes returns a fresh list holding
 * both, with Tab first.
 */
package com.yy.mobile.ui.utils.rest;

import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryRoutes implements IRouteProvider {
    /**
     * Discovery/Tab
     * Discovery/Lanuch
     */
    private static final String AUTHORITY = "Discovery";

    @Override
    public List<UriRoute> getRoutes() {
        List<UriRoute> routes=new ArrayList<UriRoute>();
        routes.add(getTabRoute());
        routes.add(getLanuchRoute());
        return routes;
    }

    public UriRoute getTabRoute(){
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                // Unlike the wildcard patterns used elsewhere, this path is a single literal
                // segment.
                return "Tab";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        };
    }
    public UriRoute getLanuchRoute(){
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "Lanuch";
            }

            @Override
            public void run() {
                // Logs a fixed debug message under the MsgManager tag whenever the Lanuch route
                // runs; this happens on the calling thread, since nothing here is posted to the UI
                // thread.
                MLogger.debug("MsgManager","\u542f\u52a8\u6316\u77ff\u55f2\u5417");
                final RouteRequest request = getRequest();
            }
        };
    }
}
