package com.yy.mobile.ui.common.baselist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

/**
 * Nearby List 最根部的接口
 */
public interface ListTypeView {
    /**
     * 创建 ItemView
     *
     * @param context 上下文
     * @param parent  父 ViewGroup
     * @return View
     */
    View createView(@NonNull final Context context, @NonNull final ViewGroup parent);

    /**
     * 创建 ListViewHolder
     *
     * @param context    上下文
     * @param itemView   ItemView
     * @param data       附加的参数
     * @return ListViewHolder
     */
    ListViewHolder createViewHolder(@NonNull final Context context, @NonNull final View itemView, Object... data);


    /**
     * 绑定 ViewHolder 和 Item 数据
     *
     * @param context      上下文
     * @param itemViewBind ItemView绑定Item
     * @param itemData     每个item的数据类型
     * @param data         附加的参数
     */
    void bindViewHolder(@NonNull final Context context, @NonNull final ListViewHolder itemViewBind, @NonNull final ItemTypeData itemData, Object... data);
}
