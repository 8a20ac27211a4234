/*
 * Sends business requests through sendEntRequest, each as a numbered send packet whose param is a
 * JSON string. It also decodes numbered packets that arrive at onReceive and forwards the parsed
 * values to IBusinessClient listeners by callback name through notifyClients. Shared state is a
 * business type list, a goods cache and a boolean flag. The cache is filled by live-room replies
 * and setGoodsList, cleared by loadBusinessTypes and the off-shelves broadcast, and read by the
 * getters and by delayed purchase tasks. When parsing fails, the error is logged and swallowed, so
 * listeners get no callback for that packet.
 */
package com.garvato.core.business;

import com.dodola.rocoo.Hack;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.utils.ClientNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Doubles as a packet listener: the constructor registers the instance with CoreManager and the
 * packet ids it handles, so replies are routed back into onReceive on the same object that sent
 * the requests.
 */
public class BusinessCore extends AbstractBaseCore implements BusinessService {

    /**
     * Replaced wholesale, never edited in place, each time a successful type-list packet arrives;
     * starts empty so getBusinessTypes never returns null.
     */
    private List<BusinessTypeInfo> businessTypeList = new ArrayList<>();
    /**
     * Typed as HashMap but built as a LinkedHashMap, so iteration through getGoodsMap follows
     * insertion order. Keys are mallType concatenated with itemId, e.g. mallType 2 and itemId "a7"
     * give "2a7".
     */
    private HashMap<String, BusinessGoodsInfo> goodsCache = new LinkedHashMap<>();
    /**
     * Plain flag with no logic of its own: isGoodsLoaded reports whatever setLoadingEnabled last
     * stored, false until then.
     */
    private boolean state;

    public BusinessCore() {
        CoreManager.addClient(this);
        // Protocol registration happens here, before any request goes out, so that incoming ids
        // can be decoded into the RecvPacket classes the handlers below cast to.
        BusinessProtocols.registerProtocols();
        // Never runs; keeps a reference to Hack for the hotfix injection
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void clearCache() {
        // Sends packet 1002 with an empty JSON object as its only parameter; it does not touch
        // goodsCache or businessTypeList.
        BusinessProtocols.SendPacket1002 req = new BusinessProtocols.SendPacket1002();
        req.param = "{}";
        sendEntRequest(req);
        MLogger.debug(this, "requestTypeList ====== ");
    }

    @Override
    public void reportOrder(long anchorUid, int pageNo, int pageSize, String searchName, String orderBy, String order,
                            long rootCid) {
        BusinessProtocols.SendPacket1004 req = new BusinessProtocols.SendPacket1004();
        // org.json drops a key whose value is null, so a null searchName, orderBy or order is left
        // out of the payload rather than sent as null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("anchorUid", anchorUid);
            jsonObj.put("pageNo", pageNo);
            jsonObj.put("pageSize", pageSize);
            jsonObj.put("searchName", searchName);
            jsonObj.put("orderBy", orderBy);
            jsonObj.put("order", order);
            jsonObj.put("rootCid", rootCid);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.param = jsonObj.toString();
        MLogger.debug(this, " requestStorageGoodsList  req.param = " + req.param);
        sendEntRequest(req);
    }

    @Override
    public void setGoodsStateWithReason(long anchorUid, int pageNo, int pageSize) {
        BusinessProtocols.SendPacket1006 req = new BusinessProtocols.SendPacket1006();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("anchorUid", anchorUid);
            jsonObj.put("pageNo", pageNo);
            jsonObj.put("pageSize", pageSize);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.param = jsonObj.toString();
        MLogger.debug(this, " requestHistoryGoodsList  req.param = " + req.param);
        sendEntRequest(req);
    }

    @Override
    public void updateGoodsNames(long anchorUid, List<String> list, int operate) {
        BusinessProtocols.SendPacket1008 req = new BusinessProtocols.SendPacket1008();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("anchorUid", anchorUid);
            // A null list is sent as an empty array, so the itemIds key is always present in the
            // payload.
            if (list != null) {
                JSONArray jsonArray = new JSONArray(list);
                jsonObj.put("itemIds", jsonArray);
            } else {
                JSONArray jsonArray = new JSONArray();
                jsonObj.put("itemIds", jsonArray);
            }
            jsonObj.put("operate", operate);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.param = jsonObj.toString();
        MLogger.debug(this, " requestGoodsOpration  req.param = " + req.param);
        sendEntRequest(req);
    }

    @Override
    public void syncSimpleGoods(long anchorUid, List<BusinessSimpleGoodsInfo> goods, int operate) {
        BusinessProtocols.SendPacket1020 req = new BusinessProtocols.SendPacket1020();
        // Unlike the other builders, this payload is produced by serializing a request object, so
        // its key names come from BusinessNewGoodsOprReqInfo's fields rather than from literals
        // here.
        BusinessNewGoodsOprReqInfo reqInfo = new BusinessNewGoodsOprReqInfo(anchorUid, goods, operate);
        req.param = JsonParser.toJson(reqInfo);
        MLogger.debug(this, " requestGoodsOpration  req.param = " + req.param);
        sendEntRequest(req);
    }

    @Override
    public void removeGoods(long sid) {
        BusinessProtocols.SendPacket1022 req = new BusinessProtocols.SendPacket1022();
        JSONObject jsonObj = new JSONObject();
        try {
            // The sid argument is sent under the anchorUid key, and the packet carries no other
            // fields.
            jsonObj.put("anchorUid", sid);
        } catch (Exception e) {
            MLogger.error(this, e);
        }

        req.param = jsonObj.toString();
        sendEntRequest(req);
        MLogger.debug(this, "requestPopupDialogSwitch ====== ");
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase rsp) {
        // Only packets for app id BASE_5003 are handled. Any sub id not listed below is silently
        // ignored.
        if (rsp.getAppId().equals(BusinessProtocols.BaseIds.BASE_5003)) {
            // Each branch hands the packet to a handler that casts it to the RecvPacket class
            // matching that sub id, so the id and the registered class must stay paired.
            if (rsp.getSubAppId().equals(BusinessProtocols.PacketIds.ID_1003)) {
                onReceiveTypeList(rsp);
            } else if (rsp.getSubAppId().equals(BusinessProtocols.PacketIds.ID_1005)) {
                onReceiveStorageList(rsp);
            } else if (rsp.getSubAppId().equals(BusinessProtocols.PacketIds.ID_1007)) {
                onReceiveHistoryList(rsp);
            } else if (rsp.getSubAppId().equals(BusinessProtocols.PacketIds.ID_1009)) {
                onReceiveGoodsOpr(rsp);
            } else if (rsp.getSubAppId().equals(BusinessProtocols.PacketIds.ID_1011)) {
                onReceiveShelvesList(rsp);
            } else if (rsp.getSubAppId().equals(BusinessProtocols.PacketIds.ID_1001)) {
                onReceiveBusinessPermission(rsp);
            } else if (rsp.getSubAppId().equals(BusinessProtocols.PacketIds.ID_1013)) {
                onReceiveAnchorSubscribeResult(rsp);
            } else if (rsp.getSubAppId().equals(BusinessProtocols.PacketIds.ID_1016)) {
                onReceiveGoodsSubscribeMsg(rsp);
            } else if (rsp.getSubAppId().equals(BusinessProtocols.PacketIds.ID_1018)) {
                onReceiveUserBrowseGoodsMsg(rsp);
            } else if (rsp.getSubAppId().equals(BusinessProtocols.PacketIds.ID_1015)) {
                onReceiveGoodsResposeLiveRoom(rsp);
            } else if (rsp.getSubAppId().equals(BusinessProtocols.PacketIds.ID_1023)) {
                onReceiveDialogSwitch(rsp);
            } else if (rsp.getSubAppId().equals(BusinessProtocols.PacketIds.ID_1021)) {
                onReceiveSimpleGoodsOpr(rsp);
            } else if (rsp.getSubAppId().equals(BusinessProtocols.PacketIds.ID_1024)) {
                onReceiveOffShelvesBC(rsp);
            }
        }
    }

    private void onReceiveTypeList(ProtoHeaderBase rsp) {
        BusinessProtocols.RecvPacket1003 req = (BusinessProtocols.RecvPacket1003) rsp;
        MLogger.debug(this, "onReceiveTypeList result ================ " + req.result);
        try {
            com.google.gson.JsonParser gsonParser = new com.google.gson.JsonParser();
            // Gson's parse throws on malformed text and get returns null for a missing key; both
            // end in the catch below, leaving the old list in place.
            JsonObject jsonObject = gsonParser.parse(req.result).getAsJsonObject();
            int code = jsonObject.get("code").getAsInt();
            // Only code 1 with a data array replaces the list and notifies. Any other code, or a
            // missing array, keeps the previous list and sends no callback.
            if (code == 1) {
                JsonArray jsonArray = jsonObject.getAsJsonArray("data");
                if (jsonArray != null) {
                    businessTypeList = JsonParser.parseList(jsonArray.toString(), BusinessTypeInfo.class);
                    notifyClients(IBusinessClient.class, "onReceiveTypeList", businessTypeList);
                }
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    private void onReceiveStorageList(ProtoHeaderBase rsp) {
        BusinessProtocols.RecvPacket1005 req = (BusinessProtocols.RecvPacket1005) rsp;
        // parseGoodsPage never returns null, so a failed parse still notifies listeners, with an
        // empty list and a total of 0.
        GoodsPage goodsPage = parseGoodsPage(req.result);
        notifyClients(IBusinessClient.class, "onReceiveStorageList", goodsPage.goodsList, goodsPage.total);
    }

    private void onReceiveHistoryList(ProtoHeaderBase rsp) {
        BusinessProtocols.RecvPacket1007 req = (BusinessProtocols.RecvPacket1007) rsp;
        GoodsPage goodsPage = parseGoodsPage(req.result);
        notifyClients(IBusinessClient.class, "onReceiveHistoryList", goodsPage.goodsList, goodsPage.total);
    }

    /**
     * Shared by the storage, history and shelves replies. For example,
     * {"code":1,"total":40,"data":[...]} yields the parsed goods and total 40, while
     * {"code":0,"total":40} yields an empty list with total 40.
     */
    private GoodsPage parseGoodsPage(String result) {
        GoodsPage ret = new GoodsPage();
        try {
            com.google.gson.JsonParser gsonParser = new com.google.gson.JsonParser();
            JsonObject jsonObject = gsonParser.parse(result).getAsJsonObject();
            int code = jsonObject.get("code").getAsInt();
            // Total is read before code is checked, so it is filled in even for unsuccessful
            // codes. A missing total throws, which skips the data array and returns the defaults.
            long total = jsonObject.get("total").getAsLong();
            ret.total = total;
            if (code == 1) {
                JsonArray jsonArray = jsonObject.getAsJsonArray("data");
                // Without a data array the preset empty list stays in place.
                if (jsonArray != null) {
                    ret.goodsList = JsonParser.parseList(jsonArray.toString(), BusinessGoodsInfo.class);
                }
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
        return ret;
    }

    private void onReceiveDialogSwitch(ProtoHeaderBase rsp) {
        BusinessProtocols.RecvPacket1023 req = (BusinessProtocols.RecvPacket1023) rsp;
        try {
            com.google.gson.JsonParser gsonParser = new com.google.gson.JsonParser();
            JsonObject jsonObject = gsonParser.parse(req.result).getAsJsonObject();
            int code = jsonObject.get("code").getAsInt();
            // Both code and link must be present; if either is missing, the exception is logged
            // and no onReceiveDialogSwitch callback fires.
            String link = jsonObject.get("link").getAsString();
            notifyClients(IBusinessClient.class, "onReceiveDialogSwitch", code, link);
        } catch (Throwable e) {
            MLogger.error(this, e);
        }

    }


    @Override
    public void setGoodsState(long anchorUid, int queryFlag) {
        BusinessProtocols.SendPacket1010 req = new BusinessProtocols.SendPacket1010();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("anchorUid", anchorUid);
            // queryFlag is passed through unchanged; this method does not check its value.
            jsonObj.put("queryFlag", queryFlag);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.param = jsonObj.toString();
        MLogger.debug(this, "kmt ShelvesReq req.param = " + req.param);
        sendEntRequest(req);
    }

    public void onReceiveShelvesList(ProtoHeaderBase rsp) {
        BusinessProtocols.RecvPacket1011 req = (BusinessProtocols.RecvPacket1011) rsp;
        MLogger.debug(this, "kmt " + req.result);
        // Goes through the same page parser as the storage and history replies, so listeners
        // always get a list and a total, even on failure.
        GoodsPage goodsPage = parseGoodsPage(req.result);
        notifyClients(IBusinessClient.class, "onReceiveShelvesList", goodsPage.goodsList, goodsPage.total);
    }

    private void onReceiveGoodsOpr(ProtoHeaderBase rsp) {
        BusinessProtocols.RecvPacket1009 req = (BusinessProtocols.RecvPacket1009) rsp;
        try {
            com.google.gson.JsonParser gsonParser = new com.google.gson.JsonParser();
            JsonObject jsonObject = gsonParser.parse(req.result).getAsJsonObject();
            // All four fields are required: if code, count, operate or itemIds is missing, the
            // handler aborts before notifying.
            int code = jsonObject.get("code").getAsInt();
            long count = jsonObject.get("count").getAsLong();
            int op = jsonObject.get("operate").getAsInt();
            List<String> itemIds = JsonParser.parseList(jsonObject.getAsJsonArray("itemIds").toString(),
                    String.class);
            notifyClients(IBusinessClient.class, "onReceiveGoodsOpr", code, itemIds, count, op);
        } catch (Throwable e) {
            MLogger.error(this, e);
        }

    }

    private void onReceiveSimpleGoodsOpr(ProtoHeaderBase rsp) {
        BusinessProtocols.RecvPacket1021 req = (BusinessProtocols.RecvPacket1021) rsp;
        try {
            com.google.gson.JsonParser gsonParser = new com.google.gson.JsonParser();
            JsonObject jsonObject = gsonParser.parse(req.result).getAsJsonObject();
            int code = jsonObject.get("code").getAsInt();
            long count = jsonObject.get("count").getAsLong();
            int op = jsonObject.get("operate").getAsInt();
            // Reports under the same callback name as the String-id variant above, but here the
            // list holds BusinessSimpleGoodsInfo objects, so onReceiveGoodsOpr listeners may
            // receive either element type.
            List<BusinessSimpleGoodsInfo> itemIds = JsonParser.parseList(jsonObject.getAsJsonArray("itemIds").toString(),
                    BusinessSimpleGoodsInfo.class);
            notifyClients(IBusinessClient.class, "onReceiveGoodsOpr", code, itemIds, count, op);
        } catch (Throwable e) {
            MLogger.error(this, e);
        }

    }

    @Override
    public List<BusinessTypeInfo> getBusinessTypes() {
        // Returns the field itself, not a copy; a later type-list reply swaps in a new list object
        // rather than changing this one.
        return businessTypeList;
    }

    @Override
    public void refreshGoodsByIds(long anchorUid, boolean viewer, long... sid) {
        BusinessProtocols.SendPacket1000 req = new BusinessProtocols.SendPacket1000();
        JSONObject jsonObj = new JSONObject();
        JSONObject extendObj = new JSONObject();
        try {
            jsonObj.put("anchorUid", anchorUid);
            // Only the first of the varargs ids is sent; with no ids the sid key is omitted
            // altogether.
            if (sid.length > 0) {
                jsonObj.put("sid", sid[0]);
            }
            // The viewer flag travels as the string "1" or "0" inside a nested extend object, not
            // as a JSON boolean.
            extendObj.put("viewer", viewer ? "1" : "0");
            jsonObj.put("extend", extendObj);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.param = jsonObj.toString();
        MLogger.info(this, "kmt requestAnchorBusinessPermission req.param = " + req.param);
        sendEntRequest(req);
    }

    private void onReceiveBusinessPermission(ProtoHeaderBase rsp) {
        BusinessProtocols.RecvPacket1001 req = (BusinessProtocols.RecvPacket1001) rsp;
        try {
            com.google.gson.JsonParser gsonParser = new com.google.gson.JsonParser();
            MLogger.debug(this, "kmt onReceiveBusinessPermission rsp.result=" + req.result);
            JsonObject object = gsonParser.parse(req.result).getAsJsonObject();
            // Only the code is forwarded; any other fields in the reply are ignored.
            int code = object.get("code").getAsInt();
            notifyClients(IBusinessClient.class, "onReceiveBusinessPermission", code);
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    @Override
    public void submitOrder(long anchorUid, long topchid, long subchid, int mallType, String itemId, int operate) {
        BusinessProtocols.SendPacket1012 req = new BusinessProtocols.SendPacket1012();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("anchorUid", anchorUid);
            jsonObj.put("topchid", topchid);
            jsonObj.put("subchid", subchid);
            jsonObj.put("mallType", mallType);
            jsonObj.put("itemId", itemId);
            jsonObj.put("operate", operate);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.param = jsonObj.toString();
        MLogger.debug(this, "kmt sendSubscribeGoodsInfo req.param = " + req.param);
        sendEntRequest(req);
    }

    private void onReceiveAnchorSubscribeResult(ProtoHeaderBase rsp) {
        BusinessProtocols.RecvPacket1013 req = (BusinessProtocols.RecvPacket1013) rsp;
        MLogger.debug(this, "kmt onReceiveAnchorSubscribeResult" + req.result);
        try {
            com.google.gson.JsonParser gsonParser = new com.google.gson.JsonParser();
            JsonObject jsonObject = gsonParser.parse(req.result).getAsJsonObject();
            int code = jsonObject.get("code").getAsInt();
            int operate = jsonObject.get("operate").getAsInt();
            int mallType = jsonObject.get("mallType").getAsInt();
            String itemId = jsonObject.get("itemId").getAsString();
            // All five fields must be present for the callback to fire, ttl included; a missing
            // one aborts the notification.
            long ttl = jsonObject.get("ttl").getAsLong();
            notifyClients(IBusinessClient.class, "onReceiveAnchorSubscribeResult", code, operate, mallType, itemId, ttl);
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    private void onReceiveGoodsSubscribeMsg(ProtoHeaderBase rsp) {
        BusinessProtocols.RecvPacket1016 req = (BusinessProtocols.RecvPacket1016) rsp;
        try {
            MLogger.debug(this, "kmt onReceiveGoodsSubscribeMsg rsp.reslut=" + req.result);
            com.google.gson.JsonParser gsonParser = new com.google.gson.JsonParser();
            JsonObject jsonObject = gsonParser.parse(req.result).getAsJsonObject();
            int mallType = jsonObject.get("mallType").getAsInt();
            String itemId = jsonObject.get("itemId").getAsString();
            int operate = jsonObject.get("operate").getAsInt();
            // No code field is read here; the callback fires whenever mallType, itemId and operate
            // are all present.
            notifyClients(IBusinessClient.class, "onReceiveGoodsSubscribeMsg", mallType, itemId, operate);
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    private void onReceiveUserBrowseGoodsMsg(ProtoHeaderBase rsp) {
        BusinessProtocols.RecvPacket1018 req = (BusinessProtocols.RecvPacket1018) rsp;
        List<BuyerBean> buyerBeanList = null;
        MLogger.debug(this, "kmt onReceiveUserBrowseGoodsMsg rsp.result=" + req.result);
        try {
            com.google.gson.JsonParser gsonParser = new com.google.gson.JsonParser();
            JsonObject object = gsonParser.parse(req.result).getAsJsonObject();
            JsonArray jsonArray = object.getAsJsonArray("data");
            // There is no code check: listeners are notified even when data is absent, in which
            // case they receive a null list.
            if (jsonArray != null) {
                buyerBeanList = JsonParser.parseList(jsonArray.toString(), BuyerBean.class);
            }
            notifyClients(IBusinessClient.class, "onReceiveUserBrowseGoodsMsg", buyerBeanList);
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    @Override
    public void cancelOrder(long topchid, long subchid, long txid, int status) {
        BusinessProtocols.SendPacket1014 req = new BusinessProtocols.SendPacket1014();
        JSONObject jsonObj = new JSONObject();
        // Four values are placed under the keys anchorUid, topchid, subchid and terminal,
        // following the parameter order.
        try {
            jsonObj.put("anchorUid", topchid);
            jsonObj.put("topchid", subchid);
            jsonObj.put("subchid", txid);
            jsonObj.put("terminal", status);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        req.param = jsonObj.toString();
        MLogger.debug(this, "kmt inquireGoodsLiveRoom req.param = " + req.param);
        sendEntRequest(req);
    }

    private void onReceiveGoodsResposeLiveRoom(ProtoHeaderBase rsp) {
        BusinessProtocols.RecvPacket1015 req = (BusinessProtocols.RecvPacket1015) rsp;
        MLogger.debug(this, "kmt onReceiveGoodsResposeLiveRoom " + req.result);
        try {
            GoodsLiveRoomResult ret = new GoodsLiveRoomResult();
            com.google.gson.JsonParser gsonParser = new com.google.gson.JsonParser();
            JsonObject object = gsonParser.parse(req.result).getAsJsonObject();
            // code, total, mallType and itemId are all required before the goods list is looked
            // at; a missing one skips both the cache update and the notification.
            ret.code = object.get("code").getAsInt();
            ret.total = object.get("total").getAsLong();
            ret.mallType = object.get("mallType").getAsInt();
            ret.itemId = object.get("itemId").getAsString();
            if (ret.code == 1) {
                JsonArray jsonArray = object.getAsJsonArray("data");
                if (jsonArray != null) {
                    ret.goodsList = JsonParser.parseList(jsonArray.toString(), BusinessGoodsInfo.class);
                }
            }
            // Received goods are merged into the cache even when it already has entries,
            // overwriting any entry with the same mallType plus itemId key; this differs from
            // setGoodsList, which only fills an empty cache.
            if (null != ret.goodsList && ret.goodsList.size() > 0) {
                for (BusinessGoodsInfo goodsInfo : ret.goodsList) {
                    this.goodsCache.put(goodsInfo.mallType + goodsInfo.itemId, goodsInfo);
                }
            }
            notifyClients(IBusinessClient.class, "onReceiveGoodsResposeLiveRoom", ret.goodsList, ret.mallType, ret.itemId,
                    ret.code, ret.total);
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Holds one parsed live-room reply; goodsList stays null unless the reply has code 1 and a
     * data array.
     */
    public class GoodsLiveRoomResult {
        int code;
        long total;
        int mallType;
        String itemId;
        List<BusinessGoodsInfo> goodsList;

        public GoodsLiveRoomResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    private static class GoodsPage {
        /**
         * Starts as an empty list, so callers of parseGoodsPage get a list even when the reply is
         * unsuccessful or the parse fails.
         */
        public List<BusinessGoodsInfo> goodsList = new ArrayList<>();
        public long total;

        private GoodsPage() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    private void onReceiveOffShelvesBC(ProtoHeaderBase rsp) {
        BusinessProtocols.RecvPacket1024 req = (BusinessProtocols.RecvPacket1024) rsp;
        MLogger.debug(this, "onReceiveOffShelvesBC " + req.result);
        // The goods cache is cleared before the message is parsed, so it is emptied even when msg
        // is missing and no onOffShelvesBC callback follows.
        loadBusinessTypes();
        try {
            // Parsed with org.json instead of Gson; getString throws when msg is absent, which is
            // caught below.
            JSONObject jsonObject = new JSONObject(req.result);
            String msg = jsonObject.getString("msg");
            notifyClients(IBusinessClient.class, "onOffShelvesBC", msg);
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    @Override
    public void loadBusinessTypes() {
        // Only empties goodsCache; the business type list and the loaded flag are left unchanged.
        if (goodsCache.size() > 0) {
            goodsCache.clear();
        }
    }

    @Override
    public BusinessGoodsInfo getGoodsInfo(int mallType, String itemId) {
        if (goodsCache.size() > 0) {
            // The lookup key must be built the same way as when storing: mallType 3 and itemId
            // "x9" look up "3x9".
            if (goodsCache.containsKey(mallType + itemId)) {
                return goodsCache.get(mallType + itemId);
            }
        }
        return null;
    }

    @Override
    public void setGoodsList(List<BusinessGoodsInfo> goodsList) {
        // Fills the cache only when it is empty, so a second call is ignored until
        // loadBusinessTypes or an off-shelves broadcast clears it. Live-room replies can still add
        // entries at any time.
        if (goodsCache.size() == 0) {
            for (BusinessGoodsInfo goodsInfo : goodsList) {
                this.goodsCache.put(goodsInfo.mallType + goodsInfo.itemId, goodsInfo);
            }
        }
    }

    @Override
    public int getGoodsCount() {
        return goodsCache.size();
    }

    @Override
    public HashMap<String, BusinessGoodsInfo> getGoodsMap() {
        // Hands out the live cache map, so changes made by callers are visible to every method
        // here.
        return goodsCache;
    }

    @Override
    public void recordGoodsPurchase(int mallType, String itemId, long delayTime) {
        // The key is fixed now, but the entry is looked up only when the task runs. If the cache
        // was cleared or refilled in the meantime, the task affects whatever entry holds that key
        // then, or does nothing.
        final String key = mallType + itemId;
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // When the key is absent, no flag changes and onTimerEnd is not sent.
                if (goodsCache.containsKey(key)) {
                    goodsCache.get(key).isRecommending = false;
                    // Notifies through ClientNotifier fetched from CoreManager, since inside the
                    // anonymous Runnable an unqualified notifyClients call would not compile.
                    CoreManager.getCore(ClientNotifier.class).notifyClients(IBusinessClient.class, "onTimerEnd");
                }
            }
        }, delayTime);
    }

    @Override
    public boolean isGoodsLoaded() {
        return state;
    }

    @Override
    public void setLoadingEnabled(boolean isRefresh) {
        // Only stores the value; nothing in this class reads it except isGoodsLoaded.
        state = isRefresh;
    }
}
