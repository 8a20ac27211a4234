/*
 * Creates the room's modules one at a time. onCreateView posts moduleInitRunner, which creates the
 * module at moduleIndex through IDontDisturbCore, stores it under its full class name and calls
 * init. It then advances the index and reposts itself 100 ms later, until the list ends or the
 * activity check fails. The modules map is handed to ModuleRegistry. Lifecycle calls reach only
 * the modules created so far. onDestroyView stops the chain, disposes them, empties both maps and
 * resets the index.
 */
package com.yy.live.livetemplate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.IConnectivityCore;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.live.basic.ELModuleContext;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.basic.IDontDisturbCore;
import com.yy.live.basic.ModuleHandle;
import com.yy.live.basic.ModuleRegistry;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live room's module host: creates the modules of its config (names under com.yy.live.module)
 * one per message-loop pass, hands each the room's top (key 0) and bottom (key 1) layouts, passes
 * the lifecycle on and registers them with ModuleRegistry so that modules find each other.
 */
public class LiveComponent extends Component {

    private static final String TAG = "LiveComponent";
    private static final String MODULE_PACKAGE = "com.yy.live.module.";

    /** The statistic property of the live room's reports: key1 is the current channel's top sid. */
    public static final Property statisticExtra = new Property();
    /**
     * All these names point at the one statisticExtra object, so a put through any of them is seen
     * through all.
     */
    public static final Property STATISTIC_EXTRA = statisticExtra;
    public static final Property STATISTIC_PROPERTY = statisticExtra;
    public static final Property STATISTIC_TAG = statisticExtra;
    public static final Property STATISTIC_LABEL = statisticExtra;
    public static final Property EVENT_LABEL = statisticExtra;
    public static final Property statisticContext = statisticExtra;
    public static final Property statisticTag = statisticExtra;
    public static final Property liveSource = statisticExtra;

    private final List<String> moduleNames = new ArrayList<>();
    /**
     * Keyed by full class name: a name listed twice creates a second module that replaces the
     * first here, and the first then gets no further lifecycle calls or dispose.
     */
    private final Map<String, ModuleHandle> modules = new HashMap<>();
    private ViewGroup topLayout;
    private ViewGroup bottomLayout;
    private Bundle savedState;
    private int moduleIndex = 0;

    /** With the entertainment room's modules. */
    public static LiveComponent newInstance() {
        // Filled once, on first use; addAll copies the list, so later edits to elModules affect
        // only components made after them.
        if (ELModudleConfig.elModules == null) {
            ELModudleConfig.elModules = new ELModudleConfig.Modules();
        }
        LiveComponent component = new LiveComponent();
        component.moduleNames.addAll(ELModudleConfig.elModules.moduleNames);
        return component;
    }

    public static LiveComponent newInstance(ELModudleConfig.ModuleConfig config) {
        LiveComponent component = new LiveComponent();
        // A null config, or a null modules array, gives a component that creates no modules.
        if (config != null && config.modules != null) {
            component.moduleNames.addAll(Arrays.asList(config.modules));
        }
        return component;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every module context gets this same Bundle, which is null on a fresh start.
        savedState = savedInstanceState;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.live_test, container, false);
        topLayout = (ViewGroup) root.findViewById(R.id.layout_live_top);
        bottomLayout = (ViewGroup) root.findViewById(R.id.layout_live_bottom);
        ModuleRegistry.getInstance().setModules(modules);
        if (getHandler() != null) {
            // Removed first, so a recreated view never has two creation chains running.
            getHandler().removeCallbacks(moduleInitRunner);
            // A delay of 0 still defers the first module until after onCreateView has returned.
            getHandler().postDelayed(moduleInitRunner, 0);
        }
        return root;
    }

    private final Runnable moduleInitRunner = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the chain; names not yet created wait until
            // onCreateView posts the runner again.
            if (!checkActivityValid() || moduleIndex >= moduleNames.size()) {
                return;
            }
            if (CoreManager.getChannelController() != null && CoreManager.getChannelController().getCurrentChannelInfo() != null) {
                // Refreshed before each module, so that module's init sees the current top sid
                // under key1.
                statisticExtra.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
            }
            String className = MODULE_PACKAGE + moduleNames.get(moduleIndex);
            ModuleHandle module = IDontDisturbCore.createModule(className);
            if (module != null) {
                ELModuleContext context = new ELModuleContext();
                context.setComponent(LiveComponent.this);
                context.setBundle(savedState);
                SparseArrayCompat<ViewGroup> viewGroups = new SparseArrayCompat<>();
                // ELBasicModule reads key 0 as its rootView, so every module's rootView is the top
                // layout.
                viewGroups.put(0, topLayout);
                viewGroups.put(1, bottomLayout);
                context.setViewGroups(viewGroups);
                // Stored before init, so a module is already in the map, and in lifecycle
                // forwarding, while its init runs.
                modules.put(className, module);
                // args is the relative name, e.g. "chatmodule.ChatModule".
                module.init(context, moduleNames.get(moduleIndex));
            } else {
                MLogger.error(TAG, "module not created: " + className);
            }
            // Advanced even when creation failed, so one missing class does not stall the rest.
            moduleIndex++;
            if (getHandler() != null) {
                // Example: the 12 default names finish about 11 × 100 ms = 1.1 s after the first
                // run, plus each init's own time.
                getHandler().postDelayed(moduleInitRunner, 100);
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All modules write into the same outState, so their keys must differ.
        for (ModuleHandle module : modules.values()) {
            module.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (ModuleHandle module : modules.values()) {
            module.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (ModuleHandle module : modules.values()) {
            module.onPause();
        }
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        for (ModuleHandle module : modules.values()) {
            module.onOrientationChanges(isLandscape);
        }
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        super.onConnectivityChange(oldState, newState);
        for (ModuleHandle module : modules.values()) {
            module.onConnectivityChange(oldState, newState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getHandler() != null) {
            // Stopped before disposal, so no module is created after the others are disposed.
            getHandler().removeCallbacks(moduleInitRunner);
        }
        for (ModuleHandle module : modules.values()) {
            module.dispose();
        }
        modules.clear();
        ModuleRegistry.getInstance().clearModules();
        // Reset, so the next onCreateView starts again from the first name.
        moduleIndex = 0;
    }
}
