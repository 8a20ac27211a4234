package com.yy.mobile.ui.widget.emoticons.adapter;

/**
 * The emoticon adapter as the moment screens name it; its listener is BaseEmoticonAdapter's.
 */
public abstract class EmoticonAdapter<T> extends BaseEmoticonAdapter<T> {
}
