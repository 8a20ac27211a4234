/*
 * Aggregates IM request timings on the thread of the given Looper. A message carries either one
 * StatisticEntry or a list of them, and each entry is folded into a PlayloadEntity with protocol
 * 3, keyed by the entry's uri. getEntities returns the live map and clearCache empties it, so a
 * reporter can read these totals and then reset them.
 */
package com.garvato.core.qos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dodola.rocoo.Hack;
import com.im.statistic.StatisticEntry;
import com.yy.mobile.util.log.MLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ImQosHandler extends Handler {
    private static final String TAG = ImQosHandler.class.getSimpleName();
    private Map<String, PlayloadEntity> entities = new HashMap();

    ImQosHandler(Looper looper) {
        super(looper);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void recordImEvent(StatisticEntry entity) {
        QosManager.getInstance().waitForReports(TAG);
        String uri = entity.getUri();
        long duration = entity.getDuration();
        // The entry's high-priority flag is what counts as a timeout here. It decides whether
        // timeoutnum or succnum grows.
        boolean isTimeout = entity.isHighPriority();
        PlayloadEntity current = this.entities.get(uri);
        // The first sample for a uri creates the entity. For example, a 1200 ms sample that is not
        // a timeout leaves the entity with succnum 1 and a count of 1 in the "1000-2999" bucket.
        if (current == null) {
            current = new PlayloadEntity(3, uri);
            current.add(duration, isTimeout);
            this.entities.put(uri, current);
            if (isTimeout) {
                MLogger.verbose(TAG, "cache new IM QOS,uri=%s ,timeout=true,respTime=%d", new Object[]{uri, duration});
            } else {
                MLogger.verbose(TAG, "cache new IM QOS,uri=%s ,timeout=false,respTime=%d", new Object[]{uri, duration});
            }
        } else {
            current.add(duration, isTimeout);
            MLogger.debug(TAG, "add IM QOS,isTimeout=%b,respTime=%d. [uri=%s ,succnum=%d,timeoutnum=%d]", new Object[]{Boolean.valueOf(isTimeout), Long.valueOf(duration), current.uri, Integer.valueOf(current.succnum), Integer.valueOf(current.timeoutnum)});
        }

    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        List entries;
        int cnt;
        int i;
        // A message with what 2 carries a list and one with what 1 carries a single entry.
        // Messages with any other what value are ignored.
        if (msg.what == 2) {
            entries = (List)msg.obj;
            cnt = entries.size();

            for(i = 0; i < cnt; ++i) {
                this.recordImEvent((StatisticEntry)entries.get(i));
            }
        } else if (msg.what == 1) {
            this.recordImEvent((StatisticEntry)msg.obj);
        }

    }

    public Map<String, PlayloadEntity> getEntities() {
        return this.entities;
    }

    public void clearCache() {
        this.entities.clear();
    }
}
