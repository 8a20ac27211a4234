/*
 * Declares the callback a component behavior receives when a channel component has loaded, passing
 * that component to it.
 */
package com.yy.mobile.ui.basicchanneltemplate.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface IComponentLoadBehavior extends ComponentBehavior{

    void onComponentLoad(ChannelComponent component);
}
