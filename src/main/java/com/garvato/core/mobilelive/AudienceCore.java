/*
 * Serves a simulated audience count per second from a chain of AudienceCounts segments.
 * setAudienceData must run at least once before getAudienceCount can succeed. Later calls append
 * segments that start from the tail segment's base value.
 */
package com.garvato.core.mobilelive;

import com.garvato.core.AbstractBaseCore;

public class AudienceCore extends AbstractBaseCore implements IAudienceCore {

    protected AudienceCounts audienceData;

    @Override
    public synchronized int getAudienceCount(int pos) throws AudienceException {
        // Both the no-data case and any lookup error, such as one from a zero-duration segment,
        // come out wrapped in AudienceException.
        try {
            if (audienceData == null) {
                throw new AudienceException("You have not add audience data.");
            }
            return audienceData.get(pos);
        } catch (Exception e) {
            throw new AudienceException(e);
        }
    }

    @Override
    public void setAudienceData(int startTime, int duration, int audienceCount) throws AudienceException {
        if (startTime < 0 || duration < 0 || audienceCount < 0) {
            throw new AudienceException("StartTime or duration or audienceCount must bigger than 0");
        }

        synchronized (this) {
            try {
                if (audienceData == null) {
                    audienceData = new AudienceCounts(startTime, duration, audienceCount);
                    audienceData.create();
                } else {
                    AudienceCounts next = new AudienceCounts(startTime, duration, audienceCount);
                    // Appending before create matters: appendTable sets the new segment's
                    // initValue, and create starts its curve from that value.
                    audienceData.appendTable(next);
                    next.create();
                }
            } catch (Exception e) {
                throw new AudienceException(e);
            }
        }
    }

    @Override
    public void clean() {
        audienceData = null;
    }

}
