/*
 * Hosts the replay screen's components as child fragments and loads them in three priority levels
 * instead of all at once. setComponents sorts the incoming components into level arrays by class
 * name, registerComponents then gives each one the template session, and onViewCreated commits
 * level one. Each onComponentLoad report counts toward its level: once all level-one components
 * have reported, level two is committed one second later, and once level two has reported, level
 * three follows after another second. Separately, when the replay core reports progress 1, it
 * starts four named views through Small and forwards resume, stop, orientation and destroy events
 * to them.
 */
package com.yy.mobile.ui.mobilelive.replay.uicore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.android.small.Small;
import com.yy.mobile.ui.basicchanneltemplate.behavior.IComponentLoadBehavior;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveReplay;

import java.util.ArrayList;
import java.util.List;

/**
 * 分级加载组件容器
 *
 */

public class BasicReplayComponentContainer extends Component implements IComponentLoadBehavior, IComponentContainer {

    /**
     * Inflated in onCreateView; the four Small-driven containers are looked up inside it.
     */
    private ViewGroup rootView;
    /**
     * Set by onViewCreated and checked in onStart, so a subclass that overrides onViewCreated
     * without calling super fails with a RuntimeException at start.
     */
    private boolean viewCreated;

    private SparseArray<ChannelComponent> pendingComponents;

    /**
     * Intent action names passed to Small.startAction; the same name starts a view and later
     * carries its lifecycle events.
     */
    public static final String SEAT_VIEW_COMPONENT = "SONG_CHOOSE_SEAT_VIEW_REPLAY";
    public static final String ENTRY_VIEW_COMPONENT = "SONG_CHOOSE_REPLAY_ENTRY_VIEW";
    public static final String GO_LIVING_COMPONENT = "SONG_CHOOSE_REPLAY_GO_LIVING";
    public static final String SHARE_COMPONENT = "SONG_CHOOSE_REPLAY_SHARE";

    /**
     * Each level maps a layout id to a component, filled by divideComponents; SparseArray keeps
     * keys sorted, so every loop over a level visits ids in ascending order.
     */
    private SparseArray<ChannelComponent> firstLevelComponents =  new SparseArray<ChannelComponent>();

    private SparseArray<ChannelComponent> secondLevelComponents = new SparseArray<ChannelComponent>();

    private SparseArray<ChannelComponent> thirdLevelComponents = new SparseArray<ChannelComponent>();

    /**
     * Counts of onComponentLoad reports per level; they start at zero and nothing in this class
     * resets them.
     */
    private int firstLevelLoaded = 0;
    private int secondLevelLoaded = 0;

    public BasicReplayComponentContainer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Only level one is committed here; levels two and three are added later, from
     * onBaseComponenLoad, once level-one components report that they loaded.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        viewCreated = true;
        addLevelComponents(firstLevelComponents);
        MLogger.warn(this, "onViewCreated addFirstLevelComponents");
    }

    /**
     * The four Small views are started only when MobileLiveReplay reports progress 1; otherwise
     * the layout is returned with those containers untouched. Each view is started inside its own
     * container, and the seat layout is made visible first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_replay_container, container, false);
        MobileLiveReplay replayCore = CoreManager.getCore(MobileLiveReplay.class);
        if (replayCore.getReplayProgress() == 1) {
            RelativeLayout seatView = (RelativeLayout) rootView.findViewById(R.id.song_choose_seat_layout);
            seatView.setVisibility(View.VISIBLE);
            smallStart(SEAT_VIEW_COMPONENT, getActivity(), savedInstanceState, seatView);

            ViewGroup entryView = (ViewGroup) rootView.findViewById(R.id.layout_song_choose_entry);
            smallStart(ENTRY_VIEW_COMPONENT, getActivity(), savedInstanceState, entryView);

            ViewGroup goLivingView = (ViewGroup) rootView.findViewById(R.id.layout_song_choose_go_living);
            smallStart(GO_LIVING_COMPONENT, getActivity(), savedInstanceState, goLivingView);

            ViewGroup shareView = (ViewGroup) rootView.findViewById(R.id.layout_song_choose_share);
            smallStart(SHARE_COMPONENT, getActivity(), savedInstanceState, shareView);

        }

        return rootView;
    }

    /**
     * Only the seat view receives orientation changes.
     */
    @Override
    public void onOrientationChanged(boolean isLandscape) {
        smallOnOrientationChanged(SEAT_VIEW_COMPONENT, isLandscape);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming in landscape sets FLAG_FULLSCREEN to hide the status bar; nothing in this class
        // clears that flag on a return to portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideStatusBar();
        }
        // Only the go-living view is told about resume, and it is told whether or not onCreateView
        // started it.
        smallOnResume(GO_LIVING_COMPONENT);
    }

    private void hideStatusBar() {
        if (checkActivityValid()) {
            Window window = getActivity().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!viewCreated) {
            throw new RuntimeException("Component " + this.getClass().getSimpleName()
                    + " did not call through to super.onViewCreated()");
        }
    }

    /**
     * Does nothing without an activity. Otherwise it builds an Intent whose action is the
     * component name, attaches any saved state under SAVED_INSTANCE_STATE, and asks Small to start
     * it inside the given container.
     */
    private void smallStart(String componenName, Activity activity, Bundle savedInstanceState, ViewGroup entryView) {
        if (activity != null) {
            Intent intent = new Intent(componenName);
            if (savedInstanceState != null) {
                intent.putExtra("SAVED_INSTANCE_STATE", savedInstanceState);
            }
            Small.startAction(intent, activity, entryView);
        }
    }

    /**
     * Each lifecycle forwarder sends an Intent named after the component, with the callback name
     * under VIEW_LIFE_FUNCTION_NAME_KET and no activity or container.
     */
    private void smallOnDestroy(String componenName) {
        Intent intent = new Intent(componenName);
        intent.putExtra("VIEW_LIFE_FUNCTION_NAME_KET", "onDestroy");
        Small.startAction(intent, null);
    }

    private void smallOnResume(String componenName) {
        Intent intent = new Intent(componenName);
        intent.putExtra("VIEW_LIFE_FUNCTION_NAME_KET", "onResume");
        Small.startAction(intent, null);
    }

    private void smallOnStop(String componenName) {
        Intent intent = new Intent(componenName);
        intent.putExtra("VIEW_LIFE_FUNCTION_NAME_KET", "onStop");
        Small.startAction(intent, null);
    }

    private void smallOnOrientationChanged(String componenName, boolean isLandscape) {
        Intent intent = new Intent(componenName);
        intent.putExtra("VIEW_LIFE_FUNCTION_NAME_KET", "onOrientationChanged");
        // The landscape flag travels in a nested Bundle under VIEW_LIFE_FUNCTION_PARAMS.
        Bundle b = new Bundle();
        b.putBoolean("ON_ORIENTATION_CHANGED_PARAMS_BOOLEAN", isLandscape);
        intent.putExtra("VIEW_LIFE_FUNCTION_PARAMS", b);
        Small.startAction(intent, null);
    }

    @Override
    public void setComponents(SparseArray<ChannelComponent> components) {
        // A null map leaves the level arrays as they were; repeated calls add to them, and a
        // repeated id replaces the earlier component at that id.
        if (null != components) {
            divideComponents(components);
        }
    }

    @Override
    public boolean needCustomArrangeComponent() {
        return false;
    }

    @Override
    public void customArrangeComponent(FragmentManager manager, SparseArray<ChannelComponent> components) {
    }

    /**
     * Routes each entry by parseComponentLevel: level 1 and level 2 go to their own arrays, any
     * other positive level goes to the third array, and null components, which get -1, are
     * dropped.
     */
    private void divideComponents(SparseArray<ChannelComponent> components) {
        for (int i = 0; i < components.size(); ++i) {
            int resId = components.keyAt(i);
            ChannelComponent component = components.valueAt(i);
            int componentLevel = parseComponentLevel(component);
            if (componentLevel > 0) {
                switch (componentLevel) {
                case ComponentConst.COMPONENT_LEVEL_ONE:
                    firstLevelComponents.put(resId, component);
                    break;
                case ComponentConst.COMPONENT_LEVEL_TWO:
                    secondLevelComponents.put(resId, component);
                    break;
                default:
                    thirdLevelComponents.put(resId, component);
                    break;
                }
            }
        }
        MLogger.debug(this, "firstLevelComponents=" + firstLevelComponents);
        MLogger.debug(this, "secondLevelComponents=" + secondLevelComponents);
        MLogger.debug(this, "thirdLevelComponents=" + thirdLevelComponents);
    }

    /**
     * Compares the runtime class's simple name against ComponentConst. For example, a
     * ReplayControlFragment gives 1, a ReplayDanMuComponent gives 2, any class not named there,
     * such as StreamLightComponent, gives 3, and null gives -1. The initial value of 1 is always
     * overwritten by one of the branches.
     */
    public int parseComponentLevel(ChannelComponent component) {
        int componentLevel = 1;
        if (component == null) {
            componentLevel = -1;
        } else if (ComponentConst.REPLAY_CONTROL_FRAGMENT.equals(component.getClass().getSimpleName())
                || ComponentConst.REPLAY_CHAT_COMPONENT.equals(component.getClass().getSimpleName())
                || ComponentConst.REPLAY_LIKE_FRAGMENT.equals(component.getClass().getSimpleName())) {
            componentLevel = ComponentConst.COMPONENT_LEVEL_ONE;
        } else if (ComponentConst.REPLAY_DANMU_COMPONENT.equals(component.getClass().getSimpleName())) {
            componentLevel = ComponentConst.COMPONENT_LEVEL_TWO;
        } else {
            componentLevel = ComponentConst.COMPONENT_LEVEL_THREE;
        }
        return componentLevel;
    }

    @Override
    public void registerComponents(ChannelTemplateSession template) {
        // Gives the template to every component of all three levels and then to the container
        // itself. setComponents must come first, or the arrays are empty and only the container
        // receives it; the null checks recreate an array so the loops never dereference null.
        if (firstLevelComponents == null) {
            firstLevelComponents = new SparseArray<ChannelComponent>();
        }
        for (int i = 0; i < firstLevelComponents.size(); i++) {
            ChannelComponent component = firstLevelComponents.valueAt(i);
            component.setTemplate(template);
        }

        if (secondLevelComponents == null) {
            secondLevelComponents = new SparseArray<ChannelComponent>();
        }
        for (int i = 0; i < secondLevelComponents.size(); i++) {
            secondLevelComponents.valueAt(i).setTemplate(template);
        }

        if (thirdLevelComponents == null) {
            thirdLevelComponents = new SparseArray<ChannelComponent>();
        }
        for (int i = 0; i < thirdLevelComponents.size(); i++) {
            thirdLevelComponents.valueAt(i).setTemplate(template);
        }
        setTemplate(template);
    }

    /**
     * Commits each entry in ascending id order, one transaction per component; a null or empty
     * array does nothing.
     */
    public void addLevelComponents(SparseArray<ChannelComponent> secondLevelComponents) {
        if (null != secondLevelComponents && 0 < secondLevelComponents.size()) {
            for (int i = 0; i < secondLevelComponents.size(); i++) {
                commitComponents(secondLevelComponents.keyAt(i), secondLevelComponents.valueAt(i));
            }
        }
    }

    public void commitComponents(int resId, ChannelComponent component) {
        // This tag is only logged; the transaction below adds or replaces without a tag.
        String tag = component.getClass().getSimpleName() + "_" + resId;
        MLogger.info(this, "[dev] componentsCommits tag=" + tag + " component.isInitHidden():" + component.isInitHidden());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment fragment = component.getContent();
        // A component that starts hidden is detached and then added to its container instead of
        // replacing it, but only when the id's top byte, the resource package id, is non-zero. For
        // 0x7f0a0012 that byte is 0x7f, while an id below 0x01000000 leaves the transaction empty.
        // A visible component replaces whatever fragment its container holds.
        if (component.isInitHidden()) {
            if (resId >>> 24 != 0) {
                transaction.detach(fragment).add(resId, fragment);
            }
        } else {
            transaction.replace(resId, fragment);
        }
        // Committing with state loss lets this run from the delayed runnables even after the host
        // has saved its state; the change is then not kept across a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public List<ChannelComponent> getIncludeComponents() {
        ArrayList<ChannelComponent> components = null;
        if (null != firstLevelComponents && null != secondLevelComponents) {
            components = new ArrayList<>(firstLevelComponents.size() + secondLevelComponents.size());
            components.add(this);
            for (int i = 0; i < firstLevelComponents.size(); ++i) {
                components.add(firstLevelComponents.valueAt(i));
            }
            for (int i = 0; i < secondLevelComponents.size(); ++i) {
                components.add(secondLevelComponents.valueAt(i));
            }
            for (int i = 0; i < thirdLevelComponents.size(); ++i) {
                components.add(thirdLevelComponents.valueAt(i));
            }
            MLogger.debug(this, "getIncludeComponents components：" + components);
        }

        return components;
    }

    /**
     * Each level-one report bumps firstLevelLoaded; when it reaches the number of level-one
     * components, level two is committed 1000 ms later on the handler. Level-two reports release
     * level three in the same way, and level-three reports only reach the log. With the replay
     * set's three level-one components, the third report schedules the danmu component, and that
     * component's report schedules level three a second later.
     */
    protected void onBaseComponenLoad(ChannelComponent component) {
        if (parseComponentLevel(component) == ComponentConst.COMPONENT_LEVEL_ONE) {
            firstLevelLoaded++;
            if (firstLevelLoaded >= firstLevelComponents.size()) {
                getHandler().postDelayed(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        addLevelComponents(secondLevelComponents);
                        // An empty level two would never report, so level three is chained here
                        // directly instead of waiting for a report.
                        if (secondLevelComponents.size() == 0) {
                            addLevelComponents(thirdLevelComponents);
                        }
                    }
                }, 1000);
                MLogger.warn(this, "onViewCreated addSecondLevelComponents");
            }
        } else if (parseComponentLevel(component) == ComponentConst.COMPONENT_LEVEL_TWO) {
            secondLevelLoaded++;
            if (secondLevelLoaded >= secondLevelComponents.size()) {
                getHandler().postDelayed(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        addLevelComponents(thirdLevelComponents);
                    }
                }, 1000);
                MLogger.warn(this, "onViewCreated addThirdLevelComponents");
            }
        }
        MLogger.debug(this, "[onBaseComponenLoad] [" + firstLevelLoaded + " - " + secondLevelLoaded + "] "
                + " className=" + component.getClass().getSimpleName() + " componentLevel="
                + parseComponentLevel(component));

    }

    /**
     * Components report their load here; all counting happens in onBaseComponenLoad.
     */
    @Override
    public void onComponentLoad(ChannelComponent component) {
        onBaseComponenLoad(component);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the go-living view is told about stop.
        smallOnStop(GO_LIVING_COMPONENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy goes to all four Small views, after the fragment's own onDestroy has run.
        smallOnDestroy(SEAT_VIEW_COMPONENT);
        smallOnDestroy(ENTRY_VIEW_COMPONENT);
        smallOnDestroy(GO_LIVING_COMPONENT);
        smallOnDestroy(SHARE_COMPONENT);
    }

}
