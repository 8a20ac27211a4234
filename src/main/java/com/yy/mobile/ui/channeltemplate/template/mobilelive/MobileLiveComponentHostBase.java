/*
 * Adds bulk setup from a subclass-built SparseArray and a bulk removal that keeps only the preview
 * and video components.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive;

import android.util.SparseArray;

import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.util.log.MLogger;

import java.util.List;

/**
 * 子类实现具体的移动直播组件增删逻辑。
 */
public abstract class MobileLiveComponentHostBase extends MobileLiveComponentHost {

    /**
     * 创建组件并加入组件容器。
     */
    public void initComponents() {
        // The subclass fills the array keyed by view id, and the container receives all entries in
        // one addComponents call. The container must be non-null here.
        SparseArray<ChannelComponent> components = new SparseArray<>();
        createComponents(components);
        getComponentContainer().addComponents(components);
    }


    /**
     * 子类必须提供要添加的组件。
     */
    public abstract void createComponents(SparseArray<ChannelComponent> components);

    /**
     * 移除预览和视频以外的其他组件。
     */
    public void removeOtherComponents() {
        List<ChannelComponent> channelComponentList = getIncludedComponents();
        if (null == channelComponentList || channelComponentList.size() <= 0)
            return;
        for (ChannelComponent channelComponent : channelComponentList) {
            if (null != channelComponent) {
                int componentId = channelComponent.getContent().getId();
                // Ids are compared with the configured MobileLivePreview and
                // MobileLiveVideoComponent entries. Each removal is wrapped, so one failure does
                // not stop the rest of the loop.
                if (componentId != getComponentId("MobileLivePreview")
                        && componentId != getComponentId("MobileLiveVideoComponent")
                        && getComponentContainer() != null) {
                    try {
                        getComponentContainer().removeComponents(componentId);
                    } catch (Throwable e) {
                        MLogger.error(this, e);
                    }
                }
            }
        }
    }
}
