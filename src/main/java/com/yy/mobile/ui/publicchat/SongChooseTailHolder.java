/*
 * Process-wide holder for song-choose records, each a string map with sid, ssid and expireTime
 * keys. It answers whether any record covers the channel the user is in now.
 */
package com.yy.mobile.ui.publicchat;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SongChooseTailHolder {

	private List<Map<String, String>> songChooseTailList;
	private static SongChooseTailHolder instance;


	private SongChooseTailHolder(){
		songChooseTailList = new ArrayList<>();
	}

	/**
	 * Lazily creates the single instance, taking the class lock only while it is still null.
	 */
	public static SongChooseTailHolder getInstance(){
		if (instance == null) {
			synchronized (SongChooseTailHolder.class) {
				if (instance == null) {
					instance = new SongChooseTailHolder();
				}

			}
		}

		return instance;
	}

	public List<Map<String, String>> getSongChooseTailList() {
		return songChooseTailList;
	}

	/**
	 * Replaces the list reference itself, so later changes the caller makes to that list are seen
	 * here.
	 */
	public void setSongChooseTailList(List<Map<String, String>> songChooseTailList) {
		this.songChooseTailList = songChooseTailList;
		MLogger.info(this, "setSongChooseTailList list" + this.songChooseTailList);
	}

	private void resetState() {

	}

	/**
	 * True when a record's sid and ssid equal the current top and sub channel ids as decimal
	 * strings and its expireTime in milliseconds is later than now. Example: sid 100, ssid 200,
	 * expireTime 5000 matches channel 100/200 only while the clock reads below 5000. Each record
	 * must contain sid and ssid.
	 */
	public boolean isCurrentSongChooseTail() {
		long time = System.currentTimeMillis();
		if (songChooseTailList.isEmpty()) {
			return false;
		} else {
			Iterator<Map<String, String>> iter = songChooseTailList.iterator();
			while (iter.hasNext()) {
				Map<String, String> song = iter.next();
				String psid = song.get("sid");
				String pssid = song.get("ssid");
				long expertTime = StringUtils.safeParseLong(song.get("expireTime"));
				String sid = String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topASid);
				String ssid = String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().subSid);
				MLogger.info(this, "psid = " + psid + ",sid = " + sid + ",pssid = " + pssid + ",ssid =" + ssid + ",uid = " + CoreManager.getAuthCore().getUserId());
				if (psid.equals(sid) && pssid.equals(ssid) && expertTime > time) {
					return true;
				}
			}

		}
		return false;
	}
}
