/*
 * Base of every route: subclasses supply the authority and path to match.
 */
package com.yy.mobile.ui.utils.rest.base;

import com.dodola.rocoo.Hack;

public abstract class UriRoute<T> implements IRouteTask<T> {
    public UriRoute() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The id comes from object identity, so two routes with equal authority and path still get
     * their own ids.
     */
    public int getRouteId() {
        return System.identityHashCode(this);
    }
    public abstract String getAuthority();

    public abstract String getPath();
}
