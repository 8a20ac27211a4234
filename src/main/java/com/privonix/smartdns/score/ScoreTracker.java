/*
 * Contract for a numeric score that can be read, set directly, or updated from a TtlRecord.
 */
package com.privonix.smartdns.score;

import com.privonix.smartdns.SmartDnsConstants.TtlRecord;

public interface ScoreTracker {
    public long getScore();

    public void update(TtlRecord ttlRecord);

    public void setScore(long score);
}
