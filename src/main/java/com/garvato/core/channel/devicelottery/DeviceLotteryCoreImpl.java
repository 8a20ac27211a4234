/*
 * Sends device-lottery requests and turns their replies into client notifications. Each public
 * query builds one DeviceLotteryProtocol request, fills it, sends it with sendEntRequest and logs
 * it. The three device-based queries add the device's mac and imei to the request's extension map,
 * while the contact-info and history requests do not. Replies arrive later in onReceive rather
 * than as return values; there they are filtered by service and response command, cast to the
 * matching response class and forwarded to IDeviceLotteryClient listeners, mostly as strings. The
 * device-state reply also updates the static DeviceLotteryState fields, and the lottery-state
 * reply is written to CommonPrefs.
 */
package com.garvato.core.channel.devicelottery;

import com.duowan.mobile.YYApp;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class DeviceLotteryCoreImpl extends AbstractBaseCore implements
		IDeviceLotteryCore {

	private static final String TAG = "IDeviceLotteryCoreImpl";

	/**
	 * Adding this object to CoreManager is what routes IEntClient events to onReceive, and
	 * registering the protocol classes lets lottery messages be matched to their classes.
	 */
	public DeviceLotteryCoreImpl() {
		CoreManager.addClient(this);
		DeviceLotteryProtocol.register();
	}
	
	/*
     * 根据设备获取设备状态
     */
	@Override
	public void queryDeviceState(){
		
	    DeviceLotteryProtocol.QueryUserDeviceFlagReq query=new DeviceLotteryProtocol.QueryUserDeviceFlagReq();
		
		// add mac and imei to extendInfo map		 
        String mac = PhoneInfoUtil.getMac(YYApp.appContext);
        String imei = PhoneInfoUtil.getImei(YYApp.appContext);
        // The mac and imei go into extendInfo, which is the only field this request marshals; they
        // are read again on every call rather than cached.
        query.extendInfo.put("mac", mac);
        query.extendInfo.put("imei", imei);
        
        // The reply comes back asynchronously in onReceive as a QueryUserDeviceFlagRsp under
        // queryDeviceStateRspCmd.
        sendEntRequest(query);
        MLogger.debug(TAG, "[queryDeviceState],pQueryUserDeviceFlagReq=="+query);
	}
	
	/*
     * 根据设备获取抽奖状态
     */
	@Override
	public void queryLotteryState(){
	    // Uses the same mac/imei identification as queryDeviceState; its reply, a
	    // QueryUserLuckyDrawInfoRsp, has its flag and login-day count saved to CommonPrefs.
	    DeviceLotteryProtocol.QueryUserLuckyDrawInfoReq query=new DeviceLotteryProtocol.QueryUserLuckyDrawInfoReq();
	    
	    String mac = PhoneInfoUtil.getMac(YYApp.appContext);
		String imei = PhoneInfoUtil.getImei(YYApp.appContext);
		query.extendInfo.put("mac", mac);
		query.extendInfo.put("imei", imei);
	    sendEntRequest(query);
	    
        MLogger.debug(TAG, "[queryLotteryState],pQueryUserLuckyDrawInfoReq=="+query);
	}
	
	/*
     * 获取抽奖结果
     */		          
	@Override
	public void queryLotteryResult(){
		// Its reply, a UserLuckyDrawRsp, reaches clients as onQueryLotteryResult with the result
		// code and luckyId; luckyName from that reply is only logged.
		DeviceLotteryProtocol.UserLuckyDrawReq query=new DeviceLotteryProtocol.UserLuckyDrawReq();
		
	    String mac = PhoneInfoUtil.getMac(YYApp.appContext);
		String imei = PhoneInfoUtil.getImei(YYApp.appContext);
		query.extendInfo.put("mac", mac);
		query.extendInfo.put("imei", imei);
		sendEntRequest(query);
		
        MLogger.debug(TAG, "[queryLotteryResult],pUserLuckyDrawReq=="+query);
	}
	
	/**
	 * Sends no device identifiers; the four strings are encoded in parameter order, followed by an
	 * empty extendInfo map, and the reply reaches clients as onQueryLotteryResultByUserInfo.
	 */
	@Override
	public void setUserContactInfo(String userName,String address,String contactPhone,String contactRemark){
		DeviceLotteryProtocol.SetUserContactInfoReq query=new DeviceLotteryProtocol.SetUserContactInfoReq();
		query.userName=userName;
		query.address=address;
		query.contactPhone=contactPhone;
		query.contactRemark=contactRemark;
		sendEntRequest(query);
		
        MLogger.debug(TAG, "[queryLotteryResultByUserInfo],pSetUserContactInfoReq=="+query);
	}
	
	
	/**
	 * The request body is just an empty extension map; the reply reaches clients as
	 * onQueryLotteryHistoryByUser.
	 */
	@Override
	public void queryLotteryHistoryByUser(){
		DeviceLotteryProtocol.GetUserLuckyDrawItemReq query=new DeviceLotteryProtocol.GetUserLuckyDrawItemReq();
		sendEntRequest(query);
		
        MLogger.debug(TAG, "[queryLotteryHistoryByUser],pGetUserLuckyDrawItemReq=="+query);
	}

	/**
	 * Messages are first filtered by app id, so only lotteryServiceId traffic is examined. Within
	 * it, the sub-app id selects the response class for the cast. A command id that matches none
	 * of the five branches falls through and is ignored.
	 */
	@CoreEvent(clientClass = IEntClient.class)
	public void onReceive(ProtoHeaderBase proto) {
		if (proto.getAppId().equals(
				DeviceLotteryProtocol.DeviceLotteryService.lotteryServiceId)) {
			if (proto.getSubAppId().equals(
					DeviceLotteryProtocol.DeviceLotteryCmd.queryDeviceStateRspCmd)) {
			    // The cast depends on the class registered for queryDeviceStateRspCmd being
			    // QueryUserDeviceFlagRsp.
			    DeviceLotteryProtocol.QueryUserDeviceFlagRsp pQueryUserDeviceFlagRsp=(DeviceLotteryProtocol.QueryUserDeviceFlagRsp)proto;
				MLogger.debug(TAG, "[onReceive]," +
						"==pQueryUserDeviceFlagRsp==result==" +pQueryUserDeviceFlagRsp.resultCode.toString()
						+" deviceFlag=="+pQueryUserDeviceFlagRsp.deviceFlag.toString()
						+" actFlag=="+pQueryUserDeviceFlagRsp.actFlag.toString()
						+" loginFlag= "+pQueryUserDeviceFlagRsp.loginFlag
						+" extendInfo=="+pQueryUserDeviceFlagRsp.extendInfo);

				// The cached state is written before clients are notified, so a client that reads
				// DeviceLotteryState from its onQueryDeviceState callback already sees these
				// values.
				DeviceLotteryState.deviceFlag=pQueryUserDeviceFlagRsp.deviceFlag.toString();
				DeviceLotteryState.actFlag=pQueryUserDeviceFlagRsp.actFlag.toString();
				DeviceLotteryState.loginFlag=pQueryUserDeviceFlagRsp.loginFlag.toString();
				
				// Arguments in order: result code, deviceFlag, actFlag and loginFlag as strings,
				// then the raw extendInfo map.
				notifyClients(IDeviceLotteryClient.class, "onQueryDeviceState",
						pQueryUserDeviceFlagRsp.resultCode.toString(),
						pQueryUserDeviceFlagRsp.deviceFlag.toString(),
						pQueryUserDeviceFlagRsp.actFlag.toString(),
						pQueryUserDeviceFlagRsp.loginFlag.toString(),
						pQueryUserDeviceFlagRsp.extendInfo);
			} else if (proto
					.getSubAppId()
					.equals(DeviceLotteryProtocol.DeviceLotteryCmd.queryLotteryStateRspCmd)) {
				DeviceLotteryProtocol.QueryUserLuckyDrawInfoRsp pQueryUserLuckyDrawInfoRsp=(DeviceLotteryProtocol.QueryUserLuckyDrawInfoRsp)proto;
				
				// Both values are stored as strings in CommonPrefs under fixed keys, not in static
				// fields like the device-state flags.
				CommonPrefs.getInstance().put("lottery_luck_flag", pQueryUserLuckyDrawInfoRsp.luckyDrawFlag.toString());
				CommonPrefs.getInstance().put("lottery_luck_login_day", pQueryUserLuckyDrawInfoRsp.loginDays.toString());
				
				
				MLogger.debug(TAG, "[onReceive]," +
						"==pQueryUserLuckyDrawInfoRsp==result==" +pQueryUserLuckyDrawInfoRsp.resultCode.toString()
						+"luckyDrawFlag=="+pQueryUserLuckyDrawInfoRsp.luckyDrawFlag.toString()
						+"loginDays=="+pQueryUserLuckyDrawInfoRsp.loginDays.toString()
						+"extendInfo=="+pQueryUserLuckyDrawInfoRsp.extendInfo);
				
				// Arguments in order: result code, luckyDrawFlag and loginDays as strings, then
				// extendInfo.
				notifyClients(IDeviceLotteryClient.class, "onQueryLotteryState",
						pQueryUserLuckyDrawInfoRsp.resultCode.toString(),
						pQueryUserLuckyDrawInfoRsp.luckyDrawFlag.toString(),
						pQueryUserLuckyDrawInfoRsp.loginDays.toString(),
						pQueryUserLuckyDrawInfoRsp.extendInfo);
				
				
			} else if (proto
					.getSubAppId()
					.equals(DeviceLotteryProtocol.DeviceLotteryCmd.lotteryResultRspCmd)) {
				DeviceLotteryProtocol.UserLuckyDrawRsp pUserLuckyDrawRsp=(DeviceLotteryProtocol.UserLuckyDrawRsp)proto;
				MLogger.debug(TAG, "[onReceive]," +
						"==pUserLuckyDrawRsp==luckyName=="+(pUserLuckyDrawRsp.luckyName)
						+"luckyId=="+pUserLuckyDrawRsp.luckyId
						+"result=="+pUserLuckyDrawRsp.resultCode);
				
				// Only the result code, luckyId and extendInfo are passed to clients; luckyName is
				// not forwarded.
				notifyClients(IDeviceLotteryClient.class, "onQueryLotteryResult",
						pUserLuckyDrawRsp.resultCode.toString(),
						pUserLuckyDrawRsp.luckyId.toString(),
						pUserLuckyDrawRsp.extendInfo);
				
			} else if (proto
					.getSubAppId()
					.equals(DeviceLotteryProtocol.DeviceLotteryCmd.setContactInfoRspCmd)) {
				DeviceLotteryProtocol.SetUserContactInfoRsp pSetUserContactInfoRsp=(DeviceLotteryProtocol.SetUserContactInfoRsp)proto;
				MLogger.debug(TAG, "[onReceive]," +
						"==pSetUserContactInfoRsp==result==" +pSetUserContactInfoRsp.resultCode.toString()
						+"extendInfo=="+pSetUserContactInfoRsp.extendInfo);
				
				// The contact-info reply carries just a result code and the map.
				notifyClients(IDeviceLotteryClient.class, "onQueryLotteryResultByUserInfo",
						pSetUserContactInfoRsp.resultCode.toString(),
						pSetUserContactInfoRsp.extendInfo);
				
			} else if (proto
					.getSubAppId()
					.equals(DeviceLotteryProtocol.DeviceLotteryCmd.historyRspCmd)) {
				DeviceLotteryProtocol.GetUserLuckyDrawItemRsp pGetUserLuckyDrawItemRsp=(DeviceLotteryProtocol.GetUserLuckyDrawItemRsp)proto;
				MLogger.debug(TAG, "[onReceive]," +
						"==pGetUserLuckyDrawItemRsp==result==" +pGetUserLuckyDrawItemRsp.resultCode.toString()
						+"luckyId=="+pGetUserLuckyDrawItemRsp.luckyId.toString()
						+"luckyName=="+pGetUserLuckyDrawItemRsp.luckyName
						+"extendInfo=="+pGetUserLuckyDrawItemRsp.extendInfo);
				
				// Unlike the draw-result reply, the history reply also passes luckyName, as a
				// String, to clients.
				notifyClients(IDeviceLotteryClient.class, "onQueryLotteryHistoryByUser",
						pGetUserLuckyDrawItemRsp.resultCode.toString(),
						pGetUserLuckyDrawItemRsp.luckyId.toString(),
						pGetUserLuckyDrawItemRsp.luckyName,
						pGetUserLuckyDrawItemRsp.extendInfo);
			}
		}
	}

}
