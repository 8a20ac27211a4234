package com.bratevik.db;

/**
 * Ids of the signal SDK's local tables and of the fields of the login-info table; the SDK's
 * table queries (YYSdk.getAllRows/getRow) take their ordinals.
 */
public class ProtoTable {
    public enum TABLE_ID {
        E_TBL_INVALID,
        E_TBL_LOGINUINFO
    }

    public enum LOGINUINFO {
        dwUid
    }
}
