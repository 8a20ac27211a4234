/*
 * Requests, caches and broadcasts anchor rotating-mic authorization results, keyed by uid, top
 * channel id and sub channel id. A request either replays a cached entry or sends a request
 * message whose answer later arrives through onReceive. onReceive keeps only this service's
 * response type, converts it to an AnchorLunMaiAuthInfo, caches it and notifies clients with a
 * flag saying whether it concerns the logged-in user. The whole cache is cleared when the current
 * channel is left or when the mic queue no longer holds the logged-in user.
 */
package com.garvato.core.anchorlunmaiauth;

import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.anchorlunmaiauth.AnchorLunMaiAuthProtocol.AnchorLunMaiAuthReq;
import com.garvato.core.anchorlunmaiauth.AnchorLunMaiAuthProtocol.AnchorLunMaiAuthRes;
import com.garvato.core.anchorlunmaiauth.AnchorLunMaiAuthProtocol.ServiceIds;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnchorLunMaiAuthCoreImpl extends AbstractBaseCore implements AnchorLunMaiAuthService {

    public static final String TAG = "AnchorLunMaiAuthCoreImpl";

    /*
    * 主播轮麦授权信息缓存,key 为 uid_topSid_subSid
    * */
    public Map<String,AnchorLunMaiAuthInfo> authInfoMap = new HashMap<>();

    public AnchorLunMaiAuthCoreImpl() {
        // Registers this core with CoreManager and registers the request and response message
        // classes before any request can be sent.
        CoreManager.addClient(this);
        AnchorLunMaiAuthProtocol.registerProtocols();
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase obj) {
        // Only messages with service id 9000 and message type 0x3D that are AnchorLunMaiAuthRes
        // instances are handled; all other messages are ignored.
        if (obj != null && obj.getAppId().equals(ServiceIds.SERVICE_ID) && obj.getSubAppId().equals(AnchorLunMaiAuthRes.MSG_TYPE) && (obj instanceof AnchorLunMaiAuthRes)) {
            AnchorLunMaiAuthRes res = (AnchorLunMaiAuthRes) obj;
            MLogger.info(TAG,"onReceive: PAnchorLunMaiAuthRes  = " + res);
            handleAuthRes(res);
        }
    }

    private void handleAuthRes(AnchorLunMaiAuthRes pAnchorLunMaiAuthRes){
        if (pAnchorLunMaiAuthRes != null){
            AnchorLunMaiAuthInfo anchorLunMaiAuthInfo = new AnchorLunMaiAuthInfo();
            // Only a result of 0 opens live, matching SUCCESS; FAILED (1) or any other value gives
            // false.
            anchorLunMaiAuthInfo.openLive = (pAnchorLunMaiAuthRes.result.longValue() == 0);
            anchorLunMaiAuthInfo.uid = pAnchorLunMaiAuthRes.uid.longValue();
            anchorLunMaiAuthInfo.ctype = pAnchorLunMaiAuthRes.ctype.longValue();
            anchorLunMaiAuthInfo.tcid = pAnchorLunMaiAuthRes.tcid.longValue();
            anchorLunMaiAuthInfo.scid = pAnchorLunMaiAuthRes.scid.longValue();
            anchorLunMaiAuthInfo.extendInfo = pAnchorLunMaiAuthRes.extendInfo;
            // The key comes from the response's own uid, tcid and scid. For example, uid 100, tcid
            // 2000 and scid 2001 give "100_2000_2001", and a later response with the same key
            // overwrites the entry.
            String key = buildKey(anchorLunMaiAuthInfo.uid,anchorLunMaiAuthInfo.tcid,anchorLunMaiAuthInfo.scid);
            authInfoMap.put(key,anchorLunMaiAuthInfo);
            MLogger.info(TAG,"responseAnchorLunMaiAuth: AnchorLunMaiAuthInfo : " + anchorLunMaiAuthInfo);
            // The last callback argument is true only when the response's uid matches the
            // logged-in user.
            if(CoreManager.getAuthCore().getUserId() == anchorLunMaiAuthInfo.uid){
                notifyClients(AnchorLunMaiAuthClient.class, "onAnchorLunMaiAuth",anchorLunMaiAuthInfo.openLive, anchorLunMaiAuthInfo,true);
            }else{
                notifyClients(AnchorLunMaiAuthClient.class, "onAnchorLunMaiAuth",anchorLunMaiAuthInfo.openLive, anchorLunMaiAuthInfo,false);
            }
        }else{
            notifyClients(AnchorLunMaiAuthClient.class, "onAnchorLunMaiAuth",false,null,false);
            MLogger.info(TAG,"reponseAnchorLunMaiAuth: pAnchorLunMaiAuthRes is null  ");
        }
    }

    /**
     * Ids are joined with underscores in uid, top, sub order, so lookups must pass them in the
     * same order.
     */
    private String buildKey(long uid,long topSid,long subSid){
        return uid + "_" + topSid + "_" + subSid;
    }


    @Override
    public void requestAnchorLunMaiAuth(long uid,long topSid,long subSid,boolean refresh) {
        // When not logged in, nothing is sent and no callback fires, so callers get no answer at
        // all.
        if(CoreManager.getAuthCore().isLogined()) {
            MLogger.info(TAG,"requestAnchorLunMaiAuth:uid = " + uid + " topSid = " + topSid + " subSid = " + subSid + " refresh = " + refresh);
            // The key is built from the arguments as passed, before a zero topSid is replaced
            // below, so topSid 0 looks up "uid_0_subSid".
            String key = buildKey(uid,topSid,subSid);
            // refresh true always sends a new request even when an entry is cached.
            if(!authInfoMap.containsKey(key) || refresh) {
                AnchorLunMaiAuthReq req = new AnchorLunMaiAuthReq();
                // A topSid of 0 replaces both ids with the current channel's, even if a subSid was
                // given. The request carries only the channel ids, not the uid.
                if(topSid == 0){
                    MLogger.info(TAG,"requestAnchorLunMaiAuth:topSid = 0");
                    topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
                    subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
                }
                req.tcid = new Uint32(topSid);
                req.scid = new Uint32(subSid);
                // The answer is not returned here; it arrives later through onReceive and is
                // cached and broadcast there.
                CoreManager.getEntCore().sendRequest(req, new DefaultRetryPolicy(5 * 1000, 2, 0.5f, false));
                return;
            }else{
                MLogger.info(TAG,"requestAnchorLunMaiAuth:cache");
                // A cache hit is delivered at once through the same callback the network path
                // uses.
                notifyClients(AnchorLunMaiAuthClient.class, "onAnchorLunMaiAuth", authInfoMap.get(key).openLive,authInfoMap.get(key),CoreManager.getAuthCore().getUserId() == authInfoMap.get(key).uid);
                return;
            }
        }else{
            MLogger.info(TAG,"requestAnchorLunMaiAuth:is not Login");
            return;
        }
    }

    @Override
    public AnchorLunMaiAuthInfo getAnchorLunMaiAuth(long uid, long topSid, long subSid) {
        String key = buildKey(uid,topSid,subSid);
        MLogger.debug(TAG,"getAnchorLunMaiAuth:uid = " + uid + " topSid = " + topSid + " subSid = " + subSid);
        AnchorLunMaiAuthInfo res;
        if (authInfoMap == null || !authInfoMap.containsKey(key)){
            MLogger.debug(TAG,"getAnchorLunMaiAuth:is null");
            res = null;
        }else{
            res = authInfoMap.get(key);
        }

        return res;
    }

    /**
     * 离开当前频道后触发
     * 清除缓存值
     * @param currentChannelInfo 当前频道信息
     */
    @CoreEvent(clientClass=IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo currentChannelInfo) {
        if (authInfoMap != null){
            MLogger.info(TAG,"leaveCurrentChannel anchorLunMaiAuthInfoMap clear");
            // Every cached entry is dropped, not only those for the channel that was left.
            authInfoMap.clear();
        }
    }

    /**
     * 更新麦序
     * 未登录或当前用户不在麦上时清除缓存值
     * @param list 麦上用户的uid列表
     * @param topcid 房间的频道id
     * @param subcid 房间的子频道id
     * @param isLunmic 是否为轮麦模式
     */
    @CoreEvent(clientClass=IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> list, final long topcid, final long subcid, final boolean isLunmic){
        // The cache is cleared when the user is not logged in, when the list is null, or when the
        // list does not contain the logged-in user's id. The channel ids and the rotating-mic flag
        // play no part in this decision.
        if ((!CoreManager.getAuthCore().isLogined()) || list == null || list.size() < 0 || (CoreManager.getAuthCore().isLogined() && !list.contains(CoreManager.getAuthCore().getUserId()))){
            if (authInfoMap != null) {
                MLogger.info(TAG, "updateCurrentChannelMicQueue anchorLunMaiAuthInfoMap clear");
                authInfoMap.clear();
            }
        }
    }
}
