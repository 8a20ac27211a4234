/*
 * Groups the live list's contracts and wire messages as nested types of one final class.
 * LiveCoreService lists the operations a live list core offers (nav tabs and items, paging,
 * per-key live states, item lists, channel and tab settings), ILiveCore adds nothing to it, and
 * ILiveCoreClient and LiveService are the callback and plugin-event sides. LiveCoreState and
 * LiveListState are plain holders whose public fields start as empty collections and zeros.
 * LiveProtocols registers nine message classes with ProtoRegistry and defines them: each reports a
 * service id and a command id, requests pack their public fields into a Bytes buffer in a fixed
 * order, and responses read that order back.
 */
package com.garvato.core.live;

import com.garvato.core.CoreMarker;
import com.garvato.core.ICoreClient;
import com.garvato.core.channel.slipchannel.SlipChannelGroup;
import com.garvato.core.channel.slipchannel.SlipChannelInfo;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.live.livedata.ChannelNameList;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livedata.LineData;
import com.garvato.core.live.livedata.LiveInfo;
import com.garvato.core.live.livedata.LocateTipsConfig;
import com.garvato.core.live.livedata.LocationInfo;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.live.livenav.LiveNavTab;
import com.garvato.core.plugincenter.HomeEnterInfo;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The live list core: its service interface, client, states, protocols and implementation.
 */
public final class LiveCore {

    /**
     * 直播核心
     */
    public interface LiveCoreService extends CoreMarker{
        /**
         * setNavTab takes a LiveNavTab and setNavItem a LiveNavInfo, while getNavInfo returns the
         * tab and getCurrentNavItem the item, so the names cross over.
         */
        void setNavTab(LiveNavTab navTab);
        void setNavItem(LiveNavInfo navInfo);
        /**
         * Takes page and pageSize, then lastId before channelGroup. requestNavDataByPage puts
         * channelGroup before lastId, so argument lists do not carry over between the two.
         */
        void requestNavData(LiveNavInfo navInfo, LiveNavSubItem subItem, int page, int pageSize, int lastId, String channelGroup);
        /**
         * Takes no pageSize, which requestNavData takes right after page.
         */
        void requestNavDataByPage(LiveNavInfo navInfo, LiveNavSubItem subItem, int page, String channelGroup, int lastId);
        /**
         * Like most per-list methods below, the item is addressed by a String key plus an int
         * offset; putLiveState, putLiveListItem and putLiveDataItem take only the key.
         */
        void putLiveItem(String key, int offset, LiveListState item);
        void putLiveState(String key, LiveCoreState state);
        void putLiveListItem(String key, HomeItemInfo item);
        void putLiveDataItem(String key, ChannelNameList item);
        /**
         * setLiveExtraW and setLiveExtraX share the signature (key, sid, ssid), so calling the wrong
         * one still compiles.
         */
        void setLiveExtraW(String key, String sid, String ssid);
        void setLiveExtraX(String key, String sid, String ssid);
        void setLiveExtraY(String key, String flag, String noModule);
        /**
         * lines is a plain int here, while setLiveCount takes it as a Uint32.
         */
        void setLiveExtraZ(String key, int offset, int lines);
        /**
         * Takes the uids as boxed Longs, not as the Uint64 values that SendEverSeenLiveUidsReq
         * packs.
         */
        void requestUserLiveStatus(List<Long> subscribeList, String entry, int expectLines, String channelId);
        int getLiveCount();
        void resetLiveState();
        void resetPaging();
        void clearNavCache();
        void clearLiveList();
        boolean isNavLoaded();
        void refreshLiveList();
        LiveNavInfo getCurrentNavItem();
        int getCurrentNavIndex();
        void reloadNav();
        List<LiveNavInfo> getNavItems();

        /** The nav items the home page's nav line shows. */
        default List<LiveNavInfo> getNavData() {
            // Implementers need only getNavItems, since this default returns that same list; an
            // override that answers differently splits the two views of the nav.
            return getNavItems();
        }
        /**
         * Returns HashMap<String,String>, as getBizMap does, the type of LiveCoreState.bizMap.
         */
        HashMap<String,String> getBizMapSnapshot();
        int getPageCount();
        int getCurrentPage();
        int getTotalCount();
        int getLoadedCount();
        /**
         * Returns a SlipChannelGroup, the type setSlipChannelGroup takes, despite the Info in its
         * name.
         */
        SlipChannelGroup getSlipChannelInfo();
        void setSlipChannelGroup(SlipChannelGroup slipChannelInfo);
        ArrayList<String> getLiveIds();
        String getCurrentChannelId();
        /**
         * Returns a LocationInfo, while getLiveDataStateOf(key) returns a LocateTipsConfig.
         */
        LocationInfo getLiveDataState();
        void setAnchorFocus(long assid, long ssid);
        void clearCache();
        LinkedHashMap<String,List<String>> getGroupedLiveList();
        /**
         * Replaces the whole state object, including fragmentMap, pageableIds, dataList, paging fields
         * and bizMap.
         */
        void setLiveCoreState(LiveCoreState newState);
        LiveNavTab getNavInfo();
        void setPageLoaded(int page, boolean isRefresh);
        /**
         * Reads by key and offset, while getLiveItemAt reads by a single index; both give a
         * LiveListState.
         */
        LiveListState getLiveItem(String key, int offset);
        int getLivePosition(String key, int offset);
        void setLivePosition(String key, int pos);
        void setLiveFlag(String key, int offset);
        /**
         * moduleIndex and actionType are plain ints, and this interface defines no constants for
         * them.
         */
        void requestNavDataAsync(LiveNavInfo navItem, LiveNavSubItem subItem, int pageSize, int moduleIndex, int actionType, String entry);
        void setLiveAnchor(String key, int offset, long yyId);
        /**
         * Unlike the per-list methods around it, takes no key, so it cannot name which list it
         * counts.
         */
        void setLiveCount(int offset, Uint32 lines);
        void setPageableIds(List<Integer> pageableIds);
        void setBizValue(String key, String value);
        void putLiveDataList(String key, ArrayList<LineData> dataList);
        /**
         * pageSize comes before offset here, the reverse of most offset-taking methods in this
         * interface.
         */
        void setPageSize(int pageSize, int offset);
        void setLiveStatus(String key, int offset, int status, String flag);
        /**
         * The flag comes first and the key second here, while the put and set methods above start
         * with the key.
         */
        void setLoadingState(boolean isLoading,String key);
        HashMap<String,String> getBizMap();
        List<Integer> getPageableIds(String key);
        void setLoading(boolean isLoading);
        void setHasMore(boolean hasMore);
        /**
         * Two parallel lists come in together: HomeItemInfo items and LineData lines.
         */
        void mergeLiveData(List<HomeItemInfo> infoList,List<LineData> lines);
        void navToItem(int itemIndex);

        LiveCoreState getLiveState(String key);
        ArrayList<LineData> getLiveDataItems(String key);
        ArrayList<LiveInfo> getLiveTitles(String key);
        void clearLiveItems(String key);
        ArrayList<HomeItemInfo> getLiveDataList(String key, boolean checkEmptyData);
        int getLiveItemCount(String key);
        void removeLiveItems(String key);
        LocateTipsConfig getLiveDataStateOf(String key);
        void clearLiveState(String key);
        String getChannelId(String uid);
        void removeChannel(String key);
        int getChannelIndex(String key);
        /**
         * expectLines has the name requestUserLiveStatus uses for its int.
         */
        void requestHomePage(LiveNavInfo navInfo, LiveNavSubItem subItem, int expectLines, String channelGroup);
        void setTabIndex(int tabIndex);
        void setTabPosition(int tabPosition);
        void setTabCount(int tabCount);
        void setTabType(int tabType);
        LiveListState getLiveItemAt(int index);
        /**
         * saveLiveTitle and removeLiveTitle both take uid and title, so a removal names the title
         * as well as the uid.
         */
        void saveLiveTitle(long uid,String title);
        void removeLiveTitle(long uid,String title);
    }

    /** The live list core as the home pages reach it. */
    public interface ILiveCore extends LiveCoreService {
    }

    /**
     * onMobMsgPop carries two Strings, the same shape MobMsgPopRsp decodes as title and content.
     */
    public interface ILiveCoreClient extends ICoreClient {
        /**
         * Passes two Strings, s and msg, with no status code.
         */
        public void onMobMsgPop(String s, String msg);
    }

    /**
     * 直播公共部分回调
     */
    public interface LiveService extends CoreMarker {
        /**
         * LiveCoreImpl posts only a non-null homeEnterInfo; a null argument is ignored there.
         */
        void postPluginEvent(HomeEnterInfo homeEnterInfo);
    }

    /**
     * 直播核心内部状态
     */
    public static class LiveCoreState {
        /** 分发状态机 */
        public HashMap<Integer, LiveListState> fragmentMap = new HashMap<>();
        /** 分页 id 列表 */
        public List<Integer> pageableIds = new ArrayList<>();
        /** 是否已经在请求直播列表 */
        public  boolean isLoading = false;
        /** 数据列表 */
        public ArrayList<LineData> dataList = new ArrayList<>();
        /** 当前请求的页码 */
        public int currentPage = 0;
        /** 页大小 */
        public int pageCount = 0;
        /** 转菜单和请求直播列表之间透传数据 */
        public HashMap<String,String> bizMap = new HashMap<>();

    }

    /**
     * 直播列表分发状态
     */
    public static class LiveListState {
        /**
         * LiveCoreState.fragmentMap maps Integer keys to values of this type.
         */
        public List<HomeItemInfo> liveList = new ArrayList<>();
        /**
         * Only posCount has an initializer; pageIndex, duplicate, rowCount and recommend start at
         * Java's default of zero.
         */
        public int pageIndex;
        public int posCount = 0;
        public int duplicate;
        public int rowCount;
        public int recommend;
        /**
         * LinkedHashSet keeps each uid once while preserving insertion order.
         */
        public LinkedHashSet<Long> uidSet = new LinkedHashSet<>();
        /**
         * Starts as an empty list, like liveList and uidSet, so a new LiveListState holds no null
         * collection.
         */
        public List<SlipChannelInfo> channelList = new ArrayList<>();
    }

    /**
     * 注册live service提供协议
     */
    public static class LiveProtocols {
        /**
         * Registers each request class with its response class. A message class missing from this list
         * is not registered.
         */
        public static void registerProtocols() {
            // Classes go in request then response order: AnchorInfoReq with AnchorLiveInfoRsp, and
            // IsReservationProgramReq with ReservationProgramRspEx, whose names do not match.
            // MobMsgPopRsp comes last and alone, as it has no request.
            ProtoRegistry.register(
                    SendEverSeenLiveUidsReq.class, SendEverSeenLiveUidsRsp.class,
                    AnchorInfoReq.class, AnchorLiveInfoRsp.class,
                    ReservationProgramReq.class, ReservationProgramRsp.class, IsReservationProgramReq.class, ReservationProgramRspEx.class,
                    MobMsgPopRsp.class
            );
        }



        /**
         * Every message's getAppId returns one of these service ids. Its getSubAppId returns a command
         * id, and the pair identifies the message type.
         */
        public static final class ServiceIds {
            /**
             * Held as Uint32 objects shared by every message of a service; each class copies the
             * reference into its own SERVICE_ID.
             */
            public static final Uint32 LIVE_SERVICE_ID = new Uint32(7110);
            public static final Uint32 ANCHOR_SERVICE_ID = new Uint32(9000);
            public static final Uint32 RESERVATION_SERVICE_ID = new Uint32(9005);

        }

        /**
         * Request and response ids pair as N and N+1: 30/31 for anchor info, 1000/1001 for ever-seen
         * uids, 502/503 and 504/505 for reservation. 1003 has no request class in this file.
         */
        public static class CommandIds {

            /**
             * Uint32 constants like the service ids; a message's getSubAppId returns one of them
             * through its COMMAND_ID.
             */
            public static final Uint32 ANCHOR_INFO_REQ = new Uint32(30);
            public static final Uint32 ANCHOR_INFO_RSP = new Uint32(31);
            public static final Uint32 SEND_EVER_SEEN_REQ = new Uint32(1000);
            public static final Uint32 SEND_EVER_SEEN_RSP = new Uint32(1001);
            public static final Uint32 MOB_MSG_POP_RSP = new Uint32(1003);
            /**
             * The reservation ids sit below the ever-seen ones but pair the same way, even request
             * and odd response.
             */
            public static final Uint32 RESERVATION_REQ = new Uint32(502);
            public static final Uint32 RESERVATION_RSP = new Uint32(503);
            public static final Uint32 IS_RESERVATION_REQ = new Uint32(504);
            public static final Uint32 RESERVATION_MAP_RSP = new Uint32(505);
        }

        /**
         * 上报历史可见直播的 uid 列表
         */
        public static class SendEverSeenLiveUidsReq implements ProtoHeaderBase {

            /**
             * Copied from the shared id tables, so getAppId and getSubAppId return fixed
             * references.
             */
            public static final Uint32 SERVICE_ID = ServiceIds.LIVE_SERVICE_ID;
            public static final Uint32 COMMAND_ID = CommandIds.SEND_EVER_SEEN_REQ;
            /**
             * 每台机器的唯一标识
             */
            public String imei = "";
            /**
             * Packed right after imei, both as strings.
             */
            public String biz = "";
            /**
             * Each uid is a Uint64, packed as one list by CollectionPacker.
             */
            public List<Uint64> uids = new ArrayList<>();
            /**
             * 业务扩展字段
             */
            public Map<String, String> extendInfo = new HashMap<>();

            /**
             * Fields keep their declared defaults; callers fill them before marshall.
             */
            public SendEverSeenLiveUidsReq() {
            }

            @Override
            public Uint32 getAppId() {
                return SERVICE_ID;
            }

            @Override
            public Uint32 getSubAppId() {
                return COMMAND_ID;
            }

            /**
             * Fields are written in a fixed order: imei, biz, uids, extendInfo. Changing the order or
             * count changes the wire format the receiver decodes. The string fields default to ""
             * rather than null.
             */
            @Override
            public void marshall(Bytes buffer) {
                // A fresh Packer per call, so marshalling twice builds two independent byte arrays
                // from the fields as they are then.
                Packer packer = new Packer();
                packer.pushString(imei);
                packer.pushString(biz);
                CollectionPacker.writeUint64List(packer, uids);
                CollectionPacker.writeStringStringMap(packer, extendInfo);
                // The buffer receives the bytes only after all four fields are packed.
                buffer.setBytes(packer.toBytes());
            }

            /**
             * Requests are only encoded; decoding one leaves every field at its default.
             */
            @Override
            public void unmarshall(Bytes buffer) {

            }

            @Override
            public String toString() {
                // Strings are quoted in the output, while uids and extendInfo print through their
                // collections' own toString.
                return "SendEverSeenLiveUidsReq{" +
                        "imei='" + imei + '\'' +
                        ", biz='" + biz + '\'' +
                        ", uids=" + uids +
                        ", extendInfo=" + extendInfo +
                        '}';
            }
        }

        /**
         * Decodes result, msg and extendInfo in that order. The order must match the sender's layout.
         */
        public static class SendEverSeenLiveUidsRsp implements ProtoHeaderBase {

            public static final Uint32 SERVICE_ID = ServiceIds.LIVE_SERVICE_ID;
            public static final Uint32 COMMAND_ID = CommandIds.SEND_EVER_SEEN_RSP;
            /**
             * result starts at Uint32 zero and msg at "", so an undecoded response prints those
             * rather than null.
             */
            public Uint32 result = new Uint32(0);
            public String msg = "";
            public Map<String, String> extendInfo = new HashMap<>();

            @Override
            public Uint32 getAppId() {
                return SERVICE_ID;
            }

            @Override
            public Uint32 getSubAppId() {
                return COMMAND_ID;
            }

            /**
             * Responses are only decoded; marshall writes nothing to the buffer.
             */
            @Override
            public void marshall(Bytes buffer) {
            }

            @Override
            public void unmarshall(Bytes buffer) {
                // Reads from a new stream over the buffer's bytes, so each call decodes from the
                // start.
                ProtocolInputStream bis = new ProtocolInputStream(buffer.getBytes());
                this.result = bis.popUint32();
                this.msg = bis.popString();
                // Fills the map already held in extendInfo instead of assigning a new one.
                ProtocolCodec.readStringStringMap(bis, extendInfo);
            }

            @Override
            public String toString() {
                return "SendEverSeenLiveUidsRsp{" +
                        "result=" + result +
                        ", msg='" + msg + '\'' +
                        ", extendInfo=" + extendInfo +
                        '}';
            }
        }

        /**
         * Requests anchor info; like the other requests it only sets bytes in marshall and decodes
         * nothing.
         */
        public static class AnchorInfoReq implements ProtoHeaderBase {
            public static final Uint32 SERVICE_ID = ServiceIds.ANCHOR_SERVICE_ID;
            public static final Uint32 COMMAND_ID = CommandIds.ANCHOR_INFO_REQ;
            /**
             * eventId and message have no default, unlike extendInfo, and marshall pushes them as they
             * are. Set both before sending.
             */
            public Uint32 eventId;
            public String message;
            public Map<String, String> extendInfo = new HashMap<String, String>();

            public AnchorInfoReq() {

            }

            @Override
            public Uint32 getAppId() {
                return SERVICE_ID;
            }

            @Override
            public Uint32 getSubAppId() {
                return COMMAND_ID;
            }

            @Override
            public void marshall(Bytes buffer) {
                Packer packer = new Packer();
                // Pushed in order eventId, message, extendInfo; the reply class AnchorLiveInfoRsp
                // carries different fields.
                packer.pushUint32(eventId);
                packer.pushString(message);
                CollectionPacker.writeStringStringMap(packer, extendInfo);
                buffer.setBytes(packer.toBytes());
            }

            @Override
            public void unmarshall(Bytes buffer) {

            }
        }

        public static class AnchorLiveInfoRsp implements ProtoHeaderBase {
            public static final Uint32 SERVICE_ID = ServiceIds.ANCHOR_SERVICE_ID;
            public static final Uint32 COMMAND_ID = CommandIds.ANCHOR_INFO_RSP;
            /**
             * The -1 defaults remain only if unmarshall never ran on this instance.
             */
            public int result = -1;
            public long anchorid = -1;
            public String content = "";
            /**
             * The map is called extendMap here, though the other messages name theirs extendInfo
             * or extend.
             */
            public Map<String, String> extendMap = new HashMap<String, String>();

            public AnchorLiveInfoRsp() {

            }

            @Override
            public Uint32 getAppId() {
                return SERVICE_ID;
            }

            @Override
            public Uint32 getSubAppId() {
                return COMMAND_ID;
            }

            @Override
            public void marshall(Bytes buffer) {

            }

            @Override
            public void unmarshall(Bytes buffer) {
                ProtocolInputStream is = new ProtocolInputStream(buffer.getBytes());
                // result is read as a signed int. anchorid is read as an unsigned 32-bit value and
                // widened to long, so after decoding it lies in 0..4294967295.
                result = is.popInt();
                anchorid = is.popUint32().longValue();
                content = is.popString();

                // Read last, after content, filling extendMap in place.
                ProtocolCodec.readStringStringMap(is, extendMap);
            }
        }

        /**
         * 直播预约请求
         */

        public static class ReservationProgramReq implements ProtoHeaderBase {
            /**
             * Same service id as the query request and both reservation responses; the command id
             * alone separates them.
             */
            public static final Uint32 SERVICE_ID = ServiceIds.RESERVATION_SERVICE_ID;
            public static final Uint32 COMMAND_ID = CommandIds.RESERVATION_REQ;
            /**
             * Only these two action values are defined here: 0 adds and 1 deletes.
             */
            public static final Uint32 ACTION_ADD = new Uint32(0);
            /**
             * Plain Uint32 values, so nothing in the type keeps action to these two.
             */
            public static final Uint32 ACTION_DELETE = new Uint32(1);
            /**
             * Neither field has a default; set both before marshall.
             */
            public Uint32 eventId;
            public Uint32 action;
            public Map<String, String> extend = new HashMap<>();

            @Override
            public Uint32 getAppId() {
                return SERVICE_ID;
            }

            @Override
            public Uint32 getSubAppId() {
                return COMMAND_ID;
            }

            @Override
            public void marshall(Bytes buffer) {
                Packer packer = new Packer();
                // Order eventId, action, then the extend map.
                packer.pushUint32(eventId);
                packer.pushUint32(action);
                CollectionPacker.writeStringStringMap(packer, extend);
                buffer.setBytes(packer.toBytes());
            }

            @Override
            public void unmarshall(Bytes buffer) {

            }

            @Override
            public String toString() {
                // The label reads PReservationProgramReq with snake_case event_id, not the Java
                // names.
                return "PReservationProgramReq{" +
                        "event_id=" + eventId +
                        ", action=" + action +
                        ", extend=" + extend +
                        '}';
            }
        }

        public static class ReservationProgramRsp implements ProtoHeaderBase {

            public static final Uint32 SERVICE_ID = ServiceIds.RESERVATION_SERVICE_ID;
            public static final Uint32 COMMAND_ID = CommandIds.RESERVATION_RSP;
            /**
             * result stays null until unmarshall runs.
             */
            public Uint32 result;
            /**
             * Filled in place by unmarshall after result.
             */
            public Map<String, String> extend = new HashMap<>();

            @Override
            public Uint32 getAppId() {
                return SERVICE_ID;
            }

            @Override
            public Uint32 getSubAppId() {
                return COMMAND_ID;
            }

            @Override
            public void marshall(Bytes buffer) {

            }

            @Override
            public void unmarshall(Bytes buffer) {
                ProtocolInputStream is = new ProtocolInputStream(buffer.getBytes());
                // result first, then the extend map; no other field follows.
                result = is.popUint32();
                ProtocolCodec.readStringStringMap(is, extend);
            }

            @Override
            public String toString() {
                return "PReservationProgramRsp{" +
                        "result=" + result +
                        ", extend=" + extend +
                        '}';
            }
        }

        /**
         * Asks about several events at once; its reply class is ReservationProgramRspEx.
         */
        public static class IsReservationProgramReq implements ProtoHeaderBase {
            public static final Uint32 SERVICE_ID = ServiceIds.RESERVATION_SERVICE_ID;
            public static final Uint32 COMMAND_ID = CommandIds.IS_RESERVATION_REQ;
            /**
             * Several event ids travel in one request, written as a list before the extend map.
             */
            public List<Uint32> eventIdSet = new ArrayList<>();
            public Map<String, String> extend = new HashMap<>();

            @Override
            public Uint32 getAppId() {
                return SERVICE_ID;
            }

            @Override
            public Uint32 getSubAppId() {
                return COMMAND_ID;
            }

            @Override
            public void marshall(Bytes buffer) {
                Packer packer = new Packer();
                // The event id list goes first and the extend map second.
                CollectionPacker.writeUint32List(packer, eventIdSet);
                CollectionPacker.writeStringStringMap(packer, extend);
                buffer.setBytes(packer.toBytes());
            }

            @Override
            public void unmarshall(Bytes buffer) {

            }

            @Override
            public String toString() {
                return "PIsReservationProgramReq{" +
                        "event_id_set=" + eventIdSet +
                        ", extend=" + extend +
                        '}';
            }
        }

        public static class ReservationProgramRspEx implements ProtoHeaderBase {

            public static final Uint32 SERVICE_ID = ServiceIds.RESERVATION_SERVICE_ID;
            public static final Uint32 COMMAND_ID = CommandIds.RESERVATION_MAP_RSP;
            /**
             * Stays null until unmarshall, like ReservationProgramRsp's result.
             */
            public Uint32 result;
            /**
             * Uint32 keys and values, filled in place by readUint32Map.
             */
            public Map<Uint32, Uint32> resultMap = new HashMap<>();
            public Map<String, String> extend = new HashMap<>();

            @Override
            public Uint32 getAppId() {
                return SERVICE_ID;
            }

            @Override
            public Uint32 getSubAppId() {
                return COMMAND_ID;
            }

            @Override
            public void marshall(Bytes buffer) {

            }

            @Override
            public void unmarshall(Bytes buffer) {
                // Decodes result, then resultMap, then extend. The order must follow the sender's
                // layout.
                ProtocolInputStream is = new ProtocolInputStream(buffer.getBytes());
                result = is.popUint32();
                ProtocolCodec.readUint32Map(is, resultMap);
                ProtocolCodec.readStringStringMap(is, extend);
            }

            @Override
            public String toString() {
                return "PReservationProgramRsp{" +
                        "result=" + result +
                        ", extend=" + extend +
                        '}';
            }
        }

        /**
         * 弹窗消息
         */
        public static class MobMsgPopRsp implements ProtoHeaderBase {

            /**
             * Shares the live service id with the ever-seen messages; only command 1003 tells it
             * apart.
             */
            public static final Uint32 SERVICE_ID = ServiceIds.LIVE_SERVICE_ID;
            public static final Uint32 COMMAND_ID = CommandIds.MOB_MSG_POP_RSP;
            public String title;
            public String content;
            /**
             * The one field with a default: an empty map until decoding fills it.
             */
            public Map<String, String> extendInfo = new HashMap<>();

            @Override
            public Uint32 getAppId() {
                return SERVICE_ID;
            }

            @Override
            public Uint32 getSubAppId() {
                return COMMAND_ID;
            }

            @Override
            public void marshall(Bytes buffer) {

            }

            @Override
            public void unmarshall(Bytes buffer) {
                ProtocolInputStream bis = new ProtocolInputStream(buffer.getBytes());
                // title and content have no default and stay null until decoded.
                this.title = bis.popString();
                this.content = bis.popString();
                // The map is read last, after the two strings.
                ProtocolCodec.readStringStringMap(bis, extendInfo);
            }

            @Override
            public String toString() {
                // title prints unquoted while content is quoted.
                return "MobMsgPopRsp{" +
                        "title=" + title +
                        ", content='" + content + '\'' +
                        ", extendInfo=" + extendInfo +
                        '}';
            }
        }
    }
}
