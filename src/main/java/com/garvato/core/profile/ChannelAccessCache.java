/*
 * Keeps a most-recently-visited list of up to ten channels, stored as one JSON string in the
 * private shared preferences file "LatestAccessPref". getInstance builds the single instance on
 * its first call, so the app context from AppConfig must already be available by then.
 * recordAccess reads the stored list, moves or inserts the visited channel at the front, trims the
 * tail and writes the JSON back. getAccessList returns the same list, newest first. Both public
 * paths pass uid 0, so every call shares the key "myAccessList|0".
 */
package com.garvato.core.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.BasePref;
import com.garvato.core.channel.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class ChannelAccessCache extends BasePref {

	private static ChannelAccessCache instance;
	private static final String ACCESS_LIST_KEY = "myAccessList";

	private ChannelAccessCache(SharedPreferences instance) {
		super(instance);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public synchronized static ChannelAccessCache getInstance() {
		if (instance == null) {
			SharedPreferences p = AppConfig.getInstance().getAppContext()
					.getSharedPreferences("LatestAccessPref", Context.MODE_PRIVATE);
			instance = new ChannelAccessCache(p);
		}
		return instance;
	}

	/**
	 * Builds the per-user preference key; for example, uid 0 gives "myAccessList|0".
	 */
	private String accessListKey(long uid) {
		return ACCESS_LIST_KEY + "|" + uid;
	}

	public List<MyChannelInfo> getAccessList() {
		return readAccessList(0);
	}

	/**
	 * Returns an empty list when nothing is stored. If the stored JSON fails to parse, the error
	 * is logged and the fresh empty list is returned.
	 */
	private List<MyChannelInfo> readAccessList(long uid) {
		String json = getInstance().get(accessListKey(uid));
		List<MyChannelInfo> list = new ArrayList<MyChannelInfo>();
		if (!TextUtils.isEmpty(json)) {
			try {
				list = JsonParser.parseJsonList(json, MyChannelInfo.class);
			} catch (Throwable t) {
				MLogger.error(this, t);
			}
		}
		return list;
	}

	/**
	 * 记录访问
	 */
	public void recordAccess(ChannelInfo cinfo) {
		updateAccessList(0, cinfo);
	}

	/**
	 * 更新最近访问
	 */
	private void updateAccessList(final long uid, final ChannelInfo cinfo) {
		// A top channel id of 0 is ignored, so this method never adds an entry with topSid 0.
		if (cinfo.topSid == 0)
			return;
		try {
			List<MyChannelInfo> list = readAccessList(uid);

			MyChannelInfo newAccessInfoInstance = new MyChannelInfo();
			newAccessInfoInstance.setTopAsid(cinfo.topASid);
			newAccessInfoInstance.setTopSid(cinfo.topSid);
			newAccessInfoInstance.setSubSid(cinfo.subSid);
			newAccessInfoInstance.setChannelLogo(cinfo.channelLogo);
			newAccessInfoInstance.setChannelName(cinfo.channelTopName);
			newAccessInfoInstance.setOnlineCount(cinfo.onlineCount);
			newAccessInfoInstance.setTemplateid(cinfo.templateid);
			
			MyChannelInfo accessInfo = null;
			int index = -1;
			// 是否已有该频道
			for (int i = 0; i < list.size(); i++) {
				MyChannelInfo item = list.get(i);
				// Entries are matched by topSid alone, so visiting another sub channel of the same
				// top channel replaces that channel's entry.
				if (item.getTopSid() == cinfo.topSid) {
					accessInfo = item;
					index = i;
					break;
				}
			}

			/*---- 如果存在元素则删除更新 ----*/
			if (index != -1) {
				list.remove(index);
			}

			// An existing entry is reused with its fields refreshed and put back at index 0.
			// Fields not copied from cinfo, such as role and isLiving, keep their stored values.
			if (accessInfo != null) {
				accessInfo.setTopAsid(cinfo.topASid);
				accessInfo.setTopSid(cinfo.topSid);
				accessInfo.setSubSid(cinfo.subSid);
				accessInfo.setChannelLogo(cinfo.channelLogo);
				accessInfo.setChannelName(cinfo.channelTopName);
				accessInfo.setOnlineCount(cinfo.onlineCount);
				accessInfo.setTemplateid(cinfo.templateid);
				list.add(0, accessInfo);
			} else {
				list.add(0, newAccessInfoInstance);
			}
			/*---- 如果超过10个就删除----*/
			if (list.size() > 10) {
				// Suppose the list already has ten entries and a new channel is inserted: it grows
				// to eleven and the last, oldest, entry is dropped. Only one entry is removed per
				// call.
				list.remove(list.size() - 1);
			}

			String json = JsonParser.toJson(list);
			ChannelAccessCache.getInstance().put(accessListKey(uid), json);
		} catch (Throwable t) {
			// Any failure is logged and nothing is written, so the stored list stays as it was.
			MLogger.error(this, t);
		}
	}
}
