/*
 * Binds one Session channel to a request sender, an event handler and a flag holder, each built
 * with a back-reference to this session. Outgoing calls requestAppList and updateApps send the sid
 * stored by setSids, so until setSids runs they send 0. Incoming pushes enter through onEvent,
 * which routes by event code to the handler, and the handler reports filtered ids back through
 * onNotify.
 */
package com.bratevik.app;

import com.bratevik.base.ProtoEvent;
import com.bratevik.base.ProtoRequest;
import com.bratevik.sess.Session;

public class AppSession {
    Session channel;

    AppRequestSender requestSender;

    AppEventHandler eventHandler;

    AppFlagHolder flagHolder;

    long sid;
    /**
     * Stored by setSids and returned by getSubSid; the request methods here send only sid.
     */
    long subSid;

    public AppSession(Session channel) {
        this.channel = channel;
        this.requestSender = new AppRequestSender(this);
        this.eventHandler = new AppEventHandler(this);
        this.flagHolder = new AppFlagHolder(this);

        this.sid = 0;
        this.subSid = 0;
    }

    AppRequestSender getRequestSender() {
        return requestSender;
    }

    AppEventHandler getEventHandler() {
        return eventHandler;
    }

    AppFlagHolder getFlagHolder() {
        return flagHolder;
    }

    long getSid() {
        return this.sid;
    }

    long getSubSid() {
        return this.subSid;
    }

    public void onNotify(ProtoEvent event) {
    }

    public void send(ProtoRequest request) {
        // Silently does nothing when the channel or the request is null.
        if (this.channel != null && request !=null)
            this.channel.getPacketType(request);
    }

    public void onEvent(int event, byte[] data) {
        if (data!=null) {
            // Event codes other than 10001, 10007 and 10008 fall through unhandled, and a null
            // payload skips dispatch entirely.
            switch (event) {
                case 10001:
                    this.eventHandler.onAppConfigPush(data);
                    break;
                case 10007:
                    this.eventHandler.onAppListPush(data);
                    break;
                case 10008:
                    this.eventHandler.onAppStatusPush(data);
                    break;
            }
        }
    }

    public void setSids(long sid, long subSid) {
        this.sid = sid;
        this.subSid = subSid;
    }

    public void requestAppList(int[] appType) {
        this.requestSender.sendAppList(this.sid, appType);
    }

    /**
     * clear becomes the status argument: true sends count 4 even when appType is null, false sends
     * count 3 only when appType is non-null.
     */
    public void updateApps(int[] appType, Boolean clear) {
        this.requestSender.sendAppUpdate(this.sid, appType, clear);
    }
}
