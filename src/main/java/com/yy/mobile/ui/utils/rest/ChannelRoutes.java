/*
 * Turns Channel deep links into channel navigation. getRoutes returns a fresh list with a
 * top-channel route for Channel/# and a live route for Channel/Live/#/#. Each route's run reads
 * the matched RouteRequest and, on the activity's UI thread, parses channel ids from the path
 * segments. It then calls NavigationUtils.toChannel, or hands off to the template selector of the
 * IMobileLiveView core when the live link carries a tpl query value.
 */
package com.yy.mobile.ui.utils.rest;

import android.app.Activity;
import android.net.Uri;

import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveView;

import java.util.ArrayList;
import java.util.List;

public class ChannelRoutes implements IRouteProvider {
    /**
     * Channel/#
     * Channel/Live/#/#
     */
    private static final String AUTHORITY = "Channel";

    @Override
    public List<UriRoute> getRoutes() {
        List<UriRoute> routes = new ArrayList<UriRoute>();
        routes.add(getTopChannelRoute());
        routes.add(getLiveChannelRoute());
        return routes;
    }

    private UriRoute getTopChannelRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "#";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                final Activity activity = request.activity;
                final Uri uri = request.uri;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> uriList = uri.getPathSegments();

                        // The # pattern covers the whole path, so index 0 is the channel id;
                        // Channel/123 gives id 123.
                        String channelId = uriList.get(0);
                        // The segment must hold digits: Long.valueOf throws NumberFormatException
                        // otherwise, and this Runnable has no catch.
                        long id = Long.valueOf(channelId);

                        // The sub-channel is fixed at 0L and the fixed code "90002" is passed.
                        NavigationUtils.toChannel(activity, id, 0L, "90002");

                    }
                });
            }
        };
    }

    private UriRoute getLiveChannelRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "Live/#/#";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                final Activity activity = request.activity;
                final Uri uri = request.uri;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> uriList = uri.getPathSegments();
                        // Logs the whole URI and its raw query string before any parsing.
                        MLogger.info("gotoSubChannel","[gotoSubChannel] uri = " + uri + " getQuery = " + uri.getQuery() );
                        // Segment 0 is the literal Live; Channel/Live/10/20 yields channel 10 and
                        // sub-channel 20.
                        String channel = uriList.get(1);
                        String subChannel = uriList.get(2);
                        String templateStyle = "";
                        try {
                            // Only the first tpl value is used; with ?tpl=a&tpl=b the style
                            // becomes "a".
                            List<String> tplList = uri.getQueryParameters("tpl");
                            if (!EmptyUtils.empty(tplList)) {
                                templateStyle = tplList.get(0);
                            }
                        } catch (Exception e) {
                            // Any exception while reading the query leaves the style empty, so the
                            // link falls back to plain toChannel.
                            MLogger.error(this, "tpl error !");
                            templateStyle = "";
                        }

                        long channelId = Long.valueOf(channel);
                        long subId = Long.valueOf(subChannel);
                        // Without a tpl value the ids go to toChannel with code "12009"; with one,
                        // the template selector receives the same ids and code plus the style.
                        if (EmptyUtils.empty(templateStyle)) {
                            NavigationUtils.toChannel(activity, channelId, subId, "12009");
                        } else {
                            // When no IMobileLiveView core is returned, a templated link neither
                            // navigates nor logs.
                            if (CoreManager.getCore(IMobileLiveView.class) != null) {
                                CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(activity, channelId, subId, "12009", templateStyle, null);
                            }
                        }

                    }
                });
            }
        };
    }

}
