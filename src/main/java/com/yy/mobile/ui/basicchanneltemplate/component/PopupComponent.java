/*
 * Gives a dialog fragment the component contract, so a template can hold it beside fragment
 * components while it shows and hides itself. Its fragment manager is the one set through
 * setParentFragmentManager, else the template session's. A showing flag guards show against
 * repeats: it is raised before the add is committed and lowered by hide or by a dismiss. showSelf
 * and hideSelf map onto show and hide, so a container can treat it like any other component.
 */
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.garvato.core.CoreManager;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;

/**
 * A component that pops up over the room as a dialog. The template does not place it: it is
 * found through {@link ChannelTemplateSession#findComponentByClass(Class)}, which hands it the
 * screen's fragment manager, and shown with {@link #show(Bundle)} until {@link #hide()} or a
 * dismiss. It registers with the cores while it lives.
 */
public abstract class PopupComponent extends DialogFragment implements ShowableComponent {

    private ChannelTemplateSession template;
    private Object attachment;
    private final ComponentDimension dimension = new ComponentDimension();
    private boolean componentCreated;
    private boolean initHidden;
    /**
     * Takes precedence over the template session's manager when show looks for a manager.
     */
    private FragmentManager parentFragmentManager;
    /**
     * Raised before the add transaction runs, while isAdded is still false, so it covers the gap
     * between the commit and the attach.
     */
    private boolean showing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreManager.addClient(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setComponentCreated(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CoreManager.removeClient(this);
        setComponentCreated(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
    }

    @Override
    public void setParentFragmentManager(FragmentManager fragmentManager) {
        parentFragmentManager = fragmentManager;
    }

    /**
     * Shows the popup in the screen's fragment manager (the one handed in, else the template's),
     * with the bundle as its arguments. Nothing happens while it is already showing.
     */
    @Override
    public void show(Bundle bundle) {
        FragmentManager fm = parentFragmentManager;
        if (fm == null && template != null) {
            fm = template.getFragmentManager();
        }
        // showing stops a second call made before the first add has run, and isAdded stops a call
        // while the dialog is attached. Without a manager nothing happens.
        if (fm == null || showing || isAdded()) {
            return;
        }
        // Arguments may not be set after the state is saved, so the bundle is then dropped and
        // earlier arguments stay.
        if (!isStateSaved()) {
            setArguments(bundle);
        }
        showing = true;
        // The tag is the class name; commitAllowingStateLoss lets the popup show even after
        // onSaveInstanceState.
        fm.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
    }

    @Override
    public void hide() {
        // The old flag is kept so a show whose add has not yet attached the fragment can still be
        // undone by committing a remove.
        boolean wasShowing = showing;
        showing = false;
        if (isAdded()) {
            dismissAllowingStateLoss();
        } else if (wasShowing && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Lowered here too, so a dialog the user dismisses can be shown again.
        showing = false;
        super.onDismiss(dialog);
    }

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
    public void showSelf() {
        // Shows again with the arguments it already has.
        show(getArguments());
    }

    @Override
    public void hideSelf() {
        hide();
    }

    @Override
    public boolean isInitHidden() {
        return initHidden;
    }

    @Override
    public void setInitHidden(boolean hidden) {
        initHidden = hidden;
    }
}
