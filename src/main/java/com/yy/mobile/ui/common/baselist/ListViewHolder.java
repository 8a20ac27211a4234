package com.yy.mobile.ui.common.baselist;

/**
 *  Adapter 的 ViewHolder
 */
public interface ListViewHolder {

}
