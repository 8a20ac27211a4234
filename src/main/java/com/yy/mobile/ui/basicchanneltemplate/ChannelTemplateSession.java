/*
 * Holds one template's root component. applyTemplate builds the root reflectively from its class,
 * lets it register components, and places its fragment in the channel_template container. The
 * lookups then scan the root's included components by directly declared interface or by exact
 * class, and they return null before a root exists and after clear(). Activity results go to the
 * root's fragment and then to each component's fragment. The back-press dispatcher, finish handler
 * and bundle are plain slots that callers fill, and the several alias getters return these same
 * fields.
 */
package com.yy.mobile.ui.basicchanneltemplate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentRoot;
import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;
import com.yy.mobile.util.log.MLogger;
import com.garvato.baseapi.R;

import java.util.List;

/*
 * 频道模板实现
 */

public class ChannelTemplateSession {
    /**
     * Assigned only when applyTemplate succeeds, and reset to null by clear().
     */
    private ComponentRoot rootComponent;
    /**
     * Given to showable components as their parent fragment manager when they are found by class.
     */
    private FragmentManager mFragmentManager;
    private BackPressedDispatcher backPressedDispatcher;
    private FinishHandler finishHandler;
    private Bundle mBundle;
    private Class<? extends ComponentRoot> rootClass;
    /**
     * The key under which ChannelTemplateSessionManager stores this session.
     */
    private long templateId;

    public ChannelTemplateSession(long templateId, Class<? extends ComponentRoot> rootClass) {
        this.templateId = templateId;
        this.rootClass = rootClass;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void applyTemplate(FragmentManager fm) {
        MLogger.info(this, ChannelTemplateLogs.LogFormat.wrap("applyTemplate : " + rootClass));
        // With a null manager nothing happens, and any earlier root is kept.
        if (fm != null) {
            this.mFragmentManager = fm;
            ComponentRoot root;
            try {
                // newInstance needs an accessible no-arg constructor. On failure root stays null,
                // and rootComponent keeps its earlier value.
                root = rootClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                root = null;
                MLogger.info(this, ChannelTemplateLogs.LogFormat.wrap("create root fail"));
            }

            if (root != null) {
                // registerComponents runs before the fragment is committed and before
                // rootComponent is assigned. Lookups made during registration therefore still see
                // the previous root, which is null on the first apply.
                root.registerComponents(this);

                // commitAllowingStateLoss lets the replace run even after the activity has saved
                // its state. The fragment change can then be lost if that state is restored.
                fm.beginTransaction().replace(R.id.channel_template, root.getContent()).commitAllowingStateLoss();
                this.rootComponent = root;
            }
        }
    }

    public <T extends ComponentBehavior> T findComponentByInterface(Class<T> clazz) {
        if (rootComponent == null) {
            return null;
        }

        List<ChannelComponent> components = rootComponent.getIncludedComponents();

        for (ChannelComponent component : components) {
            // getInterfaces lists only the interfaces declared directly by the component's own
            // class, not those of superclasses or super-interfaces. The first match in list order
            // wins.
            Class<?>[] interfaces = component.getClass().getInterfaces();
            for (Class<?> interf : interfaces) {
                if (interf == clazz) {
                    // This unchecked cast holds because the component's class declares clazz
                    // directly.
                    return (T) component;
                }
            }
        }

        return null;
    }

    // 只返回已创建完成的组件, 匹配到尚未创建的组件时返回 null
    public <T extends ComponentBehavior> T findReadyComponentByInterface(Class<T> clazz) {
        if (rootComponent == null) {
            return null;
        }
        List<ChannelComponent> components = rootComponent.getIncludedComponents();
        if (components == null) {
            return null;
        }
        for (ChannelComponent component : components) {
            Class<?>[] interfaces = component.getClass().getInterfaces();
            for (Class<?> interf : interfaces) {
                // Only the first component that declares the interface decides the result. If that
                // component is not yet created, the result is null even if a later component with
                // the same interface is created.
                if (interf == clazz && component.isComponentCreated()) {
                    return (T) component;
                }
                if (interf == clazz && !component.isComponentCreated()) {
                    MLogger.error(this,
                            "zy getComponentBehaviorAfterCreate is null but component.isComponentCreated() == false");
                    return null;
                }
            }
        }

        return null;
    }

    public ShowableComponent findComponentByClass(Class<? extends ShowableComponent> clazz) {
        if (clazz == null || rootComponent == null) {
            return null;
        }

        for (ChannelComponent component : rootComponent.getIncludedComponents()) {
            // The match is exact, so subclasses of clazz are not found.
            if (component.getClass() == clazz) {
                ShowableComponent targetComponent = (ShowableComponent) component;
                // Each successful lookup resets the parent fragment manager to the session's
                // current one, which is null after clear().
                targetComponent.setParentFragmentManager(mFragmentManager);
                return (ShowableComponent) component;
            }
        }

        return null;
    }

    public void attachComponent(Class<? extends ChannelComponent> clazz) {
        for (ChannelComponent component : rootComponent.getIncludedComponents()) {
            // Only detached instances of the exact class are re-attached, and each match gets its
            // own transaction on the root fragment's child manager.
            if (component.getClass() == clazz && component.getContent().isDetached()) {
                rootComponent.getContent().getChildFragmentManager().beginTransaction()
                        .attach(component.getContent()).
                        commitAllowingStateLoss();
            }
        }
    }

    public void detachComponents() {
        for (ChannelComponent component : rootComponent.getIncludedComponents()) {
            // Every attached component fragment is detached, each in a separate transaction.
            if (!component.getContent().isDetached()) {
                rootComponent.getContent().getChildFragmentManager().beginTransaction()
                        .detach(component.getContent()).
                        commitAllowingStateLoss();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (rootComponent != null) {
            if (rootComponent.getContent() != null) {
                rootComponent.getContent().
                        onActivityResult(requestCode, resultCode, data);
            }
            List<ChannelComponent> components = rootComponent.getIncludedComponents();
            if (components != null && components.size() > 0) {
                // Components receive the result after the root's fragment, in list order.
                for (ChannelComponent component : components) {
                    if (component != null) {
                        component.getContent().
                                onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public void setBackPressedDispatcher(BackPressedDispatcher backPressedDelegate) {
        this.backPressedDispatcher = backPressedDelegate;
    }

    public BackPressedDispatcher getBackPressedDispatcher() {
        return backPressedDispatcher;
    }

    public void setFinishHandler(FinishHandler finishHandler) {
        this.finishHandler = finishHandler;
    }

    public FinishHandler getFinishHandler() {
        return finishHandler;
    }

    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /*
     * 清空数据
     */
    public void clear() {
        // Only references are dropped; fragments already committed stay where they are. Lookups
        // return null until applyTemplate runs again.
        rootComponent = null;
        mFragmentManager = null;
        backPressedDispatcher = null;
        finishHandler = null;
        mBundle = null;
    }

    public ComponentRoot getRootComponent() {
        return rootComponent;
    }

    /*
     * The names under which the components of the several room versions reach the lookups above.
     */

    public ComponentRoot getHost() {
        return rootComponent;
    }

    public ComponentRoot getCurrentTemplate() {
        return rootComponent;
    }

    public ComponentRoot getComponentRoot() {
        return rootComponent;
    }

    public ComponentRoot getComponentHost() {
        return rootComponent;
    }

    public <T extends ComponentBehavior> T getBehavior(Class<T> clazz) {
        return findComponentByInterface(clazz);
    }

    public <T extends ComponentBehavior> T findBehavior(Class<T> clazz) {
        return findComponentByInterface(clazz);
    }

    public <T extends ComponentBehavior> T getComponentBehavior(Class<T> clazz) {
        return findComponentByInterface(clazz);
    }

    /**
     * The component of exactly this class, or null; a popup gets the session's fragment manager,
     * as in findComponentByClass.
     */
    public <T extends ChannelComponent> T findComponent(Class<T> clazz) {
        if (clazz == null || rootComponent == null) {
            return null;
        }
        for (ChannelComponent component : rootComponent.getIncludedComponents()) {
            if (component.getClass() == clazz) {
                if (component instanceof ShowableComponent) {
                    ((ShowableComponent) component).setParentFragmentManager(mFragmentManager);
                }
                // clazz.cast cannot fail here because the component's class equals clazz exactly.
                return clazz.cast(component);
            }
        }
        return null;
    }

    public <T extends ChannelComponent> T getComponent(Class<T> clazz) {
        return findComponent(clazz);
    }

    public <T extends ChannelComponent> T getShowableComponent(Class<T> clazz) {
        return findComponent(clazz);
    }

    public BackPressedDispatcher getBackPressHandler() {
        return backPressedDispatcher;
    }

    public BackPressedDispatcher getBackPressedHandler() {
        return backPressedDispatcher;
    }

    public BackPressedDispatcher getBackPressedManager() {
        return backPressedDispatcher;
    }
}
