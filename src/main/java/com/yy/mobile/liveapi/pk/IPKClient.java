/*
 * Concrete ICoreClient with no members of its own beyond its constructor.
 */
package com.yy.mobile.liveapi.pk;

import com.dodola.rocoo.Hack;
import com.garvato.core.ICoreClient;

public class IPKClient implements ICoreClient {
    public IPKClient() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
