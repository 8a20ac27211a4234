/*
 * Queries a user's bind state over the ent channel and reports the result to IBindStateClient
 * listeners. requestBind packs uid and appId into a BindRequest and sends it. The constructor
 * registers this core as a client, so onReceive and onError are called for incoming ent messages.
 * Each handler acts only when both the module id and the command id belong to the bind protocol.
 * onReceive parses the JSON result text, while onError reports a fixed code of 1 with no parsing.
 */
package com.garvato.core.auth.bind;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCore extends AbstractBaseCore implements BindService {
    /**
     * Client registration is what routes the IEntClient event methods below to this instance; the
     * bind request and response classes are registered here, once per core, before any request can
     * be sent.
     */
    public BindCore() {
        CoreManager.addClient(this);
        BindProtocol.registerProtocols();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase msg) {
        if (msg.getAppId().equals(BindProtocol.BindModule.moduleId) && msg.getSubAppId().equals(BindProtocol.BindCommands.successCommandId)) {
            BindProtocol.BindResponse rsp = (BindProtocol.BindResponse) msg;
            // These defaults hold when a field is absent or the JSON fails to parse: code 0 with
            // bind state 0 reports not bound, and thirdSubSys stays empty.
            boolean isBind = false;
            int bindState = 0;
            int code = 0;
            String thirdSubSys = "";
            MLogger.info(this, "bind--onReceive: IAuthBindProtocol rsp = " + rsp.toString());
            try {
                JSONObject jsonObject = new JSONObject(rsp.resultMsg);
                if (jsonObject.has("code")) {
                    code = jsonObject.getInt("code");
                }

                // A null data value is skipped rather than read, so {"code":0,"data":null} reports
                // code 0 and not bound.
                if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject.has("bind_state")) {
                        bindState = dataObject.getInt("bind_state");
                    }

                    if (dataObject.has("third_sub_sys")) {
                        thirdSubSys = dataObject.getString("third_sub_sys");
                    }
                }
            } catch (JSONException e) {
                MLogger.error(this, e.toString());
            }

            // Bound only when both hold: code 0 with bind_state 1 gives true, while code 0 with
            // bind_state 2, or code 5 with bind_state 1, gives false.
            if (code == 0 && bindState == 1) {
                isBind = true;
            } else {
                isBind = false;
            }

            // Listeners get the code, the bound flag and the third sub-system string; after a JSON
            // exception they still get whatever values were read before it.
            notifyClients(IBindStateClient.class, "onQueryBindState", code, Boolean.valueOf(isBind), thirdSubSys);
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onError(ProtoHeaderBase msg, EntError error) {
        // Matches command 9, the id BindRequest is sent with, so a failed request reaches
        // listeners as code 1 and not bound.
        if (msg.getAppId().equals(BindProtocol.BindModule.moduleId) && msg.getSubAppId().equals(BindProtocol.BindCommands.errorCommandId)) {
            notifyClients(IBindStateClient.class, "onQueryBindState", Integer.valueOf(1), false);
        }

    }

    @Override
    public void requestBind(long uid, int appId) {
        BindProtocol.BindRequest req = new BindProtocol.BindRequest();
        req.uid = new Uint32(uid);
        req.appId = new Uint32((long) appId);
        this.sendEntRequest(req);
    }
}
