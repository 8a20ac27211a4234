/*
 * Drives the side data of a recorded replay: chat lines, subscribe notices, gift and combo floats,
 * and a gift snapshot. addReplay or updateReplay store the replay's ids and absolute start time in
 * the shared ReplayInfo, then request the first ten-second flow window plus a snapshot. onReceive
 * routes each flow item, by its app id and max/min pair, to a handler that decodes it into a
 * bucket keyed by seconds from the start. onReplayTimeChanged requests the next window before the
 * current one ends, prunes old buckets and pushes each new second's bucket to listeners. A seek
 * outside the window restarts from the seek point.
 */
package com.garvato.core.mobilelive;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.richtext.TeamNameRegistry;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSize;
import com.yy.mobile.ui.subscribebroadcast.SubscribeBroadcastProtocol;
import com.yy.mobile.ui.subscribebroadcast.SubscribeMessage;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.MobileServiceConfig;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.PublicChatMessage;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.PMobcli;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.gift.GiftProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileLiveReplayCore extends AbstractBaseCore implements MobileLiveReplay {

  // 订阅回放属性
  private static final int subscribeMin = 1045;
  /**
   * Each max/min pair, together with an app id, is sent as a type entry in flow requests and is
   * also rebuilt as a handler key in ReplayHandlerRegistry. Both sides read these same constants,
   * so a response item built from them finds its handler.
   */
  private static final int subscribeMax = 5000;
  // 录播流量属性
  private static final String replayAppId = "31";
  private static final int replayMin = 0;
  private static final int replayMax = 3104600;
  // 礼物连击属性
  private static final int comboMin = 8;
  private static final int comboMax = 3100;
  // 礼物属性
  private static final int giftMin = 7;
  private static final int giftMax = 3100;
  // 录播流量默认10秒请求一次
  private int flowWindowSeconds = 10;
  // 录播流量发送阈值
  private int flowThreshold = 5;
  // 礼物连击默认请求时间窗口
  private int comboWindowSeconds = 60 * 60;
  // 录播快照默认获取时间窗口
  private int snapWindowSeconds = 10;
  // 录播类型
  private int replayType = 0;
  /**
   * Built on the first requestFlow call and reused by every later request, including requests made
   * after clear().
   */
  private List<MobileLiveReplayProtocol.MobileLiveReplayTypeMarshall> replayTypeMarshalls = new ArrayList<MobileLiveReplayProtocol.MobileLiveReplayTypeMarshall>();
  // 当前直播流信息
  private ReplayInfo replayInfo = new ReplayInfo();

  // 录播播放状态
  private int replayMode = 0;

  // Replay聊天开关Manager
  private ReplayChatNickManager replayView;

  // Flow
  private ReplayHandlerRegistry handlerRegistry = new ReplayHandlerRegistry();

  /**
   * Registers this instance as a client with CoreManager and registers the replay protocol classes
   * before any request is sent.
   */
  public MobileLiveReplayCore() {
    CoreManager.addClient(this);
    MobileLiveReplayProtocol.registerProtocol();
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  //--------------------------------------------------------------------------------------------------------------
  // 收到协议，协议发到这里来
  //--------------------------------------------------------------------------------------------------------------
  @CoreEvent(clientClass = IEntClient.class)
  public void onReceive(ProtoHeaderBase INP) {
    // Null messages and messages from any other app id are ignored, so only replay traffic reaches
    // the two branches below.
    if (INP == null || !INP.getAppId().equals(MobileLiveReplayProtocol.MsgMaxType.MOBILE_LIVE_REPLAY))
      return;
    if (INP.getSubAppId().equals(MobileLiveReplayProtocol.MsgMinType.FLOW_RES)  && INP instanceof MobileLiveReplayProtocol.PMobileLiveReplayFlowRes) {
      MobileLiveReplayProtocol.PMobileLiveReplayFlowRes rsp = (MobileLiveReplayProtocol.PMobileLiveReplayFlowRes) INP;
      MLogger.info(this, "onReceive: PMobileLiveReplayFlowRes  = " + rsp);
      for (MobileLiveReplayProtocol.MobileLiveReplayFlowMarshall x : rsp.flowList) {
        // Items whose appid/max/min key has no registered handler get null here and are skipped.
        ReplayFlowHandler handler = handlerRegistry.findHandler(x.appid, x.max.intValue(), x.min.intValue());
        if (handler != null) {
          // Converts the item's absolute ctime into seconds from the replay start, which is the
          // bucket key. For example, with absoluteStartTime 1000 and ctime 1007, the content goes
          // to bucket 7.
          handler.handleContent((int)(x.ctime.longValue() - replayInfo.absoluteStartTime), x.content);
        }
      }
    } else if (INP.getSubAppId().equals(MobileLiveReplayProtocol.MsgMinType.SNAP_RES)  && INP instanceof MobileLiveReplayProtocol.PMobileLiveReplaySnapRes) {
      MobileLiveReplayProtocol.PMobileLiveReplaySnapRes rsp = (MobileLiveReplayProtocol.PMobileLiveReplaySnapRes) INP;
      MLogger.info(this, "onReceive: PMobileLiveReplaySnapRes  = " + rsp);
      // An empty or missing snapshot list leaves giftRes unchanged.
      if (rsp.snapList == null || rsp.snapList.size() <= 0) return;
      for (int i = 0; i < rsp.snapList.size(); i++) {
        // Type 2 is the type requested by requestGiftData. If several type 2 entries arrive, each
        // one notifies clients and the last one stays in giftRes.
        if(rsp.snapList.get(i).type.intValue() == 2) {
          replayInfo.giftRes = rsp.snapList.get(i).content;
          CoreManager.notifyClients(IMobileLiveReplayClient.class, "notifyReplayGiftRes", replayInfo.giftRes);
        }
      }
      return;
    }
  }

  //--------------------------------------------------------------------------------------------------------------
  // 接收到请求失败或超时，请求发到这里来
  //--------------------------------------------------------------------------------------------------------------
  @CoreEvent(clientClass = IEntClient.class)
  public void onError(ProtoHeaderBase INP, EntError entError) {
    // Failures are only logged. No retry is issued and no replay state is changed.
    if (!INP.getAppId().equals(MobileLiveReplayProtocol.MsgMaxType.MOBILE_LIVE_REPLAY))
      return;
    if (INP.getSubAppId().equals(MobileLiveReplayProtocol.MsgMinType.FLOW_REQ) && INP instanceof MobileLiveReplayProtocol.PMobileLiveReplayFlowReq) {
      MLogger.warn(this, "onError: PMobileLiveReplayFlowReq  = " + ((MobileLiveReplayProtocol.PMobileLiveReplayFlowReq) INP) + " entError " + entError);
    } else if (INP.getSubAppId().equals(MobileLiveReplayProtocol.MsgMinType.SNAP_REQ) && INP instanceof MobileLiveReplayProtocol.PMobileLiveReplaySnapReq) {
      MLogger.warn(this, "onError: PMobileLiveReplaySnapReq  = " + ((MobileLiveReplayProtocol.PMobileLiveReplaySnapReq) INP) + " entError " + entError);
    }
  }

  @CoreEvent(clientClass = IMobileLiveReplayClient.class)
  public void onReplaySeekbarChanged(int progress) {
    // Seek handling applies only to replay type 1, the only type for which flow data is requested.
    if(replayType != 1) {
      return;
    }
    // A tid of 0 means no replay is loaded, since clear() sets tid to 0.
    if (replayInfo.tid == 0L) return;
    // Progress arrives in milliseconds, and integer division truncates it to whole seconds.
    int progressSeconds = progress / 1000;
    // 拖动位置超出当前请求区间时，清除已有数据并立即重新请求
    if (progressSeconds > replayInfo.requestFlowTime + flowWindowSeconds || progressSeconds < replayInfo.requestFlowTime) {
      // Example: with requestFlowTime 20 and a 10-second window, a seek to 35000 ms gives 35,
      // which is greater than 30. The buckets are then dropped, requestFlowTime becomes 35, and a
      // window starting at absoluteStartTime+35 is requested. resetFlow sets requestFlowTime to -1
      // only for it to be overwritten here.
      replayInfo.resetFlow();
      replayInfo.requestFlowTime = progressSeconds;
      requestFlow(replayInfo.pid, replayInfo.tid, replayInfo.sid, replayInfo.absoluteStartTime + progressSeconds);
    }
  }

  @CoreEvent(clientClass = IMobileLiveReplayClient.class)
  public void onReplayTimeChanged(String uniqueId, final int current, int duration) {
    if(replayType != 1) {
      return;
    }
    if (replayInfo.tid == 0L) return;
    int currentSeconds = current / 1000;
    // 如果距离上次请求已经低于5秒，则触发请求
    if (replayInfo.requestFlowTime + flowWindowSeconds - currentSeconds < flowThreshold) {
      // Example: with requestFlowTime 0, a 10-second window and a threshold of 5, playback at 6000
      // ms gives 0+10-6=4, which is below 5. The window advances to 10, and seconds 10 to 19 are
      // requested. At second 5 the result is exactly 5, so nothing is sent yet.
      replayInfo.requestFlowTime += flowWindowSeconds;
      requestFlow(replayInfo.pid, replayInfo.tid, replayInfo.sid, replayInfo.absoluteStartTime + replayInfo.requestFlowTime);
      // Drops buckets up to the previous second but keeps the current one, which is still
      // dispatched just below.
      replayInfo.removeFlowBefore(currentSeconds - 1);
    }
    // 如果时间有变化，则发送更新事件
    if (currentSeconds > replayInfo.notifyTime) {
      // notifyTime starts at -1, so second 0 is dispatched. The count sent afterwards adds chat
      // and gift entries only; combo floats are not counted. The count is sent for every new
      // second, as 0 when no bucket exists.
      int size = 0;
      replayInfo.notifyTime = currentSeconds;
      // A second with no bucket sends no content notifications, only the count.
      if (replayInfo.flowContentInfo.containsKey(currentSeconds)) {
        // 更新内容
        List<ChannelMessage> channelMessages = replayInfo.flowContentInfo.get(currentSeconds).channelMessages;
        if (channelMessages != null && channelMessages.size() > 0) {
          MLogger.debug(this, "updateReplayCurrentMessage()  curTimeSecond = " + currentSeconds + " size = " + channelMessages.size() + " chats =" + channelMessages);
          CoreManager.notifyClients(IMobileLiveReplayClient.class, "updateReplayCurrentMessage", currentSeconds, channelMessages);
          size += channelMessages.size();
        }
        List<GiftProtocol.ComboFloatEffectsMobBC> comboFloats = replayInfo.flowContentInfo.get(currentSeconds).comboFloats;
        if (comboFloats != null && comboFloats.size() > 0) {
          MLogger.debug(this, "updateReplayCurrentComboFloat()  curTimeSecond = " + currentSeconds + " size = " + comboFloats.size() + " combFloats =" + comboFloats);
          CoreManager.notifyClients(IMobileLiveReplayClient.class, "updateReplayCurrentComboFloat", currentSeconds, comboFloats);
        }
        List<GiftProtocol.PPaidGiftBroadcastMerge> giftFloats = replayInfo.flowContentInfo.get(currentSeconds).giftFloats;
        if (giftFloats != null && giftFloats.size() > 0) {
          MLogger.debug(this, "updateReplayCurrentGiftFloat()  curTimeSecond = " + currentSeconds + " size = " + giftFloats.size() + " giftFloads =" + giftFloats);
          CoreManager.notifyClients(IMobileLiveReplayClient.class, "updateReplayCurrentGiftFloat",  currentSeconds, giftFloats);
          size += giftFloats.size();
        }
      }
      // 更新聊天消息数目
      CoreManager.notifyClients(IMobileLiveReplayClient.class, "notifyReplayMessageCount", size);
    }
  }

  //-----------------------------------------------------
  // 提供给Client,ctrl等使用的方法
  //-----------------------------------------------------
  @Override
  public void addReplay(String pid, long tid, long sid, long absoluteTime, int type, long startTime) {
    // Only type 1 with a non-empty pid is accepted. Other calls leave all state untouched.
    if (type != 1 || "".equals(pid)) return;
    replayType = type;
    if (replayInfo == null) {
      replayInfo = new ReplayInfo();
    }
    // Re-initialises only when an identifying value changed. startTime is stored as viewCount by
    // updateReplay, so it is compared against that field, and a repeated call with identical
    // values sends no new requests.
    if (!TextUtils.equals(pid, replayInfo.pid) ||
        tid != replayInfo.tid ||
        sid != replayInfo.sid ||
        absoluteTime != replayInfo.absoluteStartTime ||
        startTime != replayInfo.viewCount) {
      updateReplay(pid, tid, sid, absoluteTime, type, startTime);
    }
  }

  @Override
  public void updateReplay(String pid, long tid, long sid, long absoluteStartTime, int type, long viewCount) {
    replayType = type;
    MLogger.info(this, "mReplayProtocolType =" + replayType + " viewCount =" + viewCount);
    // Any type other than 1 only creates a ReplayChatNickManager. No flow or snapshot request is
    // sent and the existing ReplayInfo is kept.
    if (replayType != 1) {
      replayView = new ReplayChatNickManager(getContext());
    } else {
      if(replayInfo == null){
        replayInfo = new ReplayInfo();
      }
      // Clearing first drops the buckets, giftRes and timing markers of any previous replay before
      // the new ids are assigned.
      replayInfo.clear();
      replayInfo.pid = pid;
      replayInfo.tid = tid;
      replayInfo.sid = sid;
      replayInfo.absoluteStartTime = absoluteStartTime;
      // The first window starts at offset 0, which onReplayTimeChanged then advances in steps of
      // flowWindowSeconds.
      replayInfo.requestFlowTime = 0;
      // 请求流量
      requestFlow(pid, tid, sid, absoluteStartTime);
      requestGiftData(pid, tid, sid, absoluteStartTime);
    }
    // This guard keeps the viewCount assignment below from failing in the non-type-1 branch.
    if (replayInfo == null) {
      replayInfo = new ReplayInfo();
    }
    // Reached in both branches, so the view count is updated and broadcast even when no data is
    // requested.
    replayInfo.viewCount = viewCount;
    CoreManager.notifyClients(IMobileLiveReplayClient.class, "notifyReplayViewCount", replayInfo.viewCount);
  }

  private void requestFlow(String pid, long tid, long sid, long absoluteStartTime) {
    if (replayTypeMarshalls == null) replayTypeMarshalls = new ArrayList<MobileLiveReplayProtocol.MobileLiveReplayTypeMarshall>();
    // The four type entries are added only when the list is empty. Their order is replay chat,
    // gift, combo, then subscribe, each given as app id, max, min.
    if (replayTypeMarshalls.size() == 0) {
      MobileLiveReplayProtocol.MobileLiveReplayTypeMarshall replayMarshall = new MobileLiveReplayProtocol.MobileLiveReplayTypeMarshall
          (replayAppId, new Uint32(replayMax), new Uint32(replayMin));
      replayTypeMarshalls.add(replayMarshall);
      MobileLiveReplayProtocol.MobileLiveReplayTypeMarshall giftMarshall = new MobileLiveReplayProtocol.MobileLiveReplayTypeMarshall(
          "" + MobileServiceConfig.SERVICE_INFO.getSvcId(), new Uint32(giftMax), new Uint32(giftMin));
      replayTypeMarshalls.add(giftMarshall);
      MobileLiveReplayProtocol.MobileLiveReplayTypeMarshall comboMarshall = new MobileLiveReplayProtocol.MobileLiveReplayTypeMarshall(
          "" + MobileServiceConfig.SERVICE_INFO.getSvcId(), new Uint32(comboMax), new Uint32(comboMin));
      replayTypeMarshalls.add(comboMarshall);
      MobileLiveReplayProtocol.MobileLiveReplayTypeMarshall subscribeMarshall = new MobileLiveReplayProtocol.MobileLiveReplayTypeMarshall(
            "" + MobileServiceConfig.SERVICE_INFO.getSvcId(), new Uint32(subscribeMax), new Uint32(subscribeMin));
      replayTypeMarshalls.add(subscribeMarshall);
    }
    MLogger.debug(this, replayInfo.toString());
    // The window is inclusive at both ends. For example, a start of 1000 with a 10-second window
    // requests ctime 1000 to 1009.
    CoreManager.getCore(MobileLiveReplay.class).addReplayTypes(replayTypeMarshalls, tid, sid, pid, absoluteStartTime, absoluteStartTime + flowWindowSeconds - 1);
  }

  private void requestGiftData(String pid, long tid, long sid, long absoluteStartTime) {
    List<Integer> list = new ArrayList<Integer>();
    list.add(2);
    // Asks for snapshot type 2 over start to start+10 seconds. onReceive stores the type 2 result
    // as giftRes.
    CoreManager.getCore(MobileLiveReplay.class).updateReplayTypes(list, tid, sid, pid, absoluteStartTime, absoluteStartTime + 10L);
  }

  private void requestComboData(String pid, long tid, long sid, long absoluteStartTime) {
    List<Integer> list = new ArrayList<Integer>();
    list.add(1);
    CoreManager.getCore(MobileLiveReplay.class).updateReplayTypes(list, tid, sid, pid, absoluteStartTime - 10L, absoluteStartTime + comboWindowSeconds);
  }

  /**
   * 获取录播流
   */
  @Override
  public void addReplayTypes(List<MobileLiveReplayProtocol.MobileLiveReplayTypeMarshall> types, long tid, long sid, String pid, long ctime, long until) {
    MobileLiveReplayProtocol.PMobileLiveReplayFlowReq req = new MobileLiveReplayProtocol.PMobileLiveReplayFlowReq();
    req.types = types;
    req.tid = new Uint32(tid);
    req.sid = new Uint32(sid);
    req.pid = pid;
    req.ctime = new Uint32(ctime);
    req.until = new Uint32(until);
    // Attaches the current user id under send_uid in the request's extendInfo.
    req.extendInfo.put("send_uid", CoreManager.getAuthCore().getUserId() + "");
    MLogger.info(this, req.toString());
    // Uses the same retry policy as the snapshot request in updateReplayTypes.
    CoreManager.getEntCore().send(req, new DefaultRetryPolicy(5000, 0, 0.5F, false));
  }

  /**
   * 请求快照
   */
  @Override
  public void updateReplayTypes(List<Integer> types, long tid, long sid, String pid, long ctime, long until) {
    MobileLiveReplayProtocol.PMobileLiveReplaySnapReq req = new MobileLiveReplayProtocol.PMobileLiveReplaySnapReq();
    for (Integer t : types) {
      // Each Integer type is wrapped as a Uint32 in the order given.
      req.types.add(new Uint32(t.intValue()));
    }
    req.tid = new Uint32(tid);
    req.sid = new Uint32(sid);
    req.pid = pid;
    req.ctime = new Uint32(ctime);
    req.until = new Uint32(until);
    req.extendInfo.put("send_uid", CoreManager.getAuthCore().getUserId() + "");
    MLogger.info(this, req.toString());
    CoreManager.getEntCore().send(req, new DefaultRetryPolicy(5000, 0, 0.5F, false));
  }

  @Override
  public MediaVideoViewSize getReplayViewSize() {
    // Returns the last size passed to onReplayVideoSize. clear() does not reset videoInfo, so the
    // size outlives a replay.
    return replayInfo.videoInfo;
  }

  @CoreEvent(clientClass = IMobileLiveReplayClient.class)
  public void onReplayVideoSize(MediaVideoViewSize videoSize){
    replayInfo.videoInfo = videoSize;
  }

  @Override
  public String getReplayGiftRes() {
    // Holds "" until a type 2 snapshot arrives, and again after clear().
    return replayInfo.giftRes;
  }

  @Override
  public void clear() {
    // Setting replayType to 0 turns the seek and time handlers into no-ops until addReplay or
    // updateReplay sets type 1 again. replayTypeMarshalls and the handlers are kept.
    replayType = 0;
    if (replayInfo != null) {
      replayInfo.clear();
    }
    if (replayView != null) {
      // The manager is destroyed and the reference is dropped, so a later non-type-1 updateReplay
      // builds a fresh one.
      replayView.destory();
      replayView = null;
    }
  }

  @Override
  public int getReplayStatus() {
    return replayType;
  }

  @Override
  public long getReplayStartTime() {
    // Returns the value stored as viewCount, which is -1 after clear().
    return replayInfo != null ? replayInfo.viewCount : -1L;
  }

  @Override
  public void setReplayStatus(int status) {
    // replayMode is only stored here and read back by getReplayProgress.
    this.replayMode = status;
  }

  @Override
  public int getReplayProgress() {
    return replayMode;
  }

  @Override
  public String getReplayTitle() {
    // Returns the pid, or "" when there is no ReplayInfo or the pid is null or empty.
    return replayInfo == null ? "" : (TextUtils.isEmpty(replayInfo.pid) ? "" : replayInfo.pid);
  }

  /**
   * Base of the four content decoders. Each instance is identified by the appid/max/min triple it
   * was built with.
   */
  public abstract class ReplayFlowHandler {
    protected String appid;
    protected int max;
    protected int min;

    public ReplayFlowHandler(String appid, int max, int min) {
      this.appid = appid;
      this.max = max;
      this.min = min;
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    /**
     * The key format must match ReplayHandlerRegistry.buildKey. For example, the chat handler's
     * key is "31_3104600_0".
     */
    public String getKey() {
      return appid + "_" + max + "_" + min;
    }

    abstract public void handleContent(int time, byte[] content);
  }

  /**
   * Maps each handler key to its handler. It is created when the outer core's fields are
   * initialised, so the service id is read at that moment.
   */
  public class ReplayHandlerRegistry {
    Map<String, ReplayFlowHandler> map = new HashMap<String, ReplayFlowHandler>();

    public ReplayHandlerRegistry() {
      // These use the same constants as requestFlow, so each requested type has exactly one
      // handler here.
      ReplayFlowHandler chatHandler = new ChatReplayHandler(replayAppId, replayMax, replayMin);
      ReplayFlowHandler giftHandler = new GiftFloatReplayHandler("" + MobileServiceConfig.SERVICE_INFO.getSvcId(), giftMax, giftMin);
      ReplayFlowHandler comboHandler = new ComboFloatReplayHandler("" + MobileServiceConfig.SERVICE_INFO.getSvcId(), comboMax, comboMin);
      ReplayFlowHandler subscribeHandler = new SubscribeReplayHandler("" + MobileServiceConfig.SERVICE_INFO.getSvcId(), subscribeMax, subscribeMin);
      map.put(chatHandler.getKey(), chatHandler);
      map.put(giftHandler.getKey(), giftHandler);
      map.put(comboHandler.getKey(), comboHandler);
      map.put(subscribeHandler.getKey(), subscribeHandler);
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    /**
     * Returns null for a key that is not registered. onReceive treats that as "skip this item".
     */
    public ReplayFlowHandler findHandler(String appid, int max, int min) {
      String key = buildKey(appid, max, min);
      if (map.containsKey(key)) {
        return map.get(key);
      } else {
        return null;
      }
    }

    private String buildKey(String appid, int max, int min) {
      return appid + "_" + max + "_" + min;
    }
  }

  public class ChatReplayHandler extends ReplayFlowHandler {

    public ChatReplayHandler(String appid, int max, int min) {
      super(appid, max, min);
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void handleContent(int time, byte[] content) {
      MobileLiveReplayProtocol.PTextChatServiceMarshall obj = new MobileLiveReplayProtocol.PTextChatServiceMarshall();
      // The content is a text chat record decoded directly, with no MobPacket wrapper.
      obj.unmarshall(new ProtocolInputStream(content));

      PublicChatMessage msg = new PublicChatMessage();
      msg.uid = obj.from.longValue();
      msg.sid = obj.sid.longValue();
      msg.nickname = obj.nick;
      msg.text = obj.textChat.msg;
      msg.isReplay = true;

      // Creates the bucket for that second on first use. Later items for the same second are
      // appended in arrival order.
      if (!replayInfo.flowContentInfo.containsKey(time)) {
        replayInfo.flowContentInfo.put(time, new ReplayFlowContentInfo());
      }
      replayInfo.flowContentInfo.get(time).channelMessages.add(msg);
    }
  }

  public class GiftFloatReplayHandler extends ReplayFlowHandler {

    public GiftFloatReplayHandler(String appid, int max, int min) {
      super(appid, max, min);
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void handleContent(int time, byte[] content) {
      // Gift, combo and subscribe content is wrapped in a MobPacket whose data field holds the
      // actual broadcast, so it is decoded twice.
      PMobcli.MobPacket obj = new PMobcli.MobPacket();
      obj.decode(new Bytes(content));

      GiftProtocol.PPaidGiftBroadcastMerge giftFloatsObj = new GiftProtocol.PPaidGiftBroadcastMerge();
      giftFloatsObj.decode(new Bytes(obj.data));

      if (!replayInfo.flowContentInfo.containsKey(time)) {
        replayInfo.flowContentInfo.put(time, new ReplayFlowContentInfo());
      }
      replayInfo.flowContentInfo.get(time).giftFloats.add(giftFloatsObj);
    }
  }

  public class ComboFloatReplayHandler extends ReplayFlowHandler {

    public ComboFloatReplayHandler(String appid, int max, int min) {
      super(appid, max, min);
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void handleContent(int time, byte[] content) {
      PMobcli.MobPacket obj = new PMobcli.MobPacket();
      obj.decode(new Bytes(content));

      GiftProtocol.ComboFloatEffectsMobBC comboFloatsObj = new GiftProtocol.ComboFloatEffectsMobBC();
      comboFloatsObj.decode(new Bytes(obj.data));

      if (!replayInfo.flowContentInfo.containsKey(time)) {
        replayInfo.flowContentInfo.put(time, new ReplayFlowContentInfo());
      }
      replayInfo.flowContentInfo.get(time).comboFloats.add(comboFloatsObj);
    }
  }

  public class SubscribeReplayHandler extends ReplayFlowHandler {

    public SubscribeReplayHandler(String appid, int max, int min) {
      super(appid, max, min);
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void handleContent(int time, byte[] content) {
      PMobcli.MobPacket obj = new PMobcli.MobPacket();
      obj.decode(new Bytes(content));

      SubscribeBroadcastProtocol.PMobileSubscribeBroadcastRsp subObj = new SubscribeBroadcastProtocol.PMobileSubscribeBroadcastRsp();
      subObj.decode(new Bytes(obj.data));

      SubscribeMessage msg = new SubscribeMessage();
      msg.nickname = subObj.info.fansNick;
      msg.text = " 关注了主播";
      msg.channel_message_type = ChannelMessage.ChannelMsgType.SUBSCRIBE_MESSAGE_TYPE;
      msg.nobleLevel = StringUtils.safeParseInt(subObj.info.nobellevel);
      msg.isReplay = true;

      // Without extInfo, the message keeps only its nickname, text, type, noble level and replay
      // flag.
      if (!StringUtils.isNullOrEmpty(subObj.info.extInfo)) {
        try {
          JSONObject jsonObject = new JSONObject(subObj.info.extInfo);
          // optString returns "" for absent keys, so the isNullOrEmpty checks below skip missing
          // fields. treasureFansLevel is parsed into trueLoveLevel.
          String tureLoveLevel = jsonObject.optString("treasureGroupMedalName");
          String isCBA = jsonObject.optString("treasureGroupMedalType");
          String nobleLevel = jsonObject.optString("treasureFansLevel");
          String comboTaskLevel = jsonObject.optString("comboTaskLevel");
          boolean isSongChooseTail = jsonObject.optBoolean("songchooseTail");
          String knightLevel = jsonObject.optString("knightLevel");
          if (!StringUtils.isNullOrEmpty(tureLoveLevel)) {
            msg.trueloveMedal = tureLoveLevel;
          }
          if (!StringUtils.isNullOrEmpty(nobleLevel)) {
            msg.trueLoveLevel = StringUtils.safeParseInt(nobleLevel);
          }
          if (!StringUtils.isNullOrEmpty(comboTaskLevel)) {
            int level = StringUtils.safeParseInt(comboTaskLevel);
            if (level > 0) {
              // The tail is added only when the level parses to a value above 0.
              msg.tailMap.put("comboTaskLevel", comboTaskLevel);
            }
          }
          if (isSongChooseTail) {
            msg.tailMap.put("songchooseTail", "true");
          }
          if (!StringUtils.isNullOrEmpty(knightLevel)) {
            msg.knightLevel = StringUtils.safeParseInt(knightLevel);
          }
          // A treasureGroupMedalType of "1" means isCBA is true and any other non-empty value
          // means false. When the key is absent, the medal name is checked with TeamNameRegistry
          // instead.
          if (!TextUtils.isEmpty(isCBA)) {
            if ("1".equals(isCBA)) {
              msg.isCBA = true;
            } else {
              msg.isCBA = false;
            }
          } else {
            msg.isCBA = TeamNameRegistry.isTeamName(msg.trueloveMedal);
          }
        } catch (JSONException e) {
          // A parse failure is only printed. The message is still stored below with whatever
          // fields were already set.
          e.printStackTrace();
        }
      }
      // Subscribe notices share the channelMessages list with chat, so they are dispatched and
      // counted together.
      if (!replayInfo.flowContentInfo.containsKey(time)) {
        replayInfo.flowContentInfo.put(time, new ReplayFlowContentInfo());
      }
      replayInfo.flowContentInfo.get(time).channelMessages.add(msg);
    }
  }

  /**
   * One bucket per replay second, filled by the handlers and read by onReplayTimeChanged.
   */
  private class ReplayFlowContentInfo {
    int timeSecond;
    List<ChannelMessage> channelMessages = new ArrayList<ChannelMessage>();
    List<GiftProtocol.ComboFloatEffectsMobBC> comboFloats = new ArrayList<GiftProtocol.ComboFloatEffectsMobBC>();
    List<GiftProtocol.PPaidGiftBroadcastMerge> giftFloats = new ArrayList<GiftProtocol.PPaidGiftBroadcastMerge>();

    private ReplayFlowContentInfo() {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public String toString() {
      return "ReplayFlowContentInfo { " +
          "mTime = " + timeSecond +
          ", channelMessages = " + channelMessages +
          ", comboFloatEffectsList = " + comboFloats +
          ", giftFloatList = " + giftFloats +
          " }";
    }
  }

  /**
   * Per-replay state shared by the request, receive and playback methods. Its time fields are
   * seconds relative to absoluteStartTime.
   */
  private class ReplayInfo {
    String pid;
    long tid;
    long sid;
    long absoluteStartTime;
    /**
     * -1 means no view count has been set. clear() restores it to -1.
     */
    long viewCount = -1;
    String giftRes = "";
    /**
     * Offset in seconds at which the current flow window starts. -1 means no window is active.
     */
    int requestFlowTime = -1;
    int notifyTime = -1;
    /**
     * Buckets keyed by seconds from absoluteStartTime. They are pruned as playback advances and
     * emptied on a seek or clear.
     */
    Map<Integer, ReplayFlowContentInfo> flowContentInfo = new HashMap<Integer, ReplayFlowContentInfo>();
    Map<Integer, Integer> audienceNumInfo = new HashMap<Integer, Integer>();
    int requestSnapTime = -1;
    MediaVideoViewSize videoInfo = new MediaVideoViewSize();
    int audienceNumAtLastTime = -1;

    private ReplayInfo() {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    /**
     * Resets the ids and timing markers. videoInfo is left unchanged.
     */
    public void clear() {
      pid = "";
      tid = 0L;
      sid = 0L;
      absoluteStartTime = 0L;
      viewCount = -1L;
      requestFlowTime = -1;
      notifyTime = -1;
      flowContentInfo.clear();
      giftRes = "";
      audienceNumInfo.clear();
      audienceNumAtLastTime = -1;
      requestSnapTime = -1;
    }

    @Override
    public String toString() {
      return "ReplayInfo{" +
          "pid='" + pid + '\'' +
          ", tid=" + tid +
          ", sid=" + sid +
          ", absoluteStartTime=" + absoluteStartTime +
          ", viewCount=" + viewCount +
          ", giftRes='" + giftRes + '\'' +
          ", requestFlowTime=" + requestFlowTime +
          ", notifyTime=" + notifyTime +
          ", flowContentInfo=" + flowContentInfo +
          ", audienceNumInfo=" + audienceNumInfo +
          ", requestSnapTime=" + requestSnapTime +
          ", videoInfo=" + videoInfo +
          ", audienceNumAtLastTime=" + audienceNumAtLastTime +
          '}';
    }

    /**
     * Clears the buckets and both markers. The caller sets requestFlowTime to the seek point right
     * after.
     */
    public void resetFlow() {
      flowContentInfo.clear();
      requestFlowTime = -1;
      notifyTime = -1;
    }

    /**
     * Removing through the key-set iterator deletes the map entries without a concurrent
     * modification error. For example, timeSecond 5 removes keys 0 to 5 and keeps 6 onward.
     */
    public void removeFlowBefore(int timeSecond) {
      Set<Integer> keys = flowContentInfo.keySet();
      Iterator<Integer> it = keys.iterator();
      while (it.hasNext()) {
        Integer key = it.next();
        if (key <= timeSecond) {
          it.remove();
        }
      }
    }
  }
}
