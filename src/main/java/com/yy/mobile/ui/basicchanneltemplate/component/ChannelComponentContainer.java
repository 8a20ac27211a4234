package com.yy.mobile.ui.basicchanneltemplate.component;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yy.mobile.util.log.MLogger;

/**
 * The container of a channel room's template. Besides the components of its configuration it
 * takes components that the live plug-ins add, remove and show or hide by class name; an added
 * one gets a new frame at the end of the container's view.
 */
public abstract class ChannelComponentContainer extends ComponentContainer {

    /** Called when a component of this template has made its view. */
    protected void onBaseComponenLoad(ChannelComponent component) {
        MLogger.debug(this, "[onBaseComponenLoad] " + component.getClass().getSimpleName());
    }

    /** Creates the component of this class (it needs a public no-argument constructor) and places it. */
    public void addComponent(String className) {
        if (findKey(className) != null) {
            return;
        }
        ChannelComponent component;
        try {
            component = (ChannelComponent) Class.forName(className).newInstance();
        } catch (Exception | LinkageError e) {
            MLogger.error(this, "[addComponent] can not create " + className, e);
            return;
        }
        int key = View.generateViewId();
        if (getView() instanceof ViewGroup) {
            FrameLayout frame = new FrameLayout(getView().getContext());
            frame.setId(key);
            ((ViewGroup) getView()).addView(frame, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        SparseArray<ChannelComponent> added = new SparseArray<>();
        added.put(key, component);
        addComponents(added);
    }

    /** Removes the component of this class, if the container holds one. */
    public void removeComponent(String className) {
        Integer key = findKey(className);
        if (key != null) {
            removeComponents(key);
        }
    }

    /** Shows (View.VISIBLE) or hides (any other value) the component of this class. */
    public void setComponentVisibility(String className, int visibility) {
        Integer key = findKey(className);
        if (key == null) {
            return;
        }
        ChannelComponent component = getComponents().get(key);
        if (visibility == View.VISIBLE) {
            component.showSelf();
        } else {
            component.hideSelf();
        }
    }

    /** The key of the component whose class has this name (full or simple), or null. */
    private Integer findKey(String className) {
        SparseArray<ChannelComponent> components = getComponents();
        for (int i = 0; i < components.size(); i++) {
            ChannelComponent component = components.valueAt(i);
            if (component != null && (component.getClass().getName().equals(className)
                    || component.getClass().getSimpleName().equals(className))) {
                return components.keyAt(i);
            }
        }
        return null;
    }
}
