package com.yy.mobile.ui.notify;

import java.io.Serializable;

public class NotifyInfo implements Serializable {
	
	private static final long serialVersionUID = -4841596281548157467L;
	
	public static final int MSG_LIVE = 0;
	public static final int MSG_OFFICIAL = 1;

    public static final int MSG_GREET_GROUP = 2;
    public static final int MSG_STRANGER = 3;
    public static final int MSG_GREET = 4;

    public static final int SKIP_CHANNEL = 0;
    public static final int SKIP_WEB = 1;

    /**
     * 推送显示个数
     */
    public int count;

    /**
     * 顶级频道
     */
    public long topchid;

    /**
     * 子频道
     */
    public long subchid;

    public int type = -1;
    public String pushTitle;
    public String pushtext;
    public int skiptype = -1;// 跳转类型，9=直播预览页面
    public String imtype;// 私聊消息  ==yy3_0;yy3_*
    public String skiplink;

    public String largeThumbUrl;

    public long pushId;
    public String photourl;

    public int layout;

    public boolean isCombine;
    public boolean pushFromThird;
    public long anchorid;//主播id
    public String anchornick;//主播昵称
    public String starttime;//开始时间

    @Override
    public String toString() {
        return "[ type = " + type + ", skiptype = " + skiptype + ", pushtext = " + pushtext
                + ", pushTitle = " + pushTitle + ", imtype=" + imtype
                + ", skiplink = " + skiplink + ", largeThumbUrl = " + largeThumbUrl + ", pushId = " + pushId
                + ", photourl = " + photourl + " pushFromThird = " + pushFromThird + "]";
    }
}
