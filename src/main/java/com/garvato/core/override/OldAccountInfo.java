/*
 * ORMLite row mapping for the old account layout that updateAccountList reads when the old
 * database version is 6 or 7. Rows are keyed by username and store plain long uid and timeStamp
 * values, and the reader supplies the table name through DatabaseTableConfig. toString prints
 * every column except passport and password.
 */
package com.garvato.core.override;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yy.mobile.util.DontProguardClass;

@DatabaseTable
@DontProguardClass
public class OldAccountInfo {
    @DatabaseField(id = true)
    public String username;
    @DatabaseField
    public String portraitFile;
    @DatabaseField
    public long uid;
    @DatabaseField
    public String mobile;
    @DatabaseField
    public String passport;
    @DatabaseField
    public long timeStamp;
    @DatabaseField
    public int gender;
    @DatabaseField
    public String password;

    @Override
    public String toString() {
        return "OldAccountInfo{" +
                "username='" + username + '\'' +
                ", portraitFile='" + portraitFile + '\'' +
                ", uid=" + uid +
                ", mobile='" + mobile + '\'' +
                ", timeStamp=" + timeStamp +
                ", gender=" + gender +
                '}';
    }
}
