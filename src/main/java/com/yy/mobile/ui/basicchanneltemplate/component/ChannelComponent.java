package com.yy.mobile.ui.basicchanneltemplate.component;

import android.support.v4.app.Fragment;

import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;

/**
 * 模板化中的channelComponent
 */
public interface ChannelComponent {
    /**
     * 获取当前的fragment
     * @return 当前的fragment
     */
    Fragment getContent();

    /**
     * 获取当前组件所需要的维度
     *
     * @return 当前组件的维度
     */
    ComponentDimension getDimension();

    /**
     * 设置当前组件的附属物
     *
     * @param object 附属物
     */
    void setAttachment(Object object);

    /**
     * 获取当前组件的添加的附属物。
     *
     * @return 当前component的附属物
     */
    Object getAttachment();

    /**
     * 设置大的模板
     *
     * @param template 大的模板
     */
    void setTemplate(ChannelTemplateSession template);

    /**
     * 获取大的模板
     *
     * @return 大的模板
     */
    ChannelTemplateSession getTemplate();

    /**
     * Created flag, set by the caller and read back through isComponentCreated.
     */
    void setComponentCreated(boolean isCreated);

    boolean isComponentCreated();

    void onOrientationChanged(boolean isPortrait);

    void showSelf();

    void hideSelf();

    /**
     * Whether the component starts hidden; showSelf and hideSelf change visibility afterwards.
     */
    boolean isInitHidden();

    void setInitHidden(boolean hidden);
}
