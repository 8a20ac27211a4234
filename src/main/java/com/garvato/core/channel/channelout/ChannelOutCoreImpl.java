/*
 * Connects the channel SDK to app clients for channel lists, favorites and live status. Requests
 * go out through the SDK callback taken in the constructor. Replies arrive either as YYHandler
 * messages bound to the main looper or as IEntClient protocol events. They are turned into
 * MyChannelInfo lists or status maps and broadcast to IChannelOutClient and IFavorChannelClient
 * listeners. The user's own channel list is cached in myChannelList, cleared on logout or account
 * change, and reused to answer later requests without another SDK call. Favorites come either from
 * the local ChannelFavorCache or from the SDK.
 */
package com.garvato.core.channel.channelout;

import android.os.Looper;
import android.util.SparseArray;

import com.yy.mobile.YYHandler;
import com.yy.mobile.cache.SuccessCallback;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.channel.favor.ChannelFavorCache;
import com.garvato.core.channel.favor.IFavorChannelClient;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.profile.MyChannelInfo;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.yyhandler.SdkHandlerManager;
import com.bratevik.outlet.ChannelCallback;
import com.bratevik.outlet.OutletMessages;
import com.bratevik.outlet.PacketCodec;
import com.bratevik.outlet.SdkFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 逻辑层
 * 模块。
 */
public class ChannelOutCoreImpl extends AbstractBaseCore implements IChannelOutCore {
    private static final String TAG = "ChannelOutCoreImpl";
    private ChannelCallback protoSender;

    /**
     * Holds the last list reply of type 2. While it is non-empty, onChannelOutStart and
     * onChannelOutTimeout can answer from memory instead of sending a request.
     */
    private List<MyChannelInfo> myChannelList = new ArrayList<>();

    public ChannelOutCoreImpl() {
        ChannelOutProtocol.register();//频道接口协议
        protoSender = SdkFacade.getInstance().getCallback();
        // channelListHandler is a field initializer, and field initializers run before the
        // constructor body, so it is already non-null when it is added here.
        SdkHandlerManager.getInstance().getSdkHandler().addHandler(channelListHandler);
        CoreManager.addClient(this);
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        myChannelList.clear();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginAccountChanged(long oldUid, long newUid) {
        // Only a real change of uid drops the cached list. A repeated event for the same account
        // keeps it.
        if (oldUid != newUid) {
            myChannelList.clear();
        }
    }

    @Override
    public void onChannelOutList(List<ChannelSidInfo> channelIdList) {
        ChannelOutProtocol.ChannelOutInfoReq req = new ChannelOutProtocol.ChannelOutInfoReq();
        req.channelOutList = channelIdList;
        MLogger.info(TAG, "queryChannelLivingStatus channelIdList: " + channelIdList.size());
        sendEntRequest(req);
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase proto) {
        // Only ChannelOutInfoRsp from the channel-out service is handled. Every other protocol
        // event is ignored.
        if (proto.getAppId().equals(ChannelOutProtocol.ChannelOutService.channelOutServiceId)) {
            if (proto.getSubAppId().equals(ChannelOutProtocol.ChannelOutInfoRsp.cmdId)) {
                Map<Object, Boolean> channelIdInfoMaps = new HashMap<Object, Boolean>();
                ChannelOutProtocol.ChannelOutInfoRsp rsp = (ChannelOutProtocol.ChannelOutInfoRsp) proto;
                for (Map map : rsp.channelOutList) {
                    // Each entry is keyed by its topcid value. The value stored is true when the
                    // entry contains an isliving key, whatever that key holds. A later entry with
                    // the same topcid replaces an earlier one.
                    channelIdInfoMaps.put(map.get("topcid"), map.containsKey("isliving"));
                }
                notifyClients(IChannelOutClient.class, "onQueryChannelLivingStatusRsp", rsp.resultCode.intValue(), channelIdInfoMaps);
            }
        }
    }

    /**
     * Receives SDK replies on the main looper. Each method is tied to one message id by its
     * MessageHandler annotation.
     */
    private YYHandler channelListHandler = new YYHandler(Looper.getMainLooper()) {

        @MessageHandler(message = 10017)
        public void onAddChannelSList(OutletMessages.SidDetailResponse et) {
            if (null == et) {
                MLogger.info(TAG, "onAddChannelSList et=null");
            } else {
                MLogger.info(TAG, "ETLOGIN_ADD_SLIST_RES sid=" + et.sid + " nick=" + new String(et.extra));

                // The favorite cache is updated with the current channel info, while the
                // notification carries the sid from the reply.
                syncFavorChannel(true);
                notifyClients(IFavorChannelClient.class, "onAddChannelFavor", 0, et.sid, 0);
            }
        }

        @MessageHandler(message = 10018)
        public void onRemoveChannelSList(OutletMessages.SidPairResponse et) {
            if (null == et) {
                MLogger.info(TAG, "onRemoveChannelSList et=null");
            } else {
                MLogger.info(TAG, "ETLOGIN_REMOVE_SLIST_RES sid=" + et.sid);

                // Removal follows the same order: the cache is updated first, then listeners are
                // notified with the sid from the reply.
                syncFavorChannel(false);
                notifyClients(IFavorChannelClient.class, "onDelChannelFavor", 0, et.sid, 0);
            }
        }

        @MessageHandler(message = 10012)
        public void onChannelList(OutletMessages.MultiInfoResponse et) {
            // Every entry of the reply becomes a MyChannelInfo, and the finished list is routed by
            // mType.
            List<MyChannelInfo> mrlist = new ArrayList<>();

            for (OutletMessages.ChannelInfo channelInfo : et.items) {
                long sid = channelInfo.getSid();
                long asid = channelInfo.getTopSid();
                String sname = new String(channelInfo.getBytesField(100));
                String logo = new String(channelInfo.getBytesField(101));
                int role = channelInfo.getIntField(7);

                MyChannelInfo mcf = new MyChannelInfo();
                mcf.setChannelLogo(logo);
                mcf.setChannelName(sname);
                mcf.setTopSid(sid);
                mcf.setTopAsid(asid);
                // The entry's sid is stored as the top sid and its top sid as the top asid. The
                // sub sid is set only when the two match. For example, sid 5 with top sid 5 gives
                // sub sid 5.
                if (sid == asid) {
                    mcf.setSubSid(sid);
                }
                mcf.setRole(role);
                mrlist.add(mcf);
            }

            // mType 0 goes through the favorite cache, whose callback broadcasts through
            // handleFavorChannels. Type 2 replaces the cached own-channel list. Type 3 goes
            // straight to listeners as a lookup result. Any other type is dropped.
            if (et.mType == 0) {
                //收藏列表
                ChannelFavorCache.getInstance().fetchFavorList(mrlist, new ChannelFavorCache.FavorListCallback() {
                    @Override
                    public void onFavorListLoaded(List<MyChannelInfo> channelInfoList) {
                        handleFavorChannels(channelInfoList);
                    }
                });
            } else if (et.mType == 2) {
                //我的频道列表
                myChannelList.clear();
                // Clearing and then adding keeps myChannelList equal to the newest reply, while
                // listeners receive mrlist itself.
                myChannelList.addAll(mrlist);
                notifyClients(IChannelOutClient.class, "onQueryMyChannel", 0, et.mUid, mrlist, true);
            } else if (et.mType == 3) {
                notifyClients(IChannelOutClient.class, "onQueryChannelListById", 0, et.mUid, mrlist);
            }
        }

        @MessageHandler(message = 10022)
        public void onChannelInfoListById(final OutletMessages.SidStateResponse et) {
            // A null reply, or one without resultsBySid, is logged and dropped, so no
            // onReqChannelInfoListById is sent for it.
            if (null == et) {
                MLogger.info(TAG, "onChannelInfoListById et=null");
                return;
            }
            if (null == et.resultsBySid) {
                MLogger.info(TAG, "onChannelInfoListById topSid2SubSidsProps =null");
                return;
            }

            // Decoding runs in a task posted with zero delay. et is final so the task can still
            // read it after this method returns.
            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<MyChannelInfo> infoList = new ArrayList<MyChannelInfo>();
                        for (Map.Entry<Long, OutletMessages.ResultInfo> ent : et.resultsBySid.entrySet()) {
                            long asid = ent.getKey();
                            OutletMessages.ResultInfo resultInfo = ent.getValue();
                            // Only groups with result code 200 add entries. Other groups are
                            // skipped, so the list can be empty even when the reply is not.
                            if (resultInfo.resCode == 200) {
                                for (Map.Entry sidEntry : resultInfo.dataBySid.entrySet()) {
                                    MyChannelInfo mcf = new MyChannelInfo();
                                    long sid = (Long) sidEntry.getKey();
                                    SparseArray sidFields = (SparseArray) sidEntry.getValue();
                                    // indexOfKey returns a negative index when a field is absent,
                                    // so each optional field is copied only when present. The
                                    // inner map key becomes the sub sid and the outer key the top
                                    // sid.
                                    int tempId = sidFields.indexOfKey(0x2004);
                                    int sname = sidFields.indexOfKey(0x0100);
                                    int logo = sidFields.indexOfKey(0x0124);

                                    if (tempId >= 0) {
                                        mcf.setTemplateid(new String((byte[]) sidFields.valueAt(tempId)));
                                    }
                                    mcf.setSubSid(sid);
                                    mcf.setTopSid(asid);
                                    if (sname >= 0) {
                                        mcf.setChannelName(new String((byte[]) sidFields.valueAt(sname)));
                                    }
                                    if (logo >= 0) {
                                        mcf.setChannelLogo(new String((byte[]) sidFields.valueAt(logo)));
                                    }
                                    infoList.add(mcf);
                                }
                            }
                        }
                        MLogger.debug(TAG, "onMultiReqChannelInfoRes infoList: " + infoList);
                        CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelOutClient.class, "onReqChannelInfoListById", infoList);
                    } catch (Throwable throwable) {
                        // An exception is only logged, so listeners get no notification for that
                        // reply.
                        MLogger.error(TAG, throwable);
                    }
                }
            }, 0);
        }

    };

    @Override
    public void onChannelOutUpdate(final List<ChannelSidInfo> channelIdSet) {
        PacketCodec.ChannelMapPacket channelMap = new PacketCodec.ChannelMapPacket();
        channelMap.enabled = true;
        TreeMap<Long, PacketCodec.LongArrayHolder> channelTreeMap = new TreeMap<Long, PacketCodec.LongArrayHolder>();
        for (int i = 0; i < channelIdSet.size(); i++) {
            channelTreeMap.put(channelIdSet.get(i).getTopSid(), new PacketCodec.LongArrayHolder(new long[]{channelIdSet.get(i).getSubSid()}));
        }
        channelMap.channels = channelTreeMap;
        protoSender.sendRequest(channelMap);
        MLogger.info(TAG, "reqChannelInfoList channelIdSet.size=" + channelTreeMap.size());
    }

    @Override
    public void onChannelOutTimeout(long sid) {
        // When the id equals the logged-in user id and the own-channel list is cached, listeners
        // get the cached list. Any other id, or an empty cache, sends a UidPacket request to the
        // SDK.
        if ((sid == CoreManager.getAuthCore().getUserId()) && myChannelList.size() > 0) {
            MLogger.info(TAG, "reqChannelListById onQueryMyChannel uid = " + sid);
            notifyClients(IChannelOutClient.class, "onQueryMyChannel", 0, sid, myChannelList, true);
        } else {
            MLogger.info(TAG, "reqChannelListById uid = " + sid);
            PacketCodec.UidPacket req = new PacketCodec.UidPacket(sid);
            protoSender.sendRequest(req);
        }
    }

    @Override
    public void onChannelOutStart() {

        // Answers from myChannelList when the user is logged in and the list is cached. Otherwise
        // it sends a FlagPacket with flags 4.
        if (CoreManager.getAuthCore().isLogined() && myChannelList.size() > 0) {
            MLogger.info(TAG, "reqMyChannelList onQueryMyChannel CMD_YSNC_GUILD_FLAG");
            notifyClients(IChannelOutClient.class, "onQueryMyChannel", 0, CoreManager.getAuthCore().getUserId(), myChannelList, true);
        } else {
            MLogger.info(TAG, "reqMyChannelList CMD_YSNC_GUILD_FLAG");
            PacketCodec.FlagPacket channelFlag = new PacketCodec.FlagPacket();
            channelFlag.flags = 4;
            protoSender.sendRequest(channelFlag);
        }
    }

    @Override
    public void onChannelOutStop() {
        MLogger.info(TAG, "isFavorChannel");
        // Stopping reloads favorites with isRefresh false, so the local cache is tried before the
        // SDK.
        setChannelOutEnabled(false);
    }

    @Override
    public void setChannelOutEnabled(boolean isRefresh) {
        MLogger.info(TAG, "requestFavorChannelList isRefresh : " + isRefresh);

        // true always asks the SDK. false reads the local favorite cache first and falls back to
        // the SDK when that parses to null or empty. A parse exception is logged, and then the
        // SDK is asked.
        if (isRefresh) {
            requestFavorChannelListFromSDK();
        } else {
            ChannelFavorCache.getInstance().loadCachedList(new SuccessCallback() {
                @Override
                public void onSuccess(String json) {
                    try {
                        List<MyChannelInfo> results = ChannelFavorCache.getInstance().parseChannelList(json);
                        if (results != null && !results.isEmpty()) {
                            //Local Cache
                            handleFavorChannels(results);
                        } else {
                            requestFavorChannelListFromSDK();
                        }
                    } catch (Throwable throwable) {
                        MLogger.error(TAG, "requestFavorChannelList " + throwable);
                        requestFavorChannelListFromSDK();
                    }
                }
            });
        }
    }

    private void requestFavorChannelListFromSDK() {
        MLogger.info(TAG, "requestFavorChannelListFromSDK CMD_SYNC_SLIT_FLAG");
        PacketCodec.FlagPacket channelFlag = new PacketCodec.FlagPacket();
        // A FlagPacket with flags 1 is sent through protoSender. Nothing here waits for the reply.
        channelFlag.flags = 1;
        protoSender.sendRequest(channelFlag);
    }

    @Override
    public void setChannelOutVisible(boolean visible) {
        // Uses the current channel's top sid at call time, together with the visibility flag.
        PacketCodec.SessionPacket channelFlag = new PacketCodec.SessionPacket(CoreManager.getChannelController().getCurrentChannelInfo().topSid, visible);
        protoSender.sendRequest(channelFlag);
    }

    private void syncFavorChannel(boolean favor) {
        ChannelFavorCache.getInstance().asyncFavorChannel(favor, CoreManager.getChannelController().getCurrentChannelInfo());
    }

    private void handleFavorChannels(List<MyChannelInfo> results) {
        //结果回调 Callback
        notifyClients(IFavorChannelClient.class, "onQueryChannelFavor", 0, results, true);

        boolean isFavor = false;
        if (CoreManager.getChannelController().getCurrentChannelInfo().topSid != 0 && results != null) {
            for (MyChannelInfo info : results) {
                if (CoreManager.getChannelController().getCurrentChannelInfo().topSid == info.getTopSid()) {
                    isFavor = true;
                    break;
                }
            }
            notifyClients(IFavorChannelClient.class, "onIsChannelFavor", isFavor);
        }
    }

}
