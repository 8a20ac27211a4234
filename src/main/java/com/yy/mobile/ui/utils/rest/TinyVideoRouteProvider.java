/*
 * Registers eight routes spread over four authorities, "Shenqu", "TinyVideo", "TopicVideo" and
 * "TopicVideoGroup", that open user, topic and video-square screens. Each route's run() reads any
 * parameters from the URI path segments by position and checks them on the calling thread. Only
 * when those checks pass does it post a NavigationUtils call to the request activity's UI thread.
 * A blank or non-numeric parameter ends the route after its log line, with no navigation and no
 * error raised. fitsLong and fitsInt back the numeric checks, so the parse repeated inside each
 * Runnable only ever sees values that fit.
 */
package com.yy.mobile.ui.utils.rest;

import android.net.Uri;
import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;

import java.util.ArrayList;
import java.util.List;

public class TinyVideoRouteProvider implements IRouteProvider {

    public TinyVideoRouteProvider() {
        // Never true; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public List<UriRoute> getRoutes() {
        List<UriRoute> routes = new ArrayList<>();
        routes.add(createUserPageRoute());
        routes.add(createTinyVideoUserPageRoute());
        routes.add(createVideoTopicRoute());
        routes.add(createTopicVideoDetailRoute());
        routes.add(createTopicVideoTabRoute());
        routes.add(createVideoGroupRoute());
        routes.add(createTopicVideoGroupTabRoute());
        routes.add(createTinyVideoSquareRoute());
        return routes;
    }

    /**
     * Succeeds only when parseLong accepts the value. Null and values beyond the long range give
     * false; for example, "9223372036854775808", one above Long.MAX_VALUE, is rejected. parseLong
     * would also accept a leading sign, but the callers' digits-only check rules signs out first.
     */
    private static boolean fitsLong(String value) {
        try {
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Same test for int: "2147483647" passes, while "2147483648" and null give false.
     */
    private static boolean fitsInt(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Handles "UserPage/<uid>" under "Shenqu". The uid is passed on as text and is only checked
     * for blankness; unlike the "TinyVideo" user-page route, it is not required to be numeric.
     */
    public UriRoute createUserPageRoute() {
        return new ActivityRoute() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getAuthority() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                return "UserPage/*";
            }


            @Override
            public void run() {
                final RouteRequest routeRequest = getRequest();
                Uri uri = routeRequest.uri;
                // Index 0 is the fixed "UserPage" segment, so the uid is at index 1.
                final String uid = uri.getPathSegments().get(1);
                MLogger.info("ShenquVideoApiList", "run()-->uri=" + uri + ", uid=" + uid);
                if (!ValidUtils.isBlank(uid)) {

                    routeRequest.activity.runOnUiThread(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            NavigationUtils.toShenquLikedList(routeRequest.activity, uid);
                        }
                    });
                }
            }
        };
    }

    /**
     * Handles "UserPage/<uid>" under "TinyVideo". toProduction takes a long, so the uid must be a
     * non-blank, digits-only value within the long range, or nothing happens.
     */
    public UriRoute createTinyVideoUserPageRoute() {
        return new ActivityRoute() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getAuthority() {
                return "TinyVideo";
            }

            @Override
            public String getPath() {
                return "UserPage/*";
            }


            @Override
            public void run() {
                final RouteRequest routeRequest = getRequest();
                Uri uri = routeRequest.uri;
                final String uid = uri.getPathSegments().get(1);
                MLogger.info("ShenquVideoApiList", "run()-->uri=" + uri + ", uid=" + uid);
                // isDigitsOnly returns true for "", which is why blankness is checked first.
                // Digits-only does not bound the length, so the value must also fit a long.
                if (!ValidUtils.isBlank(uid) && TextUtils.isDigitsOnly(uid) && fitsLong(uid)) {
                    routeRequest.activity.runOnUiThread(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            // This parse cannot fail, because the same string already passed
                            // fitsLong before the Runnable was posted.
                            NavigationUtils.toProduction(routeRequest.activity, Long.parseLong(uid));
                        }
                    });
                }
            }
        };
    }

    /**
     * Handles "VG/D/<topic>". "VG" and "D" fill indexes 0 and 1, so the topic is at 2; a blank
     * topic ends the route after the log.
     */
    public UriRoute createVideoGroupRoute() {
        return new ActivityRoute() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getAuthority() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                return "VG/D/*";
            }


            @Override
            public void run() {
                final RouteRequest routeRequest = getRequest();
                Uri uri = routeRequest.uri;
                final String topicName = uri.getPathSegments().get(2);
                MLogger.info("gotoTinyVideoGroupList", "run()-->uri=" + uri + ", topicName=" + topicName);
                if (!ValidUtils.isBlank(topicName)) {

                    routeRequest.activity.runOnUiThread(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            NavigationUtils.toVideoTopicGroupViaMain(routeRequest.activity, topicName);
                        }
                    });
                }
            }
        };
    }

    public UriRoute createVideoTopicRoute() {
        return new ActivityRoute() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getAuthority() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                return "VT/D/*";
            }


            @Override
            public void run() {
                final RouteRequest routeRequest = getRequest();
                Uri uri = routeRequest.uri;
                final String topicName = uri.getPathSegments().get(2);
                MLogger.info("gotoTinyVideoTopicList", "run()-->uri=" + uri + ", topicName=" + topicName);
                if (!ValidUtils.isBlank(topicName)) {

                    routeRequest.activity.runOnUiThread(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            NavigationUtils.toVideoTopicGroupViaMain(routeRequest.activity, topicName);
                        }
                    });
                }
            }
        };
    }

    /**
     * Handles "Detail/<topic>" under "TopicVideo". It opens toTopicVideo with a fixed tab of 0.
     */
    public UriRoute createTopicVideoDetailRoute() {
        return new ActivityRoute() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getAuthority() {
                return "TopicVideo";
            }

            @Override
            public String getPath() {
                return "Detail/*";
            }


            @Override
            public void run() {
                final RouteRequest routeRequest = getRequest();
                Uri uri = routeRequest.uri;
                final String topicName = uri.getPathSegments().get(1);
                MLogger.info("gotoTinyVideoTopicActivity", "run()-->uri=" + uri + ", topicName=" + topicName);
                if (!ValidUtils.isBlank(topicName)) {

                    routeRequest.activity.runOnUiThread(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            NavigationUtils.toTopicVideo(routeRequest.activity, topicName, 0);
                        }
                    });
                }
            }
        };
    }

    /**
     * Handles "Detail/<topic>/<tab>" under "TopicVideo". For example, "/Detail/dance/3" gives the
     * topic "dance" and tab 3. A tab of "-1" or "3a" fails the digits-only check, and
     * "99999999999" fails fitsInt, so none of them navigates.
     */
    public UriRoute createTopicVideoTabRoute() {
        return new ActivityRoute() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getAuthority() {
                return "TopicVideo";
            }

            @Override
            public String getPath() {
                return "Detail/*/*";
            }


            @Override
            public void run() {
                final RouteRequest routeRequest = getRequest();
                Uri uri = routeRequest.uri;
                List<String> paths = uri.getPathSegments();
                final String topicName = paths.get(1);
                final String tabId = paths.get(2);

                MLogger.info("gotoTinyVideoTopicTab", "run()-->uri=" + uri
                        + "topicName= " + topicName + ", tabId=" + tabId);
                // The tab id must be digits only and fit an int.
                if (!ValidUtils.isBlank(topicName) && !ValidUtils.isBlank(tabId) && TextUtils.isDigitsOnly(tabId) && fitsInt(tabId)) {

                    routeRequest.activity.runOnUiThread(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            // The parse is guarded by fitsInt above. This route opens
                            // toVideoTopicGroup, whereas the same path under "TopicVideoGroup"
                            // opens toTopicVideo.
                            NavigationUtils.toVideoTopicGroup(routeRequest.activity, topicName, Integer.parseInt(tabId));
                        }
                    });
                }
            }
        };
    }

    /**
     * Handles "Detail/<topic>/<tab>" under "TopicVideoGroup", with the same path shape and checks
     * as the "TopicVideo" tab route but leading to toTopicVideo with the parsed tab.
     */
    public UriRoute createTopicVideoGroupTabRoute() {
        return new ActivityRoute() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getAuthority() {
                return "TopicVideoGroup";
            }

            @Override
            public String getPath() {
                return "Detail/*/*";
            }


            @Override
            public void run() {
                final RouteRequest routeRequest = getRequest();
                Uri uri = routeRequest.uri;
                List<String> paths = uri.getPathSegments();
                final String topicName = paths.get(1);
                final String tabId = paths.get(2);

                MLogger.info("gotoTopicVideoGroupTab", "run()-->uri=" + uri
                        + "topicName= " + topicName + ", tabId=" + tabId);
                // The blank check has to come before isDigitsOnly, which on its own accepts "",
                // and fitsInt keeps any oversized value away from parseInt on the UI thread.
                if (!ValidUtils.isBlank(topicName) && !ValidUtils.isBlank(tabId) && TextUtils.isDigitsOnly(tabId) && fitsInt(tabId)) {
                    routeRequest.activity.runOnUiThread(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            NavigationUtils.toTopicVideo(routeRequest.activity, topicName, Integer.parseInt(tabId));
                        }
                    });
                }
            }
        };
    }

    /**
     * Handles "TinyVideo/Square". It reads no parameters and logs nothing; it only opens
     * toSmallVideoMain on the UI thread.
     */
    public UriRoute createTinyVideoSquareRoute() {
        return new ActivityRoute() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getAuthority() {
                return "TinyVideo";
            }

            @Override
            public String getPath() {
                return "Square";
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
                        NavigationUtils.toSmallVideoMain(routeRequest.activity);
                    }
                });
            }
        };
    }

}
