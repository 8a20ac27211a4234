package com.yy.mobile.ui.utils.rest;

import android.net.Uri;
import android.os.Looper;

import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播各种页
 */
public class LiveCenterRouteHandler implements IRouteProvider {
    private static final String AUTHORITY = "LiveCenter";
    private SafeHandler mainHandler;

    public LiveCenterRouteHandler() {
        mainHandler = new SafeHandler(Looper.getMainLooper());
    }

    @Override
    public List<UriRoute> getRoutes() {
        ArrayList<UriRoute> list = new ArrayList<>();
        list.add(createUrlRoute());
        return list;
    }

    /**
     * 打开一个web页面的路由
     */
    private UriRoute createUrlRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "Url/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
               request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Segment 0 is "Url" and segment 1 is the address, so the URI needs at
                        // least two segments or get(1) throws IndexOutOfBoundsException.
                        // getPathSegments already decodes once, and Uri.decode below removes one
                        // further level of percent-encoding.
                        String url = request.uri.getPathSegments().get(1);
                        if (!EmptyUtils.empty(url)) {
                            url = Uri.decode(url);
                            NavigationUtils.toJSSupportedWebView(request.activity,url);
                        } else {
                            MLogger.error(this,"xuwakao, jumpNewWeb url is NULL");
                        }
                    }
                });

            }
        };
    }



}
