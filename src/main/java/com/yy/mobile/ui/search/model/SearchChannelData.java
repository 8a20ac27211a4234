package com.yy.mobile.ui.search.model;

public class SearchChannelData implements SearchDataModel {
    /**
     * Both channel ids stay 0 when a result does not set them.
     */
    public long subCid = 0;
    public long topCid = 0;
    public long topAsid;
    public String channelLogo;
    public String channelName;
    public String title;
    public int onlineCount;

    // 是否正在播
    public boolean isLiving;

    /** The searched word, highlighted in the row's text. */
    public String filterWord;

    public int type;
    public int viewType;
}
