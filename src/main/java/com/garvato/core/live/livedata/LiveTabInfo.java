/*
 * Holds one tab's settings. Each of four constructors fills a different subset of fields, and the
 * class is not parcelable.
 */
package com.garvato.core.live.livedata;

import com.dodola.rocoo.Hack;

public class LiveTabInfo {
    public String name;
    /**
     * 子模块ID
     */
    public int id;
    /**
     * 模块类型
     */
    public int type;
    /**
     * 图标
     */
    public int icon;
    public int head;

    /**
     * 是否可分页(0/1)
     */
    public int pageable;
    /**
     * 是否去重(0/1)
     */
    public int duplicate;
    /**
     * 是否支持推荐(0/1)
     */
    public int recommend;

    /**
     * Set only by the first constructor.
     */
    public int tagswitch;

    public String url;
    /**
     * Set only by the constructor that takes pageable before url.
     */
    public String bgimg;
    public String topimg;
    /**
     * Stays false unless the last constructor passes true.
     */
    public boolean hidden = false;

    /**
     * Fields it does not take, such as head, pageable and bgimg, keep their default 0 or null.
     */
    public LiveTabInfo(int id, int type, String name, int icon, String url, int tagswitch) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.url = url;
        this.tagswitch = tagswitch;
    }

    /**
     * Takes pageable before url and also sets bgimg. The next constructor takes url before
     * pageable and has no bgimg, so check the argument order when calling either one.
     */
    public LiveTabInfo(int id, int type, String name, int icon, int head, int pageable, String url, String bgimg, int duplicate, int recommend) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.head = head;
        this.pageable = pageable;
        this.url = url;
        this.bgimg = bgimg;
        this.duplicate = duplicate;
        this.recommend = recommend;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public LiveTabInfo(int id, int type, String name, int icon, int head, String url, int pageable, int duplicate, int recommend) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.head = head;
        this.url = url;
        this.pageable = pageable;
        this.duplicate = duplicate;
        this.recommend = recommend;
    }

    /**
     * Leaves pageable, duplicate, recommend and tagswitch at 0.
     */
    public LiveTabInfo(int id, int type, String name, int icon, int head, String url, String topimg, boolean hidden) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.head = head;
        this.url = url;
        this.topimg = topimg;
        this.hidden = hidden;
    }

    /**
     * Leaves every field at its default, and hidden stays false.
     */
    public LiveTabInfo() {
    }

}
