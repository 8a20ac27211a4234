/*
 * Plain mutable record of one module: a display name, a class string and whether it is enabled.
 * toString prints all three fields for logging.
 */
package com.yy.mobile.ui.entmoduleconfig;

import com.dodola.rocoo.Hack;

public class ModuleConfigItem {

    public String moduleName;

    public String moduleClass;

    public boolean enable;

    public ModuleConfigItem(String moduleName, String moduleClass, boolean enable) {
        this.moduleName = moduleName;
        this.moduleClass = moduleClass;
        this.enable = enable;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Leaves both strings null and enable false.
     */
    public ModuleConfigItem() {
    }

    @Override
    public String toString() {
        return "{" +
                "moduleName='" + moduleName + '\'' +
                ", moduleClass='" + moduleClass + '\'' +
                ", enable=" + enable +
                '}';
    }
}
