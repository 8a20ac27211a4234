/*
 * ORMLite row mapping for the encrypted account table that updateAccountList reads when the old
 * database version is 8 or higher. Every column is a String and rows are keyed by passport; the
 * updater decrypts each value and turns uid and timeStamp back into longs. toString prints the
 * stored values but leaves out passport and password.
 */
package com.garvato.core.override;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yy.mobile.util.DontProguardClass;

@DatabaseTable
@DontProguardClass
public class OldEncryptAccountInfo {
    @DatabaseField(id = true)
    public String passport;
    @DatabaseField
    public String username;
    @DatabaseField
    public String portraitFile;
    @DatabaseField
    public String uid;
    @DatabaseField
    public String mobile;
    @DatabaseField
    public String timeStamp;
    @DatabaseField
    public String gender;
    @DatabaseField
    public String password;

    @Override
    public String toString() {
        return "OldEncryptAccountInfo{" +
                "username='" + username + '\'' +
                ", portraitFile='" + portraitFile + '\'' +
                ", uid=" + uid +
                ", mobile='" + mobile + '\'' +
                ", timeStamp=" + timeStamp +
                ", gender=" + gender +
                '}';
    }
}
