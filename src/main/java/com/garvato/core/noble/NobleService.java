/*
 * Declares the noble service contract. It covers requests for noble info by uid list and page or
 * by channel ids, and single queries for level, honour, info and extend data. It also covers
 * notices, watch settings, visibility, flags and noble type. Only three methods return a value:
 * isNobleActive, isNobleNickValid and getNobleInfo. All the others are void and return nothing to
 * the caller.
 */
package com.garvato.core.noble;

import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreMarker;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 *
 * 贵族相关Service
 * 
 */
public interface NobleService extends CoreMarker {
	/**
	 * 查询贵族信息
	 */
	public void requestNobleInfos(long reqUid, List<Uint32> uids, int pageNo);
	
	/**
	 * 查询贵族信息
	 */
	@Deprecated
	public void requestNobleInfosLegacy(Vector<Uint32> uids, long topCid, long subCid);
	
	/**
	 * 提醒贵族
	 */
	public void sendNobleNotice(String reqUid, String nick, long topCid, long subCid, long sequence, Map<String, String> extend);
	
	public void resetNobleState();
	/**
	 * @return 总开关是否打开
	 */
	public boolean isNobleActive();


	public void refreshNobleState();

	/**
	 * 更新贵族附加信息
	 */
	void updateNobleExtras(Map<String, String> extendMap);

	/**
	 * This is the only method here that returns a NobleInfo; it looks one up by uid.
	 */
	public NobleInfo getNobleInfo(long uid);
	
	/** 取消关注 */
	public void cancelNobleWatch(long uid);
	/** 设置关注贵族uid */
	public void setNobleWatch(long uid, long cacheUid);
	
	public void showNobleTip(long nobleuid, String msg, int tpye);
	
	/** 检查昵称可用性 */
	public boolean isNobleNickValid(final String nick);
	
	/** 查询贵族等级 */
	public void queryNobleLevel(final long nobleuid);
	/** 查询贵族荣誉值 */
	public void queryNobleHonor(final long nobleuid);
	
	/** 查询贵族信息 */
	public void queryNobleInfo(final long nobleuid);
	
	/** 查询贵族附加信息 */
	public void queryNobleExtend(final long nobleuid);

	/** 设置贵族是否可见 */
	public void setNobleVisible(final boolean value);
	
	/** 设置贵族标记Flag */
	public void setNobleFlag(final String key, final boolean value);
		
	/** 设置贵族类型 */
	public void setNobleType(final int value);
	
}
