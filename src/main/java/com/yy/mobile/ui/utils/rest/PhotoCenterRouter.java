/*
 * Supplies a single URI route under the "PhotoCenter" authority whose fixed path
 * "GalleryLivingListActivity" opens the gallery living list screen. getRoutes wraps the route
 * built by createGalleryRoute in a list, and the route's run posts
 * NavigationUtils.toGalleryLivingList to the requesting activity's UI thread without reading
 * anything else from the URI.
 */
package com.yy.mobile.ui.utils.rest;

import android.app.Activity;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;

import java.util.ArrayList;
import java.util.List;

public class PhotoCenterRouter implements IRouteProvider {
    private static final String AUTHORITY = "PhotoCenter";

    public PhotoCenterRouter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public List<UriRoute> getRoutes() {
        // A new list and a new route are built on each call, and the list always holds exactly one
        // entry.
        List<UriRoute>  routes = new ArrayList<UriRoute>();
        routes.add(createGalleryRoute());
        return routes;
    }


    public UriRoute createGalleryRoute() {
        return new ActivityRoute() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                // A literal path, unlike the "*"-based patterns in PersonalCenterRouter, so no
                // path segment is parsed in run.
                return "GalleryLivingListActivity";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                final Activity activity = request.activity;

                // Only the activity is taken from the request; navigation runs on its UI thread
                // whichever thread called run.
                request.activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        NavigationUtils.toGalleryLivingList(activity);
                    }
                });
            }
        };
    }

}
