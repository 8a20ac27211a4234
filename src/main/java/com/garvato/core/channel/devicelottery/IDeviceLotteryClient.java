package com.garvato.core.channel.devicelottery;

import com.garvato.core.ICoreClient;

import java.util.Map;

/**
 * Lottery callbacks. Every onQuery method reports a String code. All but
 * onQueryLotteryResultByUserInfo add msg, and all pass extra fields in a String-to-String extend
 * map.
 */
public interface IDeviceLotteryClient extends ICoreClient {
	/**
	 * 显示抽奖入口
	 */
	public void onShowLotteryEntrance();
	/**
	 * 返回设备状态
	 * @param code
	 * @param state
	 * @param msg
	 */
	public void onQueryDeviceState(String code, String state, String deviceId, String msg, Map<String, String> extend);
	/**
	 * 查询默认抽奖状态的返回
	 * @param code
	 * @param state
	 * @param msg
	 * @param extend
	 */
	public void onQueryLotteryState(String code, String state, String msg, Map<String, String> extend);
	
	/**
	 * 查询抽奖结果的返回
	 * @param code
	 * @param msg
	 * @param extend
	 */
	public void onQueryLotteryResult(String code, String msg, Map<String, String> extend);
	
	/**
	 * 查询用户抽奖结果
	 * @param code
	 * @param extend
	 */
	public void onQueryLotteryResultByUserInfo(String code, Map<String, String> extend);
	
	/**
	 * 查询抽奖历史记录
	 * @param deviceId
	 * @param code
	 * @param msg
	 * @param extend
	 */
	public void onQueryLotteryHistoryByUser(String deviceId, String code, String msg, Map<String, String> extend);

}
