/*
 * Drives the screen-capture connection over the ent channel and keeps its local state. Outgoing
 * calls build ScreenCapProtocol messages and send them with sendEntRequest. Replies and peer-sent
 * data requests arrive in onReceive, which filters on service 4011 and then on the message number,
 * and onError reports a failed start request as result -1. Results reach listeners through
 * notifyClients on IYYConnectorClient and IMobileLiveClient. The flags connected, linked and
 * connecting and the current connector are plain fields set by the setters and cleared by reset.
 */
package com.garvato.core.yyconnector;

import android.text.TextUtils;

import com.yy.live.model.store.ScreenCaptureWhiteListStore;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.liveapi.yyconnector.ConnectorInfo;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.model.store.HostStateStore;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveUriConfig;
import com.garvato.core.utils.RequestParamsFactory;
import com.garvato.core.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YyConnectorImpl extends AbstractBaseCore implements YyConnectorApi {
    public static final String TAG = YyConnectorImpl.class.getSimpleName().toString();

    /**
     * True after a getuid message with a non-empty uid; disconnect and reset set it back to false,
     * and onNotifyStopCurrentLive acts only while it is true.
     */
    private boolean connected = false;
    /**
     * Starts true and changes only through setAudioEnabled; reset leaves it as it is.
     */
    private boolean connecting = true;
    private boolean linked = false;
    /**
     * Rebuilt by the game-list response in unlink and returned as the same object by
     * getConnectorList, so callers see later refills.
     */
    private ArrayList<ConnectorInfo> connectorList = new ArrayList<>();
    private ConnectorInfo currentConnector;

    public YyConnectorImpl() {
        CoreManager.addClient(this);

        // Done per instance, before any screen-capture message is sent.
        ScreenCapProtocol.registerProtocols();
    }

    /**
     * Dispatches first on app id and then on sub app id, and ignores other services; each branch
     * casts by sub app id, relying on the decoded object matching that class.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase protoHeaderBase) {
        Uint32 uint = protoHeaderBase.getAppId();
        if (uint.equals(ScreenCapProtocol.ServiceType.SCREEN_CAP_SERVICE)) {
            uint = protoHeaderBase.getSubAppId();
            if (uint.equals(ScreenCapProtocol.MessageType.START_RSP)) {
                ScreenCapProtocol.StartResponse rsp = (ScreenCapProtocol.StartResponse) protoHeaderBase;
                MLogger.info(TAG, "onReceive: IScreenCapLiveStartRsp rsp = " + rsp.toString());
                // Unboxes result, so the response must have been unmarshalled first.
                notifyClients(IYYConnectorClient.class, "onScreenCapStartRsp", rsp.result.intValue());
            } else if (uint.equals(ScreenCapProtocol.MessageType.DATA_TRANS_RSP)) {
                ScreenCapProtocol.DataTransResponse rsp = (ScreenCapProtocol.DataTransResponse) protoHeaderBase;
                // Data-transfer replies are only logged.
                MLogger.info(TAG, "onReceive: IScreenCapLiveDataTransRsp rsp = "  + rsp.toString());
            } else if (uint.equals(ScreenCapProtocol.MessageType.DATA_TRANS_REQ)) {
                ScreenCapProtocol.DataTransRequest req = (ScreenCapProtocol.DataTransRequest) protoHeaderBase;
                MLogger.info(TAG, "onReceive: IScreenCapLiveDataTransReq req = " + req.toString());

                // A message with no cmd key or an empty cmd is dropped, and commands other than
                // getuid and stopconnect are ignored.
                if (req.extendInfo.containsKey(ScreenCapProtocol.DataTransRequest.CMD)) {
                    String cmd = req.extendInfo.get(ScreenCapProtocol.DataTransRequest.CMD);
                    if (!StringHelper.isEmpty(cmd)) {
                        if (cmd.equals(ScreenCapProtocol.DataTransRequest.GET_UID)) {
                            String uid = req.extendInfo.get(ScreenCapProtocol.DataTransRequest.UID);
                            if (!StringUtils.isNullOrEmpty(uid)) {
                                // Only a non-empty uid marks the connection, and it does so
                                // through the core registered for YyConnectorApi rather than
                                // through this reference.
                                CoreManager.getCore(YyConnectorApi.class).setConnectorEnabled(true);
                            }
                            // Clients always get a number, 0 when uid is missing; for example
                            // "12345" gives 12345L, while a non-numeric uid makes Long.parseLong
                            // throw out of this handler before any notification.
                            notifyClients(IYYConnectorClient.class, "onScreenCapGetUid", StringUtils.isNullOrEmpty(uid) ? 0L : Long.parseLong(uid));
                        } else if (cmd.equals(ScreenCapProtocol.DataTransRequest.STOP_CONNECT)) {
                            // A stopconnect from the peer runs the same local teardown as
                            // disconnect, which does not call reset.
                            disconnect();
                        }
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onNotifyStopCurrentLive() {
        MLogger.info(TAG, "onNotifyStopCurrentLive");

        // Does nothing unless connected; otherwise disconnect notifies listeners and reset clears
        // the flags and the current connector.
        if (connected) {
            disconnect();
            reset();
        }
    }

    @Override
    public void disconnect() {
        // Clears connected through the registered core and tells IYYConnectorClient listeners;
        // nothing is sent to the peer here.
        CoreManager.getCore(YyConnectorApi.class).setConnectorEnabled(false);

        notifyClients(IYYConnectorClient.class, "onScreenCapStopConnect");
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
        linked = enabled;
    }

    @Override
    public boolean isLinked() {
        return linked;
    }

    @Override
    public void reset() {
        // connecting and connectorList are left untouched.
        connected = false;
        linked = false;
        currentConnector = null;
    }

    @Override
    public void unlink() {
        // Fetches the game list over HTTP and rebuilds connectorList from it; no screen-capture
        // message is sent.
        RequestParams requestParams = RequestParamsFactory.createDefaultParams();
        HttpManager.getInstance().submitStringRequest(MobileLiveUriConfig.GAME_LIST_URI, requestParams, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.info(TAG, "requestGameListContent onResponse : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // A non-zero code keeps the old list and sends no notification.
                    if (code == 0) {
                        // The list is cleared before parsing, so a later parse error leaves it
                        // partly filled and onGameConfigUpdate unsent, because the catch only
                        // logs.
                        connectorList.clear();
                        // optJSONArray returns null when data is absent; json.length() then throws
                        // and control lands in the catch.
                        JSONArray json = jsonObject.optJSONArray("data");
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject gameInfo = (JSONObject) json.get(i);
                            ConnectorInfo connectorInfo = new ConnectorInfo();
                            connectorInfo.id = gameInfo.getInt("id");
                            connectorInfo.name = gameInfo.getString("name");
                            connectorInfo.icon = gameInfo.getString("icon");

                            JSONArray packageArray = gameInfo.getJSONArray("packages");
                            for (int j = 0; j < packageArray.length(); j++) {
                                JSONObject jsonObj = (JSONObject) packageArray.get(j);
                                String app = jsonObj.optString("app");
                                // Only packages with a non-empty app string become labels; for
                                // example [{"app":"a"},{}] gives labels ["a"].
                                if (!TextUtils.isEmpty(app)) {
                                    connectorInfo.labels.add(app);
                                }

                            }
                            connectorList.add(connectorInfo);
                        }
                        notifyClients(IMobileLiveClient.class, "onGameConfigUpdate");
                    }
                } catch (Throwable e1) {
                    MLogger.error(this, "requestGameListContent onResponse error! " + e1);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {}
        });
    }

    /**
     * A failed start request reaches clients as result -1 through the same onScreenCapStartRsp
     * callback as a real reply, while a failed data-transfer request is ignored.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onError(ProtoHeaderBase protoHeaderBase, EntError error) {
        Uint32 uint = protoHeaderBase.getAppId();
        if (uint.equals(ScreenCapProtocol.ServiceType.SCREEN_CAP_SERVICE)) {
            uint = protoHeaderBase.getSubAppId();
            if (uint.equals(ScreenCapProtocol.MessageType.START_REQ)) {
                notifyClients(IYYConnectorClient.class, "onScreenCapStartRsp", -1);
            } else if (uint.equals(ScreenCapProtocol.MessageType.DATA_TRANS_REQ)) {
            }
        }
    }

    @Override
    public void setConnectorInfo(String guid, String otp) {
        // otp is masked in this log line.
        MLogger.info(TAG, "reqScreenCapStart, guid : " + guid + ", otp : ***");

        // Sends a start request with no gameId entry; the answer comes back to onReceive as
        // START_RSP.
        ScreenCapProtocol.StartRequest req = new ScreenCapProtocol.StartRequest();
        req.guid = guid;
        req.otp = otp;
        sendEntRequest(req);
    }

    @Override
    public void updateConnector(String guid, String otp, int gameId) {
        MLogger.info(TAG, "reqScreenCapStart, guid : " + guid + ", otp : ***, gameId : " + gameId);

        ScreenCapProtocol.StartRequest req = new ScreenCapProtocol.StartRequest();
        req.guid = guid;
        req.otp = otp;
        // gameId travels as a decimal string, so 42 becomes "42".
        req.extendInfo.put(ScreenCapProtocol.StartRequest.GAME_ID, String.valueOf(gameId));
        sendEntRequest(req);
    }

    @Override
    public void connect() {
        MLogger.info(TAG, "reqStopConnect");

        // Sends the stopconnect command to the peer; local flags are not changed here.
        ScreenCapProtocol.DataTransRequest req = new ScreenCapProtocol.DataTransRequest();
        req.extendInfo.put(ScreenCapProtocol.DataTransRequest.CMD, ScreenCapProtocol.DataTransRequest.STOP_CONNECT);
        sendEntRequest(req);
    }

    @Override
    public void setConnectorEnabled(boolean isLinked) {
        // The parameter named isLinked writes connected, not linked.
        connected = isLinked;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        // Writes connecting, which no other method here reads or changes.
        connecting = enabled;
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public boolean isScreenCaptureEnabled() {
        // Past this check, host state and account info are non-null, so userId can be read;
        // because && binds before ||, the whitelist-size test and the uid lookup act as
        // alternatives.
        if (HostStateStore.instance.getState() == null || HostStateStore.instance.getState().getAccountInfo() == null) {
            return false;
        } else {
            // 白名单为空时直接可用，否则只允许名单中的用户
            return HostStateStore.instance.getState() != null && ScreenCaptureWhiteListStore.INSTANCE.getState().getUids().size() == 0 ||
                    ScreenCaptureWhiteListStore.INSTANCE.getState().containsUid(HostStateStore.instance.getState().getAccountInfo().userId);

        }
    }

    @Override
    public ArrayList<ConnectorInfo> getConnectorList() {
        // Returns the live list, not a copy.
        return connectorList;
    }

    @Override
    public ConnectorInfo getCurrentConnector() {
        return currentConnector;
    }

    @Override
    public void addConnector(ConnectorInfo info) {
        // Replaces currentConnector instead of appending to a collection; reset sets it back to
        // null.
        currentConnector = info;
    }

    /** Asks the linked side for its uid again; the answer comes back as a "getuid" data request. */
    @Override
    public void refreshConnectState() {
        // connected changes only when that reply, handled in onReceive, carries a non-empty uid.
        ScreenCapProtocol.DataTransRequest req = new ScreenCapProtocol.DataTransRequest();
        req.extendInfo.put(ScreenCapProtocol.DataTransRequest.CMD, ScreenCapProtocol.DataTransRequest.GET_UID);
        sendEntRequest(req);
    }
}
