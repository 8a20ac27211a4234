/*
 * Keeps a per-uid cache of artist-name records and connects it to the artist-name service. The two
 * request methods build protocol messages and send them. onReceive runs for IEntClient events
 * because the constructor registers this object with CoreManager; it decodes the matching
 * responses, updates the cache and passes each result on to IArtistNameClient listeners. A query
 * response with result 0 adds or replaces a cache entry. A set-property response can only edit an
 * entry that is already cached, so a query for a uid must succeed before its properties can be
 * patched locally.
 */
package com.garvato.core.artistname;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ArtistNameCore extends AbstractBaseCore
        implements IArtistNameCore {
    /**
     * Keyed by uid. Entries are added only by successful query responses, and a later response for
     * the same uid replaces the whole object.
     */
    public Map<Long, ArtistNameInfo> artistNameInfos = new HashMap<>();

    public ArtistNameCore() {
        CoreManager.addClient(this);
        // onReceive casts incoming messages to these response classes purely by service and
        // command id, which works only when the messages arrive as these types.
        com.garvato.core.artistname.ArtistNameProtocol.registerProtocols();
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void queryUserArtistNameInfo(Map<String, String> extendInfo) {
        MLogger.info(this, "pro --queryUserArtistNameInfo-- extendInfo " + (extendInfo == null ? "null" : new StringBuilder().append(extendInfo).toString()));
        ArtistNameProtocol.QueryUserArtistNameInfoReq req = new ArtistNameProtocol.QueryUserArtistNameInfoReq();
        // A null map keeps the request's empty default, so an empty map is still marshalled.
        if (extendInfo != null)
            req.extendInfo = extendInfo;
        // Only sends the request. The answer arrives later through onReceive, and nothing is
        // cached here.
        sendEntRequest(req);
    }

    @Override
    public void setUserArtistProp(Map<Uint32, String> artistProps, Map<String, String> extendInfo) {
        MLogger.info(this, "pro--setUserArtistPropReq--extendInfo " + (extendInfo == null ? "null" : new StringBuilder().append(extendInfo).toString()) + " artistProp = " + (artistProps == null ? "null" : new StringBuilder().append(artistProps).toString()));
        ArtistNameProtocol.SetUserArtistPropReq req = new ArtistNameProtocol.SetUserArtistPropReq();
        if (artistProps != null)
            req.artistProps = artistProps;
        if (extendInfo != null)
            req.extendInfo = extendInfo;
        sendEntRequest(req);
    }

    /**
     * Filters by service id first. The else below binds to the command-id test, so messages of
     * other services pass through untouched and unknown commands of this service are ignored.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase proto) {
        if (proto.getAppId().equals(ArtistNameProtocol.ArtistNameService.SERVICE_ID))
            if (proto.getSubAppId().equals(ArtistNameProtocol.QueryUserArtistNameInfoRsp.COMMAND_ID)) {
                ArtistNameProtocol.QueryUserArtistNameInfoRsp rsp = (ArtistNameProtocol.QueryUserArtistNameInfoRsp) proto;
                // Result 0 is the success case. On any other result the cache is left alone, but
                // listeners are still notified below.
                if (rsp.result.longValue() == 0L) {
                    ArtistNameInfo info = new ArtistNameInfo();
                    info.uid = rsp.uid.longValue();
                    info.artistName = rsp.artistName;
                    info.artistNameDate = Uint32.toUInt(rsp.artistNameDate.longValue());
                    info.artistStyle = String.valueOf(rsp.styleId);
                    info.guild = rsp.guild;
                    info.styleList = rsp.styleList;
                    // A missing value or any other value keeps the default true, and only "1"
                    // turns editing off: "0" gives true, "1" gives false, "2" gives true.
                    String str = rsp.extendInfo.get("bArtistStyleEditable");
                    if (!StringUtils.isEmpty(str)) {
                        if (str.equals("0"))
                            info.bArtistStyleEditable = true;
                        else if (str.equals("1"))
                            info.bArtistStyleEditable = false;
                    }
                    this.artistNameInfos.put(Long.valueOf(info.uid), info);
                }
                MLogger.info(this, "pro onQueryUserArtistNameInfo PQueryUserArtistNameInfoRsp result=" + rsp.result.longValue() + " uid=" + rsp.uid.longValue() + " artistName=" + rsp.artistName + " artistNameDate=" + rsp.artistNameDate
                        .longValue() + " artistStyle=" + rsp.styleId + " styleList=" + rsp.styleList + " guild=" + rsp.guild + " extendInfo=" + rsp.extendInfo);
                // Sent after the cache update, so a listener that calls getArtistNameInfo inside
                // the callback already sees the new entry. Result is passed first so listeners can
                // tell failures apart.
                notifyClients(IArtistNameClient.class, "onQueryUserArtistNameInfo", new Object[]{Long.valueOf(rsp.result.longValue()), Long.valueOf(rsp.uid.longValue()), rsp.artistName, Long.valueOf(rsp.artistNameDate.longValue()), Integer.valueOf(rsp.styleId), rsp.styleList, rsp.guild, rsp.extendInfo});
            } else {
                if (proto.getSubAppId().equals(ArtistNameProtocol.SetUserArtistPropRsp.COMMAND_ID)) {
                    ArtistNameProtocol.SetUserArtistPropRsp rsp = (ArtistNameProtocol.SetUserArtistPropRsp) proto;
                    // The uid comes back as a string in extendInfo. A non-numeric value throws
                    // NumberFormatException, which is logged and does not stop the notification
                    // below.
                    if (rsp.result.longValue() == 0L)
                        if ((rsp.extendInfo != null) && (rsp.extendInfo.containsKey("uid")))
                            try {
                                updateArtistNameInfo(Long.valueOf(Long.parseLong(rsp.extendInfo.get("uid"))), rsp.extendInfo);
                            } catch (Throwable throwable) {
                                MLogger.error(this, throwable);
                            }
                    MLogger.info(this, "pro onSetUserArtistPropRsp PSetUserArtistPropRsp result=" + rsp.result.longValue() + " extendInfo=" + rsp.extendInfo);
                    notifyClients(IArtistNameClient.class, "onSetUserArtistPropRsp", new Object[]{Long.valueOf(rsp.result.longValue()), rsp.extendInfo});
                }
            }
    }

    @Override
    public ArtistNameInfo getArtistNameInfo(Long uid) {
        // Returns null both for an unknown uid and for an empty cache. The Long key is matched by
        // value, not by identity.
        if ((this.artistNameInfos != null) && (this.artistNameInfos.size() > 0) && (this.artistNameInfos.containsKey(uid)))
            return this.artistNameInfos.get(uid);
        return null;
    }

    @Override
    public void updateArtistNameInfo(Long uid, Map<String, String> extendInfo) {
        // Never creates an entry, so a uid that no successful query has cached is a silent no-op.
        // The entry then checks on its own that the map's uid matches.
        if ((this.artistNameInfos != null) && (this.artistNameInfos.size() > 0) && (this.artistNameInfos.containsKey(uid))) {
            ArtistNameInfo info = this.artistNameInfos.get(uid);
            if ((info != null) && (extendInfo != null))
                info.setArtistNameInfo(extendInfo);
        }
    }
}
