package com.bratevik.db;

import com.bratevik.jni.YYSdk;

/**
 * The signal SDK's local tables for one account kind (subType), read through the SDK. Needs the
 * native SDK: without it the read throws UnsatisfiedLinkError to the caller.
 */
public class ProtoDatabase {
    private final int subType;

    ProtoDatabase(int subType) {
        this.subType = subType;
    }

    /** Null when the SDK has no such table. */
    public ProtoDbTable getTable(int tableId) {
        byte[] data = YYSdk.getAllRows(tableId, subType);
        return data == null || data.length < 4 ? null : new ProtoDbTable(data);
    }
}
