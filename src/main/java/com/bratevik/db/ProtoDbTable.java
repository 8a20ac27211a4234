package com.bratevik.db;

import android.util.SparseArray;

import com.bratevik.base.Marshallable;

import java.util.ArrayList;
import java.util.List;

/**
 * One SDK table as the SDK hands it over: a row count, then per row its id, a field count and
 * each field as a length-prefixed (4-byte) value.
 */
public class ProtoDbTable {
    private final SparseArray<ProtoDbRow> rows = new SparseArray<ProtoDbRow>();

    ProtoDbTable(byte[] data) {
        Marshallable in = new Marshallable();
        in.unmarshall(data);
        int rowCount = in.popInt();
        for (int r = 0; r < rowCount; r++) {
            int id = in.popInt();
            int fieldCount = in.popInt();
            List<byte[]> values = new ArrayList<byte[]>(fieldCount);
            for (int f = 0; f < fieldCount; f++) {
                values.add(in.popBytes32());
            }
            rows.put(id, new ProtoDbRow(values));
        }
    }

    public ProtoDbRow getRow(int id) {
        return rows.get(id);
    }
}
