package com.bratevik.protomgr;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.bratevik.base.Marshallable;
import com.bratevik.base.ProtoRequest;
import com.bratevik.base.SdkApi;
import com.bratevik.base.ThreadHelper;
import com.bratevik.jni.YYSdk;
import com.bratevik.login.LoginCredentials;
import com.bratevik.login.LoginImp;
import com.bratevik.outlet.ChannelCallback;
import com.bratevik.outlet.ConnectionListener;
import com.bratevik.outlet.MediaEngine;
import com.bratevik.outlet.MessageListener;
import com.bratevik.outlet.Outlet;
import com.bratevik.outlet.OutletConstants;
import com.bratevik.report.Reporter;
import com.bratevik.sess.Session;
import com.bratevik.svc.SvcService;
import com.duowan.mobile.service.ServiceController;
import com.norletix.video.MediaVideoImp;

import java.util.concurrent.Executor;

/**
 * Joins the native signal SDK (YYSdk) to its Java modules. Requests go down through YYSdk;
 * the SDK's events come up through onEvent and go to the module they name: 0 login (the outlet),
 * 1 the channel session, 3 the reporter, 4 the service subscriber, 7 the route state handler.
 * Without the native libraries YYSdk stays uninitialised and every request answers -1.
 */
public class ProtoManager implements SdkApi {
    public static final int MODULE_LOGIN = 0;
    public static final int MODULE_SESSION = 1;
    public static final int MODULE_REPORT = Reporter.MODULE;
    public static final int MODULE_SERVICE = 4;
    public static final int MODULE_ROUTE = RouteStateHandler.MODULE;

    private Context appContext;
    private final YYSdk sdk = new YYSdk(this);
    private final LoginImp outlet = new LoginImp(this);
    private final SvcService service = new SvcService(this);
    private final Session session = new Session(this);
    private final Reporter report = new Reporter();
    private final RouteStateHandler stateHandler = new RouteStateHandler();
    private MediaEngine mediaEngine;

    private byte[] ticket;
    private byte[] secret;
    private long terminalType;
    private final SparseArray<byte[]> extraMap = new SparseArray<byte[]>();
    private final SparseArray<byte[]> lbsIps = new SparseArray<byte[]>();
    private byte[] dynDefLbs;
    private byte[] cliConfig;
    private final SparseBooleanArray status = new SparseBooleanArray();
    private byte[] initParam;

    /**
     * deviceID and secretKey identify this install, source the client kind (also sent as the
     * terminal type), tinyId and linkd an earlier session to resume.
     */
    public void init(Context context, byte[] deviceID, byte[] secretKey, int source, byte[] tinyId, long linkd,
                     Executor executor) {
        Marshallable param = new Marshallable();
        param.pushBytes(deviceID);
        param.pushBytes(secretKey);
        param.pushInt(source);
        param.pushBytes(tinyId);
        param.pushInt64(linkd);
        this.terminalType = source;
        this.ticket = tinyId;
        start(context, param.marshall(), executor);
    }

    /**
     * keyBytes names the app, appKey/valueBytes its key, digest the SDK's log folder and
     * sparseBlocks the extra login fields.
     */
    public void init(Context context, OutletConstants.Payload payload, Executor executor) {
        Marshallable param = new Marshallable();
        param.pushInt(payload.format);
        param.pushBytes(payload.keyBytes);
        param.pushBytes(payload.valueBytes);
        param.pushBytes(payload.appKey);
        param.pushBytes(payload.digest);
        param.pushBytes(payload.signature);
        param.pushInt64(payload.timestamp);
        for (int i = 0; i < payload.sparseBlocks.size(); i++) {
            extraMap.put(payload.sparseBlocks.keyAt(i), payload.sparseBlocks.valueAt(i));
        }
        // the SDK's log folder; the login packet falls back to one when this is null
        this.secret = payload.digest;
        start(context, param.marshall(), executor);
    }

    private void start(Context context, byte[] param, Executor executor) {
        this.initParam = param;
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (executor != null) {
            ThreadHelper.getInstance().setExecutor(executor);
        }
        // the service layer (and its sticky ProxyService) runs while the SDK does
        ServiceController.getInstance().start(true);
        if (sdk.init(param)) {
            outlet.sendSystemInfo();
        }
    }

    public void deInit() {
        ServiceController.getInstance().stop();
        if (sdk.isInit()) {
            YYSdk.DeInitSDK();
        }
        session.reset();
        status.clear();
    }

    public boolean isReady() {
        return sdk.isInit();
    }

    /** The SDK's result, or -1 when the SDK is not running. */
    public int sendRequest(ProtoRequest request) {
        if (request == null || !sdk.isInit()) {
            return -1;
        }
        return YYSdk.sendRequest(request.getKind(), request.getType(), request.marshall());
    }

    @Override
    public void onEvent(int mType, int eType, byte[] data) {
        status.put(mType, true);
        switch (mType) {
            case MODULE_LOGIN:
                outlet.onEvent(mType, eType, data);
                break;
            case MODULE_SESSION:
                session.onEvent(mType, eType, data);
                break;
            case MODULE_REPORT:
                report.onEvent(eType, data);
                break;
            case MODULE_SERVICE:
                service.onEvent(mType, eType, data);
                break;
            case MODULE_ROUTE:
                stateHandler.onEvent(eType, data);
                break;
            default:
                break;
        }
    }

    /** True once the module has reported an event. */
    public Boolean getStatus(int module) {
        return status.get(module, false);
    }

    public Context getAppContext() {
        return appContext;
    }

    public Outlet getOutlet() {
        return outlet;
    }

    public LoginImp getLogin() {
        return outlet;
    }

    public ChannelCallback getCallback() {
        return session;
    }

    public Session getSession() {
        return session;
    }

    public MessageListener getSubscriber() {
        return service;
    }

    public SvcService getService() {
        return service;
    }

    public Reporter getReport() {
        return report;
    }

    public ConnectionListener getStateHandler() {
        return stateHandler;
    }

    public synchronized MediaEngine getMediaEngine() {
        if (mediaEngine == null) {
            mediaEngine = new MediaVideoImp(this);
        }
        return mediaEngine;
    }

    /**
     * The identity the SDK was started with (init's fields, packed); the media engine starts its
     * interface and its channel session with the same.
     */
    public byte[] getMediaInitParam() {
        return initParam;
    }

    public byte[] getChannelSessionParam() {
        return initParam;
    }

    public long getTerminalType() {
        return terminalType;
    }

    /** The cookie of the last login the SDK reported. */
    public byte[] getCookie() {
        return LoginCredentials.getInstance().getCookie();
    }

    public byte[] getTicket() {
        return ticket;
    }

    public byte[] getSecret() {
        return secret;
    }

    public SparseArray<byte[]> getExtraMap() {
        return extraMap;
    }

    @Override
    public byte[] getAntiRes(byte[] info, int type) {
        return new byte[0];
    }

    @Override
    public synchronized void cacheLbsIp(int type, byte[] buffer) {
        lbsIps.put(type, buffer);
    }

    @Override
    public synchronized byte[] getLbsIp(int type) {
        byte[] ip = lbsIps.get(type);
        return ip == null ? new byte[0] : ip;
    }

    @Override
    public synchronized void cacheDynDefLbs(byte[] buffer) {
        dynDefLbs = buffer;
    }

    @Override
    public synchronized byte[] getDynDefLbs() {
        return dynDefLbs == null ? new byte[0] : dynDefLbs;
    }

    @Override
    public synchronized void cacheCliConfig(byte[] buffer) {
        cliConfig = buffer;
    }

    @Override
    public synchronized byte[] getCliConfig() {
        return cliConfig == null ? new byte[0] : cliConfig;
    }

    @Override
    public int getISPType() {
        return 0;
    }

    @Override
    public void updateNetInfo() {
        if (sdk.isInit()) {
            outlet.sendSystemInfo();
        }
    }
}
