/*
 * Registers a core implementation for its API class unless one is already registered, and on
 * request builds it at once through CoreFactory.
 */
package com.garvato.core;

public class CoreRegistry extends CoreManager {

    public static void register(Class<? extends CoreMarker> coreApiClass, Class<? extends AbstractBaseCore> coreImplClass, boolean initNow) {
        if (!CoreManager.isRegistered(coreApiClass))
            CoreManager.registerCore(coreApiClass, coreImplClass);
        if (initNow)
            CoreFactory.getCore(coreApiClass);
    }

}
