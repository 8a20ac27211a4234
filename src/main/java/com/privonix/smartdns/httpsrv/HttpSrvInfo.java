/*
 * Keeps one server's scores per network, keyed by NetworkIdentity, and turns them into a byte
 * record and back. addSample creates a SmoothedScoreTracker the first time a network is seen and
 * feeds it each record, and getScore reads the tracker's score back. storeInfo writes the entry
 * count and then each key's bytes with its current score, and restoreInfo reads that same layout
 * back into trackers through setScore. Map access is guarded by this object's monitor.
 */
package com.privonix.smartdns.httpsrv;

import android.util.Log;

import com.privonix.smartdns.SmartDnsConstants.NetworkIdentity;
import com.privonix.smartdns.SmartDnsConstants.TtlRecord;
import com.privonix.smartdns.score.ScoreTracker;
import com.privonix.smartdns.score.SmoothedScoreTracker;
import com.privonix.smartdns.util.BinaryPacker;

import java.util.HashMap;
import java.util.Map;

public class HttpSrvInfo {
	
	/**
	 * Changed only under this object's monitor, with at most one tracker per network, created on
	 * first sample or restore.
	 */
	public HashMap<NetworkIdentity, ScoreTracker> scores = null;	
	public String isp; 
	public String ip;
	public HttpSrvInfo (String _isp, String _ip) {
		this.scores = new HashMap<NetworkIdentity, ScoreTracker>();
		this.isp = new String(_isp);
		this.ip = new String(_ip);
	}
	
	public void addSample(NetworkIdentity networkInfo, TtlRecord record) {
		ScoreTracker tracker = null;
		// Only the lookup and insert are locked. update runs after the monitor is released, so any
		// ordering between concurrent updates rests on the tracker itself.
		synchronized(this) {
			tracker = scores.get(networkInfo);
			if (tracker == null) {
				tracker = new SmoothedScoreTracker();
				scores.put(networkInfo, tracker);
			}
		}
		tracker.update(record);
	}
	
	public long getScore(NetworkIdentity networkInfo) {
		synchronized(this) {
			ScoreTracker tracker = scores.get(networkInfo);
			if (tracker == null) {
				// A network with no samples reports a fixed 1000, and comparators sort the server
				// by that value against measured ones.
				return 1000;
			} else {
				return tracker.getScore();
			}
		}
	}
	
	public synchronized byte[] storeInfo() {
		Log.i("smartdns", "HttpSrvInfo storeInfo begin, http=" + ip);
		byte[] ret = null;
		// With no trackers the result is null, not a record holding a count of zero.
		if (scores.size() == 0) {
			Log.i("smartdns", "HttpSrvInfo storeInfo end, http=" + ip + " has no score container");
			return null;
		}
		try {
			BinaryPacker packer = new BinaryPacker(true);
			// Layout: int count, then for each entry the key bytes and the score as a 64-bit
			// value. restoreInfo pops the fields in this same order.
			packer.pushInt(scores.size());
			for (Map.Entry<NetworkIdentity, ScoreTracker> e: scores.entrySet() ) {
				packer.pushBytes(e.getKey().getBytes());
				packer.pushInt64(e.getValue().getScore());
				Log.i("smartdns", "HttpSrvInfo storeInfo, http=" + ip + " networkInfo=" + 
						e.getKey().toString() + " score=" + e.getValue().getScore());
			}
			ret = packer.marshall();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("smartdns", "HttpSrvInfo storeInfo end, http=" + ip + " ret=" + (ret == null ? "null" : ret.length));
		return ret;
	}
	
	public synchronized void restoreInfo(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return;
		}
		Log.i("smartdns", "HttpSrvInfo restore begin, http=" + ip + " info.len=" + bytes.length);
		ScoreTracker tracker = null;
		try {
			BinaryPacker packer = new BinaryPacker(false);
			packer.unmarshall(bytes);
			int scoreNum = packer.popInt();
			for (int i=0; i < scoreNum; ++i) {
				NetworkIdentity networkInfo = new NetworkIdentity(packer.popBytes());
				long score = packer.popInt64();
				// An existing tracker for the network is kept and its score is overwritten.
				// Otherwise a new tracker is created and registered first.
				tracker = scores.get(networkInfo);
				if (tracker == null) {
					tracker = new SmoothedScoreTracker();
					scores.put(networkInfo, tracker);
					Log.i("smartdns", "HttpSrvInfo storeInfo, http=" + ip + " networkInfo=" + 
							networkInfo.toString() + " score=" + score);
				}
				tracker.setScore(score);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// tracker holds the last entry restored, so the logged score is that entry's score only.
		Log.i("smartdns", "HttpSrvInfo restore end, http=" + ip + 
				" score=" + (tracker == null ? "null" : tracker.getScore()));
	}
}
