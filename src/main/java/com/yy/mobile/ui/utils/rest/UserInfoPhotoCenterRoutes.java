/*
 * Registers one route whose authority and path are both UserInfoPhotoCenter. getRoutes builds a
 * new list holding a freshly created ActivityRoute on each call. That route's run takes the
 * matched request and posts a Runnable to the UI thread of the request's activity.
 */
package com.yy.mobile.ui.utils.rest;

import android.app.Activity;

import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;

import java.util.ArrayList;
import java.util.List;

public class UserInfoPhotoCenterRoutes implements IRouteProvider{

    /**
     * Serves as the route's authority; the path string holds the same text.
     */
    private static final String USER_INFO_AUTHORITY = "UserInfoPhotoCenter";
    @Override
    public List<UriRoute> getRoutes() {
        List<UriRoute> routes=new ArrayList<UriRoute>();
        routes.add(getUserInfoPhotoCenterRoute());
        return routes;
    }

    public UriRoute getUserInfoPhotoCenterRoute(){
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return USER_INFO_AUTHORITY;
            }

            @Override
            public String getPath() {
                // With the authority also UserInfoPhotoCenter, the matched link reads
                // UserInfoPhotoCenter/UserInfoPhotoCenter.
                return "UserInfoPhotoCenter";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                final Activity activity = request.activity;
                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        
                    }
                });
            }

        };
    }

}
