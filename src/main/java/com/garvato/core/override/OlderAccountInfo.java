/*
 * ORMLite row mapping for the oldest account layout, read when the old database version is below
 * 6. It shares its table name with OldAccountInfo but uses the lowercase fields portraitfile and
 * timestamp and a bindmobile column. The updater copies every field except bindmobile and gender,
 * and toString leaves out passport and password.
 */
package com.garvato.core.override;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yy.mobile.util.DontProguardClass;

/**
 * <P>AccountDBHelper$AccountInfo</P>
 */
@DatabaseTable
@DontProguardClass
public class OlderAccountInfo {
    /**
     * 用户名
     */
    @DatabaseField(id = true)
    public String username;
    /**
     * 头像文件名
     */
    @DatabaseField
    public String portraitfile;
    /**
     * YY号
     */
    @DatabaseField
    public long uid;
    /**
     * 绑定的手机号
     */
    @DatabaseField
    public String bindmobile;
    /**
     * passport
     */
    @DatabaseField
    public String passport;

    /**
     * 最后登录的时间
     */
    @DatabaseField
    public long timestamp;

    /**
     * The gender column is mapped and loaded, but updateAccountList never copies it into
     * AccountInfo.
     */
    @DatabaseField
    public int gender;

    /**
     * 密码，留作兼容老版本数据库
     */
    @DatabaseField
    public String password;


    @Override
    public String toString() {
        return "OlderAccountInfo{" +
                "username='" + username + '\'' +
                ", portraitfile='" + portraitfile + '\'' +
                ", uid=" + uid +
                ", bindmobile='" + bindmobile + '\'' +
                ", timestamp=" + timestamp +
                ", gender=" + gender +
                '}';
    }
}
