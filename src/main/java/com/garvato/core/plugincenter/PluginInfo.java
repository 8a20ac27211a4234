/*
 * Holds plugin data for a channel: timestamps, top and sub channel ids, a status code and message,
 * the uid and the owRights flag, with a list of PlugItem entries. The class also nests
 * AuthorityInfo, the per-user record that AuthorityHelper stores in PluginCenterCore's authority
 * map. It is marked DontProguardClass so its field names are kept as written.
 */
package com.garvato.core.plugincenter;

import android.os.Bundle;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;

@DontProguardClass
public class PluginInfo {

    public long ts;
    public long topCid;
    public long subCid;
    public int statusCode;
    public long uid;
    public boolean owRights;
    public String statusMsg;

    /**
     * Starts as an empty list rather than null, so callers can loop over it without a null check.
     */
    public ArrayList<PlugItem> plugs = new ArrayList();

    public PluginInfo() {
    }

    public static class PlugItem {

        public String icon;
        public long id;
        public String url;
        public boolean visible;
        public long version;
        public boolean clickable;
        public String name;
        public String desc;
        public String md5;
        public boolean hasUpdate;
        public Bundle extras;
        public boolean forceUpdate;

        public PlugItem() {
        }
    }

    /**
     * 房间设置权限授予-用户信息类
     */
    public static class AuthorityInfo {
        public long uid; //用户uid
        public int role; //用户角色类型
        public String nick = ""; //用户昵称
        /**
         * -1 means not set yet; AuthorityHelper later stores 1 or 2.
         */
        public int sex = -1; //用户性别
        /**
         * AuthorityHelper writes 0 here for an unchecked entry.
         */
        public int select; // 是否勾选
        public int iconIndex; // 勾选图标索引
        public String iconUrl = ""; // 用户头像URL
        public String iconUrl_100_100 = ""; // 用户头像URL

        /**
         * An unset sex of -1 counts as man, like 1; only other values such as 2 return false.
         */
        public boolean isMan() {
            return sex == 1 || sex == -1;
        }

        @Override
        public String toString() {
            return "AuthorityInfo{" +
                    "uid=" + uid +
                    ", role=" + role +
                    ", nick='" + nick + '\'' +
                    ", sex=" + sex +
                    ", select=" + select +
                    ", iconIndex=" + iconIndex +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", iconUrl_100_100='" + iconUrl_100_100 + '\'' +
                    '}';
        }
    }
}
