/*
 * Profile operations of the core. ProfileCoreImpl sends each request and delivers results later
 * through IProfileClient callbacks, except getUserInfo, which reads a local cache.
 */
package com.garvato.core.profile;

import com.garvato.core.CoreMarker;

import java.util.Map;

public interface ProfileCore extends CoreMarker {
	public void requestProfile(long uid);
	public EntUserInfo getUserInfo(long uid);
	public void updateProfile(Map<String, String> attrsList);
	/**
	 * 获取粉丝数
	 * @param anchorId
	 */
	public void queryFansNum(long anchorId);

	public void requestPersonalSwitch(String url);

	public void requestPhoneBindState(String url);

	public void notifyRequestProfile(EntUserInfo p);
}
