/*
 * ORMLite row for one follow relation in the User_FollowInfo table. Its text key is built from the
 * follower and following uids, so each pair maps to at most one row.
 */
package com.garvato.core.user;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "User_FollowInfo")
public class FollowInfo {
    public static final String FOLLOWER_ID_COLUMN = "followerId";
    public static final String FOLLOWING_ID_COLUMN = "followingId";

    public FollowInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * useGetSet makes ORMLite read the key through getId, so a row saved without calling setId
     * still gets the composite key.
     */
    @DatabaseField(id = true, useGetSet = true)
    private String id;

    @DatabaseField(columnName = FOLLOWER_ID_COLUMN)
    public long followerId;

    @DatabaseField(columnName = FOLLOWING_ID_COLUMN)
    public long followingId;

    @DatabaseField
    public String reserve1;

    @DatabaseField
    public String reserve2;

    /**
     * The key is built lazily on the first read, e.g. follower 12 and following 34 give "12 34".
     * After that the stored key no longer follows later changes to the two uids.
     */
    public String getId(){
        if(id == null){
            id = followerId + " " + followingId;
        }
        return id;
    }

    public void setId(String id){
        this.id = id;
    }
}
