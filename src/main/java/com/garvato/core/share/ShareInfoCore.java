package com.garvato.core.share;

import com.garvato.core.CoreMarker;

/**
 * 分享文案信息，目前从接口获取
 */
public interface ShareInfoCore extends CoreMarker {
    /**
     * 分享对象类型
     */
    public static final int TYPE_LIVE = 0;
    /**
     * Selects the section used by getShareText. PREVIEW and TYPE_TOPIC have only the "theirs"
     * entry, so position is ignored for them.
     */
    public static final int TYPE_SHENQU = 1;
    public static final int TYPE_DUANPAI = 2;
    public static final int PREVIEW = 3;
    public static final int TYPE_TOPIC = 4;

    /**
     * 自己的作品
     */
    public static final int POSITION_MINE = 0;

    /**
     * 他人的作品
     */
    public static final int POSITION_THEIRS = 1;

    /**
     * Selects one field of the entry. KIND_SHARE_WORDS returns one randomly chosen word, or null
     * if the list is empty.
     */
    public static final int KIND_SHARE_WORDS = 0;
    public static final int KIND_WEIBO_TOPIC = 1;
    public static final int KIND_TITLE_FORMAT = 2;
    public static final int KIND_DEFAULT_TITLE = 3;
    public static final int KIND_DESC_FORMAT = 4;
    public static final int KIND_DEFAULT_DESC = 5;
    public static final int KIND_INIT_DESC = 6;

    /**
     * @param type     参照 ShareInfoCore.TYPE_*
     * @param position 参照 ShareInfoCore.POSITION_*
     * @param kind     参照 ShareInfoCore.KIND_*
     */
    String getShareText(int type, int position, int kind);

    ShareContent getShareContent(int type, int position, String news, String newsId);

    //获取服务器时间，当前服务器时间 = 服务器时间戳 + (当前客户端时间 - 之前获取服务器时间时的客户端时间)
    void requestTimestamp();

    /**
     * Seconds. It is an estimated server time once synced, else the local clock.
     */
    long getTimestamp();


    /** Fetches the share texts again (the live screen asks on each resume). */
    void refreshShareInfo();
}
