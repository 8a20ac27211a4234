package com.bratevik.db;

import java.util.List;

/**
 * One row of an SDK table: its field values in field order (ProtoTable's field ordinals).
 */
public class ProtoDbRow {
    private final List<byte[]> values;

    ProtoDbRow(List<byte[]> values) {
        this.values = values;
    }

    /** Null for a field the row does not hold. */
    public byte[] getValue(int field) {
        return field >= 0 && field < values.size() ? values.get(field) : null;
    }
}
