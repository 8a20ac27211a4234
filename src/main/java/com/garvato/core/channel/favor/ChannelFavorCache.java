/*
 * Keeps the signed-in user's favorite channel list in a private cache client as JSON, with a
 * one-week expiry. Each read goes through the cache client's asynchronous get. The callback parses
 * the JSON with parseChannelList, changes the list, and writes it back through saveFavorList,
 * which deletes the entry instead when the list is empty. fetchFavorList copies cached online
 * counts onto a newly supplied list, asyncFavorChannel adds or removes one channel, and
 * asyncUpdateChannel refreshes one cached entry. Each cache operation does nothing when
 * getPrivateClient returns null.
 */
package com.garvato.core.channel.favor;

import com.dodola.rocoo.Hack;
import com.yy.mobile.cache.CacheClient;
import com.yy.mobile.cache.CacheClientFactory;
import com.yy.mobile.cache.CacheException;
import com.yy.mobile.cache.ErrorCallback;
import com.yy.mobile.cache.SuccessCallback;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.profile.MyChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏频道列表缓存
 */
public class ChannelFavorCache {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ChannelFavorCache instance;
	
	/** 过期时间，默认一周 */
	private long cacheExpiry = 7 * 24 * 60 * 60 * 1000L; 

	private ChannelFavorCache() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static ChannelFavorCache getInstance() {
		if (instance == null)
			instance = new ChannelFavorCache();
		return instance;
	}

	public interface FavorListCallback {
		public void onFavorListLoaded(List<MyChannelInfo> favorList);
	}

	/**
	 * 用缓存中的在线人数更新频道收藏列表，并保存到缓存
	 */
	public void fetchFavorList(final List<MyChannelInfo> favorList, final FavorListCallback callback) {
		CacheClient client = CacheClientFactory.getPrivateClient();
		if (client != null) {
			// For a null or empty list the entry is dropped and the callback gets the same list
			// back without any cache read.
			if (ValidUtils.isEmpty(favorList)) { // 收藏夹为空，移除缓存
				client.remove(getCacheKey());
				if (callback != null) {
					callback.onFavorListLoaded(favorList);
				}
			} else {
				client.get(getCacheKey(), new SuccessCallback() { 
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onSuccess(String json) {
						List<MyChannelInfo> chList = ChannelFavorCache.this.parseChannelList(json);
						// Counts are written into favorList in place. favorList, not the cached
						// list, is then saved and returned, so channels absent from the new list
						// leave the cache.
						mergeOnlineCounts(favorList,chList);
						
						ChannelFavorCache.this.saveFavorList(favorList);
						if (callback != null) {
							callback.onFavorListLoaded(favorList);
						}
					} 
				});
			}
		}
	} 
	
	/**
	 * 保存频道收藏列表到缓存
	 */
	public void saveFavorList(List<MyChannelInfo> favorList) {
		CacheClient client = CacheClientFactory.getPrivateClient();
		if (client != null) {try {
			if (ValidUtils.isEmpty(favorList)) { // 收藏夹为空，移除缓存
				client.remove(getCacheKey());
			}  else {
				client.putWithExpiry(getCacheKey(), JsonParser.toJson(favorList), cacheExpiry);
			}
		} catch (Exception e) {
			MLogger.error(this, e);
		}}
	}
	
	/**
	 * Builds a topSid-to-count map from the cached entries, then overwrites a favorite's count
	 * only when the cached count is positive. If chList holds the same topSid twice, the later
	 * entry wins. Example: cached sid 5 with 120 and favorite sid 5 with 0 gives 120. A cached 0
	 * leaves the favorite's count unchanged.
	 */
	private void mergeOnlineCounts(List<MyChannelInfo> favorList, List<MyChannelInfo> chList) {
		if(ValidUtils.isEmpty(favorList) || ValidUtils.isEmpty(chList)){
			return;
		}
		
		Map<Long,Integer> onLineCountControl = new HashMap<Long, Integer>();
		
		for(int k=0;k<chList.size();k++){
			MyChannelInfo info = chList.get(k);
			onLineCountControl.put(info.getTopSid(), info.getOnlineCount());
		}
		
		for(int j=0;j<favorList.size();j++){
			MyChannelInfo ai = favorList.get(j);
			Integer c = onLineCountControl.get(ai.getTopSid());
			// null means this sid has no cached entry.
			if(null!=c && c>0){
				ai.setOnlineCount(c);
			}
		}
		
	}

	/**
	 * 加载频道列表缓存
	 */
	public void loadCachedList(SuccessCallback callback) {
		CacheClient client = CacheClientFactory.getPrivateClient();
		if (client != null) {
			client.get(getCacheKey(), callback);
		}
	}

	/**
	 * The user id plus "_ch_favor_list", so uid 42 maps to "42_ch_favor_list" and each user's list
	 * is stored separately.
	 */
	public String getCacheKey() {
		long uid = CoreManager.getAuthCore().getUserId();
		return uid + "_ch_favor_list";
	}

	/**
	 * 异步更新频道收藏缓存
	 */
	public void asyncFavorChannel(final boolean isFavor, final ChannelInfo channel) {
		MLogger.debug(this, "asynFavorChannel begin sid=" + channel.topSid + ",isFavor="+isFavor);
		loadCachedList(new SuccessCallback() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(String json) {
				// 即使 json 未空缓存，也直接调用去覆盖缓存
				List<MyChannelInfo> chList = parseChannelList(json);
				// A missing or unparsable cache gives an empty list here. Favoring then stores a
				// one-channel list, and unfavoring removes the key.
				applyFavorChange(isFavor,channel,chList);
			}
		});
	}

	/**
	 * 异步更新频道信息
	 */
	public void asyncUpdateChannel(final ChannelInfo channel) {
		MLogger.debug(this, "asynUpdateChannel begin sid=" + channel.topSid);
		CacheClient client = CacheClientFactory.getPrivateClient();
		if (client!=null) {
			client.get(getCacheKey(), new SuccessCallback() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSuccess(String json) {
					List<MyChannelInfo> chList = parseChannelList(json);
					MLogger.debug(this, "asynUpdateChannel sid=" + channel.topSid + ",online=" + channel.onlineCount + ",chList size="+chList.size());
					for(MyChannelInfo info : chList){
						// Only the first entry with a matching topSid is updated.
						if(info.getTopSid() == channel.topSid){
							copyChannelInfo(info,channel);
							MLogger.debug(this, "asynUpdateChannel sid=" + info.getTopSid() + ",online=" + info.getOnlineCount());
							break;
						}
					}
					// An empty list is not saved, so unlike the other paths this one never removes
					// the cache entry.
					if(!chList.isEmpty()){
						saveFavorList(chList);
					}
				}
			}, new ErrorCallback() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onError(CacheException e) {}
			});
		}
	}

	public static boolean isEmptyString(String str) {
		return (str == null || str.length() == 0);
	}

	/**
	 * Never returns null. Empty input, a null or empty parse result, and a parse exception all
	 * yield a new empty ArrayList, which callers then add to or iterate.
	 */
	public List<MyChannelInfo> parseChannelList(String json) {
		List<MyChannelInfo> chList = null;
		if (isEmptyString(json)) {
			chList = new ArrayList<MyChannelInfo>();
		} else {
			try {
				chList = JsonParser.parseJsonArray(json, MyChannelInfo.class);
				if (chList == null || chList.isEmpty()) {
					chList = new ArrayList<MyChannelInfo>();
				}
			} catch (Exception e) {
				MLogger.error(this, e);
				chList = new ArrayList<MyChannelInfo>();
			}
		}
		return chList;
	}

	/**
	 * 通过缓存数据添加/删除频道收藏，并保存到缓存
	 */
	private void applyFavorChange(boolean isFavor,ChannelInfo channel, List<MyChannelInfo> chList) {
		if (isFavor) {
			boolean favored = false;
			for (MyChannelInfo ch : chList) {
				 // 已经收藏了，更新内容
				if(ch.getTopSid() == channel.topSid){
					MLogger.info(this, "updata favor channel  sid=" + channel.topSid);
					copyChannelInfo(ch,channel);
					favored = true;
					break;
				}
			}
			if (!favored) {
				MLogger.info(this, "add channel favor sid=" + channel.topSid);
				chList.add(createFavorInfo(channel));
			}
		} else {
			for (MyChannelInfo ch : chList) {
				if(ch.getTopSid() == channel.topSid){
					MLogger.info(this, "remove channel favor sid=" + channel.topSid);
					chList.remove(ch);
					// Leaving the for-each right after remove keeps the iterator from advancing
					// over the modified list, which would throw ConcurrentModificationException.
					break;
				}
			}
		}
		// Saves in every case, even when no entry matched.
		saveFavorList(chList);
	}

	private MyChannelInfo createFavorInfo(ChannelInfo ci) {
		MyChannelInfo mci = new MyChannelInfo();
		copyChannelInfo(mci,ci);
		return mci;
	}
	
	/**
	 * Ids, logo and name are copied unconditionally, but the online count only when positive, so
	 * an update carrying 0 keeps the stored count.
	 */
	private MyChannelInfo copyChannelInfo(MyChannelInfo mci,ChannelInfo ci) {
		mci.setTopAsid(ci.topASid);
		mci.setTopSid(ci.topSid);
		mci.setSubSid(ci.subSid);
		mci.setChannelLogo(ci.channelLogo);
		mci.setChannelName(ci.channelTopName);
		if(ci.onlineCount >0)
		{
			mci.setOnlineCount(ci.onlineCount);
		}
		return mci;
	}
}
