/*
 * Tracks a score as an exponential moving average that starts at 1000. Each update blends the old
 * score with the record's ttl, weighted by smoothing.
 */
package com.privonix.smartdns.score;

import com.privonix.smartdns.SmartDnsConstants.TtlRecord;

public class SmoothedScoreTracker implements ScoreTracker {

    public long score = 1000;

    // weight of the previous score in the exponential moving average
    public float smoothing = 0.7f;

    public SmoothedScoreTracker() {
    }

    @Override
    public long getScore() {
        return this.score;
    }

    @Override
    public void update(TtlRecord ttlRecord) {
        // With smoothing 0.7, score 1000 and ttl 200, the result is 1000*0.7 + 0.3*200 = 760. The
        // cast to long truncates any fraction.
        this.score = (long) (this.score * smoothing + (1.0f - smoothing)
                * ttlRecord.ttl);
    }

    @Override
    public void setScore(long score) {
        this.score = score;
    }
}
