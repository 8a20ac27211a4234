/*
 * ORMLite row for one friend group, keyed by a groupId supplied by the caller rather than
 * generated, with its name and friend count.
 */
package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 好友分组
 */
@DatabaseTable(tableName = "Im_FriendGroupInfo")
public class FriendGroupInfo implements Serializable {

    @DatabaseField(id = true)
    public int groupId;
    @DatabaseField
    public String groupName;
    @DatabaseField
    public int friendCount;

    @DatabaseField
    public String reserve1;
    @DatabaseField
    public String reserve2;
}
