package com.yy.mobile.ui.widget.tagview;

/**
 * One tag of a TagView: its text and, for a recommended tag, where it leads and what it is.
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
