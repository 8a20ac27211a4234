/*
 * Holds the parameters a router hands a route before running it: setParams stores the untyped
 * object as T through an unchecked cast, and getParams returns it again.
 */
package com.yy.mobile.ui.utils.rest.base;

import com.dodola.rocoo.Hack;

public abstract class AbstractRoute<T extends IRouteParams> extends UriRoute {
    private T request;

    public AbstractRoute() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setParams(Object t) {
        setRequest((T) t);
    }

    @Override
    public Object getParams() {
        return getRequest();
    }

    public void setRequest(T request) {
        this.request = request;
    }

    public T getRequest() {
        return request;
    }
}
