/*
 * Holds one live entry's fields as public data. Equality and hashing use only the channel id, the
 * sub-channel id and the live name, and getName prefers the stage name when it is set.
 */
package com.yy.mobile.ui.basicfunction.livenotice.model;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class SubscriptionInfo {

    public String liveName;
    public String stageName;
    public int liveType;				    //直播类型
    public int liveSource;				    //直播来源
    public long start;					    //开始时间
    public int liveTime;					//直播时长
    public long sid;						//频道id
    public long ssid;						//子频道id
    public long liveId;						//直播id
    public int nameStyle;					//直播名字样式
    public String liveDesc;                 //直播描述
    public int users;						// 实时在线人数
    public String thumb;					//封面图
    public int specificRecommend; 	    	// 专属推荐标识
    public int trueLoveLv;				    // 真爱等级
    public String anchorAuthV;				// 主播认证信息
    public String templateId;			    // 模板id

	@Override
	public boolean equals(Object o) {
		if(o instanceof SubscriptionInfo){
			SubscriptionInfo info = (SubscriptionInfo) o;
			return this.sid == info.sid && this.ssid == info.ssid
					&& (this.liveName == null ? info.liveName == null : this.liveName.equals(info.liveName));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, folding each long by XOR of its high and low
		// halves.
		int result = (int) (sid ^ (sid >>> 32));
		result = 31 * result + (int) (ssid ^ (ssid >>> 32));
		result = 31 * result + (liveName != null ? liveName.hashCode() : 0);
		return result;
	}

    public String getName(){
    	// A non-null stageName wins even when it is empty.
    	if(stageName != null) return stageName;
    	return liveName;
    }
}
