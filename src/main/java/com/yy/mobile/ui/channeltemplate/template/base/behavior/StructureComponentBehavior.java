/*
 * Declares a structure component that switches and reports orientation and exposes the ViewGroup
 * used for the front scene.
 */
package com.yy.mobile.ui.channeltemplate.template.base.behavior;

import android.view.ViewGroup;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface StructureComponentBehavior extends ComponentBehavior{
    void landscape();
    void portrait();
    boolean isLandscape();
    boolean isPortrait();

    ViewGroup getFrontSceneContainer();
}
