/*
 * Builds IntArrayPacket requests tagged with the session's sid and hands them to AppSession.send.
 * The count field marks the request kind: 1 for a list request, and 3 or 4 for an update.
 */
package com.bratevik.app;

import com.bratevik.outlet.OutletPackets;

public class AppRequestSender {
    AppSession session;

    public AppRequestSender(AppSession session) {
        this.session = session;
    }

    void sendAppList(long sid, int[] app) {
        if (app!=null) {
            OutletPackets.IntArrayPacket packet = new OutletPackets.IntArrayPacket();
            packet.ids = app;
            packet.count = 1;
            packet.setSid(sid);
            this.session.send(packet);
        }
    }

    void sendAppUpdate(long sid, int[] app, Boolean status) {
        // status is unboxed, so it must not be null; with status true the update is sent even when
        // app is null.
        if (app!=null || status) {
            OutletPackets.IntArrayPacket packet = new OutletPackets.IntArrayPacket();
            packet.ids = app;
            packet.setSid(sid);
            if (status) {
                packet.count = 4;
            } else {
                packet.count = 3;
            }
            this.session.send(packet);
        }
    }
}
