/*
 * Bundles a service app, a packet, a RetryPolicy kept in the field named entCore and a header
 * proto, all fixed at construction, with a mutable session id and last-update time.
 */
package com.garvato.core.ent.v2;

import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.PMobcli;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class ServiceSession
{
    private long lastUpdateTime;
    private long sessionId;
    private EntAppInfo serviceApp;
    private PMobcli.MobPacket packet;
    private RetryPolicy entCore;
    private ProtoHeaderBase headerProto;

    /**
     * Package-private, so sessions can only be created from this package; sessionId and
     * lastUpdateTime start at 0.
     */
    ServiceSession(EntAppInfo serviceApp, PMobcli.MobPacket packet, RetryPolicy entCore, ProtoHeaderBase headerProto)
    {
        this.serviceApp = serviceApp;
        this.packet     = packet;
        this.entCore    = entCore;
        this.headerProto = headerProto;
    }

    public PMobcli.MobPacket getPacket()
    {
        return packet;
    }

    public RetryPolicy getEntCore()
    {
        return entCore;
    }

    public ProtoHeaderBase getHeaderProto()
    {
        return headerProto;
    }

    public EntAppInfo getServiceApp()
    {
        return serviceApp;
    }

    /**
     * Reads AppData directly from the packet header, so it reflects any later change to that
     * header.
     */
    public String getAppData()
    {
        return packet.head.getAppData();
    }

    public void markUpdateTime()
    {
        lastUpdateTime = System.currentTimeMillis();
    }

    public long getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    public long getSessionId() {
        return sessionId;
    }

    /**
     * Returns the value just stored, so a caller can assign it and use it in one expression.
     */
    public long setSessionId(long sessionId) {
        this.sessionId = sessionId;
        return sessionId;
    }
}
