/*
 * Holds the pool of HTTP server addresses grouped by ISP, together with their per-network scores,
 * and hands out address lists from it. Three views share lock: infoByIp maps an address to its
 * HttpSrvInfo, ipsByIsp holds each ISP's addresses in shuffled order, and infosByIsp holds each
 * ISP's HttpSrvInfo objects, which are re-sorted by score as samples arrive. Each infosByIsp list
 * is also locked on itself while it is sorted or read. persist caches every server's packed
 * scores, and restore loads them into savedInfo. Saved scores reach only the addresses that addIps
 * creates after restore has run.
 */
package com.privonix.smartdns.httpsrv;

import android.util.Log;

import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.SmartDnsConstants.NetworkIdentity;
import com.privonix.smartdns.SmartDnsConstants.TtlRecord;
import com.privonix.smartdns.util.BinaryPacker;
import com.privonix.smartdns.util.SmartDnsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class HttpSrvManager {

	public SmartDnsImpl smartDns = null;
	
	/**
	 * Main index. An address is held at most once across all ISPs, so addIps skips an address
	 * already known under any ISP.
	 */
	public HashMap<String, HttpSrvInfo> infoByIp = null;
	/**
	 * Holds the same addresses as infosByIsp for each ISP, but in the order of the last shuffle.
	 * The random pickers read this view.
	 */
	public HashMap<String, ArrayList<String>> ipsByIsp = null;
	/**
	 * Kept in ascending score order for the network current at sort time. Each list is its own
	 * monitor for sorting and reading.
	 */
	public HashMap<String, ArrayList<HttpSrvInfo> > infosByIsp = null;
	/**
	 * Packed HttpSrvInfo records keyed by address, filled by restore and read when addIps creates
	 * that address.
	 */
	public ConcurrentHashMap<String, byte[]> savedInfo = null;
	/**
	 * Per-ISP sample counter. addIps creates it, and it is dropped when the ISP's last address is
	 * removed. updateScore skips re-sorting for an ISP that has no counter.
	 */
	public ConcurrentHashMap<String, AtomicLong> counters = null;
	public HttpSrvSelectPolicy policy = null;
	public Object lock;
	
	public HttpSrvManager(SmartDnsImpl smartDns) {
		this.infoByIp = new HashMap<String, HttpSrvInfo>();
		this.ipsByIsp = new HashMap<String, ArrayList<String> >();
		this.smartDns = smartDns;
		this.initialized = new AtomicBoolean(false);
		this.infosByIsp = new HashMap<String, ArrayList<HttpSrvInfo> >();
		this.policy = new HttpSrvSelectPolicy(this);
		this.savedInfo = new ConcurrentHashMap<String, byte[]>();		
		this.counters = new ConcurrentHashMap<String, AtomicLong>();
		this.lock = new Object();
		// The default lists are loaded right here, before any restore call, so saved scores are
		// not applied to these addresses.
		this.setDefaultIpsEnabled(true);
	}
	
	/**
	 * Records whether the default lists are loaded. getAndSet lets enabling or disabling act once
	 * per change of state.
	 */
	private AtomicBoolean initialized;
	
	public void setDefaultIpsEnabled(boolean enabled) {
		if (enabled && !initialized.getAndSet(true)) {
			ArrayList<String> ips = new ArrayList<String>();
			ips.addAll(Arrays.asList(yiDongIps));
			addIps(ips, "ISP_YiDong");
			ips.clear();
			ips.addAll(Arrays.asList(dianXinIps));
			addIps(ips, "ISP_DianXin");
			ips.clear();
			ips.addAll(Arrays.asList(lianTongIps));
			addIps(ips, "ISP_LianTong");		
			ips.clear();
			ips.addAll(Arrays.asList(jiaoYuWangIps));
			addIps(ips, "ISP_JiaoYuWang");		
		} else if (!enabled && initialized.getAndSet(false)) {
			// Disabling removes only the first two entries of three lists and the first entry of
			// the JiaoYuWang list.
			ArrayList<String> ips = new ArrayList<String>();
			ips.add(yiDongIps[0]);
			ips.add(yiDongIps[1]);
			ips.add(dianXinIps[0]);
			ips.add(dianXinIps[1]);
			ips.add(lianTongIps[0]);
			ips.add(lianTongIps[1]);
			ips.add(jiaoYuWangIps[0]);
			removeIps(ips);
		}
	}
	
	/**
	 * Samples for unknown addresses are dropped. The sample is stored in the server's own tracker,
	 * and then the ISP counter decides whether the ISP's list is re-sorted.
	 */
	public void updateScore(NetworkIdentity networkInfo, String ip, long rtt) {
		HttpSrvInfo info = null;
		synchronized(lock) {
			info = infoByIp.get(ip);
		}
		if (info == null) {
			return;
		}
		info.addSample(networkInfo, new TtlRecord(rtt));
		AtomicLong cnt  = counters.get(info.isp);
		if (cnt == null) {
			return;
		}
		// a is the count before this sample. Values 0 to 9 sort, 10 sorts because 10 % 5 == 0, 11
		// to 14 do not, and 15 does.
		long a = cnt.getAndAdd(1);
		// re-sort the isp's servers on each of the first 10 samples, then on every 5th
		if (a < 10 || a % 5 == 0 ) {
			ArrayList<HttpSrvInfo> infos = null;
			synchronized(lock) {
				infos = infosByIsp.get(info.isp);
			}
			if (infos != null) {
				synchronized(infos) {
					// The order follows the scores for the network smartDns reports at sort time.
					Collections.sort(infos, new ScoreComparator(this));
				}
			}
		}
	}	
	public void save() {
		persist();
	}
	
	/**
	 * Caller must hold lock. The method always returns a non-null list and registers an empty one
	 * for a new ISP.
	 */
	private ArrayList<String> getOrCreateIpList(String isp, boolean forceCreate) {
		ArrayList<String> loc = ipsByIsp.get(isp);
		if (loc == null) {
			loc = new ArrayList<String> ();
			ipsByIsp.put(isp, loc);
		}
		return loc;
	}
	
	private ArrayList<HttpSrvInfo> getOrCreateInfoList(String isp, boolean forceCreate) {
		ArrayList<HttpSrvInfo> loc = infosByIsp.get(isp);
		if (loc == null) {
			loc = new ArrayList<HttpSrvInfo>();
			infosByIsp.put(isp, loc);
		}
		return loc;
	}
	
	/**
	 * New addresses go into all three views at once. Saved scores are applied when present, and
	 * the ISP's address list is reshuffled.
	 */
	public void addIps(ArrayList<String> ips, String isp) {
		if (ips.size() == 0) {
			return;
		}
		synchronized(lock) {
			ArrayList<String> ipList = this.getOrCreateIpList(isp, true);
			ArrayList<HttpSrvInfo> infoList = this.getOrCreateInfoList(isp, true);		
			
			// This monitor is taken inside lock, the same nesting removeIps uses.
			synchronized(infoList) {
				for (String s: ips) {
					if (!infoByIp.containsKey(s)) {
						HttpSrvInfo info = new HttpSrvInfo(isp, s);
						infoByIp.put(s, info);
						infoList.add(info);
						ipList.add(s);
						// This is the only place saved scores are applied, at the moment an
						// address is first created.
						byte[] saved = savedInfo.get(s);
						if (saved != null) {
							info.restoreInfo(saved);
						}
					}
				}
			}
			
			// The whole address list of the ISP is reshuffled, not only the new entries.
			Collections.shuffle(ipList);		
			if (!this.counters.containsKey(isp)) {
				counters.put(isp, new AtomicLong(0));
			}
		}
	}
	
	/**
	 * The list is sorted again before logging, so a dump also sets the order that selectIps and
	 * getTopIps see.
	 */
	public void dumpScore(String isp) {
		ArrayList<HttpSrvInfo> infos = null;
		synchronized(lock) {
			infos = infosByIsp.get(isp);
		}
		if (infos == null) {
			return;
		}
		synchronized(infos) {
			Collections.sort(infos, new ScoreComparator(this));
			NetworkIdentity networkInfo = this.smartDns.getNetworkInfo();
			for (HttpSrvInfo info: infos) {
				Log.i("smartdns", "dumpScore: " +  "httpdns=" + info.ip + ", score=" + info.getScore(networkInfo) + " networkInfo=" + networkInfo.toString());
			}	
		}
	}
	
	/**
	 * Each address must currently be known. It is removed from all three views, and an ISP whose
	 * lists become empty loses its map entries and its counter.
	 */
	public void removeIps(ArrayList<String> ips) {
		if (ips.size() == 0) {
			return;
		}
		synchronized(lock) {
			for (String s: ips) {
				HttpSrvInfo info = infoByIp.get(s);
				ArrayList<String> tmp = getOrCreateIpList(info.isp, false);
				if (tmp != null) {
					tmp.remove(s);
					if (tmp.size() == 0) {
						ipsByIsp.remove(info.isp);
						counters.remove(info.isp);
					}
				}
				ArrayList<HttpSrvInfo> tmpInfos = getOrCreateInfoList(info.isp, false);
				synchronized(tmpInfos) {
					if (tmpInfos != null) {
						tmpInfos.remove(info);
						if (tmpInfos.size() == 0) {
							infosByIsp.remove(info.isp);
						}
					}
				}
				infoByIp.remove(s);
			}
		}
	}

	/**
	 * Built-in address lists per ISP, loaded by setDefaultIpsEnabled.
	 */
	public static String[] dianXinIps = new String[]{ "203.0.113.1", "203.0.113.2","203.0.113.3", "203.0.113.4"};
	public static String[] lianTongIps = new String[]{"203.0.113.5", "203.0.113.6","203.0.113.7", "203.0.113.8"};
	public static String[]jiaoYuWangIps = new String[]{"203.0.113.9", "203.0.113.10"};
	public static String[] yiDongIps =       new String[]{"203.0.113.11", "203.0.113.12"};
	
	/**
	 * Orders servers in ascending score for the network current at each compare, using the
	 * difference cast to int. For example, scores 1200 and 1000 give 200, which puts the 1000
	 * server first.
	 */
	public static class ScoreComparator implements Comparator {
		private HttpSrvManager manager;
		
		public ScoreComparator(HttpSrvManager manager) {
			this.manager = manager;
		}
		public int compare(Object o1, Object o2) {
			HttpSrvInfo info1 = (HttpSrvInfo) o1;
			HttpSrvInfo info2 = (HttpSrvInfo) o2;
			NetworkIdentity networkInfo = manager.smartDns.getNetworkInfo();
			return (int) (info1.getScore(networkInfo) - info2.getScore(networkInfo));
		}
	}
	
	// the first policyCount servers in score order are always taken, the rest are picked at random
	public ArrayList<String> selectIps(int ipCountExpected, int policyCount, String isp) {
		// Example: servers sorted A, B, C, D with ipCountExpected 3 and policyCount 1. ret gets A
		// and ips gets B, C, D. count is then min(2, 3) = 2, so two of B, C, D are appended in
		// random order.
		if (policyCount > ipCountExpected || ipCountExpected <= 0 || isp.equals("ISP_UNKNWON")) {
			return null;
		}
		ArrayList<HttpSrvInfo> infos = null;
		synchronized(lock) {
			infos = infosByIsp.get(isp);
		}
		if (infos == null) {
			return null;
		}
		synchronized(infos) {
			ArrayList<String> ret = new ArrayList<String>();
			ArrayList<String> ips = new ArrayList<String>();
			int index = 0;
			// A negative policyCount skips the split and leaves both lists empty, so the result is
			// an empty list.
			if (policyCount >= 0) {
				for(HttpSrvInfo info: infos) {
					if (index++ >= policyCount) {
						ips.add(info.ip);
					} else {
						ret.add(info.ip);
					}
				}
			}
			// When the ISP has fewer servers than policyCount, ret already holds all of them and
			// count is 0.
			int count = Math.min(ipCountExpected - policyCount, ips.size());
			if (count > 0) {
				Collections.shuffle(ips);
				index = 0;
				for (String s: ips) {
					if (index++ < count) {
						ret.add(s);
					} else  {
						break;
					}
				}
			}
			return ret;
		}
	}
	
	/**
	 * Returns the first maxCountExpected entries of the list in the order of its last sort, or
	 * fewer if the ISP has fewer servers.
	 */
	public synchronized ArrayList<String> getTopIps(int maxCountExpected, String isp) {
		if (maxCountExpected <= 0) {
			return null;
		}
		ArrayList<HttpSrvInfo> infos = null;
		synchronized(lock) {
			infos = infosByIsp.get(isp);
		}
		if (infos == null) {
			return null;
		}
		synchronized(infos) {
			ArrayList<String> ret = new ArrayList<String>();
			int count = 0;
			for (HttpSrvInfo info: infos) {
				if (++count > maxCountExpected) {
					break;
				}
				ret.add(new String(info.ip));
			}
			return ret;
		}
	}
	
	public void persist() {
		synchronized(lock) {
			try {
				BinaryPacker packer = new BinaryPacker(true);
				// Layout: address count, then for each address its bytes and its storeInfo record,
				// which is null for a server with no scores. restore pops the fields in this
				// order.
				packer.pushInt(infoByIp.size());
				for (Map.Entry<String, HttpSrvInfo> e: infoByIp.entrySet()) {
					packer.pushBytes(e.getKey().getBytes());
					packer.pushBytes(e.getValue().storeInfo());
				}
				byte[] bytes = packer.marshall();
				SmartDnsUtil.cacheData("smartdns_httpsrv", bytes, this.smartDns.getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Forgets loaded records, so addresses added afterwards start with no saved scores.
	 */
	public synchronized void clearSaved() {
		this.savedInfo.clear();
	}
	
	public synchronized void restore() {
		// Only savedInfo is filled here. Servers that already exist keep their current scores.
		byte[] bytes = SmartDnsUtil.getCachedData("smartdns_httpsrv", this.smartDns.getContext());
		if (bytes == null){
			return;
		}
		try {
			BinaryPacker packer = new BinaryPacker(false);
			packer.unmarshall(bytes);
			int num = packer.popInt();
			byte[] key = null ;
			byte[] val = null ;
			for (int i=0; i < num; ++i) {
				key = packer.popBytes();
				val = packer.popBytes();
				if (key != null || val != null) {
					// The key is rebuilt as the address string, which matches the key addIps looks
					// up.
					this.savedInfo.put(new String(key), val);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a random sample of up to maxCountExpected addresses from the ISP, without regard to
	 * score.
	 */
	public synchronized ArrayList<String> getByIsp(String isp, int maxCountExpected) {
		if (maxCountExpected <= 0) {
			return null;
		}
		ArrayList<String> list = null;
		synchronized(lock) {
			list = ipsByIsp.get(isp);
		}
		if (list == null) {
			return null;
		}
		synchronized(lock) {
			// Copied under lock so that the shuffle below never reorders the shared
			// ipsByIsp list.
			list = new ArrayList<String>(list);
		}
		Collections.shuffle(list);
		if (list.size() <= maxCountExpected) {
			return list;
		}
		try {
			// subList is a view, so it is copied to give the caller a standalone list.
			return new ArrayList<String>(list.subList(0, maxCountExpected));
		}catch (Exception e) {
			Log.i("smartdns", "getByIsp exception, message: " + e.toString());
			return list;
		}
	}
	
	/**
	 * Example: other ISPs holding 4, 4 and 2 addresses with maxCountPerIsp 2 yield up to 2 from
	 * each, 6 in all, shuffled together. The result is null when nothing is collected.
	 */
	public ArrayList<String> getFromOtherIsps(String isp, int maxCountPerIsp) {
		if (maxCountPerIsp <= 0) {
			return null;
		}
		ArrayList<String> ret = new ArrayList<String>();
		synchronized(lock) {
			for (Map.Entry<String, ArrayList<String> > e: ipsByIsp.entrySet()) {
				if (e.getKey().equals(isp)) {
					continue;
				}
				// The list is copied before shuffling so that the shared ipsByIsp lists keep their
				// order.
				List<String> list =  new ArrayList<String> (e.getValue());
				Collections.shuffle(list);
				if (list.size() > maxCountPerIsp) {
					list = list.subList(0, maxCountPerIsp);
				}
				ret.addAll(list);
			}
		}
		if (ret.size() == 0) {
			return null;
		}
		Collections.shuffle(ret);
		return ret;
	}
	
	/**
	 * Works like getFromOtherIsps but draws from every ISP.
	 */
	public ArrayList<String> getRandomIps(int maxCountPerIsp) {
		if (maxCountPerIsp <= 0) {
			return null;
		}
		ArrayList<String> ret = new ArrayList<String>();
		synchronized(lock) {
			for (Map.Entry<String, ArrayList<String> > e: ipsByIsp.entrySet()) {
				List<String> list =  new ArrayList<String> (e.getValue());
				Collections.shuffle(list);
				if (list.size() > maxCountPerIsp) {
					list = list.subList(0, maxCountPerIsp);
				}
				ret.addAll(list);
			}
		}
		if (ret.size() == 0) {
			return null;
		}
		Collections.shuffle(ret);
		return ret;
	}
}
