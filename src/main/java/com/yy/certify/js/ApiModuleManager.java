/*
 * Every method is synchronized on the manager. Any module that is removed, replaced or still held
 * at release() gets its release() called once it leaves the map.
 */
package com.yy.certify.js;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The page's modules by name; a module added under a taken name replaces the old one.
 */
public class ApiModuleManager {

    /**
     * Insertion order is kept, and a replaced name keeps its first position, so release() visits
     * modules in the order their names were first added.
     */
    private final Map<String, IApiModule> modules = new LinkedHashMap<String, IApiModule>();

    public synchronized void addModule(IApiModule module) {
        if (module != null) {
            IApiModule old = modules.put(module.moduleName(), module);
            // Adding the same instance again does not release it.
            if (old != null && old != module) {
                old.release();
            }
        }
    }

    public synchronized void removeModuleByName(String name) {
        IApiModule module = modules.remove(name);
        if (module != null) {
            module.release();
        }
    }

    public synchronized IApiModule getModule(String name) {
        return modules.get(name);
    }

    public synchronized void release() {
        for (IApiModule module : modules.values()) {
            module.release();
        }
        modules.clear();
    }
}
