/*
 * Decodes pushed app messages from byte arrays, keeps the app type ids that are in
 * Apps.supportedTypes and that the Apps singleton registers, and forwards the surviving ids to the
 * owning AppSession through onNotify. AppSession.onEvent picks which handler runs for each event
 * code. The status and list handlers share the same filter-and-forward steps on different message
 * types. Each accepted id calls addApp, which replaces any App instance already stored for that
 * type in the shared registry.
 */
package com.bratevik.app;

import com.bratevik.outlet.OutletSessionMessages;

import java.util.ArrayList;
import java.util.Iterator;

public class AppEventHandler {
    AppSession session;

    public AppEventHandler(AppSession session) {
        this.session = session;
    }

    void onAppStatusPush(byte[] data) {
        OutletSessionMessages.IntArrayRes response = new OutletSessionMessages.IntArrayRes();
        response.unmarshall(data);

        // keep only the supported app types that can be registered
        ArrayList<Integer> senalist = new ArrayList<>();
        for (int i = 0; i < response.ids.length; i++) {
            int appType = response.ids[i];
            // valueOf maps an unknown id to APP_INVALID, which is not in supportedTypes, so
            // unknown ids are dropped; for example id 1 becomes APP_FLOWER and is kept, while id 5
            // becomes APP_INVALID and is skipped.
            if (Apps.supportedTypes.contains(Apps.AppType.valueOf(appType))) {
                Apps.AppType appTypeItem = Apps.AppType.valueOf(appType);
                // addApp returns the singleton, so the chained getApp reads back the instance just
                // stored; createApp yields null for types it does not build, and that null fails
                // this check.
                if (Apps.getInstance().addApp(appTypeItem).getApp(appTypeItem) != null) {
                    // A duplicate id in the push is registered again and appears twice in the
                    // forwarded list.
                    senalist.add(appType);
                }
            }
        }

        int size = senalist.size();
        // When no id survives the filter, nothing is sent to the session at all.
        if (size != 0) {
            OutletSessionMessages.IntArrayRes pushed = new OutletSessionMessages.IntArrayRes();
            pushed.ids = new int[size];
            int index = 0;
            // Copies the kept ids into a plain int array in arrival order, unboxing each Integer.
            for (Iterator iterator = senalist.iterator(); iterator.hasNext(); index++) {
                pushed.ids[index] = (Integer) iterator.next();
            }
            this.session.onNotify(pushed);
        }
    }

    /**
     * Same filter-and-forward steps as onAppStatusPush, applied to an AppListRes app list push.
     */
    void onAppListPush(byte[] data) {
        OutletSessionMessages.AppListRes response = new OutletSessionMessages.AppListRes();
        response.unmarshall(data);

        // keep only the supported app types that can be registered
        ArrayList<Integer> auth_apps = new ArrayList<>();
        for (int i = 0; i < response.ids.length; i++) {
            int appType = response.ids[i];
            if (Apps.supportedTypes.contains(Apps.AppType.valueOf(appType))) {
                Apps.AppType appTypeItem = Apps.AppType.valueOf(appType);
                if (Apps.getInstance().addApp(appTypeItem).getApp(appTypeItem) != null) {
                    auth_apps.add(appType);
                }
            }
        }

        int size = auth_apps.size();
        if (size != 0) {
            OutletSessionMessages.AppListRes pushed = new OutletSessionMessages.AppListRes();
            pushed.ids = new int[size];
            int index = 0;
            for (Iterator iterator = auth_apps.iterator(); iterator.hasNext(); index++) {
                pushed.ids[index] = (Integer) iterator.next();
            }
            this.session.onNotify(pushed);
        }
    }

    public void onAppConfigPush(byte[] data) {
        OutletSessionMessages.SessJoinRes response = new OutletSessionMessages.SessJoinRes();
        response.unmarshall(data);
    }
}
