/*
 * Persists pairs of maximum sequence values in the im_msg_max_seq_info table, one row per id,
 * where IM_USER_MAXSEQ_ID (1) and IM_GROUP_MAXSEQ_ID (2) select the user and group rows. toString
 * prints all three fields.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "im_msg_max_seq_info")
public class MaxSeqInfo implements Serializable {

    public static final int IM_USER_MAXSEQ_ID = 1;
    public static final int IM_GROUP_MAXSEQ_ID = 2;
    @DatabaseField(id = true)
    public int id;
    @DatabaseField
    public long maxSeq1;
    @DatabaseField
    public long maxSeq2;

    public MaxSeqInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Leaves maxSeq1 and maxSeq2 at 0 until set.
     */
    public MaxSeqInfo(int id) {
        this.id = id;
    }

    /**
     * Example: new MaxSeqInfo(IM_GROUP_MAXSEQ_ID, a, b) fills the group row's two values.
     */
    public MaxSeqInfo(int id, long maxSeq1, long maxSeq2) {
        this.id = id;
        this.maxSeq1 = maxSeq1;
        this.maxSeq2 = maxSeq2;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        sb.append("id = ").append(this.id).append(", ").append("maxSeq1 = ").append(this.maxSeq1).append(", ")
                .append("maxSeq2 = ").append(this.maxSeq2).append("] ");
        return sb.toString();
    }
}
