package com.yy.mobile.ui.widget.tagview;

/**
 * One tag of a TagView: its text, where it leads (url, source) and what kind of result it names.
 */
public class TagItem {
    public String text;
    public String url;
    public long source;
    public boolean isChannel;
    public boolean isMobileChannel;
    public boolean showLiveIcon;
    public boolean isVideo;
    public boolean isBeautyVideo;
    public boolean isWeb;
    public boolean isProgram;
    public boolean isTopic;

    public TagItem(String text) {
        this.text = text;
    }
}
