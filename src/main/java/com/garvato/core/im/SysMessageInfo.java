/*
 * Row of the im_sysMessage_list table that adds group-invite type and check fields, a handled
 * status and three reserve strings to CommonMineMessageInfo. Unlike MineMessageInfo it is not
 * Parcelable.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "im_sysMessage_list")
public class SysMessageInfo extends CommonMineMessageInfo {
    public static final String SYSMSGSTATUS_FIELD_NAME = "status";
    @DatabaseField
    public int inviteAddGroupType; //邀请加入群的类型
    @DatabaseField
    public int inviteAddGroupCheckSum;//邀请加入群的校验码
    /**
     * Stored by constant name in the column named by SYSMSGSTATUS_FIELD_NAME, so UNPASS and PASSED
     * must keep their names for saved rows to load.
     */
    @DatabaseField(dataType = DataType.ENUM_STRING, columnName = SYSMSGSTATUS_FIELD_NAME)
    public SysMsgStatus status; //系统消息状态 是否已处理
    @DatabaseField
    public String reserve1;
    @DatabaseField
    public String reserve2;
    @DatabaseField
    public String reserve3;

    /**
     * No-arg constructor that OrmLite uses to build objects from table rows.
     */
    public SysMessageInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static enum SysMsgStatus {
        UNPASS, PASSED;

        SysMsgStatus() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
