/*
 * ORMLite row in im_say_hello_user_list that maps a chat peer's uid, the primary key, to the name
 * of the split table for that peer's messages.
 */
package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Describe:Im聊天对端uid和数据库分表名之间的映射关系的实体类.
 */

@DatabaseTable(tableName = "im_say_hello_user_list")
public class ImDivideTableReferenceInfo implements Serializable {

    /**
     * Despite UID in its name, this is the column name of the table-name field; USER_UID names the
     * uid column.
     */
    public static final String DIVIDE_TABLE_UID = "divide_table_table_name";
    public static final String USER_UID = "divide_table_user_uid";

    @DatabaseField(columnName = ImDivideTableReferenceInfo.USER_UID, id = true)
    public long uid;  //聊天对端用户的uid

    @DatabaseField(columnName = ImDivideTableReferenceInfo.DIVIDE_TABLE_UID)
    public String divide_table_name;  //分表的表名

    @DatabaseField
    public String reverse1;

    @DatabaseField
    public String reverse2;

    @DatabaseField
    public String reverse3;

    @DatabaseField
    public String reverse4;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDivide_table_name() {
        return divide_table_name;
    }

    public void setDivide_table_name(String divide_table_name) {
        this.divide_table_name = divide_table_name;
    }

    @Override
    public String toString() {
        // uid and name are joined with no separator: uid 42 and name "t_1" print as "...==
        // 42t_1}".
        return "ImDivideTableReferenceInfo{" +
                "uid,divide_table_name == " + uid + divide_table_name +
                '}';
    }
}
