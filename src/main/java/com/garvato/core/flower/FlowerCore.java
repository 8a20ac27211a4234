/*
 * Keeps the user's flower count in one shared FlowerInfo, sends flowers, and turns flower traffic
 * into public chat messages. sendFlower takes the flowers off the local count, then sends a
 * FlowerSendReq with nickname, noble, true-love, knight and medal details in extendInfo. It then
 * appends the user's own chat line. onReceive applies info and send replies to FlowerInfo and
 * shows other users' flowers from broadcasts. A main-looper runnable polls every 3 seconds and
 * adds regrown flowers through FlowerInfo.calculate until the count reaches the maximum; clear
 * resets the count and stops that polling.
 */
package com.garvato.core.flower;

import android.os.Looper;
import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.richtext.TeamNameRegistry;
import com.yy.mobile.ui.actmedal.core.ActMedalCore;
import com.yy.mobile.ui.truelove.TreasureMedalHelper;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.cavalier.CavalierInfo;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.flower.FlowerProtocol.FlowerInfoReq;
import com.garvato.core.flower.FlowerProtocol.FlowerInfoRsp;
import com.garvato.core.flower.FlowerProtocol.FlowerSendReq;
import com.garvato.core.flower.FlowerProtocol.FlowerSendRsp;
import com.garvato.core.flower.FlowerProtocol.FlowerServiceType;
import com.garvato.core.flower.FlowerProtocol.SendFlwBcEvent;
import com.garvato.core.flower.FlowerProtocol.SendFlwBroadCastMsgV2;
import com.garvato.core.gift.GiftCoreImpl;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.truelove.TrueLoveData;

public class FlowerCore extends AbstractBaseCore implements FlowerService {
	/**
	 * Bound to the main looper, so refreshTask and the client notifications it sends run on the
	 * main thread.
	 */
	private SafeHandler handler = new SafeHandler(Looper.getMainLooper());
	/**
	 * One instance is shared by sending, replies and the refresh task; getInfo returns this same
	 * object, so callers see later updates.
	 */
	private FlowerInfo flowerInfo;
	/**
	 * extendInfo key for the sender's noble level, also read back from broadcast events in
	 * handleFlowerBroadcast.
	 */
	public static final String NOBLE_LEVEL_KEY = "noble_level";

	public FlowerCore() {
		CoreManager.addClient(this);
		FlowerProtocol.registerEntities();
		flowerInfo = new FlowerInfo();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Asks for the flower settings and count; the reply arrives in onReceive under
	 * FlowerInfoRsp.SUB_CMD.
	 */
	@Override
	public void requestInfo() {
		FlowerInfoReq req = new FlowerInfoReq();
		sendEntRequest(req);
		MLogger.info(this, "requestFlowerInfo req = " + req);
	}

	/**
	 * Returns false and sends nothing when number is above the local count: owning 2, sending 3
	 * fails, while sending 2 leaves 0. The count drops before the server answers, and a failed
	 * reply makes onReceive request the info again.
	 */
	@Override
	public boolean sendFlower(long toUid, int number) {
		boolean ret = false;
		int ownNums = flowerInfo.getFlowerOwnedNums();
		if (number > ownNums) {
			MLogger.info(this, "sendFlower number > ownedNums, send flower failed");
		} else {
			flowerInfo.setFlowerOwnedNums(ownNums - number);
			FlowerSendReq flowerSendReq = new FlowerSendReq();
			flowerSendReq.toUid = new Uint32(toUid);
			flowerSendReq.number = new Uint32(number);
			// Recipient nickname comes from the first mic entry, with an empty string as fallback,
			// so the key is always present.
			if(CoreManager.getCore(MicInfoCore.class)!=null&&CoreManager.getCore(MicInfoCore.class).getFirstMicInfo()!=null) {
				String name = CoreManager.getCore(MicInfoCore.class).getFirstMicInfo().name;
				if(TextUtils.isEmpty(name)){
					name = "";
				}
				flowerSendReq.extendInfo.put("MOBSENDFLWSEQ_TO_NICKNAME",name);

			}else{
				flowerSendReq.extendInfo.put("MOBSENDFLWSEQ_TO_NICKNAME","");
			}
			
			// The sender nickname is filled in only when the user is logged in and user info is
			// loaded; otherwise the key holds an empty string.
			if(CoreManager.getAuthCore().isLogined() && CoreManager.getUserCore().getCurrentUserInfo() != null){
				String name = CoreManager.getUserCore().getCurrentUserInfo().nickName;
				String fromName = "";
				if (TextUtils.isEmpty(name)) {
					fromName = "";
				} else {
					fromName = name;
				}
				flowerSendReq.extendInfo.put("MOBSENDFLWSEQ_FROM_NICKNAME", fromName);
			}else{
				flowerSendReq.extendInfo.put("MOBSENDFLWSEQ_FROM_NICKNAME","");
			}

			//添加贵族信息
			if (EntIdentity.isNoble()) {
				// Non-nobles send "0", so the key is always present.
				flowerSendReq.extendInfo.put(NOBLE_LEVEL_KEY, String.valueOf(EntIdentity.nobleInfo.level));
			} else {
				flowerSendReq.extendInfo.put(NOBLE_LEVEL_KEY, "0");
			}
			
			// Added only when the user qualifies; on received broadcasts a parsed value above 0
			// marks true-love.
			if(TrueLoveData.AutoFlowerUtils.isTrueLoveLv()){
				flowerSendReq.extendInfo.put("trueLoveLv", "2"); 
			}
			 
			//真爱之钻粉丝等级
			GiftCoreImpl.addTrueLoveInfo(flowerSendReq.extendInfo);

			//骑士信息
			CavalierInfo cavalierInfo = CoreManager.getCore(ICavalierManager.class).getCavalierInfo(CoreManager.getAuthCore().getUserId());
			// Knight level is added only when cavalier info exists; a non-negative compareTime
			// result between now and dueTime sends 0 instead of the medal level.
			if(cavalierInfo != null){
				String currentTime = DateFormatter.getCurrentTime();
				long due = DateFormatter.compareTime(currentTime, cavalierInfo.dueTime);
				if (due >= 0) { 
					flowerSendReq.extendInfo.put("knightLevel", "0"); //公聊区送花骑士达到自己的等级
				} else {
					flowerSendReq.extendInfo.put("knightLevel", String.valueOf(cavalierInfo.medalLevel)); //公聊区送花骑士达到自己的等级
				}
			}
			GiftCoreImpl.addActMedalInfo(flowerSendReq.extendInfo);

			// The request goes out before the local chat line is appended, and true is returned
			// without waiting for the reply.
			sendEntRequest(flowerSendReq);
			broadcastFlower(number);
			ret = true;
		}
		return ret;
	}

	// 自己送花时插入一条聊天消息
	private void broadcastFlower(int number) {
		// The user's own chat line is built locally because handleFlowerBroadcast skips events
		// whose sender is the logged-in user.
		FlowerChinneMessage sendFl = new FlowerChinneMessage();
		sendFl.uid = CoreManager.getAuthCore().getUserId(); // 【发送花的人的uid】
		String fromName = "";
		if(CoreManager.getUserCore().getCurrentUserInfo() != null){
			String name = CoreManager.getUserCore().getCurrentUserInfo().nickName;
			if (TextUtils.isEmpty(name)) {
				fromName = "";
			} else {
				fromName = name;
			}
			sendFl.nickname = fromName;
		}
		// Adds one token per flower, and "送" is prefixed afterwards: number 3 gives "送" plus three
		// tokens, shown as three images. The isEmpty check lets the text start from a null or
		// empty default.
		for (int i = 0; i < number; i++) {
			if (TextUtils.isEmpty(sendFl.text)) {
				sendFl.text = "REPLACE_IMGE_FLAG";
			} else {
				sendFl.text += "REPLACE_IMGE_FLAG";
			}
		}
		
		sendFl.text = "送" + sendFl.text;
		//添加贵族等级
		if (EntIdentity.isNoble()) {
			sendFl.nobleLevel = EntIdentity.nobleInfo.level; //发送自己的贵族等级
		}
		sendFl.isTrueLoveLv = TrueLoveData.AutoFlowerUtils.isTrueLoveLv(); //发送自己的TrueLoveLevel
		
		//发送消息中添加钻粉的牌子和牌子等级信息
		String trueloveMedal = "";
		int trueLoveLevel = 0;
		boolean isCBA = false;
		// With no current medal info, the medal name, fans level and CBA flag stay "", 0 and
		// false.
		TrueLoveData.GroupMedalInfo groupMedalInfo = TreasureMedalHelper.getCurrentMedalInfo();
		if(groupMedalInfo != null){
			trueloveMedal = groupMedalInfo.actualMedal;
			trueLoveLevel = StringUtils.safeParseInt(groupMedalInfo.actualFansLevel);
			isCBA = groupMedalInfo.isCBA;
		}
		sendFl.trueloveMedal = trueloveMedal;
		sendFl.trueLoveLevel = trueLoveLevel;
		sendFl.isCBA = isCBA;
		CavalierInfo cavalierInfo = CoreManager.getCore(ICavalierManager.class).getCavalierInfo(CoreManager.getAuthCore().getUserId());
		if (cavalierInfo != null) {
			String currentTime = DateFormatter.getCurrentTime();
			long due = DateFormatter.compareTime(currentTime, cavalierInfo.dueTime);
			if (due >= 0) {
				sendFl.knightLevel = 0; //公聊区送花骑士达到自己的等级
			} else {
				sendFl.knightLevel = cavalierInfo.medalLevel; //公聊区送花骑士达到自己的等级
			}

			// Combo task level goes into tailMap only while compareTime against comboDueTime is
			// negative and the level is positive.
			long comboDue = DateFormatter.compareTime(currentTime, cavalierInfo.comboDueTime);
			if (comboDue < 0 && cavalierInfo.comboLevel > 0) {
				sendFl.tailMap.put("comboTaskLevel", Integer.toString(cavalierInfo.comboLevel));
			}
		}
		sendFl.actMedalInfo = CoreManager.getCore(ActMedalCore.class).getMedal(CoreManager.getAuthCore().getUserId());
		//公聊区送花
		CoreManager.getChannelController().appendChannelMessage(sendFl);
		// Clients receive the same object that was appended to the channel.
		notifyClients(IFlowerClient.class,
				"onBecomeChinneMessage", sendFl);
	}

	/**
	 * Dispatches flower-service entities by sub-command; entities with any other app id are
	 * ignored.
	 */
	@CoreEvent(clientClass = IEntClient.class)
	public void onReceive(ProtoHeaderBase entity) {
		if (entity.getAppId().equals(FlowerServiceType.SERVICE_ID)) {
			Uint32 subType = entity.getSubAppId();
			if (subType.equals(FlowerInfoRsp.SUB_CMD)) {
				FlowerInfoRsp rsp = (FlowerInfoRsp) entity;
				MLogger.info(this, "onGetFlowerInfo rsp = " + rsp);
				// Replaces every setting and the count, and restarts the local clock from now.
				flowerInfo.setInfo(rsp.flwNumMax.intValue(),
						rsp.flwIncNum.intValue(), rsp.flwIncSecs.intValue(),
						rsp.flwOwnedNums.intValue(), rsp.flwRemainSecs.intValue());
				notifyClients(IFlowerClient.class,
						"onGetFlowerInfo", flowerInfo);
				// Polling starts only below the maximum. Removing callbacks first keeps at most
				// one pending refreshTask when a reply arrives while one is queued.
				if (!flowerInfo.hasMaxOwnerNums()) {
					handler.removeCallbacks(refreshTask);
					handler.post(refreshTask);
				}
			} else if (subType.equals(FlowerSendRsp.SUB_CMD)) {
				FlowerSendRsp rsp = (FlowerSendRsp) entity;
				MLogger.info(this, "onFlowerSendResult rsp = " + rsp);
				if (rsp.result.intValue() == 0) {//送花成功，服务器是否返回是否是钻粉身份
					// Any non-null "trueLoveLv" value is stored as 1, otherwise 0. This setInfo
					// keeps the max, increment and interval from the last info reply.
					int isTureLoveLv = rsp.extendInfo.get("trueLoveLv") != null ? 1 : 0;//1表示是钻粉，0表示不是
					flowerInfo.setInfo(rsp.flwOwnedNums.intValue(), rsp.flwRemainSecs.intValue(),isTureLoveLv);
					if(rsp.extendInfo.get("trueLoveLv") != null){
					}
					notifyClients(IFlowerClient.class, "onFlowerSendResult", rsp.result.intValue(),
							flowerInfo);
				} else {
					// After a failure the locally lowered count may differ from the server's, so
					// the full info is requested again.
					notifyClients(IFlowerClient.class, "onFlowerErrorResult", rsp.result.intValue());
					requestInfo();
				}
				// Runs after both success and failure replies.
				if (!flowerInfo.hasMaxOwnerNums()) {
					handler.removeCallbacks(refreshTask);
					handler.post(refreshTask);
				}
			}else if (subType.equals(SendFlwBroadCastMsgV2.SUB_CMD)) {
				handleFlowerBroadcast(entity);
			}
		}
	}

	@Override
	public FlowerInfo getInfo() {
		return flowerInfo;
	}

	@Override
	public void clear() {
		// Restores the waiting sentinels, so calculate does nothing until the next info reply, and
		// cancels pending refreshes.
		flowerInfo.reset();
		handler.removeCallbacks(refreshTask);
	}

	/**
	 * While time remains, reports the remaining seconds every 3 seconds. Once the interval passes,
	 * it adds regrown flowers, reports old and new counts, and keeps polling below the maximum. At
	 * the maximum it reports the remaining seconds once more and stops rescheduling.
	 */
	private Runnable refreshTask = new Runnable() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {
			int remainedSecs = flowerInfo.getFlowerRemainedSecs();
			notifyClients(IFlowerClient.class,
					"onFlowerRemained", flowerInfo, remainedSecs);

			if (remainedSecs > 0) {
				handler.removeCallbacks(refreshTask);
				handler.postDelayed(refreshTask, 3000);
			} else {
				int old = flowerInfo.getFlowerOwnedNums();
				// Returns early before the first info reply, so old and now can be equal.
				flowerInfo.calculate();
				int now = flowerInfo.getFlowerOwnedNums();

				notifyClients(IFlowerClient.class,
						"onFlowerNumChange", old, now);

				if (!flowerInfo.hasMaxOwnerNums()) {
					handler.removeCallbacks(refreshTask);
					handler.postDelayed(refreshTask, 3000);
				} else {
					notifyClients(IFlowerClient.class,
							"onFlowerRemained", flowerInfo, remainedSecs);
				}
			}
		}
	};
	/**
	 * Only the first 15 events of a broadcast are handled.
	 */
	private void handleFlowerBroadcast(ProtoHeaderBase entity) {
		if (entity instanceof SendFlwBroadCastMsgV2) {

			SendFlwBroadCastMsgV2 sendFlwBroadCastMsgV2 = (SendFlwBroadCastMsgV2) entity;
			if (sendFlwBroadCastMsgV2.events != null && sendFlwBroadCastMsgV2.events.size() > 0) {
				for (int i = 0; i < sendFlwBroadCastMsgV2.events.size() && i < 15; i++) {
					SendFlwBcEvent sSendFlwBcEvent = sendFlwBroadCastMsgV2.events.get(i);
					// When logged in, the middle clause reduces to the sender being the current
					// user. An event is skipped if that holds, if it targets uid 0, if it targets
					// anyone but the current top mic, or if the top mic id is 0.
					if (CoreManager.getAuthCore().isLogined() && (!CoreManager.getAuthCore().isLogined() || CoreManager.getAuthCore().getUserId() == sSendFlwBcEvent.fromId.longValue())
							|| sSendFlwBcEvent.toId.longValue() == 0 || sSendFlwBcEvent.toId.longValue() != CoreManager.getChannelController().getCurrentTopMicId() || CoreManager.getChannelController().getCurrentTopMicId() == 0) {
						MLogger.info(this, "PSendFlwBroadCastMsgV2  is owner send flower ");
					} else {
						//获取发送者的贵族等级
						int nobleLevel = 0;
						// A missing, null or unparsable noble level stays 0, and parse errors are
						// logged, not thrown.
						try {
							if (sSendFlwBcEvent.extendInfo.containsKey(NOBLE_LEVEL_KEY)) {
								nobleLevel = sSendFlwBcEvent.extendInfo.get(NOBLE_LEVEL_KEY) == null ? 0 : Integer.parseInt(sSendFlwBcEvent.extendInfo.get(NOBLE_LEVEL_KEY));
							}
						} catch (Throwable t) {
							MLogger.error(this, t);
						}

						boolean isTrueLoveLv = false;
						// Only a parsed value above 0 marks true-love; bad numbers are logged and
						// leave false.
						try {
							if (sSendFlwBcEvent.extendInfo.containsKey("trueLoveLv")) {
								int trueLoveLv = Integer.parseInt(sSendFlwBcEvent.extendInfo.get("trueLoveLv"));
								if (trueLoveLv > 0) {
									isTrueLoveLv = true;
								}
							}
						} catch (Throwable t) {
							MLogger.error(this, t);
						}
						
						//判断是否是自己不弹出公聊区消息
						if(sSendFlwBcEvent.fromId.longValue() != CoreManager.getAuthCore().getUserId()){
							showFlowerMessage(sSendFlwBcEvent, 0, 0, nobleLevel, isTrueLoveLv);
						}
					}

				}
			} else {
				MLogger.info(this, "PSendFlwBroadCastMsgV2  is sSendFlwBcEvents is null or size is zero ");
			}
		}
	}

	/**
	 * @param sendFlwBcEvent 送花广播事件
	 * @param type  0:公聊区送花
	 * @param giftNum 礼物个数
	 * @param nobleLevel 贵族等级
	 */
	private void showFlowerMessage(SendFlwBcEvent sendFlwBcEvent, int type, int giftNum, int nobleLevel, boolean isTrueLoveLv) {
		// The first branch needs a non-zero giftNum and uses the current user's identity.
		// handleFlowerBroadcast passes 0, so its events reach the second branch.
		if (type == 0 && giftNum != 0 && sendFlwBcEvent != null) {//礼物消息送花
			if (CoreManager.getAuthCore().isLogined() && CoreManager.getUserCore().getCurrentUserInfo() != null && giftNum > 0) {
				FlowerChinneMessage sendFl = new FlowerChinneMessage();
				sendFl.uid = CoreManager.getAuthCore().getUserId(); // 【发送花的人的uid】
				String fromName= "";
				if(CoreManager.getUserCore().getCurrentUserInfo() != null){
					String name = CoreManager.getUserCore().getCurrentUserInfo().nickName;
					if (TextUtils.isEmpty(name)) {
						fromName = "";
					} else {
						fromName = name;
					}
				}
				sendFl.nickname = fromName;
				for (int i = 0; i < giftNum; i++) {
					if (TextUtils.isEmpty(sendFl.text)) {
						sendFl.text = "REPLACE_IMGE_FLAG";
					} else {
						sendFl.text += "REPLACE_IMGE_FLAG";
					}
				}
				sendFl.text = "送" + sendFl.text;
				sendFl.nobleLevel = nobleLevel;
				sendFl.isTrueLoveLv = isTrueLoveLv;

				String trueloveMedal = sendFlwBcEvent.extendInfo.get("treasureGroupMedalName");
				sendFl.trueloveMedal = trueloveMedal == null ? "" : trueloveMedal;
				if (!sendFlwBcEvent.extendInfo.containsKey("treasureGroupMedalType")) {
					// Without a "treasureGroupMedalType" key, the CBA flag comes from
					// TeamNameRegistry on the medal name; with the key, only "1" sets it.
					sendFl.isCBA = TeamNameRegistry.isTeamName(trueloveMedal);
				} else {
					sendFl.isCBA = "1".equals(sendFlwBcEvent.extendInfo.get("treasureGroupMedalType"));
				}

				// Uses "" when extendInfo is null, and safeParseInt turns it into the level.
				int trueLoveLevel = StringUtils.safeParseInt(sendFlwBcEvent.extendInfo != null ? sendFlwBcEvent.extendInfo.get("treasureFansLevel") : "");
				sendFl.trueLoveLevel = trueLoveLevel;

				//公聊区送花
				CoreManager.getChannelController().appendChannelMessage(sendFl);
				notifyClients(IFlowerClient.class,
						"onBecomeChinneMessage", sendFl);
			}
		}else if (type == 0 && giftNum == 0 && sendFlwBcEvent != null && sendFlwBcEvent.toId.longValue() != 0 && sendFlwBcEvent.toId.longValue() == CoreManager.getChannelController().getCurrentTopMicId() 
				&& CoreManager.getChannelController().getCurrentTopMicId() != 0 && sendFlwBcEvent.num.intValue() > 0) {//其它人送花房间内公聊区提示时给service提供的接口
			FlowerChinneMessage sendFl = new FlowerChinneMessage();
			sendFl.uid = sendFlwBcEvent.fromId.longValue(); // 【发送花的人的uid】
			sendFl.nickname = sendFlwBcEvent.fromName;
			// The token count is capped at the flower maximum: num 10 with flowerNumMax 3 shows
			// three images.
			int flowerNum = Math.min(sendFlwBcEvent.num.intValue(), flowerInfo.getFlowerNumMax());
			for (int i = 0; i < flowerNum; i++) {
				if (TextUtils.isEmpty(sendFl.text)) {
					sendFl.text = "REPLACE_IMGE_FLAG";
				} else {
					sendFl.text += "REPLACE_IMGE_FLAG";
				}
			}
			sendFl.text = "送" + sendFl.text;
			sendFl.nobleLevel = nobleLevel;
			sendFl.isTrueLoveLv = isTrueLoveLv;

			//添加钻粉等级的牌子信息
			String trueloveMedal = sendFlwBcEvent.extendInfo.get("treasureGroupMedalName");
			if (!sendFlwBcEvent.extendInfo.containsKey("treasureGroupMedalType")) {
				sendFl.isCBA = TeamNameRegistry.isTeamName(trueloveMedal);
			} else {
				sendFl.isCBA = "1".equals(sendFlwBcEvent.extendInfo.get("treasureGroupMedalType"));
			}
			
			if(trueloveMedal == null)
				trueloveMedal = "";
			sendFl.trueloveMedal = trueloveMedal;
			
			//添加combo信息
			String comboLevel = sendFlwBcEvent.extendInfo.get( "comboTaskLevel");
			// Copied only when the value parses above 0.
			if(comboLevel !=null && StringUtils.safeParseInt(comboLevel)>0){
				sendFl.tailMap.put("comboTaskLevel", comboLevel);
			}
			
			//骑士信息
			String knightLevel = sendFlwBcEvent.extendInfo.get( "knightLevel"); //公聊区送花骑士达到自己的等级
			// A missing knight level becomes 0.
			sendFl.knightLevel = knightLevel == null ? 0 : StringUtils.safeParseInt(knightLevel);
			
			// A non-null parsed medal is also recorded against the sender's uid through
			// updateMedal.
			sendFl.actMedalInfo = CoreManager.getCore(ActMedalCore.class).parseMedal(sendFlwBcEvent.extendInfo);
			if(sendFl.actMedalInfo != null){
				CoreManager.getCore(ActMedalCore.class).updateMedal(sendFlwBcEvent.fromId.longValue() ,sendFl.actMedalInfo);
			}
			
			int trueLoveLevel = StringUtils.safeParseInt(sendFlwBcEvent.extendInfo != null ? sendFlwBcEvent.extendInfo.get("treasureFansLevel") : "");
			sendFl.trueLoveLevel = trueLoveLevel;
			
			//公聊区送花
			CoreManager.getChannelController().appendChannelMessage(sendFl);
			notifyClients(IFlowerClient.class,
					"onBecomeChinneMessage", sendFl);
		}
	}
}
