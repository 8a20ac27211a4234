package com.yy.mobile.ui.widget.emoticons.adapter;

/**
 * An emoticon panel's adapter over items of type T, telling a listener which item was tapped.
 */
public abstract class BaseEmoticonAdapter<T> {

    public interface OnItemClickListener<T> {
        void onItemClick(T t);
    }
}
