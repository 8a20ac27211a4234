/*
 * Acts as a ComponentRoot that adds, removes, finds, shows and hides child components of one
 * ComponentContainer. Each component is addressed by a name that a subclass-supplied map turns
 * into a view id. The container fragment doubles as the root's content. Every name-based method
 * resolves its id through getComponentId, so a name missing from the map yields a null id.
 * replaceComponent writes into that map and needs it to be mutable.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentRoot;
import com.yy.mobile.util.log.MLogger;

import java.util.List;
import java.util.Map;

/**
 * 该类管理 移动直播下UI组件的增、删、找。
 * 必须在子类提供 组件列表，
 * 和 父组件容器。
 */
public abstract class MobileLiveComponentHost implements ComponentRoot {


    @Override
    public Fragment getContent() {
        return getComponentContainer();
    }

    /**
     * 子类必须提供组件容器。
     *
     * @return 返回父组件容器。
     */
    public abstract ComponentContainer getComponentContainer();

    /**
     * 子类必须提供组件id列表。不应该为空。
     *
     * @return 一部分组件的id。
     */
    public abstract Map<String, Integer> getComponentsConfig();

    /**
     * @param componentName 组件名称，不应该为空。
     * @return 返回该组件的id。
     */
    public Integer getComponentId(String componentName) {
        // getComponentsConfig is called twice, so it should return the same map each time; a null
        // map or an unknown name gives null.
        return getComponentsConfig() != null ? getComponentsConfig().get(componentName) : null;
    }

    /**
     * 动态增加组件。
     *
     * @param componentName 该组件的名字。
     * @param component     组件内容。
     */
    public void addComponent(String componentName, ChannelComponent component) {
        // Wraps the single component in a SparseArray keyed by its configured id; with no
        // container nothing happens.
        if (getComponentContainer() != null) {
            SparseArray<ChannelComponent> components = new SparseArray<>();
            components.put(getComponentId(componentName), component);
            getComponentContainer().addComponents(components);
        }
    }

    /**
     * 删除组件。
     *
     * @param componentName 该组件的名字，必须存在于 getComponentsConfig() 内，否则会触发异常并记录日志。
     */
    public void removeComponent(String componentName) {
        if (getComponentContainer() != null) {
            try {
                getComponentContainer().removeComponents(getComponentId(componentName));
            } catch (Throwable throwable) {
                MLogger.error(this, throwable);
            }
        }
    }

    /**
     * 设置组件显示或隐藏。
     *
     * @param componentIdName 组件id名
     * @param isShow          是否显示
     */
    public void setComponentVisible(String componentIdName, boolean isShow) {
        // Only the first included component whose content view id equals the configured id is
        // toggled, then the loop returns.
        List<ChannelComponent> channelComponentList = getIncludedComponents();
        if (null == channelComponentList || channelComponentList.size() <= 0) {
            return;
        }
        for (ChannelComponent channelComponent : channelComponentList) {
            if (null != channelComponent && channelComponent.getContent().getId() == getComponentId(componentIdName)) {
                if (isShow) {
                    channelComponent.showSelf();
                } else {
                    channelComponent.hideSelf();
                }
                return;
            }
        }
    }

    /**
     * 找到组件实例。
     *
     * @param componentName 组件名称。
     * @return 该组件实例。
     */
    @Nullable
    public ChannelComponent findComponent(String componentName) {
        // A lookup failure is logged and treated as not found, and a fragment that is not a
        // ChannelComponent also yields null.
        if (getComponentContainer() != null) {
            try {
                int componentId = getComponentId(componentName);
                Fragment component = getComponentContainer().getChildFragmentManager().findFragmentById(componentId);
                if (component instanceof ChannelComponent) {
                    return (ChannelComponent) component;
                }
            } catch (Throwable throwable) {
                MLogger.error(this, throwable);
            }
        }
        return null;
    }

    /**
     * 替换一个组件。
     *
     * @param componentName 应已存在于 componentList 中，否则会直接添加replaceId的组件。
     * @param component     要替换的组件。
     * @param replaceId     要替换的id。
     */
    public void replaceComponent(String componentName, ChannelComponent component, int replaceId) {
        // Order matters: removal uses the old id, then the map is rewritten so addComponent places
        // the new component under replaceId. With no prior entry the removal fails quietly and
        // only the add takes effect.
        removeComponent(componentName);
        getComponentsConfig().put(componentName, replaceId);
        addComponent(componentName, component);
    }
}
