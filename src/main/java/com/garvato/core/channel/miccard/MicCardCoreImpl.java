/*
 * Keeps the card URL for the user at the head of a channel's mic queue. queryMicCard sends a
 * request, and onReceive picks one URL out of the matching response, stores it and reports it to
 * IMicCardClient listeners through onQueryMicCard. The stored URL is state shared by getMicCardUrl
 * and clear, and ChannelMicCoreImpl clears it before each new query.
 */
package com.garvato.core.channel.miccard;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 麦上主播的卡片信息
 */
public class MicCardCoreImpl extends AbstractBaseCore implements MicCardCore {

    /**
     * Empty at start and after clear or a query for anchor 0; a response can also leave it empty.
     */
    private String micCardUrl = "";


    public MicCardCoreImpl(){
        CoreManager.addClient(this);
        MicCardProtocol.registerProtocols();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 接收从yy服务器返回的消息包。
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase data) {
        // Only packets whose service id and sub id match the card response are handled; any other
        // packet is ignored.
        if (data.getAppId().equals(MicCardProtocol.MicCardServiceIds.serviceId)
                && data.getSubAppId().equals(MicCardProtocol.QueryMicCardRsp.uri)) {//查询主卡。
            MicCardProtocol.QueryMicCardRsp queryMicCardRsp = (MicCardProtocol.QueryMicCardRsp) data;

            List<Map<Uint32, String>> micInfos = queryMicCardRsp.micCardInfos;
            List<String> anchorCardUrlList = new ArrayList<String>();

            // Keys are 1-based by position: the first map is looked up with key 1, the second with
            // key 2, and so on. For [{1:""}, {2:"u"}] the first match is empty, so the loop moves
            // on and the list ends as ["u"].
            int i = 1;
            for (Map<Uint32, String> map : micInfos) {
                Uint32 puCardUriKey = new Uint32(i);
                if (map.containsKey(puCardUriKey)) {
                    // The stored URL is overwritten even by an empty match. It keeps its old value
                    // when no map holds its positional key.
                    micCardUrl = map.get(puCardUriKey);
                    if (!TextUtils.isEmpty(micCardUrl)) {
                        anchorCardUrlList.add(micCardUrl);
                        // Stops at the first nonempty URL, so listeners get at most one entry.
                        break;
                    }
                }
                i++;
            }

            MLogger.info("MicCardCoreImpl","micCardUrl = " + micCardUrl);

            notifyClients(IMicCardClient.class, "onQueryMicCard", queryMicCardRsp.topCid.longValue(),
                    queryMicCardRsp.subCid.longValue(), queryMicCardRsp.anchorId.longValue(), anchorCardUrlList);
        }
    }


    /**
     * 发送查询麦卡片请求。
     *
     * @param topCid   频道号
     * @param subCid   分组号
     * @param anchorId 网秀ID
     */
    @Override
    public void queryMicCard(long topCid, long subCid, long anchorId){
        MLogger.info("MicCardCoreImpl","topCid = " + topCid + " subCid = " + subCid + " anchorId = " +anchorId );
        // An anchor of 0 clears the URL and tells listeners at once with an empty list, but the
        // request below is still sent.
        if (0 == anchorId) {
            micCardUrl = "";
            notifyClients(IMicCardClient.class, "onQueryMicCard", topCid, subCid, anchorId, new ArrayList<String>());
            //安全起见，这里update一下，避免因为yy队列里已经无此人仍然显示该用户麦卡片。
        }
        MicCardProtocol.QueryMicCardReq req = new MicCardProtocol.QueryMicCardReq();
        req.topCid = Uint32.toUInt(topCid);
        req.subCid = Uint32.toUInt(subCid);
        req.anchorId = Uint32.toUInt(anchorId);
        sendEntRequest(req);
    }


    /**
     * 获取当前的卡片URL
     */
    @Override
    public String getMicCardUrl() {
        return micCardUrl;
    }

    @Override
    public void clear() {
        micCardUrl = "";
    }
}
