/*
 * Wraps Android's UriMatcher, registering each route by authority, path and identity-based route
 * id; match returns that id, or NO_MATCH (-1) for a null Uri or one matching no route.
 */
package com.yy.mobile.ui.utils.rest.base;

import android.content.UriMatcher;
import android.net.Uri;

import com.dodola.rocoo.Hack;

public class RouteMatcher {
    public static final int NO_MATCH = -1;

    private UriMatcher matcher = new UriMatcher(NO_MATCH);

    public RouteMatcher() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void addRoute(UriRoute route) {
        // A null route is skipped; a * segment in its path matches any single segment.
        if (route != null) {
            matcher.addURI(route.getAuthority(), route.getPath(), route.getRouteId());
        }
    }

    public int match(Uri uri) {
        return uri == null ? NO_MATCH : matcher.match(uri);
    }
}
