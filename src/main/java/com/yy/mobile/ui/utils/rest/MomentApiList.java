/*
 * Registers two routes under the Moment authority. One opens a single moment's detail by the id in
 * its path; the other opens the moment list for the user id held by the auth core. Each run takes
 * the request from getRequest and posts the navigation to the request activity's UI thread.
 */
package com.yy.mobile.ui.utils.rest;

import android.net.Uri;

import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态路由规则
 */
public class MomentApiList implements IRouteProvider {
    private static final String AUTHORITY = "Moment";

    
    @Override
    public List<UriRoute> getRoutes() {
        // Routes are returned in this order, and each call builds new route objects.
        List<UriRoute> routes = new ArrayList<UriRoute>();
        routes.add(detailRoute());
        routes.add(dynamicListRoute());
        return routes;
    }

    /**
     * 打开动态详情
     * <p>
     * Rest Api ： Moment/Detail/*
     * <p>
     * Example: Moment/Detail/1234567
     */
    public UriRoute detailRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                // One segment holding the moment id, kept as a string; Detail/1234567 gives mid
                // 1234567.
                return "Detail/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                Uri uri = request.uri;
                List<String> params = uri.getPathSegments();
                final String mid = params.get(1);
                MLogger.info("gotoMomentDetail", "run()-->uri=" + uri + ", mid=" + mid);
                // Only blankness is checked; the id is passed on as text without parsing.
                if (ValidUtils.isBlank(mid)) {
                    // skip for invalid parameter
                    return;
                }

                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NavigationUtils.toMomentDetailById(request.activity, mid);
                    }
                });
            }
        };
    }

    /**
     * 打开个人动态列表
     * <p>
     * Rest Api ： Moment/DynamicList
     * <p>
     * Example: Moment/DynamicList
     */
    public UriRoute dynamicListRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                // No wildcard and no parameters: the list is always opened for the user id from
                // the auth core.
                return "DynamicList";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                Uri uri = request.uri;

                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user id is read when the Runnable runs, not when the route is
                        // matched, so it reflects the account at navigation time.
                        long uid = CoreManager.getAuthCore().getUserId();
                        NavigationUtils.toMomentList(request.activity, uid, -1, 0);
                    }
                });
            }
        };
    }
}
