/*
 * Holds one message's sender uid, name and avatar URL and its text, starting as 0 and empty
 * strings.
 */
package com.garvato.core.mobilelive;

/**
 * 弹幕基础属性
 */

public class MobileLiveTanmuInfo {
    //用户信息
    public long uid = 0;
    public String name = "";
    public String content = "";
    public String avatarUrl = "";

    @Override
    public String toString() {
        return "MobileLiveTanmuInfo{" +
                "uid=" + uid +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                '}';
    }
}
