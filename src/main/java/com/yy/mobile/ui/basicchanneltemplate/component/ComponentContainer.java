package com.yy.mobile.ui.basicchanneltemplate.component;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;

import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;

import java.util.ArrayList;
import java.util.List;

/**
 * A component that holds others. Its components are keyed by the id of the view of its layout
 * that each one fills; once its view is made they are committed into those views through its
 * child fragment manager (a component whose key names no view runs without one). Popup
 * components are not placed: they show themselves. A container that places its components its
 * own way says so in {@link #needCustomArrangeComponent()}.
 */
public abstract class ComponentContainer extends Component implements IComponentContainer {

    private SparseArray<ChannelComponent> components = new SparseArray<>();
    private boolean arranged;

    @Override
    public void setComponents(SparseArray<ChannelComponent> componentSparseArray) {
        components = componentSparseArray != null ? componentSparseArray : new SparseArray<ChannelComponent>();
    }

    /** This container first, then each component, with the components of nested containers. */
    @Override
    public List<ChannelComponent> getIncludeComponents() {
        List<ChannelComponent> list = new ArrayList<>();
        list.add(this);
        for (int i = 0; i < components.size(); i++) {
            ChannelComponent component = components.valueAt(i);
            if (component instanceof IComponentContainer) {
                list.addAll(((IComponentContainer) component).getIncludeComponents());
            } else if (component != null) {
                list.add(component);
            }
        }
        return list;
    }

    /** Gives the session to this container and to every component it holds. */
    @Override
    public void registerComponents(ChannelTemplateSession session) {
        setTemplate(session);
        for (int i = 0; i < components.size(); i++) {
            register(components.valueAt(i), session);
        }
    }

    private void register(ChannelComponent component, ChannelTemplateSession session) {
        if (component instanceof IComponentContainer) {
            ((IComponentContainer) component).registerComponents(session);
        } else if (component != null) {
            component.setTemplate(session);
        }
    }

    @Override
    public boolean needCustomArrangeComponent() {
        return false;
    }

    @Override
    public void customArrangeComponent(FragmentManager childFragmentManager,
                                       SparseArray<ChannelComponent> componentSparseArray) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null || getChildFragmentManager().getFragments().isEmpty()) {
            arrange(components);
        }
        arranged = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        arranged = false;
    }

    private void arrange(SparseArray<ChannelComponent> toPlace) {
        if (needCustomArrangeComponent()) {
            customArrangeComponent(getChildFragmentManager(), toPlace);
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toPlace.size(); i++) {
            place(transaction, toPlace.keyAt(i), toPlace.valueAt(i));
        }
        transaction.commitAllowingStateLoss();
    }

    private void place(FragmentTransaction transaction, int key, ChannelComponent component) {
        if (component == null || component instanceof ShowableComponent) {
            return;
        }
        View root = getView();
        if (root != null && key != 0 && root.findViewById(key) != null) {
            transaction.replace(key, component.getContent(), tagOf(key, component));
        } else {
            transaction.add(component.getContent(), tagOf(key, component));
        }
        if (component.isInitHidden()) {
            transaction.hide(component.getContent());
        }
    }

    private static String tagOf(int key, ChannelComponent component) {
        return component.getClass().getSimpleName() + "_" + key;
    }

    /**
     * Adds components (replacing those under the same keys) and, once the view is made, places
     * them.
     */
    public void addComponents(SparseArray<ChannelComponent> added) {
        if (added == null) {
            return;
        }
        for (int i = 0; i < added.size(); i++) {
            components.put(added.keyAt(i), added.valueAt(i));
            register(added.valueAt(i), getTemplate());
        }
        if (arranged && checkActivityValid()) {
            arrange(added);
        }
    }

    /** Removes the component under this key, and its fragment. */
    public void removeComponents(int key) {
        ChannelComponent component = components.get(key);
        components.remove(key);
        if (component instanceof ShowableComponent) {
            ((ShowableComponent) component).hide();
        } else if (component != null && component.getContent().isAdded() && checkActivityValid()) {
            getChildFragmentManager().beginTransaction().remove(component.getContent()).commitAllowingStateLoss();
        }
    }

    /** The components by key, as set or added. */
    protected SparseArray<ChannelComponent> getComponents() {
        return components;
    }
}
