/*
 * Runs one HTTP DNS lookup for a batch of host names on the core's executor and feeds the answer
 * into the shared cache and statistics. queryHttpDns wraps an HttpRequestTask in a Runnable and
 * submits it. The task posts a form body through HttpUtil.request, parses the reply with
 * YyDnsProtocol.DnsResponse, and on success stores the records and the caller's ISP and local IP.
 * Each outcome goes into a RequestDetail that is handed to the stats reporter at the end. A
 * waiting caller is woken through the lock object only when some reply arrived, whether or not it
 * parsed.
 */
package com.privonix.smartdns.dnschannel;

import android.util.Log;

import com.privonix.smartdns.SmartDnsConstants;
import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.SmartDnsLogger;
import com.privonix.smartdns.StatsReporter.RequestDetail;
import com.privonix.smartdns.util.HttpUtil;

public class HttpDnsRequester {
	/** Port of the HTTP DNS servers; a setting, so that tests point it at a responder here. */
	public static volatile int httpDnsPort = 15189;

	public SmartDnsScheduler channel;

	public HttpDnsRequester(SmartDnsScheduler channel) {
		this.channel = channel;
	}

	/**
	 * Returns whatever the executor's submit reports; the lookup itself runs later on an executor
	 * thread, so no answer is available when this returns.
	 */
	public boolean queryHttpDns(String[] hosts, int rid, final String server, Integer lock) {
		final HttpRequestTask task = new HttpRequestTask(hosts, server, rid, lock, this);

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				task.doQuery();
			}
		};
		return getCoreContext().getExecutor().submit(runnable);
	}

	SmartDnsImpl getCoreContext() {
		return channel.smartDns;
	}

	public static class HttpRequestTask {
		private String[] hosts;
		private String httpDnsServer;
		private int rid;
		private Integer lock;
		/**
		 * Created in the constructor and filled step by step in doQuery, so it is never null when
		 * the task runs.
		 */
		RequestDetail result = null;
		private HttpDnsRequester requester;

		public HttpRequestTask(String[] host, String server, int rid_, Integer lock_, HttpDnsRequester requester_) {
			this.hosts = host;
			this.result = new RequestDetail();
			this.setRid(rid_);
			this.httpDnsServer = server;
			this.lock = lock_;
			this.requester = requester_;
		}

		public void doQuery() {
			final long startTime = System.currentTimeMillis();
			boolean ok = false;
			SmartDnsImpl context = requester.getCoreContext();
			result.reqType = "yyhttp";
			result.srv = httpDnsServer;
			Log.i(SmartDnsConstants.TAG, "queryByHttpDns.run begin, time=" + System.currentTimeMillis() + " tid="
					+ Thread.currentThread().getId() + " rid =" + getRid() + " httpDns=" + httpDnsServer);
			// Opens timing for this rid; recordTiming below closes it only on success.
			context.getStatsReporter().beginTiming(rid);
			String httpDnsUrl = "http://" + this.httpDnsServer + ":" + httpDnsPort + "/dns_query";
			StringBuilder requestData = new StringBuilder();
			// For hosts {"a.com","b.com"} the body is "dns=a.com&dns=b.com"; no '&' follows the
			// last name, and an empty array gives an empty body.
			for (int i = 0; i < hosts.length; ++i) {
				requestData.append("dns=").append(hosts[i]);
				if (i < hosts.length - 1)
					requestData.append('&');
			}
			String ret = HttpUtil.request(httpDnsUrl, requestData.toString());
			// A null reply counts as a timeout: there is no notify, no cost and no score update,
			// only the detail record at the end.
			if (ret == null) {
				result.res = "unres_timeout";
				result.msg = "0";
				SmartDnsLogger.INSTANCE.log("HttpDnsRequest timeout, host = " + requestData.toString() + " httpdns=" + httpDnsServer);
			} else {
				SmartDnsLogger.INSTANCE.log("HttpDnsRequest res: " + ret + " host=" + requestData.toString() + " httpdns=" + httpDnsServer
						+ " rid=" + getRid());

				// Covers the HTTP round trip only, taken before parsing and cache work.
				long costTime = System.currentTimeMillis() - startTime;
				// parse ret
				YyDnsProtocol.DnsResponse dnsResp = new YyDnsProtocol.DnsResponse();
				if (!dnsResp.parse(ret)) {
					result.msg = "EParse";
				} else if (dnsResp.mStatus != 0) {
					result.msg = "EParse" + dnsResp.mStatus;
				} else {
					// A negative return from addDnsResult counts as failure; otherwise the
					// returned count becomes the message.
					int updated = requester.getCoreContext().getCacheManager().getCache().addDnsResult(dnsResp);
					if (updated < 0) {
						result.msg = "EIPS";
					} else {
						ok = true;
						result.msg = "" + updated;
					}
				}

				if (ok) {
					requester.getCoreContext().setIsp(dnsResp.userIsp);
					requester.getCoreContext().getCacheManager().getCache().setLocalIp(dnsResp.userIp);
					result.res = "res_sucess";
					if (costTime != -1)
						context.getStatsReporter().recordTiming(rid, httpDnsServer, costTime, "yyhttp", 1);
				} else {
					result.res = "res_fail";
				}
				Log.i(SmartDnsConstants.TAG, "queryByHttpDns.run notify , time=" + System.currentTimeMillis());
				try {
					// notifyAll must hold the monitor of the very same object the caller waits on,
					// so callers have to pass the shared Integer instance; any exception here is
					// swallowed.
					synchronized (lock) {
						lock.notifyAll();
					}
				} catch (Exception e) {
				}
				result.cost = costTime;
				SmartDnsImpl core = requester.channel.smartDns;
				// The score receives half the measured round trip, so 120 ms is reported as 60,
				// and this happens even when parsing failed.
				core.getHttpSrvManager().updateScore(core.getNetworkInfo(), httpDnsServer, costTime/2);
			}
			// Runs on every path, so each task adds exactly one detail for its rid.
			context.getStatsReporter().addRequestDetail(getRid(), result);
		}

		public int getRid() {
			return rid;
		}

		public void setRid(int rid) {
			this.rid = rid;
		}
	}
}
