/*
 * Maps each protocol class to the packet class used to send it, and answers whether an incoming
 * (app id, sub app id) pair is a known JSONP response. Both tables are filled in the enum
 * constructor, so each constant holds its own copy; callers go through getInstance, which returns
 * INSTANCE.
 */
package com.garvato.core.jsonp;

import com.garvato.core.jsonp.protocols.channel1931.ReqArtistList;
import com.garvato.core.jsonp.protocols.channel1931.ReqIncreaseGift;
import com.garvato.core.jsonp.protocols.channel1931.ReqSubscriptionList;
import com.garvato.core.mobilelive.MobileLiveTranscodingReq;

import java.util.HashMap;
import java.util.Map;

public enum  EntJSONPManager {

    INSTANCE,TemplateSelector;

    public static EntJSONPManager getInstance() {
        return INSTANCE;
    }

    private  Map<JSONPKey,Class<? extends JsonpResponse>> supportJSONPMap = new HashMap<>();
    private  Map<Class<? extends JsonpProtocol>,Class<? extends JsonpResponse>> registerJSONPMap = new HashMap<>();

    EntJSONPManager() {
        supportJSONPMap.put(new JSONPKey(EntJSONPProtocols.TypeIds.typeA.intValue(), EntJSONPProtocols.SubTypeIds.subResponseA.intValue()), EntJSONPProtocols.PJSONPResponseA.class);
        supportJSONPMap.put(new JSONPKey(EntJSONPProtocols.TypeIds.typeB.intValue(), EntJSONPProtocols.SubTypeIds.subResponseB.intValue()), EntJSONPProtocols.PJSONPResponseB.class);
        supportJSONPMap.put(new JSONPKey(EntJSONPProtocols.TypeIds.typeTranscode.intValue(), EntJSONPProtocols.SubTypeIds.subTranscodeRsp.intValue()), EntJSONPProtocols.MobTranscodeRsp.class);

        // The three channel requests share the type-B packet; only the transcode request uses its
        // own packet class.
        registerJSONPMap.put(ReqSubscriptionList.class, EntJSONPProtocols.PJSONPRequestB.class);
        registerJSONPMap.put(ReqArtistList.class, EntJSONPProtocols.PJSONPRequestB.class);
        registerJSONPMap.put(ReqIncreaseGift.class, EntJSONPProtocols.PJSONPRequestB.class);

        registerJSONPMap.put(MobileLiveTranscodingReq.class, EntJSONPProtocols.MobTranscodeReq.class);
    }

    /**
     * Only response subtypes are stored, so isSupportJSONP(3460, 2) is true while (3460, 1), the
     * request subtype, is false.
     */
    public boolean isSupportJSONP(int appId, int subAppId) {
        final JSONPKey key = new JSONPKey(appId, subAppId);
        return supportJSONPMap.get(key) != null;
    }
    /**
     * Matches the exact runtime class, so a subclass of a registered request is not found and null
     * is returned; sendJSONP treats null as unregistered.
     */
    public  Class<? extends JsonpResponse> getEntProtocol(JsonpProtocol jsonpProtocol) {
        return registerJSONPMap.get(jsonpProtocol.getClass()) != null ? registerJSONPMap.get(jsonpProtocol.getClass()) : null;
    }

    /**
     * Value key for the support table; equals and hashCode depend only on cmd and subCmd, so two
     * keys built from the same numbers find the same entry.
     */
    class JSONPKey {
        private final int cmd;
        private final int subCmd;

        public JSONPKey(final int cmd, final int subCmd) {
            this.cmd = cmd;
            this.subCmd = subCmd;
        }

        @Override
        public boolean equals(Object obj) {
            boolean flag = true;
            if ( this != obj ) {
                if ( !(obj instanceof JSONPKey) ) {
                    flag = false;
                }
                else {
                    final JSONPKey objKey = (JSONPKey) obj;
                    flag = this.cmd == objKey.cmd && this.subCmd == objKey.subCmd;
                }
            }

            return flag;
        }

        @Override
        public int hashCode() {
            return ((this.cmd * 31 + (this.cmd >>> 32)) * 31 + this.subCmd) * 31 + (this.subCmd >>> 32);
        }
    }
}
