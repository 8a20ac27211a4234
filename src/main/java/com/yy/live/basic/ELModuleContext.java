/*
 * Holds what a module is given by its host: a Component, a Bundle, and ViewGroups keyed by int id,
 * each set and read through plain accessors.
 */
package com.yy.live.basic;

import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;

public class ELModuleContext 
{
    private Component component;
    
    private Bundle bundle;
    
    /**
     * Starts empty rather than null, so getViewGroup works before any setViewGroups call.
     */
    private SparseArrayCompat<ViewGroup> viewGroups = new SparseArrayCompat<ViewGroup>();
    
    public ELModuleContext()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException only where the caller uses
     * the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends Component> T getComponent()
    {
        return (T) component;
    }
    
    public void setComponent(Component component)
    {
        this.component = component;
    }
    
    public Bundle getBundle()
    {
        return bundle;
    }
    
    public void setBundle(Bundle bundle)
    {
        this.bundle = bundle;
    }
    
    /**
     * Returns null when no ViewGroup is stored under the id.
     */
    public ViewGroup getViewGroup(int id)
    {
        return viewGroups.get(id);
    }

    /**
     * Returns the stored map itself, so entries a caller puts in are then seen by getViewGroup.
     */
    public SparseArrayCompat<ViewGroup> getViewGroups()
    {
        return viewGroups;
    }

    public void setViewGroups(SparseArrayCompat<ViewGroup> viewGroups)
    {
        this.viewGroups = viewGroups;
    }
}
