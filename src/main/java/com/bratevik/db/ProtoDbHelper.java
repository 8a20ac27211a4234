package com.bratevik.db;

/**
 * Opens the signal SDK's local tables.
 */
public class ProtoDbHelper {
    public static ProtoDatabase getDatabase(int subType) {
        return new ProtoDatabase(subType);
    }
}
