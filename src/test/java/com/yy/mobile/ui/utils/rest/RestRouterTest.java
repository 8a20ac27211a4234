/*
 * Registers two routes on the shared RestRouter, opens four links and records what each route's
 * run sees. The route helper builds a UriRoute that keeps the request the router passes to
 * setParams; when run, it logs its authority, the link's last path segment and the custom data.
 */
package com.yy.mobile.ui.utils.rest;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's links go through the router to the route registered for their authority and path. */
@RunWith(RobolectricTestRunner.class)
public class RestRouterTest {

    private final List<String> opened = new ArrayList<>();

    /**
     * run reads the request stored by setParams, so the router must set the params before it runs
     * a route.
     */
    private UriRoute<RouteRequest> route(final String authority, final String path) {
        return new UriRoute<RouteRequest>() {
            private RouteRequest request;

            @Override
            public String getAuthority() {
                return authority;
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public void setParams(RouteRequest request) {
                this.request = request;
            }

            @Override
            public RouteRequest getParams() {
                return request;
            }

            @Override
            public void run() {
                opened.add(authority + " " + request.uri.getLastPathSegment() + " " + request.custom);
            }
        };
    }

    @Test
    public void aLinkRunsTheRouteMatchingItsAuthorityAndPathAndAnUnknownOneNone() {
        RestRouter router = RestRouter.getInstance();
        router.addRoute(route("TestChannel", "Live/#"));
        router.addRoute(route("TestProfile", "User/*"));

        // Runs the channel route with the custom value "from test", which is logged as
        // "TestChannel 1234 from test".
        router.openUriWithData(null, Uri.parse("app://TestChannel/Live/1234"), "from test");
        // openPath passes no custom data, so the profile route logs null.
        router.openPath(null, "app://TestProfile/User/anna");
        // A non-numeric segment fails the "#" pattern, so nothing is logged for this link.
        router.openPath(null, "app://TestChannel/Live/notanumber");
        final String[] fellBack = new String[1];
        // No route matches this authority, so the callback receives the full link as its path.
        router.openPathWithCallback(null, "app://Nowhere/At/All", null, new JumpCallback() {
            @Override
            public void onJump(android.app.Activity activity, String path, Object custom) {
                fellBack[0] = path;
            }
        });

        assertEquals("[TestChannel 1234 from test, TestProfile anna null]", opened.toString());
        assertEquals("app://Nowhere/At/All", fellBack[0]);
    }
}
