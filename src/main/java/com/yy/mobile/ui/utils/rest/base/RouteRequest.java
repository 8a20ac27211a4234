/*
 * Mutable holder for the Uri being routed, the activity that acts on it, and an untyped custom
 * value.
 */
package com.yy.mobile.ui.utils.rest.base;

import android.app.Activity;
import android.net.Uri;

import com.dodola.rocoo.Hack;

public class RouteRequest implements IRouteParams {
    public Uri uri;
    public Activity activity;
    public Object custom;

    public RouteRequest() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
