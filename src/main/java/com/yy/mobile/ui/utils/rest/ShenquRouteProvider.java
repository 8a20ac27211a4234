/*
 * Registers the routes under the authority "Shenqu" that open short-video screens or pass values
 * to the video service. getRoutes builds one anonymous ActivityRoute per URI pattern. Each route
 * reports its authority and a path pattern whose "*" marks are segments that run() later reads by
 * position. run() takes the pending RouteRequest from getRequest() and hands the work to the
 * request activity's UI thread, where the path segments are parsed. Most routes end in a
 * NavigationUtils call; the others fetch ShenquService through CoreManager and skip the call when
 * that lookup returns null.
 */
package com.yy.mobile.ui.utils.rest;

import android.app.Activity;
import android.net.Uri;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.shenqu.ShenquService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShenquRouteProvider implements IRouteProvider {
    private static final String shenquCode = "10006";
    /**
     * Every one of the nine routes below reports this authority, so they differ only by path
     * pattern.
     */
    private static final String AUTHORITY = "Shenqu";

    public ShenquRouteProvider() {
        // Never true; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public List<UriRoute> getRoutes() {
        List<UriRoute> routes = new ArrayList<>();
        routes.add(createTabRoute());
        routes.add(createDetailWithUrlRoute());
        routes.add(createDetailNoMainRoute());
        routes.add(createDetailSingleRoute());
        routes.add(createTinyVideoDetailRoute());
        routes.add(createTinyVideoDetailWithTabRoute());
        routes.add(createTinyVideoRoute());
        routes.add(createTinyVideoTabRoute());
        routes.add(createTinyVideoDetailRouteTv());
        return routes;
    }

    /**
     * Handles "TinyVideo/<segment>". The second segment is mapped to a numeric type, and the type
     * is passed as text to ShenquService.setDeviceId.
     */
    public UriRoute createTinyVideoRoute() {
        return new ActivityRoute() {
            {
                // Boolean.FALSE unboxes to false, so this instance initializer, like the ones in
                // every anonymous class below, never prints.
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
                return "TinyVideo/*";
            }


            @Override
            public void run() {
                final RouteRequest routeRequest = getRequest();
                Uri uri = routeRequest.uri;
                // getPathSegments drops the leading slash and returns decoded segments. For the
                // path "/TinyVideo/Follow" the list is ["TinyVideo", "Follow"], so index 1 is
                // "Follow".
                final String userQueried = uri.getPathSegments().get(1);
                final int type;
                // A blank segment or exactly "Follow" gives type 2, so setDeviceId later receives
                // "2"; any other value, such as "Hot", gives 1. The match is case-sensitive, so
                // "follow" gives 1.
                if (ValidUtils.isBlank(userQueried) || "Follow".equals(userQueried)) {
                    type = 2;
                } else {
                    type = 1;
                }
                // runOnUiThread runs the Runnable at once when called on the main thread and
                // otherwise posts it there, so this run() can return before the service call
                // happens.
                routeRequest.activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        MLogger.info("ShenquApiList", "gotoVideoCommunityTab->toVideoCommunityTab");
                        // When getCore yields null, the route does nothing beyond the log line
                        // above.
                        ShenquService shenquService = CoreManager.getCore(ShenquService.class);
                        if (shenquService != null) {
                            shenquService.setDeviceId("" + type);
                        }
                    }
                });
            }
        };
    }

    /**
     * "TV/T" reads no parameters and always passes "1", the same value the TinyVideo route
     * produces for any segment other than blank or "Follow".
     */
    public UriRoute createTinyVideoTabRoute() {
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
                return "TV/T";
            }


            @Override
            public void run() {
                final RouteRequest routeRequest = getRequest();
                routeRequest.activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        MLogger.info("ShenquApiList", "gotoTinyVideoTab->toVideoCommunityTab");
                        ShenquService shenquService = CoreManager.getCore(ShenquService.class);
                        if (shenquService != null) {
                            shenquService.setDeviceId("1");
                        }
                    }
                });
            }
        };
    }

    /**
     * "Tab" reads nothing from the URI; it only opens the tab screen from the request activity on
     * the UI thread.
     */
    public UriRoute createTabRoute() {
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
                return "Tab";
            }


            @Override
            public void run() {
                final RouteRequest routeRequest = getRequest();
                routeRequest.activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        NavigationUtils.toShenquTab(routeRequest.activity);
                    }
                });
            }
        };
    }

    /**
     * Handles "Detail/<id>/<url>". request.custom is cast to Boolean but is used only in the log
     * line; navigation always goes through toShenquVideoViaMain with the fixed argument "12010".
     */
    public UriRoute createDetailWithUrlRoute() {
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
                return "Detail/*/*";
            }

            @Override
            public void run() {
                RouteRequest request = getRequest();
                final Activity activity = request.activity;
                final Uri uri = request.uri;
                Boolean junmpMain = (Boolean) request.custom;
                MLogger.info("ShenquApiList", "run()-->uri=" + uri + ", junmpMain=" + junmpMain);
                activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        // Segments are read inside the Runnable, so the parsing happens on the UI
                        // thread rather than on the thread that called run().
                        List<String> paths = uri.getPathSegments();
                        String avId = paths.get(1);
                        String videoUrl = paths.get(2);
                        if (!EmptyUtils.empty(videoUrl)) {
                            // The URL travels as one segment, so its slashes arrive encoded.
                            // getPathSegments has already decoded once and this call decodes
                            // again; for example, the raw segment "a%252Fb" becomes "a%2Fb" and
                            // then "a/b".
                            videoUrl = Uri.decode(videoUrl);
                            NavigationUtils.toShenquVideoViaMain(activity, Long.parseLong(avId), videoUrl, "12010");
                        } else {
                            // An empty URL segment ends the route with this error log and no
                            // navigation.
                            MLogger.error(this, "devuser, videoUrl is NULL");
                        }
                    }
                });
            }
        };
    }

    /**
     * Handles "TinyVideo/Detail/<id>/<url>". The fixed segments "TinyVideo" and "Detail" occupy
     * indexes 0 and 1, so the id and the URL sit at 2 and 3. custom is kept as Object and only
     * logged.
     */
    public UriRoute createTinyVideoDetailRoute() {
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
                return "TinyVideo/Detail/*/*";
            }


            @Override
            public void run() {
                RouteRequest request = getRequest();
                final Activity activity = request.activity;
                final Uri uri = request.uri;
                Object junmpMain = request.custom;
                MLogger.info("ShenquApiList", "gotoUGCVideoDetail() run()-->uri=" + uri + ", junmpMain=" + junmpMain);
                activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        List<String> paths = uri.getPathSegments();
                        String avId = paths.get(2);
                        String videoUrl = paths.get(3);
                        MLogger.info("ShenquApiList", "run() videoUrl=" + videoUrl);
                        if (!EmptyUtils.empty(videoUrl)) {
                            // This is the same double decode as in the Detail route, applied
                            // before the URL is handed to toUGCVideoViaMain.
                            videoUrl = Uri.decode(videoUrl);
                            NavigationUtils.toUGCVideoViaMain(activity, Long.parseLong(avId), videoUrl);
                        } else {
                            MLogger.error(this, "devuser, videoUrl is NULL");
                        }
                    }
                });
            }
        };
    }

    /**
     * Handles "TinyVideo/Detail/<id>/<url>/<au>", the four-parameter form of the route above. The
     * extra fifth segment goes to toUGCVideoViaMainWithDpi.
     */
    public UriRoute createTinyVideoDetailWithTabRoute() {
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
                return "TinyVideo/Detail/*/*/*";
            }


            @Override
            public void run() {
                RouteRequest request = getRequest();
                final Activity activity = request.activity;
                final Uri uri = request.uri;
                Object junmpMain = request.custom;
                MLogger.info("ShenquApiList", "gotoUGCVideoDetail() run()-->uri=" + uri + ", junmpMain=" + junmpMain);
                activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        List<String> paths = uri.getPathSegments();
                        String avId = paths.get(2);
                        String videoUrl = paths.get(3);
                        // Unlike the URL, this fifth segment is passed on exactly as
                        // getPathSegments returned it, with no second decode.
                        String au = paths.get(4);
                        MLogger.info("ShenquApiList", "run() videoUrl=" + videoUrl);
                        if (!EmptyUtils.empty(videoUrl)) {
                            videoUrl = Uri.decode(videoUrl);
                            NavigationUtils.toUGCVideoViaMainWithDpi(activity, Long.parseLong(avId), videoUrl, au);
                        } else {
                            MLogger.error(this, "devuser, videoUrl is NULL");
                        }
                    }
                });
            }
        };
    }

    public UriRoute createTinyVideoDetailRouteTv() {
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
                return "TV/D/*/*";
            }


            @Override
            public void run() {
                RouteRequest request = getRequest();
                final Activity activity = request.activity;
                final Uri uri = request.uri;
                Object junmpMain = request.custom;
                MLogger.info("ShenquApiList", "gotoTinyVideoDetail run()-->uri=" + uri + ", junmpMain=" + junmpMain);
                activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        List<String> paths = uri.getPathSegments();
                        String avId = paths.get(2);
                        String videoUrl = paths.get(3);
                        MLogger.info("ShenquApiList", "run() videoUrl=" + videoUrl);
                        if (!EmptyUtils.empty(videoUrl)) {
                            videoUrl = Uri.decode(videoUrl);
                            NavigationUtils.toUGCVideoViaMain(activity, Long.parseLong(avId), videoUrl);
                        } else {
                            MLogger.error(this, "devuser, videoUrl is NULL");
                        }
                    }
                });
            }
        };
    }

    /**
     * Handles "DetailNoMain/<id>/<url>". It calls toShortVideoDisplay directly, with 0.0F and null
     * as fixed trailing arguments, and never reads request.custom.
     */
    public UriRoute createDetailNoMainRoute() {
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
                return "DetailNoMain/*/*";
            }

            @Override
            public void run() {
                RouteRequest request = getRequest();
                final Activity activity = request.activity;
                final Uri uri = request.uri;
                activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        List<String> paths = uri.getPathSegments();
                        String avId = paths.get(1);
                        String videoUrl = paths.get(2);
                        if (!EmptyUtils.empty(videoUrl)) {
                            videoUrl = Uri.decode(videoUrl);
                            NavigationUtils.toShortVideoDisplay(activity, Long.parseLong(avId), videoUrl, 0.0F, null);
                        } else {
                            MLogger.error(this, "devuser, videoUrl is NULL");
                        }
                    }
                });
            }
        };
    }

    /**
     * Handles "Detail/<id>", with request.custom deciding the branch. When it is true, the video
     * opens via the main screen with a null URL and "12010"; when it is false, only
     * ShenquService.updateAnchorLogo is called with the id.
     */
    public UriRoute createDetailSingleRoute() {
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
                return "Detail/*";
            }

            @Override
            public void run() {
                RouteRequest request = getRequest();
                final Activity activity = request.activity;
                final Uri uri = request.uri;
                final Boolean jumpMain = (Boolean) request.custom;
                activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        List<String> paths = uri.getPathSegments();
                        String avId = paths.get(1);
                        // Only the id is checked here. An empty id logs the error below, and
                        // neither branch runs.
                        if (!EmptyUtils.empty(avId)) {
                            if (jumpMain) {
                                NavigationUtils.toShenquVideoViaMain(activity, Long.parseLong(avId), null, "12010");
                            } else {
                                ShenquService shenquService = CoreManager.getCore(ShenquService.class);
                                if (shenquService != null) {
                                    shenquService.updateAnchorLogo(Long.parseLong(avId), null);
                                }
                            }
                        } else {
                            MLogger.error(this, "devuser, videoUrl is NULL");
                        }
                    }
                });
            }
        };
    }

    /**
     * Tests exact, case-sensitive membership in seven fixed labels. "label_hot" gives true, while
     * "label_Hot", null or any unlisted value gives false. The list is rebuilt on each call and
     * searched twice, once for the log and once for the result.
     */
    public boolean isShenquParameter(String parameter) {
        List<String> list = Arrays.asList("label_discover", "label_new", "label_hot", "label_follows",
                "label_monthly_leaderboards", "label_weekly_leaderboards", "label_daily_leaderboards");
        MLogger.info("ShenquApiList", "isShenquParameter-->" + list.contains(parameter));
        return list.contains(parameter);
    }
}
