/*
 * Apache HttpClient request that reports PATCH as its method and can carry an entity, such as the
 * one from Body.asHttpEntity.
 */
package com.mob.tools.network;

import com.dodola.rocoo.Hack;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * 封装Patch，于HttpGet, HttpPost等类似
 */
public class HttpPatch extends HttpEntityEnclosingRequestBase {
	public static final String METHOD_NAME = "PATCH";

    public String getMethod() {
        return METHOD_NAME;
    }

    public HttpPatch() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public HttpPatch(final java.net.URI uri) {
        super();
        setURI(uri);
    }

    public HttpPatch(final String uri) {
        // URI.create throws IllegalArgumentException for a string that is not a valid URI.
        super();
        setURI(URI.create(uri));
    }

}
