package com.bratevik.db;

import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * The uid that the SDK keeps in its login-info table; 0 when there is none or the SDK cannot be
 * read.
 */
public class UserInfoDb {
    public static long getUserId() {
        try {
            ProtoDbTable table = ProtoDbHelper.getDatabase(0).getTable(ProtoTable.TABLE_ID.E_TBL_LOGINUINFO.ordinal());
            ProtoDbRow row = table == null ? null : table.getRow(1);
            byte[] uid = row == null ? null : row.getValue(ProtoTable.LOGINUINFO.dwUid.ordinal());
            return uid == null || uid.length < 4 ? 0 : new Uint32(uid).longValue();
        } catch (Throwable e) {
            return 0;
        }
    }
}
