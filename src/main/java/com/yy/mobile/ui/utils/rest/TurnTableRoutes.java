/*
 * Provides two URI routes under the TurnTable authority, TurnTableMain and TurnChairMain, each an
 * ActivityRoute that acts through the activity carried in its RouteRequest. A route does nothing
 * unless both the request and its activity are non-null; otherwise it moves its work onto that
 * activity's UI thread. The main route's behaviour depends on BasicConfig.enabled, while the chair
 * route always opens the swivel chair screen.
 */
package com.yy.mobile.ui.utils.rest;

import com.dodola.rocoo.Hack;
import com.yy.live.basic.BasicConfig;
import com.yy.mobile.ui.common.JsSupportWebAcitivity;
import com.yy.mobile.ui.turntable.TurnTableGlobals;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.garvato.core.CoreManager;

import java.util.ArrayList;
import java.util.List;

public class TurnTableRoutes implements IRouteProvider {

    /**
     * Authority both routes return; RouteMatcher registers each route under it, so only URIs with
     * this authority reach them.
     */
    private static final String AUTHORITY = "TurnTable";

    public TurnTableRoutes() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public List<UriRoute> getRoutes() {

        // A fresh list and fresh route objects are built on every call, and since route ids come
        // from object identity, routes from two calls carry different ids.
        List<UriRoute> routes = new ArrayList<UriRoute>();
        routes.add(turnTableMainRoute());
        routes.add(turnChairMainRoute());
        return routes;
    }

    public UriRoute turnTableMainRoute() {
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
                // Literal path with no wildcard, so only the exact path TurnTableMain under this
                // authority matches.
                return "TurnTableMain";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                // A request without an activity is dropped silently, since every step below needs
                // that activity.
                if (request != null && request.activity != null) {
                    // runOnUiThread runs the task at once when already on the UI thread and posts
                    // it otherwise, so finishing and navigation happen on that thread.
                    request.activity.runOnUiThread(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            // While a live component is shown, a hosting web page is closed
                            // first unless it is already finishing. Then IChannelTurntableClient
                            // clients are told to start the turntable inside the live component.
                            if (BasicConfig.enabled) {
                                if (request.activity instanceof JsSupportWebAcitivity &&
                                        ! request.activity.isFinishing()) {
                                    request.activity.finish();
                                }
                                CoreManager.notifyClients(IChannelTurntableClient.class, "onInLiveComponentStartTurnTable");
                            } else {
                                // When the live flag is off, the turntable screen opens only while
                                // TurnTableGlobals.turnTableEnabled is false; when it is true
                                // nothing happens.
                                if (!TurnTableGlobals.turnTableEnabled) {
                                    NavigationUtils.toTurnTableAttached(request.activity);
                                }
                            }
                        }
                    });
                }
            }
        };
    }

    public UriRoute turnChairMainRoute() {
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
                return "TurnChairMain";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                // Same guard as the main route: no request or no activity means no navigation.
                if (request != null && request.activity != null) {
                    request.activity.runOnUiThread(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            NavigationUtils.toSwivelChair(request.activity);
                        }
                    });
                }
            }
        };
    }
}
