package com.yy.mobile.ui.basicchanneltemplate.component;

/**
 * What a component offers to the others of its template. A component implements its behaviour
 * interfaces directly, and the others find it through
 * {@link com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession#findComponentByInterface(Class)}.
 */
public interface ComponentBehavior {
}
