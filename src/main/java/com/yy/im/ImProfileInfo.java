/*
 * Base for parcelable profile entries carrying a remark name, a display name and a profile
 * category.
 */
package com.yy.im;

import android.os.Parcelable;

public abstract class ImProfileInfo implements Parcelable {
    /** 备注名称 */
    public String mRemarkName;
    /** 昵称 */
    public String mProfileName;
    /** 类别（好友，陌生人，群） */
    public ProfileType mProfileType;

    public static enum ProfileType {
        FRIEND, // 好友（单个用户）
        PRIVATE, // 陌生人（单个用户）
        GROUP, // 群（多个用户）
        FOLDER, // 文件夹
        SYSTEM, // 系统

        UNKNOW; // 未知

        /**
         * Maps 0 to 4 onto FRIEND through SYSTEM in declaration order; every other value, such as
         * 7 or -1, gives UNKNOW.
         */
        public static ProfileType toValue(int type) {
            return type == 0 ? FRIEND : type == 1 ? PRIVATE : type == 2 ? GROUP : type == 3 ? FOLDER : type == 4 ? SYSTEM : UNKNOW;
        }
    }
}
