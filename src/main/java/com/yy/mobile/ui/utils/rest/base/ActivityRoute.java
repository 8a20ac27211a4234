/*
 * Route whose parameters are a RouteRequest holding the URI and activity to act on.
 */
package com.yy.mobile.ui.utils.rest.base;

import com.dodola.rocoo.Hack;

public abstract class ActivityRoute extends AbstractRoute<RouteRequest> {
    public ActivityRoute() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
