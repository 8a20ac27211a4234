/*
 * Supplies one route, with authority "IM" and path "Message", that opens the chat tab by way of
 * the main screen. It passes the route's own path string to NavigationUtils as the source
 * argument.
 */
package com.yy.mobile.ui.utils.rest;

import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * 微聊页簇，交友等。
 */
public class ImRouteHandler implements IRouteProvider {

    private static final String AUTHORITY = "IM";

    @Override
    public List<UriRoute> getRoutes() {
        ArrayList<UriRoute> list = new ArrayList<>();

        list.add(createMessageRoute());

        return list;
    }

    private UriRoute createMessageRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "Message";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                // getRequest() and its activity must be non-null here. The navigation is posted
                // with runOnUiThread so it executes on the UI thread, whichever thread calls
                // run().
                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NavigationUtils.toMyChatTabViaMain(request.activity, getPath());
                    }
                });
            }
        };
    }
}
