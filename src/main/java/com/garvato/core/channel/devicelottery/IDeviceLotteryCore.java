/*
 * Declares the device-lottery operations; each method only sends a request and returns nothing,
 * and DeviceLotteryCoreImpl delivers the replies later to IDeviceLotteryClient listeners.
 */
package com.garvato.core.channel.devicelottery;

import com.garvato.core.CoreMarker;

public interface IDeviceLotteryCore extends CoreMarker {

    /*
     * 根据设备获取设备状态
     */
    public void queryDeviceState() ;
    
    /*
     * 根据设备获取抽奖状态
     */
    public void queryLotteryState() ;
    
    /*
     * 获取抽奖结果
     */
    public void queryLotteryResult() ;
    
    /*
     * 填写领取信息
     */
    public void setUserContactInfo(String userName,String address,String contactPhone,String contactRemark) ;
    
    
    /*
     * 我的抽奖记录
     */
    public void queryLotteryHistoryByUser() ;
}
