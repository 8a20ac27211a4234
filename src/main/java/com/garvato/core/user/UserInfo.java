/*
 * Holds one user's profile as a Serializable ORMLite row of the User_UserInfo table, keyed by
 * userId. Every field is a public persisted column, so adding or renaming a field changes the
 * stored columns.
 */
package com.garvato.core.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A user's profile as the user core fetches it and the user database keeps it (by userId).
 */
@DatabaseTable(tableName = "User_UserInfo")
public class UserInfo implements Serializable {

    /** Female, Male and Unknown map to 0, 1 and 2 (their ordinals) on the wire. */
    public enum Gender {
        Female, Male, Unknown
    }

    public enum OnlineState {
        Online, Invisible
    }

    /**
     * The id column, which makes userId the row's primary key with one row per user.
     */
    @DatabaseField(id = true)
    public long userId;
    @DatabaseField
    public long yyId;
    @DatabaseField
    public String nickName;
    /**
     * Starts as Unknown, so a profile that never receives gender data reads as Unknown rather than
     * null.
     */
    @DatabaseField
    public Gender gender = Gender.Unknown;
    @DatabaseField
    public int birthday;
    @DatabaseField
    public int area;
    @DatabaseField
    public int province;
    @DatabaseField
    public int city;
    @DatabaseField
    public String signature;
    @DatabaseField
    public String description;
    @DatabaseField
    public int iconIndex;
    @DatabaseField
    public String iconUrl;
    @DatabaseField
    public String iconUrl_100_100;
    @DatabaseField
    public String iconUrl_144_144;
    @DatabaseField
    public String iconUrl_640_640;
    @DatabaseField
    public int credits;
    @DatabaseField
    public int flowerNum;
    @DatabaseField
    public String reserve1;
    @DatabaseField
    public long updateTime;

    @Override
    public String toString() {
        // Prints only the user id, yy id, nick name and gender.
        return "UserInfo{userId=" + userId + ", yyId=" + yyId + ", nickName=" + nickName + ", gender=" + gender + "}";
    }
}
