/*
 * Aggregates route results per uri on the QoS thread. Each message carries an array of route
 * entries. Every entry first waits until no report is in flight, then adds its rtt and timeout
 * flag to the PlayloadEntity for that uri, creating it on first sight. QosManager reads the map to
 * build a report and clears it after a successful upload.
 */
package com.garvato.core.qos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.log.MLogger;
import com.bratevik.outlet.RouteProtocol;

import java.util.HashMap;
import java.util.Map;

class SignalQosHandler extends Handler {

    private static final String TAG = SignalQosHandler.class.getSimpleName();

    private Map<String, PlayloadEntity> entities = new HashMap<>();

    SignalQosHandler(Looper looper) {
        super(looper);
    }

    private void recordSignalResult(RouteProtocol.RouteEntry routeEntry) {
        // Called once per entry, so a report submitted mid-array pauses the remaining entries
        // until it completes.
        QosManager.getInstance().waitForReports(TAG);

        boolean timeout = routeEntry.timeout;
        PlayloadEntity playloadEntity = entities.get(routeEntry.uri);

        // The first sample for a uri creates the entity with the signal type; later ones
        // accumulate into it.
        if (playloadEntity == null) {
            playloadEntity = new PlayloadEntity(QosManager.TYPE_SIGNAL, routeEntry.uri);
            playloadEntity.add(routeEntry.rtt, timeout);
            entities.put(routeEntry.uri, playloadEntity);

            if (timeout) {
                MLogger.verbose(TAG, "cache new Signal QOS,uri=%s ,timeout=true,respTime=%d", routeEntry.uri, routeEntry.rtt);
            } else {
                MLogger.verbose(TAG, "cache new Signal QOS,uri=%s ,timeout=false,respTime=%d", routeEntry.uri, routeEntry.rtt);
            }

        } else {
            playloadEntity.add(routeEntry.rtt, timeout);
            MLogger.debug(TAG, "add Signal QOS,isTimeout=%b,respTime=%d. [uri=%s ,succnum=%d,timeoutnum=%d]",
                    timeout, routeEntry.rtt, playloadEntity.uri, playloadEntity.succnum, playloadEntity.timeoutnum);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        RouteProtocol.RouteEntry[] routeEntries = (RouteProtocol.RouteEntry[]) msg.obj;
        // A null array in msg.obj would throw here; the array comes from the route response.
        for (RouteProtocol.RouteEntry routeEntry : routeEntries) {
            recordSignalResult(routeEntry);
        }
    }

    /**
     * Returns the live map, not a copy; callers must read it on the QoS thread.
     */
    public Map<String, PlayloadEntity> getEntities() {
        return entities;
    }

    public void clearCache() {
        entities.clear();
    }
}
