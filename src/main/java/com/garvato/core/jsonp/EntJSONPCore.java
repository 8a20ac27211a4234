/*
 * Sends JSONP requests over the entertainment protocol channel and dispatches their responses.
 * sendJSONP wraps a protocol object in a header holding its uri and a sequence id, picks the
 * packet class that EntJSONPManager assigns to the protocol's class, and sends it tagged with a
 * jsonp option. onResponse parses the header from the packet, then either passes transcode replies
 * to MobileLiveTranscodingRsp or decodes the payload into the class EntJSONPRegistry maps to the
 * header's uri and broadcasts it to IEntJSONPClient listeners. The constructor registers the
 * packet pairs and this core as a client.
 */
package com.garvato.core.jsonp;

import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.NoRetryPolicy;
import com.garvato.core.ent.protos.PMobcli;
import com.garvato.core.mobilelive.MobileLiveTranscodingRsp;
import com.garvato.core.utils.ClientNotifier;

import java.util.HashMap;
import java.util.Map;

public class EntJSONPCore extends AbstractBaseCore implements IEntJSONPService {

    /**
     * Static, so sequence ids keep rising across instances: 1, 2, 3 and so on.
     */
    private static int seqCounter = 0;
    private static int reserveCounter = 0;

    public EntJSONPCore() {
        CoreManager.addClient(this);
        EntJSONPProtocols.registerAll();
    }

    @Override
    public void onResponse(JsonpResponse jsonpResponse) {

        // Packets carry the header JSON in body and the protocol JSON in uri, the same way
        // sendJSONP fills them.
        String resultJson = jsonpResponse.getBody();
        String subJson = jsonpResponse.getUri();

        try{
            EntJSONPProtoHeader entJSONPProtoHeader = JsonParser.fromJson(resultJson, EntJSONPProtoHeader.class);
            Class<? extends JsonpProtocol> entJSONPProtocolClass = EntJSONPRegistry.getProtocolClass(entJSONPProtoHeader.getUri());

            // Transcode replies decode their whole message into the body, so they are parsed from
            // resultJson; a uri other than the three listed below is ignored.
            if (jsonpResponse instanceof EntJSONPProtocols.MobTranscodeRsp) {
                if ("/mobtranscode/getTranscodeResultMob".equals(entJSONPProtoHeader.getUri())) {
                    MobileLiveTranscodingRsp.parseTranscodeMessage(resultJson,true);
                } else if ("/mobtranscode/switchTranscodeResultMob".equals(entJSONPProtoHeader.getUri())) {
                    MobileLiveTranscodingRsp.parseTranscodeMessage(resultJson,true);
                } else if ("/mobtranscode/isAllowMicMob".equals(entJSONPProtoHeader.getUri())) {
                    MobileLiveTranscodingRsp.parseIsAllowMic(resultJson);
                }
            } else {
                JsonpProtocol jsonProtocol = JsonParser.fromJson(subJson, entJSONPProtocolClass);
                MLogger.debug(this,"jdoe--forwardJSONP: " + jsonProtocol.toString());
                CoreManager.getCore(ClientNotifier.class).notifyClients(IEntJSONPClient.class, "onReceiveJSONP", jsonProtocol);
            }

        } catch (Exception e) {
            // Any failure while parsing, such as malformed JSON, is logged here and no client is
            // notified.
            MLogger.error(this,"jdoe--forwardJSONP exception: " + e.toString());
        }
    }

    @Override
    public void sendJSONP(JsonpProtocol entJSONProtocol) {
        String uri;
        JsonpResponse pSendRequest;
        if (entJSONProtocol != null) {
            if (!entJSONProtocol.getUri().isEmpty()) {
                Class<? extends JsonpResponse> entProtocol = EntJSONPManager.getInstance().getEntProtocol(entJSONProtocol);
                if (entProtocol != null) {
                    uri = entJSONProtocol.getUri();
                    EntJSONPProtoHeader entJSONPProtoHeader = new EntJSONPProtoHeader();
                    entJSONPProtoHeader.setUri(uri);
                    entJSONPProtoHeader.setId(nextSeqId());

                    String headerJson = JsonParser.toJson(entJSONPProtoHeader);
                    String bodyJson = JsonParser.toJson(entJSONProtocol);

                    try {
                        // The packet class needs a public no-argument constructor; setBody must
                        // come before setUri because MobTranscodeReq merges the body into the
                        // header inside setUri.
                        pSendRequest = entProtocol.newInstance();
                        pSendRequest.setBody(headerJson);
                        pSendRequest.setUri(bodyJson);

                        MLogger.debug(this,"jdoe--sendJSONP ===> PJSONPRequest: " + pSendRequest.toString());
                        Map<Uint16, String> map = new HashMap<>();
                        map.put(new Uint16(PMobcli.MobHead.KeyEnum.Tag_MobileJsonp_key.getValue()), "jsonp");
                        CoreManager.getEntCore().sendWithOptions(pSendRequest, new NoRetryPolicy(), map);
                    } catch (Exception e) {
                        MLogger.error(this, e);
                    }
                } else {
                    MLogger.error(this,"jdoe--sendJSONP " + entJSONProtocol + " has not register YYP");
                }
            } else {
                MLogger.error(this, "jdoe--sendJSONP entJSONProtocol uri is empty");
            }
        } else {
            MLogger.error(this, "jdoe--sendJSONP entJSONProtocol is null");
        }
    }

    private int nextSeqId() {
        seqCounter++;
        return seqCounter;
    }

}
