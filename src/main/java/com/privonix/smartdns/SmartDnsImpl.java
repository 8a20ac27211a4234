/*
 * Singleton facade that resolves host names through remote servers chosen by ISP, falls back to
 * the system resolver, and keeps answers in a cache. init builds the executor, stats reporter and
 * scheduler, and starts a timer that resets channels and flushes statistics. setContext starts
 * network monitoring and restores the server list, and Release tears everything down once. A
 * lookup checks the cache, starts a local lookup, has the scheduler query servers, then blocks on
 * a per-host monitor until it is notified or times out, and re-reads the cache. cancelRequest
 * wakes that monitor, or records the id so a later query returns early.
 */
package com.privonix.smartdns;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.privonix.smartdns.cache.CacheEntry;
import com.privonix.smartdns.cache.CacheManager;
import com.privonix.smartdns.dnschannel.CdnResolver;
import com.privonix.smartdns.dnschannel.SmartDnsScheduler;
import com.privonix.smartdns.httpsrv.HttpSrvManager;
import com.privonix.smartdns.net.NetStateMonitor;
import com.privonix.smartdns.net.NetworkUtil;
import com.privonix.smartdns.nio.NetManager;
import com.privonix.smartdns.util.BitUtil;
import com.privonix.smartdns.util.IpUtil;
import com.privonix.smartdns.util.SmartDnsErrors;
import com.privonix.smartdns.util.SmartDnsUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class SmartDnsImpl {
	private static SmartDnsImpl instance = null;
	private static Object mLock = new Object();
	private NetStateMonitor netStateMonitor = null;
	private HttpSrvManager httpSrvManager = null;
	private CacheManager cacheManager = null;
	private StatsReporter statsReporter;
	private SmartDnsScheduler scheduler;
	private SmartDnsLocal localResolver = null;
	private Timer timer = null;
	private TimerTask timerTask = null;
	private AtomicReference<Context> context = new AtomicReference<Context>(null);
	private AtomicBoolean mInited = new AtomicBoolean(false);
	private DnsExecutor executor = new DnsExecutor();
	private AtomicReference<SmartDnsConstants.NetworkIdentity> networkInfo = new AtomicReference<SmartDnsConstants.NetworkIdentity>();
	/**
	 * Maps a host, or the hashJoined key of a host array, to the request id of the first query
	 * that registered it. That boxed Integer is the monitor that queries wait on and cancelRequest
	 * notifies. Entries are added with putIfAbsent, so later queries for the same key share the
	 * first one's object, and each query removes the entry when it ends.
	 */
	ConcurrentMap<String, Integer> waiters = new ConcurrentHashMap<String, Integer>();
	List<Integer> canceledIds = new LinkedList<Integer>();
	private AtomicBoolean released = new AtomicBoolean(false);
	private ConcurrentMap<String, Integer> hostRules = new ConcurrentHashMap<String, Integer>();
	private AtomicInteger requestIdCounter = new AtomicInteger(1);
	private AtomicReference<String> isp = new AtomicReference<String>("ISP_UNKNWON");
	private AtomicReference<String> rawIsp = new AtomicReference<String>("ISP_UNKNWON");

	private SmartDnsImpl() {
		Log.i("smartdns", "SmartDnsImpl created, version:2.0.34");
		localResolver = new SmartDnsLocal(executor);
		netStateMonitor = new NetStateMonitor(this);
		setHttpSrvManager(new HttpSrvManager(this));
		setCacheManager(new CacheManager(this));
	}

	/**
	 * Both the class lock and mLock guard creation. The constructor builds only the local
	 * resolver, network monitor, server manager and cache manager; threads, the timer and the
	 * scheduler come from init.
	 */
	public static synchronized SmartDnsImpl getInstance() {
		if (instance == null) {
			synchronized (mLock) {
				if (instance == null) {
					instance = new SmartDnsImpl();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns false when already initialized, so getByName and lookupHosts can call init(null) on
	 * every call and log a warning only when that call did the initialization. A null pool makes
	 * the executor build its own with createPool(5, 20).
	 */
	public synchronized boolean init(DnsExecutor.PoolInterface p) {
		if (mInited.get()) {
			return false;
		}

		networkInfo.set(new SmartDnsConstants.NetworkIdentity());

		NetManager.init();
		timer = new Timer();
		if (p == null) {
			Log.i("smartdns", "create threadpool by self");
			executor.createPool(5, 20);
		} else {
			executor.setPool(p);
		}

		CdnResolver.setSmartDns(this);
		setStatsReporter(new StatsReporter(this));
		getStatsReporter().start();
		scheduler = new SmartDnsScheduler(this);
		scheduler.start();

		// Server seeding runs on the executor so that init does not block on getRandomIps or
		// initServers.
		executor.submit(new Runnable() {
			@Override
			public void run() {
				scheduler.initServers(httpSrvManager.getRandomIps(3));
			}
		});

		timerTask = new TimerTask() {
			@Override
			public void run() {
				scheduler.resetChannels();
				statsReporter.flushStatistics();
			}
		};
		// The first run is after 5 s, then every 10 s, on the Timer's own thread.
		timer.schedule(timerTask, 5000, 10000);
		mInited.set(true);
		return true;
	}

	/**
	 * Runs at most once per instance and does nothing if init never ran. Once released is set, the
	 * guarded public methods become no-ops and getByName reports -1. The executor is shut down
	 * before the scheduler and the timer are stopped.
	 */
	private void doRelease() {
		if (!released.get() && mInited.get()) {
			released.set(true);
			getExecutor().shutdown(50);
			netStateMonitor.unregister(context.get());
			httpSrvManager.save();
			scheduler.stop();
			NetManager.release();
			timer.cancel();
		}
	}

	/**
	 * After this, getInstance builds a fresh instance, which needs init and setContext again.
	 */
	synchronized public static void Release() {
		if (instance != null) {
			Log.i("smartdns", "SmartDnsImpl release begin");
			instance.doRelease();
			instance = null;
			Log.i("smartdns", "SmartDnsImpl release end");
		}
	}

	public void setContext(Context context) {
		// Only the first non-null context takes effect; later calls are ignored, so the monitor
		// registration is not repeated.
		if (this.context.get() == null && context != null) {
			synchronized (this) {
				this.context.set(context);
				netStateMonitor.register(context);
				httpSrvManager.restore();
				networkInfo.set(NetworkUtil.getNetworkInfo(context));
			}
		}
	}

	public Context getContext() {
		return context.get();
	}

	public void setEnabled(boolean enabled) {
		if (!released.get()) {
			getHttpSrvManager().setDefaultIpsEnabled(enabled);
		}
	}

	/**
	 * rawIsp keeps the caller's string, while isp keeps the normalized form that getByName and
	 * lookupHosts use to pick servers.
	 */
	public void setIsp(String ispName) {
		rawIsp.set(ispName);
		String modstr = IpUtil.normalizeIsp(ispName);
		isp.set(modstr);
		SmartDnsConstants.NetworkIdentity info = getNetworkInfo();
		// A new NetworkIdentity replaces the shared one instead of mutating it, so readers holding
		// the old reference see a consistent snapshot.
		if (!info.isp.equals(modstr)) {
			SmartDnsConstants.NetworkIdentity netinfo = new SmartDnsConstants.NetworkIdentity(info.mName, info.netType,
					info.isp);
			netinfo.isp = new String(modstr);
			setNetworkInfo(netinfo);
		}
	}

	public void addIps(ArrayList<String> ips, String ispname) {
		if (!released.get()) {
			getHttpSrvManager().addIps(ips, ispname);
		}
	}

	public void removeIps(ArrayList<String> ips) {
		if (!released.get()) {
			getHttpSrvManager().removeIps(ips);
		}
	}

	/**
	 * Clearing the cache means that lookups after a network change go to the servers again rather
	 * than reusing answers from the previous network.
	 */
	public void refreshNetworkInfo() {
		SmartDnsConstants.NetworkIdentity info = NetworkUtil.getNetworkInfo(context.get());
		networkInfo.set(info);
		cacheManager.clear();
	}

	/**
	 * Every query for the same host shares the Integer of the first registrant. wait() releases
	 * that monitor, so other queries for the host can enter and dispatch while the first one
	 * waits, and one notifyAll wakes all of them.
	 */
	private int queryMobileIsp(String host, String localIsp, int reqid,
			long timeoutMillis) {
		waiters.putIfAbsent(host, reqid);
		Integer waiter = waiters.get(host);
		int rc = 0;
		try {
		synchronized (waiter) {
			synchronized (canceledIds) {
				// The id checked is the waiter, which is the first registrant's id. A cancel
				// recorded for that id aborts this query with -6 even when reqid differs.
				if (canceledIds.contains(waiter)) {
					canceledIds.remove(waiter);
					Log.i("smartdns", host + reqid
							+ " canceld in queryExclMobileIsp");
					return -6;
				}
			}
			ArrayList<String> servers = getHttpSrvManager().policy.getSrvListByIsp(localIsp, 3);
			SmartDnsLogger.INSTANCE.log("queryMobileIsp, host = " + host + ", server list = " + SmartDnsUtil.joinList(servers));
			int ret = scheduler.queryServers(servers, host, reqid, waiter, 3);
			// Servers outside the ISP are tried only when the ISP dispatch returns 0 or less. The
			// method returns -3 only if that second dispatch is negative too.
			if (ret <= 0) {
				ArrayList<String> servers2 = httpSrvManager.policy.getSrvListExcluIsp(localIsp, 2);
				int ret2 = scheduler.queryServers(servers2, host, reqid, waiter, 7);
				if (ret2 < 0) {
					return -3;
				}
			}
			try {
				// This wait ends on a notify, from a result or from cancelRequest, or at the
				// timeout. Either way rc stays 0, so the caller learns the outcome by re-reading
				// the cache.
				waiter.wait(timeoutMillis);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				return -4;
			}
		} // end synchronized
		} finally {
			// The two-argument remove deletes the entry only while it still maps to this waiter,
			// so a newer registration for the key survives.
			waiters.remove(host, waiter);
		}
		return rc;
	}

	/**
	 * Same flow as queryMobileIsp, but the monitor is keyed by hashJoined of the whole array, so
	 * only a query for the same host array shares it. The dispatch goes through queryHttpServers,
	 * and canceledIds is not consulted.
	 */
	private int queryMobileIspArr(String[] hostArr, String localIsp, int reqid,
			long timeoutMillis) {
		String hashkey = SmartDnsUtil.hashJoined(hostArr);
		waiters.putIfAbsent(hashkey, reqid);
		Integer waiter = waiters.get(hashkey);
		int rc = 0;
		try {
		synchronized (waiter) {
			ArrayList<String> servers = getHttpSrvManager().policy.getSrvListByIsp(localIsp, 3);
			SmartDnsLogger.INSTANCE.log("queryMobileIsp, host = "
					+ SmartDnsUtil.joinArray(hostArr) + ", server list = "
					+ SmartDnsUtil.joinList(servers));
			int ret = scheduler.queryHttpServers(servers, hostArr, reqid,
					waiter, 3);
			if (ret <= 0) {
				ArrayList<String> servers2 = httpSrvManager.policy.getSrvListExcluIsp(localIsp, 2);
				int ret2 = scheduler.queryHttpServers(servers2, hostArr, reqid,
						waiter, 7);
				if (ret2 < 0) {
					return -3;
				}
			}
			try {
				waiter.wait(timeoutMillis);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				return -4;
			}
		} // end synchronized
		} finally {
			waiters.remove(hashkey, waiter);
		}
		return rc;
	}

	/**
	 * Unlike queryMobileIsp, this always builds both server lists. ISP servers are dispatched with
	 * 2. The others are dispatched at once with 7 when that returned 0 or less, or passed to
	 * scheduleTasks when it returned something other than 1.
	 */
	private int queryExclMobileIsp(String host, int reqid, String localIsp,
			long timeoutMillis) {
		Log.i("smartdns", "smartdnsimp.queryExclMobileIsp begin");
		waiters.putIfAbsent(host, reqid);
		Integer waiter = waiters.get(host);
		int rc = 0;
		try {
		synchronized (waiter) {
			synchronized (canceledIds) {
				if (canceledIds.contains(waiter)) {
					canceledIds.remove(waiter);
					Log.i("smartdns", host + reqid
							+ " canceld in queryExclMobileIsp");
					return -6;
				}
			}
			Log.i("smartdns", "smartdnsimp.queryExclMobileIsp get waiter!!!");
			Log.i("smartdns", "smartdnsimp.makeSrvListByIsp begin");
			ArrayList<String> servers = httpSrvManager.policy.getSrvListByIsp(localIsp, 3);
			Log.i("smartdns", "smartdnsimp.makeSrvListByIsp end");
			int ret = scheduler.queryServers(servers, host, reqid, waiter, 2);
			Log.i("smartdns", "smartdnsimp.makeSrvListExcluIsp begin");
			ArrayList<String> servers2 = httpSrvManager.policy.getSrvListExcluIsp(localIsp, 3);
			SmartDnsLogger.INSTANCE.log("queryExclMobileIsp, host = " + host + ", server list = " + SmartDnsUtil.joinList(servers2));
			Log.i("smartdns", "smartdnsimp.makeSrvListExcluIsp end");
			if (ret <= 0) {
				int ret2 = scheduler.queryServers(servers2, host, reqid, waiter, 7);
				// Only exactly -1 from the second dispatch aborts with -3; other negative values
				// fall through to the wait.
				if (ret2 == -1) {
					return -3;
				}
			} else if (ret != 1) {
				scheduler.scheduleTasks(servers2, host, reqid, waiter);
			}
	
			try {
				Log.i("smartdns", "smartdnsimp.makeSrvListExcluIsp in wait begin");
				waiter.wait(timeoutMillis);
				Log.i("smartdns", "smartdnsimp.makeSrvListExcluIsp in wait end");
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				return -4;
			} catch (Exception e2) {
				e2.printStackTrace();
				Log.i(SmartDnsConstants.TAG, "exception:" + e2.toString());
				return -4;
			}
		} // end synchronized
		} finally {
			waiters.remove(host, waiter);
		}
		return rc;
	}

	/**
	 * Array form of queryExclMobileIsp with no scheduleTasks branch; when the first dispatch is
	 * positive, the other servers are not used.
	 */
	private int queryExclMobileIspArr(String[] hostArr, int reqid,
			String localIsp, long timeoutMillis) {
		Log.i("smartdns", "smartdnsimp.queryExclMobileIsp begin");
		String hashkey = SmartDnsUtil.hashJoined(hostArr);
		waiters.putIfAbsent(hashkey, reqid);
		Integer waiter = waiters.get(hashkey);
		int rc = 0;
		try {
		synchronized (waiter) {
			Log.i("smartdns", "smartdnsimp.makeSrvListByIsp begin");
			ArrayList<String> servers = httpSrvManager.policy.getSrvListByIsp(localIsp, 3);
			Log.i("smartdns", "smartdnsimp.makeSrvListByIsp end");
			int ret = scheduler.queryHttpServers(servers, hostArr, reqid,
					waiter, 2);
			Log.i("smartdns", "smartdnsimp.makeSrvListExcluIsp begin");
			ArrayList<String> servers2 = httpSrvManager.policy.getSrvListExcluIsp(localIsp, 3);
			SmartDnsLogger.INSTANCE.log("queryExclMobileIsp, host = "
					+ SmartDnsUtil.joinArray(hostArr) + ", server list = "
					+ SmartDnsUtil.joinList(servers2));
			Log.i("smartdns", "smartdnsimp.makeSrvListExcluIsp end");
			if (ret <= 0) {
				int ret2 = scheduler.queryHttpServers(servers2, hostArr, reqid,
						waiter, 7);
				if (ret2 == -1) {
					return -3;
				}
			}
			try {
				waiter.wait(timeoutMillis);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				return -4;
			} catch (Exception e2) {
				e2.printStackTrace();
				Log.i(SmartDnsConstants.TAG, "exception:" + e2.toString());
				return -4;
			}
		} // end synchronized
		} finally {
			waiters.remove(hashkey, waiter);
		}
		return rc;
	}

	/**
	 * The result starts as a failure and is filled by the first path that applies: released (-1),
	 * IP literal, cache hit, no network (-2), server answer found in the cache after the wait,
	 * local resolver answer, or error status.
	 */
	public SmartDns.DnsResult getByName(String host, int requestId, long timeoutMillis,
			int cacheMode) {
		if (init(null)) {
			SmartDnsLogger.INSTANCE.log("warning, call init function first");
		}
		long beginGetByName = System.currentTimeMillis();
		timeoutMillis = SmartDnsUtil.clampTimeout(timeoutMillis);
		SmartDns.DnsResult result = SmartDnsUtil.createResult(false, null, "unknow", 0);
		if (released.get()) {
			SmartDnsUtil.setResultStatus(result, false, -1);
			SmartDnsLogger.INSTANCE.log("warning, sdk is released");
			return result;
		}
		// An IP literal is returned as its own single address without touching the cache, stats or
		// network.
		if (IpUtil.isIpAddress(host)) {
			SmartDnsUtil.setResultStatus(result, true, 0);
			result.ips = new ArrayList<String>();
			result.ips.add(host);
			result.errMsg = "host_is_ip";
			return result;
		}
		Integer rule = hostRules.get(host);
		if (rule != null) {
			cacheMode = BitUtil.bitOr(cacheMode, rule);
		}
		// Removing the entry first means the cache read after the server query can only find
		// records written by this round.
		if (BitUtil.bitTest(cacheMode, 1)) {
			cacheManager.removeHost(host);
		}
		int reqid = requestId;
		long fstSrvRtt = 0;
		long srvCost = 0;
		// A negative requestId means the caller wants a generated id from the counter, which
		// starts at 1.
		if (reqid < 0) {
			reqid = requestIdCounter.getAndAdd(1);
		}
		if (!BitUtil.bitTest(cacheMode, 1)) {
			ArrayList<CacheEntry> hpList = getCacheManager().getCache().getRecords(host);
			if (hpList != null) {
				// served from the local cache
				SmartDnsUtil.fillResult(result, true, 0, SmartDnsUtil.sortedIpStrings(hpList), 1);
				getStatsReporter().completeRequest(reqid, "res_success",
						"res_local_cache", 10, null, 0, 0);
				getStatsReporter().addRequest(reqid, (int)timeoutMillis, host, networkInfo.get().netType);
				Log.i(SmartDnsConstants.TAG, "getByName smartdnsImp insertRequest end");
				long endGetByName = System.currentTimeMillis();
				long costMilli = endGetByName - beginGetByName;
				SmartDnsLogger.INSTANCE.log("getByName end, host=" + host + " cost=" + costMilli + "sdkcost="
						+ (costMilli - srvCost) + "networkCost=" + srvCost + " " + SmartDnsUtil.describe(result)
						+ " fstResRtt=" + fstSrvRtt);
				return result;
			}
		}

		// The system-resolver lookup starts before the server query, so its answer may be ready as
		// a fallback when the servers give nothing.
		localResolver.queryHost(host);

		getStatsReporter().addRequest(reqid, (int)timeoutMillis, host, networkInfo.get().netType);
		Log.i(SmartDnsConstants.TAG, "getByName smartdnsImp insertRequest end");
		// find a working network interface
		int nettype = NetworkUtil.getNetworkType(context.get());
		if (nettype == 0) {
			SmartDnsUtil.setResultStatus(result, false, -2);
			Log.i(SmartDnsConstants.TAG, "getByName end, host=" + host + " cost="
					+ (System.currentTimeMillis() - beginGetByName) + " "
					+ SmartDnsUtil.describe(result));
			return result;
		}

		String ispName = isp.get();
		int ret = 0;
		// Types 1 and 2 use the configured isp against all servers. Other types ask the platform
		// for the client ISP and use the ISP-first path unless it comes back as ISP_UNKNWON.
		if (nettype == 2 || nettype == 1) {
			ret = queryExclMobileIsp(host, reqid, ispName, timeoutMillis);
		} else {
			Log.i(SmartDnsConstants.TAG, "getByName smartdnsImp getCliIsp begin");
			String cliIsp = NetworkUtil.getIspName(context.get());
			Log.i(SmartDnsConstants.TAG, "getByName smartdnsImp getCliIsp end");
			if (cliIsp.equals("ISP_UNKNWON")) {
				ret = queryExclMobileIsp(host, reqid, ispName, timeoutMillis);
			} else {
				ret = queryMobileIsp(host, cliIsp, reqid, timeoutMillis);
			}
		}
		Log.i("smartdns", "SmartdnsImpl getByName recv notify");
		// Whether the servers answered is judged by this cache read, not by ret.
		ArrayList<CacheEntry> refreshedRecords = getCacheManager().getCache().getRecords(host);
		Log.i("smartdns", "SmartdnsImpl getByName get ip from database again");
		long endGetByName = 0;
		if (refreshedRecords != null) {
			// resolved over http
			SmartDnsUtil.fillResult(result, true, 0,
					SmartDnsUtil.sortedIpStrings(refreshedRecords), 2);
			String fstSrvPath = SmartDnsUtil.firstResPath(refreshedRecords);
			// Pending scheduler tasks for the host are dropped unless the first record came
			// through the res_getApi path.
			if (!fstSrvPath.equals("res_getApi")) {
				scheduler.removePendingTasks(host);
				Log.i("smartdns", "SmartdnsImpl getByName cancel request end");
			}
			String fstSrv = null;
			StatsReporter.RequestTiming timing = statsReporter.getTiming(reqid);
			// When timing data exists, it replaces the path, server and costs reported to stats,
			// and errMsg carries the answering server's ip.
			if (timing != null) {
				result.errMsg = timing.ip;
				Log.i("smartdns", "SmartdnsImpl getByName http rtt end, networkCost=" + timing.totalCost);
				fstSrvPath = timing.server;
				fstSrv = timing.ip;
				fstSrvRtt = timing.serverCost;
				srvCost = timing.totalCost;
				SmartDnsUtil.addFlag(result, timing.retryCount);
			}
			endGetByName = System.currentTimeMillis();
			long costMilli = endGetByName - beginGetByName;
			getStatsReporter().completeRequest(reqid, "res_success", fstSrvPath, costMilli, fstSrv, fstSrvRtt, srvCost);
		} else {
			SmartDnsLogger.INSTANCE.log("try to read localdns result, host = " + host);
			ArrayList<String> ips = localResolver.getHost(host);
			endGetByName = System.currentTimeMillis();
			long costMilli = endGetByName - beginGetByName;

			// The query methods return only 0 or a negative code, so one of these branches always
			// applies. 0 means the wait ended without an answer and becomes -5 with a timeout
			// stat. A negative code is reported as the status with no completeRequest call.
			if (ips == null || ips.isEmpty()) {
				if (ret == 0) {
					SmartDnsUtil.setResultStatus(result, false, -5);
					getStatsReporter().completeRequest(reqid, "unres_timeout", "res_http", costMilli, null, 0, 5000L);
				} else if (ret < 0) {
					SmartDnsUtil.setResultStatus(result, false, ret);
				}
			} else {
				SmartDnsUtil.fillResult(result, true, 0, ips, 16);
				getStatsReporter().completeRequest(reqid, "res_success", "res_getApi", costMilli, null, 0, 0);
			}
		}

		long costMilli = System.currentTimeMillis() - beginGetByName;
		SmartDnsLogger.INSTANCE.log("getByName end, host=" + host + " cost=" + costMilli + "sdkcost="
				+ (costMilli - srvCost) + "networkCost=" + srvCost + " " + SmartDnsUtil.describe(result)
				+ " fstResRtt=" + fstSrvRtt);
		return result;
	}

	/// @return one result per host; ips is null where the query failed
	public ArrayList<SmartDns.LookupResult> lookupHosts(String[] hostArr, long timeoutMillis) {
		if (init(null)) {
			SmartDnsLogger.INSTANCE.log("warning, call init function first");
		}
		long waitMillis = SmartDnsUtil.clampTimeout(timeoutMillis);
		long beginTime = System.currentTimeMillis();

		ArrayList<SmartDns.LookupResult> results = new ArrayList<SmartDns.LookupResult>();
		if (hostArr == null) {
			return results;
		}
		if (hostArr.length == 0) {
			return results;
		}

		int reqid = requestIdCounter.getAndAdd(1);
		getStatsReporter().addRequest(reqid, (int)waitMillis, hostArr[0] + "+"
				+ String.valueOf(hostArr.length), networkInfo.get().netType);
		Log.i(SmartDnsConstants.TAG, "getByName smartdnsImp insertRequest end");

		// find a working network interface
		int nettype = NetworkUtil.getNetworkType(context.get());
		if (nettype == 0) {
			return results;
		}

		String ispName = isp.get();
		if (nettype == 2 || nettype == 1) {
			// Return codes are ignored here. Each host's outcome comes only from the cache read
			// below, and there is no system-resolver fallback.
			queryExclMobileIspArr(hostArr, reqid, ispName, waitMillis);
		} else {
			Log.i(SmartDnsConstants.TAG, "getByName smartdnsImp getCliIsp begin");
			String cliIsp = NetworkUtil.getIspName(context.get());
			Log.i(SmartDnsConstants.TAG, "getByName smartdnsImp getCliIsp end");
			if (cliIsp.equals("ISP_UNKNWON")) {
				queryExclMobileIspArr(hostArr, reqid, ispName, waitMillis);
			} else {
				queryMobileIspArr(hostArr, cliIsp, reqid, waitMillis);
			}
		}

		boolean hasResult = false;
		for (int i = 0; i < hostArr.length; i++) {
			ArrayList<CacheEntry> hpList = getCacheManager().getCache().getRecords(hostArr[i]);
			SmartDns.LookupResult result = new SmartDns.LookupResult();
			if (hpList != null) {
				hasResult = true;
				result.success = true;
				result.errMsg = SmartDnsErrors.toString(0);
				result.hostName = hostArr[i];
				result.resultCode = 2;
				result.ips = SmartDnsUtil.sortedIpStrings(hpList);
			} else {
				result.success = false;
				result.errMsg = "unknown";
				result.hostName = hostArr[i];
				result.resultCode = 0;
				result.ips = null;
			}
			results.add(result);
		}
		long cost = System.currentTimeMillis() - beginTime;
		if (hasResult) {
			String fstServer = "";
			long fstSrvRtt = 0;
			long srvCost = 0;
			StatsReporter.RequestTiming timing = statsReporter.getTiming(reqid);
			if (timing != null) {
				fstServer = timing.ip;
				fstSrvRtt = timing.serverCost;
				srvCost = timing.totalCost;
			}
			getStatsReporter().completeRequest(reqid, "res_success", "res_http", cost, fstServer, fstSrvRtt, srvCost);
		} else {
			// The failure stat is given the caller's unclamped timeout, not waitMillis.
			getStatsReporter().completeRequest(reqid, "res_fail", "res_http", cost, "", 0, timeoutMillis);
		}
		return results;
	}

	public StatsReporter getStatsReporter() {
		return statsReporter;
	}

	private void setStatsReporter(StatsReporter statsReporter) {
		this.statsReporter = statsReporter;
	}

	public DnsExecutor getExecutor() {
		return executor;
	}

	public void setExecutor(DnsExecutor executor) {
		this.executor = executor;
	}

	public SmartDnsConstants.NetworkIdentity getNetworkInfo() {
		return networkInfo.get();
	}

	public void setNetworkInfo(SmartDnsConstants.NetworkIdentity hpInfo) {
		networkInfo.set(hpInfo);
		Log.i("smartdns", "setCurentNetworkInfo, hpInfo=" + hpInfo.toString());
	}

	public CacheManager getCacheManager() {
		return cacheManager;
	}

	public void setCacheManager(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	public HttpSrvManager getHttpSrvManager() {
		return httpSrvManager;
	}

	protected void setHttpSrvManager(HttpSrvManager httpSrvManager) {
		this.httpSrvManager = httpSrvManager;
	}

	public void addIpList(ArrayList<String> ips, String isp) {
		addIps(ips, isp);
	}

	public void setDefaultTtl(long defaultTtl) {
		CacheManager.setDefaultTtl(defaultTtl);
	}

	public void putHostTtl(String host, long ttl) {
		CacheManager.putHostTtl(host, ttl);
	}

	/**
	 * The tag is Base64-encoded without line breaks from the platform-default bytes and stored in
	 * the shared SmartDnsConstants.encodedTag. A null tag leaves the stored value unchanged.
	 */
	public void setTag(String tag) {
		if (tag != null) {
			String encodedTag = Base64.encodeToString(tag.getBytes(),
					Base64.NO_WRAP);
			SmartDnsConstants.encodedTag.set(encodedTag);
		}
	}

	public String getDebugInfo() {
		return getCacheManager().getCache().dump();
	}

	/**
	 * 1 once initialized, 0 before, -1 after release (the same -1 that getByName reports).
	 */
	public int getStatus() {
		// Released is tested first because mInited stays true after release.
		if (released.get()) {
			return -1;
		}
		return mInited.get() ? 1 : 0;
	}

	/**
	 * Stores cache-mode bits for one host; getByName adds them to the caller's cacheMode, so a
	 * rule of 1 makes every lookup of that host skip the cache.
	 */
	public void setHostRule(String host, int rule) {
		if (host != null) {
			hostRules.put(host, rule);
		}
	}

	public Timer getTimer() {
		return timer;
	}

	public int nextRequestId() {
		return requestIdCounter.getAndAdd(1);
	}

	/**
	 * Goes through getInstance, so after Release it runs on the new instance rather than on this
	 * one.
	 */
	public SmartDns.DnsResult lookupHostEx(String host, int requestId, long timeoutMillis,
			int cacheMode) {
		return getInstance().getByName(host, requestId, timeoutMillis,
				cacheMode);
	}

	// wakes the query waiting for this host, or remembers the id so a later query for it is cancelled
	public void cancelRequest(String host, int reqid) {
		// The comparison unboxes the waiter. If the query waiting on "a.com" registered id 7, then
		// cancelRequest("a.com", 7) wakes it and cancelRequest("a.com", 8) does nothing.
		Integer waiter = waiters.get(host);
		if (waiter == null || waiter != reqid) {
			// An id is recorded only when no query is registered for the host and the id is
			// non-negative. The list is emptied once it holds more than 1000 ids.
			if (waiter == null && reqid >= 0) {
				synchronized (canceledIds) {
					if (canceledIds.size() > 1000) {
						canceledIds.clear();
					}
					canceledIds.add(reqid);
				}
			}
			return;
		}
		try {
			synchronized (waiter) {
				// notifyAll wakes every query sharing this monitor. Each returns 0 and then reads
				// the cache.
				waiter.notifyAll();
				SmartDnsLogger.INSTANCE.log("cancel req ,host = " + host);
			}
		} catch (Exception e) {
			Log.i("smartdns notity", e.getMessage());
		}
	}
}
