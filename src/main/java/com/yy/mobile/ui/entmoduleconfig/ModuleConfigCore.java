/*
 * Holds the module configuration as one in-memory ArrayList. getModuleList returns that live list,
 * so callers that mutate it, such as the config panel, change the stored state directly. addModule
 * appends without checking for duplicates.
 */
package com.yy.mobile.ui.entmoduleconfig;

import com.dodola.rocoo.Hack;
import com.garvato.core.AbstractBaseCore;

import java.util.ArrayList;

public class ModuleConfigCore extends AbstractBaseCore implements ModuleConfigProvider {

    ArrayList<ModuleConfigItem> moduleList = new ArrayList<>();

    public ModuleConfigCore() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public ArrayList<ModuleConfigItem> getModuleList() {
        return moduleList;
    }

    @Override
    public void addModule(ModuleConfigItem moduleConfigItem) {
        moduleList.add(moduleConfigItem);
    }
}
