package com.yy.mobile.ui.basicchanneltemplate.component;

import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;

import java.util.List;

/**
 * 包含其他组件的组件。
 */

public interface IComponentContainer extends ChannelComponent {
    /**
     * 设置当前Component所包含的Component。
     *
     * @param componentSparseArray 传递相应component的sparseArray
     */
    void setComponents(SparseArray<ChannelComponent> componentSparseArray);

    /**
     * 获取当前container的数组。
     *
     * @return 当前Component所包含的ChannelComponent列表
     */
    List<ChannelComponent> getIncludeComponents();

    /**
     * 进行模板化的注册。由父布局去进行调用
     * @param session 整个template的数据session
     */
    void registerComponents(ChannelTemplateSession session);

    /**
     * 是否需要当前容器来自定义子组件的排列方式
     */
    boolean needCustomArrangeComponent();

    /**
     * 自定义排列子组件。
     * @param childFragmentManager 处理子组件事务的Manger
     * @param componentSparseArray 按位置存放的组件
     */
    void customArrangeComponent(FragmentManager childFragmentManager, SparseArray<ChannelComponent> componentSparseArray);

}
