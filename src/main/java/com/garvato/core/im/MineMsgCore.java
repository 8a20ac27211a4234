/*
 * Declares the mine-message core: a sync lifecycle (start, stop, pause, resume, flush, reset and
 * status queries), saving, updating, deleting and caching MineMessageInfo lists, caching system
 * messages, last-seen ids and per-tag counts.
 */
package com.garvato.core.im;

import com.garvato.core.CoreMarker;

import java.util.List;
import java.util.Map;

/**
 *
 * 消息核心
 *
 */
public interface MineMsgCore extends CoreMarker{

	/**
	 * uid is an int here, as in formatKey, while updateMineSeq, pushMineMsg and setLastUid take a
	 * long uid.
	 */
	void setPushState(int uid, String content, Boolean isRead);

	void updateMineSeq(long uid, long seqId);

	void clearMineMsgCache();

	void startSync();

	void stopSync();

	void pauseSync();

	void resumeSync();

	void flushSync();

	int getSyncCount();

	Map<String, Integer> getSyncCounts();

	boolean isSyncing();

	void resetSync();

	/**
	 * msgCount is a byte, so a count above 127 must be narrowed before it fits.
	 */
	void pushMineMsg(long uid, int msgType, String title, String content, String extra, byte msgCount);

	void setMuteFlag(String key, Boolean isMute);

	void saveMineMsgs(List<MineMessageInfo> msgInfos);

	void updateMineMsgList(List<MineMessageInfo> msgInfos);

	void deleteMineMsgList(List<MineMessageInfo> msgInfos);

	List<Long> extractMsgIds(List<MineMessageInfo> msgInfos);

	void cacheMineMsgList(List<MineMessageInfo> msgInfos);

	void cacheSysMsgs(List<SysMessageInfo> msgInfos);

	void addMineMsg(MineMessageInfo msgInfo);

	void setLoadingFlag(boolean loading);

	void setLastMsgId(long msgId);

	void setLastSeq(long seq);

	void setLastUid(long uid);

	void setLastGid(long gid);

	void removeMsgIds(long[] ids);

	void addUserTag(String tag);

	int getTagCount(String tag);

	boolean hasTag(String tag);

	void setMaxCount(int maxCount);

	String formatKey(String typeName, int seqId, int uid);

}
