/*
 * Static map from a JSONP uri to the protocol class that decodes messages for it; EntJSONPCore
 * uses it to turn incoming payloads into objects. Classes are registered by instantiating each one
 * to read its uri, so each needs a public no-argument constructor and a fixed uri.
 */
package com.garvato.core.jsonp;

import com.yy.mobile.util.log.MLogger;

import java.util.HashMap;

public class EntJSONPRegistry {
    private static final String TAG = "EntJSONPProtocolsMapper";
    /**
     * Keyed by uri, so a later class with the same uri replaces the earlier one, and unregister
     * removes whichever class is there.
     */
    private static HashMap<String, Class<? extends JsonpProtocol>> protocols = new HashMap<String, Class<? extends JsonpProtocol>>();

    @SafeVarargs
    public static void register(final Class<? extends JsonpProtocol>... types) {
        if(types != null) {
            for (Class<? extends JsonpProtocol> t : types) {
                // A class that fails to instantiate is logged at debug level and skipped; the rest
                // still register.
                try {
                    final JsonpProtocol protocol = t.newInstance();
                    if(protocol == null) continue;

                    final String uri = protocol.getUri();
                    MLogger.debug(TAG, "add " + t.getName() + ", uri = " + uri);
                    protocols.put(uri, t);
                } catch (Exception e) {
                    MLogger.debug(TAG, e.toString());
                }
            }
        }
    }

    @SafeVarargs
    public static void unregister(final Class<? extends JsonpProtocol>... types) {
        if(types != null)
        {
            for(Class<? extends JsonpProtocol> t : types)
            {
                try
                {
                    final JsonpProtocol p = t.newInstance();
                    if(p == null)
                        continue;
                    final String uri = p.getUri();
                    MLogger.debug(TAG, "remove " + t.getName() + ", uri = " + uri);
                    protocols.remove(uri);
                }
                catch (Exception e)
                {
                    MLogger.debug( TAG, e.toString() );
                }
            }
        }
    }

    /*
     * get IJSONPProtocol class with uri
     */
    public static Class<? extends JsonpProtocol> getProtocolClass(String uri) {
        // Returns null for an unregistered uri.
        MLogger.debug(TAG, "get IEntJSONPProtocol uri = " + uri);
        return protocols.get(uri);
    }
}
