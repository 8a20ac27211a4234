package com.garvato.core.camera;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 与服务器对应的资源实体
 *
 * 资源类型
 * 1.  图片
 * 2.  音乐
 * 3.  GIF
 * 4.  DTT
 *
 */
public class OfficialResourceInfo implements Serializable,Comparable<OfficialResourceInfo>{
    /** 业务自用区分**/
    public int index = -1;
    /**
     * These are the values of the kind field, matching the numbering in the class comment.
     */
    public static long KIND_IMAGE = 1;
    public static long KIND_MUSIC = 2;
    public static long KIND_GIF = 3;
    public static long KIND_DTT = 4;
    /** 资源Id**/
    public long id;
    /** 资源Name**/
    public String title;
    /** 资源类型 1：图片 2：音乐 3：GIF 4：DTT **/
    public long kind;
    /** 应用平台**/
    public int os;
    /** 资源更新时间**/
    public long ctime;
    /** 资源排序**/
    public long sorting;
    /** 资源状态**/
    public int status;
    /** 下载URl**/
    public String url;
    /** 本地路径**/
    public String path;
    /** 版本**/
    public String version;
    /** iconUrl**/
    public String iconUrl;
    /** tagNum**/
    public String tagNum;
    /** 图片附加字段,分辨率**/
    public String dpi;
    /** 当前资源是否被下载**/
    public boolean isDownload;

    public OfficialResourceInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Sorts by sorting in descending order. For example, this.sorting 2 against another.sorting 5
     * gives 3, which places this after another. A null argument compares as 0.
     */
    @Override
    public int compareTo(OfficialResourceInfo another) {
        return another != null ? (int)(another.sorting - sorting) : 0;
    }
}
