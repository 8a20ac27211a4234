/*
 * ORMLite row mapping a friend's userId, the primary key, to a single groupId, so each user has at
 * most one group row.
 */
package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 好友所在分组信息
 */
@DatabaseTable(tableName = "Im_FriendGroupUser")
public class FriendGroupUser implements Serializable {

    public final static String GROUP_ID_FIELD = "groupId";

    @DatabaseField(id = true)
    public long userId;
    @DatabaseField(columnName = GROUP_ID_FIELD)
    public int groupId;
}
