/*
 * Core contract for reading the module list and appending modules to it.
 */
package com.yy.mobile.ui.entmoduleconfig;

import com.garvato.core.IBaseCore;

import java.util.ArrayList;

public interface ModuleConfigProvider extends IBaseCore {

    public ArrayList<ModuleConfigItem> getModuleList();

    public void addModule(ModuleConfigItem moduleConfigItem);
}
