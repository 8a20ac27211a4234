/*
 * Builds a random per-second audience curve for one segment and links segments into a chain.
 * create spreads random rises and falls into deltas, then sums them into totals starting at
 * initValue, steering the curve from initValue toward baseValue. get reads this segment, then the
 * later ones, and otherwise falls back to a last total.
 */
package com.garvato.core.mobilelive;

import com.yy.mobile.util.log.MLogger;

import java.util.Random;

public class AudienceCounts {

    protected final int startTime;
    protected final int endTime;
    protected Random random = new Random();
    protected AudienceCounts nextTable;
    protected final int baseValue;
    protected int initValue;
    protected final int mDuration;
    protected int[] deltas;
    protected int[] totals;

    public AudienceCounts(int startTime, int duration, int baseValue) {
        this.baseValue = baseValue;
        this.mDuration = duration;
        this.startTime = startTime;
        // endTime is exclusive: a start of 10 with a duration of 5 covers seconds 10 to 14.
        this.endTime = startTime + mDuration;

        deltas = new int[mDuration];
        totals = new int[mDuration];
    }

    public int get(int pos) {
        if (isInRange(pos)) {
            return totals[pos - startTime];
        }
        if (nextTable != null) {
            return nextTable.get(pos);
        }
        // Seconds outside every segment return the final total of the last segment; a zero
        // duration there makes the index -1, which throws.
        return totals[mDuration - 1];
    }

    public boolean isInRange(int pos) {
        return ((pos >= startTime) && (pos < endTime));
    }

    public void appendTable(AudienceCounts table) {
        if (nextTable == null) {
            // The new segment starts from the tail's baseValue, so its curve continues from the
            // value the previous segment aimed at.
            table.initValue = baseValue;
            MLogger.info(this, "addToNext mInitValue:" + table.initValue);
            nextTable = table;
            return;
        }
        nextTable.appendTable(table);
    }

    public void create() {
        if (mDuration == 0) {
            return;
        }
        // Example: base 100 and init 50 give temp 50 and diff 10, so 60 increments and 10
        // decrements, net +50. Base 50 and init 100 give diff 50 and diffContent 10, so 60
        // decrements and 10 increments, net -50.
        int temp = this.baseValue - this.initValue;
        MLogger.info(this, "diff:" + temp);
        if (temp > 0) {
            // base - init > 0, base is bigger than init. so LoopUp Firstly
            int diff = temp / 5;
            raiseCounts(diff + temp);
            lowerCounts(diff);
            computeTotals(mDuration);
        } else {
            // base - init <= 0, base is not bigger than init. so LoopDown Firstly
            int diff = Math.abs(temp);
            int diffContent = diff / 5;
            lowerCounts(diff + diffContent);
            raiseCounts(diffContent);
            computeTotals(mDuration);
        }
    }

    /**
     * 上升
     */
    private void raiseCounts(int count) {
        MLogger.info(this, "loopUp count:" + count);
        for (int i = 0; i < count; i++) {
            // The last slot is never picked unless it is the only one, since indexes stay below
            // deltas.length - 1 (or 1).
            int ran = Math.abs(Integer.valueOf(random.nextInt()).hashCode()) % Math.max(1, deltas.length - 1);
            deltas[ran]++;
        }
    }

    /**
     * 下降
     */
    private void lowerCounts(int count) {
        MLogger.info(this, "loopDown count:" + count);
        for (int i = count; i > 0; i--) {
            int ran = Math.abs(Integer.valueOf(random.nextInt()).hashCode()) % Math.max(1, deltas.length - 1);
            deltas[ran]--;
        }
    }

    /**
     * 根据上升和下降最后得到的增量值, 逐秒进行计算，算出最终在线人数
     */
    private void computeTotals(int total) {
        MLogger.info(this, "loopTotal total:" + total);
        // A zero initValue, as in the first segment, starts from deltas[0] clamped at zero;
        // otherwise deltas[0] is skipped.
        if (initValue != 0) {
            totals[0] = initValue;
        } else {
            totals[0] = deltas[0] >= 0 ? deltas[0] : 0;
        }
        MLogger.info(this, "mResultTotal[0]:" + totals[0]);
        for (int i = 1; i < total; i++) {
            int temp = totals[i - 1] + deltas[i];
            totals[i] = temp > 0 ? temp : 0;
        }
    }

}
