package com.yy.mobile.util.javascript.apiModule;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The modules of one bridge, by name; a module added under a name in use replaces the old one.
 */
public class ApiModuleManager {
    private final Map<String, IApiModule> modules = new LinkedHashMap<String, IApiModule>();

    public synchronized void addModule(IApiModule module) {
        if (module != null) {
            modules.put(module.moduleName(), module);
        }
    }

    public synchronized IApiModule getModuleByName(String name) {
        return modules.get(name);
    }

    /** Removes the module and releases it. */
    public synchronized void removeModuleByName(String name) {
        IApiModule module = modules.remove(name);
        if (module != null) {
            module.release();
        }
    }

    /** Releases every module and forgets them. */
    public synchronized void release() {
        for (IApiModule module : modules.values()) {
            module.release();
        }
        modules.clear();
    }
}
