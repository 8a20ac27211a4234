/*
 * Links the Java modules to the native ImSdk. It creates the login, channel and report modules
 * lazily, sends outgoing requests to ImSdk.sendRequest, and routes native events back by module
 * id: 0 goes to login, 100 to channel and 3 to report, while 10001 is ignored. When the
 * constructor's flag is false there is no SDK handle, and every request is dropped. start creates
 * only the login and channel modules, so report events are routed only after getReportModule has
 * run. Header, footer, account and version are plain state kept for callers.
 */
package com.im.protomgr;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;
import com.im.base.ImEventWithTypeListener;
import com.im.base.ImModuleImpl;
import com.im.channel.ChannelManager;
import com.im.jni.ImSdk;
import com.im.login.LoginModule;
import com.im.protobase.ProtoRequest;
import com.im.report.ReportModule;

public class ProtoManagerImpl implements ProtoManager, ImEventWithTypeListener {

    /**
     * Static, so the context stored by start is shared by all instances; getAppContext returns
     * null until start has run.
     */
    private static Context mContext;

    private byte[] headerBytes;
    private byte[] footerBytes;
    private String account;
    private int appVersion;
    private ChannelManager channelModule;
    private ReportModule reportModule;
    private LoginModule loginModule;

    private ImSdk imSdk;

    /**
     * istrue tells whether the native library loaded; with false no ImSdk is created and
     * sendRequest returns early.
     */
    public ProtoManagerImpl(boolean istrue) {
        if(!istrue) {
            Logger.info(this, "ImSdk LoadLibrary failed,don't call native init!!!");
            imSdk = null;
        } else {
            imSdk = new ImSdk(this);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean isSupported(int moduleId) {
        return false;
    }

    /**
     * Created on the first call and reused afterwards; onEvent routes login events only once this
     * has run.
     */
    public LoginModule getLoginModule() {
        if (loginModule == null) {
            loginModule = new LoginModule(this);
        }
        return loginModule;
    }

    public ImModuleImpl getChannelModule() {
        if (channelModule == null) {
            channelModule = new ChannelManager(this);
        }
        return channelModule;
    }

    public ImModuleImpl getReportModule() {
        if (reportModule == null) {
            reportModule = new ReportModule(this);
        }
        return reportModule;
    }

    public void start(Context appContext) {
        getLoginModule();
        getChannelModule();
        mContext = appContext;
    }

    @Override
    public void sendRequest(ProtoRequest req) {
        if (imSdk == null) {
            Logger.info(this,"ImSdk LoadLibrary failed,can't do any request!!!");
            return;
        }
        // Null requests, module id 10001 and command id -1 are rejected before req.marshall is
        // ever called.
        if (req == null || req.getModuleId() == 10001 || req.getCommandId() == -1) {
            Logger.info(this, "invalid request!!!");
            return;
        }
        ImSdk.sendRequest(req.getModuleId(), req.getCommandId(), req.marshall());
    }

    @Override
    public void onEvent(int modId,int evtId, byte[] data) {
        // Events for module 10001 are dropped quietly, without the error log at the end.
        if (modId == 10001) {
            return;
        }
        // Each branch also needs its module to exist; an event for a module not yet created falls
        // through to the error log.
        if (loginModule != null && modId == 0) {
            loginModule.onEvent(modId, evtId, data);
        } else if (channelModule != null && modId == 100) {
            channelModule.onEvent(modId, evtId, data);
        } else if (reportModule != null && modId == 3) {
            reportModule.onEvent(modId, evtId, data);
        } else {
            Logger.error("ImModule", "ImProtoMgrImpl.onEvent mType=%d, eType=%d", modId, evtId);
        }
    }

    @Override
    public Context getAppContext() {
        return mContext;
    }

    @Override
    public byte[] getHeaderBytes() {
        // Returns the stored array itself, not a copy, so callers share it.
        return headerBytes;
    }

    public void setHeaderBytes(byte[] headerBytes) {
        // A null or empty array is ignored and the previous value stays; otherwise a copy is kept,
        // so later changes to the caller's array do not reach this field.
        if ((headerBytes != null) && (headerBytes.length > 0)) {
            byte[] tmp = new byte[headerBytes.length];
            System.arraycopy(headerBytes, 0, tmp, 0, tmp.length);
            this.headerBytes = tmp;
        }
    }

    @Override
    public byte[] getFooterBytes() {
        return footerBytes;
    }

    /**
     * Same rule as setHeaderBytes: null or empty is ignored, otherwise a copy is stored.
     */
    public void setFooterBytes(byte[] footerBytes) {
        if ((footerBytes != null) && (footerBytes.length > 0)) {
            byte[] tmp = new byte[footerBytes.length];
            System.arraycopy(footerBytes, 0, tmp, 0, tmp.length);
            this.footerBytes = tmp;
        }
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
