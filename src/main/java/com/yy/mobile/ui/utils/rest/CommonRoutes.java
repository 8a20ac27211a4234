/*
 * Serves Common deep links for recharge, feedback and main-tab switching. getRoutes returns a new
 * list holding three ActivityRoute objects made by the public factory methods. Each run takes the
 * matched RouteRequest and calls a NavigationUtils method on its activity's UI thread. The
 * recharge route chooses its call by the type of the current activity, and the main-tab route
 * turns a numeric path segment into a radio-button resource id.
 */
package com.yy.mobile.ui.utils.rest;

import com.duowan.mobile.R;
import com.yy.mobile.ui.common.JsSupportWebAcitivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

public class CommonRoutes implements IRouteProvider {
    /**
     * Common/RechargeCenter 充值
     * Common/FeedBack
     * Common/MainTab/*
     */
    private static final String AUTHORITY = "Common";

    @Override
    public List<UriRoute> getRoutes() {
        // Fresh route objects are built on each call, in the order RechargeCenter, FeedBack,
        // MainTab.
        List<UriRoute> routes = new ArrayList<UriRoute>();
        routes.add(getRechargeRoute());
        routes.add(getFeedBackRoute());
        routes.add(getMainTabRoute());
        return routes;
    }
    public UriRoute getRechargeRoute(){
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "RechargeCenter";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the link is followed from inside JsSupportWebAcitivity, the web
                        // recharge entry is used with the fixed 7100 and true; any other activity
                        // gets toRechargeActivity.
                        if(request.activity instanceof  JsSupportWebAcitivity){
                            NavigationUtils.toRechargeFromWeb(request.activity, false, 7100, true);
                        }
                        else {
                            NavigationUtils.toRechargeActivity(request.activity, false);
                        }
                        // Logged after either branch, so it does not show which recharge entry was
                        // taken.
                        MLogger.info(this, "lino toRechargeActivity");
                    }
                });
            }
        };
    }

    public UriRoute getFeedBackRoute(){
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "FeedBack";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The path FeedBack has no wildcard, so nothing is read from the URI and
                        // null is passed as the second argument.
                        NavigationUtils.toFeedBack(request.activity, null);
                        MLogger.info(this, "jdw toFeedBack");
                    }
                });
            }
        };

    }
    public UriRoute getMainTabRoute(){
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "MainTab/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int resId = R.id.rb_main;
                        // Segment 0 is the literal MainTab, so index 1 holds the tab number.
                        List<String> list = request.uri.getPathSegments();
                        int index;
                        try {
                            index = Integer.parseInt(list.get(1));
                        } catch (NumberFormatException e) {
                            // Non-numeric text becomes 0, which the switch sends to the default
                            // main tab.
                            index = 0;
                        }
                        // 1 selects rb_main, 2 rb_interact, 3 rb_moment and 4 rb_profile; any
                        // other value, including 0 and negatives, selects rb_main.
                        // Common/MainTab/3 therefore selects rb_moment.
                        switch (index) {
                            case 1:
                                resId = R.id.rb_main;
                                break;
                            case 2:
                                resId = R.id.rb_interact;
                                break;
                            case 3:
                                resId = R.id.rb_moment;
                                break;
                            case 4:
                                resId = R.id.rb_profile;
                                break;
                            default:
                                resId = R.id.rb_main;
                                break;
                        }
                        // The chosen radio-button id tells toMainTab which tab to show.
                        NavigationUtils.toMainTab(request.activity, resId);
                    }
                });
            }
        };
    }
}
