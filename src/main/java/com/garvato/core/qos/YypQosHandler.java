/*
 * Aggregates YYP request outcomes on the QoS thread, keyed by the header's app id and sub-app id.
 * A message code of 1 records a reply and 2 records a timeout; other codes are ignored. Each
 * sample waits for any in-flight report, derives a response time from the session, and adds it to
 * the PlayloadEntity for its key. QosManager reads and clears the map when reporting.
 */
package com.garvato.core.qos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.ent.v2.ServiceSession;

import java.util.HashMap;
import java.util.Map;

class YypQosHandler extends Handler {

    private static final String TAG = YypQosHandler.class.getSimpleName();
    public static final int WHAT_YYP_RECV = 1;
    public static final int WHAT_YYP_TIMEOUT = 2;

    private Map<String, PlayloadEntity> entities = new HashMap<>();

    YypQosHandler(Looper looper) {
        super(looper);
    }

    private void recordYypResult(final ServiceSession session, final boolean timeout) {
        QosManager.getInstance().waitForReports(TAG);
        final int serviceid = session.getHeaderProto().getAppId().intValue();
        final int uri = session.getHeaderProto().getSubAppId().intValue();
        // Response time is `getSessionId()` minus `getLastUpdateTime()`.
        long respTime = session.getSessionId() - session.getLastUpdateTime();
        // 超时的请求按5000ms计
        if (respTime == 4999L && timeout) {
            respTime = 5000L;
        }

        // Example: app id 3100 and sub-app id 2 give the key "3100.2", so requests sharing both
        // ids share one entity.
        final String key = serviceid + "." + uri;
        PlayloadEntity playloadEntity = entities.get(key);

        // The first sample for a key creates the entity with the YYP type; later samples add to
        // it.
        if (playloadEntity == null) {
            playloadEntity = new PlayloadEntity(QosManager.TYPE_YYP, key);
            playloadEntity.add(respTime, timeout);
            entities.put(key, playloadEntity);

            if (timeout) {
                MLogger.verbose(TAG, "cache new YYP QOS,uri=%s ,timeout=true,respTime=%d", key, respTime);
            } else {
                MLogger.verbose(TAG, "cache new YYP QOS,uri=%s ,timeout=false,respTime=%d", key, respTime);
            }

        } else {
            playloadEntity.add(respTime, timeout);
            MLogger.verbose(TAG, "add YYP QOS,isTimeout=%b,respTime=%d. [uri=%s ,succnum=%d,timeoutnum=%d]",
                    timeout, respTime, playloadEntity.uri, playloadEntity.succnum, playloadEntity.timeoutnum);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == WHAT_YYP_RECV) {
            ServiceSession session = (ServiceSession) msg.obj;
            recordYypResult(session, false);
        } else if (msg.what == WHAT_YYP_TIMEOUT) {
            ServiceSession session = (ServiceSession) msg.obj;
            recordYypResult(session, true);
        }
    }

    /**
     * Returns the live map, not a copy; callers must read it on the QoS thread, where this handler
     * mutates it.
     */
    public Map<String, PlayloadEntity> getEntities() {
        return entities;
    }

    public void clearCache() {
        entities.clear();
    }
}
