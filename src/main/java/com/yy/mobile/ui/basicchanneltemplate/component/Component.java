package com.yy.mobile.ui.basicchanneltemplate.component;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.behavior.IComponentLoadBehavior;

/**
 * A piece of a room screen: a fragment that a template places in its container and that reaches
 * the other components through its template session. It registers with the cores while it lives
 * (BaseLinkFragment), tells the template's load listener when its view is made, and hears of
 * orientation changes through {@link #onOrientationChanged(boolean)}.
 */
public abstract class Component extends BaseLinkFragment implements ChannelComponent {

    private ChannelTemplateSession template;
    private Object attachment;
    private final ComponentDimension dimension = new ComponentDimension();
    private boolean componentCreated;
    private boolean initHidden;

    @Override
    public Fragment getContent() {
        return this;
    }

    @Override
    public ComponentDimension getDimension() {
        return dimension;
    }

    @Override
    public void setAttachment(Object object) {
        attachment = object;
    }

    @Override
    public Object getAttachment() {
        return attachment;
    }

    @Override
    public void setTemplate(ChannelTemplateSession template) {
        this.template = template;
    }

    @Override
    public ChannelTemplateSession getTemplate() {
        return template;
    }

    @Override
    public void setComponentCreated(boolean isCreated) {
        componentCreated = isCreated;
    }

    @Override
    public boolean isComponentCreated() {
        return componentCreated;
    }

    @Override
    public boolean isInitHidden() {
        return initHidden;
    }

    @Override
    public void setInitHidden(boolean hidden) {
        initHidden = hidden;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setComponentCreated(true);
        if (template != null) {
            IComponentLoadBehavior loadListener = template.findComponentByInterface(IComponentLoadBehavior.class);
            if (loadListener != null && loadListener != this) {
                loadListener.onComponentLoad(this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setComponentCreated(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /** Called on each configuration change; the argument is true in landscape. */
    @Override
    public void onOrientationChanged(boolean isLandscape) {
    }

    @Override
    public void showSelf() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && isHidden()) {
            fm.beginTransaction().show(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void hideSelf() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && !isHidden()) {
            fm.beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    /**
     * The id that the live components' events carry for this room screen: its activity's hash code,
     * 0 without an activity.
     */
    public int getActivityContext() {
        return getActivity() != null ? getActivity().hashCode() : 0;
    }
}
