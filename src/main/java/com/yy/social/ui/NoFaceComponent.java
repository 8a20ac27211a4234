/*
 * Hosts feature modules by name and creates them one at a time after the view is made. newInstance
 * records the names, onCreate keeps the saved state, and onCreateView posts a runnable. That
 * runnable builds the module at the current index through IDontDisturbCore.createModule,
 * initializes it with a context holding this component, the saved bundle and the top and bottom
 * containers, then reposts itself 100 ms later for the next index. Lifecycle callbacks go to every
 * module created so far. onDestroyView disposes them and resets the index, so a new view starts
 * the sequence again.
 */
package com.yy.social.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.live.basic.ELModuleContext;
import com.yy.live.basic.IDontDisturbCore;
import com.yy.live.basic.ModuleHandle;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 无脸社交房组件
 */
public class NoFaceComponent extends Component {

    private static final String TAG = NoFaceComponent.class.getSimpleName();
    private ViewGroup rootLayout;
    private ViewGroup topLayout;
    private ViewGroup bottomLayout;
    private Bundle savedState;

    /**
     * Index of the next name in moduleNames to create. The runnable advances it and onDestroyView
     * sets it back to 0.
     */
    private int moduleIndex = 0;
    /**
     * Filled by newInstance. A component made with the public constructor has no names, so its
     * runnable does nothing.
     */
    private List<String> moduleNames = new ArrayList<>();
    /**
     * Keyed by module name, so putting a module under the same name replaces the earlier handle in
     * the map.
     */
    private Map<String, ModuleHandle> modules = new HashMap<>();

    public NoFaceComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static NoFaceComponent newInstance() {
        MLogger.info(TAG, "[NoFaceComponent.newInstance()]");
        NoFaceComponent noFaceComponent = new NoFaceComponent();
        // The names must be in place before onCreateView posts the runnable, which reads them by
        // index.
        noFaceComponent.fireModules();
        return noFaceComponent;
    }

    private void fireModules() {
        MLogger.info(TAG, "[NoFaceComponent.fireModules()]");
        // Only the short name is stored. The runnable prefixes it with com.yy.live.module. to form
        // the full name passed to createModule.
        moduleNames.add("chatmodule.ChatModule");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MLogger.info(TAG, "[NoFaceComponent.onCreate()]");
        super.onCreate(savedInstanceState);
        // Kept for the runnable, which passes it to each module's context after onCreate has
        // returned.
        this.savedState = savedInstanceState;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLogger.info(TAG, "[NoFaceComponent.onCreateView()]");
        rootLayout = (ViewGroup) inflater.inflate(R.layout.live_test, container, false);
        topLayout = (ViewGroup) rootLayout.findViewById(R.id.layout_live_top);
        bottomLayout = (ViewGroup) rootLayout.findViewById(R.id.layout_live_bottom);
        if (getHandler() != null) {
            // Removing first keeps at most one start pending. The 0 ms delay makes the first
            // module's creation run later on the handler rather than inside onCreateView.
            getHandler().removeCallbacks(moduleInitRunner);
            getHandler().postDelayed(moduleInitRunner, 0);
        }
        return rootLayout;
    }

    private Runnable moduleInitRunner = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            MLogger.info(TAG, "[mModuleInitRunner.run()]:" + moduleIndex);
            // Once the activity is invalid, the chain stops here and is not reposted.
            if(!checkActivityValid()) {
                return;
            }
            // The chain ends when the index passes the last name, since the runnable reposts only
            // inside this branch.
            if (moduleIndex >= 0 && moduleIndex < moduleNames.size()) {
                String moduleName = moduleNames.get(moduleIndex);
                ModuleHandle moduleHandle =
                        IDontDisturbCore.createModule("com.yy.live.module." + moduleName);
                // A null handle is skipped but the index still advances, so one module that cannot
                // be created does not stop the rest.
                if (moduleHandle != null) {

                    ELModuleContext mContext = new ELModuleContext();
                    mContext.setComponent(NoFaceComponent.this);
                    mContext.setBundle(savedState);
                    SparseArrayCompat<ViewGroup> viewGroups = new SparseArrayCompat<>();
                    // Key 0 holds the top container and key 1 holds the bottom one.
                    viewGroups.put(0, topLayout);
                    viewGroups.put(1, bottomLayout);
                    mContext.setViewGroups(viewGroups);
                    moduleHandle.init(mContext, "");
                    modules.put(moduleName, moduleHandle);
                }
                moduleIndex ++;
                if (getHandler() != null) {
                    getHandler().removeCallbacks(moduleInitRunner);
                    // Modules are spaced 100 ms apart. With three names, for example, creation
                    // runs at about 0, 100 and 200 ms after the view is made.
                    getHandler().postDelayed(moduleInitRunner, 100);
                }
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        MLogger.info(TAG, "[NoFaceComponent.onSaveInstanceState()]");
        super.onSaveInstanceState(savedInstanceState);
        for(ModuleHandle moduleHandle : modules.values()) {
            if(moduleHandle != null) {
                moduleHandle.onSaveInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    public void onPause() {
        MLogger.info(TAG, "[NoFaceComponent.onPause()]");
        super.onPause();
        for(ModuleHandle moduleHandle : modules.values()) {
            if(moduleHandle != null) {
                moduleHandle.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        MLogger.info(TAG, "[NoFaceComponent.onResume()]");
        super.onResume();
        for(ModuleHandle moduleHandle : modules.values()) {
            if(moduleHandle != null) {
                moduleHandle.onResume();
            }
        }
    }

    @Override
    public void onOrientationChanged(boolean isLandSpace) {
        MLogger.info(TAG, "[NoFaceComponent.onOrientationChanged()]");
        super.onOrientationChanged(isLandSpace);
        for(ModuleHandle moduleHandle : modules.values()) {
            if(moduleHandle != null) {
                moduleHandle.onOrientationChanges(isLandSpace);
            }
        }
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        MLogger.info(TAG, "[NoFaceComponent.onConnectivityChange()]");
        super.onConnectivityChange(oldState, newState);
        for(ModuleHandle moduleHandle : modules.values()) {
            if(moduleHandle != null) {
                moduleHandle.onConnectivityChange(oldState, newState);
            }
        }
    }

    @Override
    public void onDestroyView() {
        MLogger.info(TAG, "[NoFaceComponent.onDestroyView()]");
        super.onDestroyView();
        for(ModuleHandle moduleHandle : modules.values()) {
            if(moduleHandle != null) {
                // Handles stay in the map after dispose. They are removed only in onDestroy, and a
                // rebuilt view replaces them by name.
                moduleHandle.dispose();
            }
        }
        if (getHandler() != null) {
            getHandler().removeCallbacks(moduleInitRunner);
        }
        // Resetting to 0 lets the next onCreateView create every module again, starting from the
        // first name.
        moduleIndex = 0;
    }

    @Override
    public void onDestroy() {
        MLogger.info(TAG, "[NoFaceComponent.onDestroy()]");
        super.onDestroy();
        modules.clear();
    }
}
