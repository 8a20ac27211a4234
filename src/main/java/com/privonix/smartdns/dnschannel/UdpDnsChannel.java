/*
 * Sends single-host DNS queries as JSON over UDP, keeps each one until it is answered or runs out
 * of retries, and matches replies by sequence id. queryByName takes the next id from seqCounter,
 * stores the UdpRequest in requests and sends it through UdpLinkManager, which keeps one
 * NetManager UDP link per server address. Replies come in through UdpLink.onData, are parsed into
 * a DnsResponse and routed by seqId to handleResponse. checkRetries and removeFinished have to be
 * driven periodically from outside: the first resends overdue requests, and the second reports
 * finished ones and drops them from the map.
 */
package com.privonix.smartdns.dnschannel;

import android.util.Log;

import com.privonix.smartdns.DnsExecutor;
import com.privonix.smartdns.SmartDnsConstants;
import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.SmartDnsLogger;
import com.privonix.smartdns.nio.NetManager;
import com.privonix.smartdns.nio.SessionHandler;
import com.privonix.smartdns.StatsReporter.RequestDetail;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class UdpDnsChannel {
	/**
	 * Entries stay here from queryByName until removeFinished sees them finished.
	 */
	private ConcurrentHashMap<Long, UdpRequest> requests = new ConcurrentHashMap<Long, UdpRequest>();
	/**
	 * The first id handed out is 1, so -1, the DnsResponse default, never matches a stored
	 * request.
	 */
	private AtomicLong seqCounter = new AtomicLong(0);
	private UdpLinkManager linkManager = null;
	/**
	 * 0 means no links opened, 1 means startQueries is opening links, 2 means done; sendData drops
	 * 2 back to 0 when a link is missing or broken, which lets the next startQueries reopen links.
	 */
	private AtomicInteger state = new AtomicInteger(0);
	private SmartDnsScheduler channel;

	public UdpDnsChannel(SmartDnsScheduler channel) {
		this.channel = channel;
		linkManager = new UdpLinkManager(this);
	}

	// ===================================================UDP
	// Interfaces================================================
	public void startQueries(ArrayList<String> udpServers) {
		// Only the caller that wins the 0-to-1 swap opens links; others return at once, even while
		// links are still being created.
		if (state.compareAndSet(0, 1)) {
			for (String srvAddr : udpServers) {
				linkManager.getLink(srvAddr, true);
			}
			// Set to 2 even if some getLink calls returned null.
			state.set(2);
		}
	}

	public int getState() {
		return state.get();
	}

	public void setState(int state) {
		this.state.set(state);
	}

	public void stop() {
	}

	/**
	 * Bytes are decoded with the platform default charset. If parsing failed after seq_id was
	 * read, the request still gets handleResponse with ok false; if seq_id was never read, the
	 * reply is dropped.
	 */
	public int onData(ByteBuffer buffer, String srvAddr) {

		long recvTime = System.currentTimeMillis();
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		String recvData = new String(bytes);
		SmartDnsLogger.INSTANCE.log("YYUdpDns.onData: " + recvData + " host:" + srvAddr);
		boolean ok = true;

		YyDnsProtocol.DnsResponse udpResp = new YyDnsProtocol.DnsResponse();

		if (!udpResp.parse(recvData)) {
			ok = false;
		}
		if (udpResp.seqId != -1) {
			UdpRequest req = this.findRequest(udpResp.seqId);
			if (req != null) {
				req.handleResponse(udpResp, recvTime, ok);
			} else {
				android.util.Log.i("smartdns", "YYUdpDns onData, damn can't find request, seqid=" + udpResp.seqId);
				dumpRequests();
			}
		}
		return 0;
	}

	void queryByName(String host, int rid, String srvAddr, Integer lock) {
		android.util.Log.i("smartdns", "YYUdpDns queryByName");
		long seq = seqCounter.addAndGet(1);
		UdpRequest req = new UdpRequest(this, host, rid, seq, srvAddr, lock);
		requests.put(seq, req); // 保存到全局map中，待重传时使用
		req.start();
	}

	public UdpRequest findRequest(long seqId) {
		return requests.get(seqId);
	}

	private void dumpRequests() {
		android.util.Log.i("smartdns", "dumpUdpRequest, begin");
		// The lock serialises this scan with checkRetries and removeFinished, which lock the same
		// map; puts in queryByName do not take it.
		synchronized (requests) {
			for (Map.Entry<Long, UdpRequest> entry : requests.entrySet()) {
				android.util.Log.i("smartdns", "dumpUdpRequest, seqid=" + entry.getKey());
			}
		}
		android.util.Log.i("smartdns", "dumpUdpRequest, end");
	}

	public static class UdpLinkManager {
		/**
		 * getLink refuses to create a link once linkCount is above this.
		 */
		public static final int MAX_LINKS = 32;
		public static final short PORT = 15189;
		// totoal link count
		private final AtomicInteger linkCount = new AtomicInteger(0);
		public UdpDnsChannel udpDns = null;
		private ConcurrentHashMap<String, UdpLink> links = new ConcurrentHashMap<String, UdpLink>();

		/**
		 * NetManager callbacks for one server's UDP link; only onData and onDisconnected do any
		 * work.
		 */
		public static class UdpLink implements SessionHandler {
			public int linkId = 0;
			public String srvAddr = null;
			public UdpLinkManager manager = null;
			/**
			 * Set by onDisconnected; getLink checks it after connect and sendData checks it after
			 * send.
			 */
			public AtomicBoolean error = new AtomicBoolean(false);

			public UdpLink(UdpLinkManager mgr, String srv) {
				this.manager = mgr;
				this.srvAddr = srv;
			}

			public int getLinkId() {
				return linkId;
			}

			public void setLinkId(int linkId) {
				this.linkId = linkId;
			}

			public boolean isError() {

				return error.get();
			}

			@Override
			public SessionHandler createChild() {
				return null;
			}

			@Override
			public void onAccepted(int linkId) {
			}

			@Override
			public void onData(ByteBuffer buffer) {
				// Empty buffers are ignored.
				if (buffer.remaining() > 0)
					manager.onData(buffer, srvAddr);
			}

			@Override
			public void onDisconnected() {
				error.set(true);
				if (manager.linkCount.get() >= 0) {
					int cnt = manager.linkCount.decrementAndGet();
					SmartDnsLogger.INSTANCE.log("smartdns udp link descrese, cnt = " + cnt);

				}
			}

			@Override
			public void onTimer(int ms) {
			}
		}

		public UdpLinkManager(UdpDnsChannel udpDns) {
			this.udpDns = udpDns;
		}

		/**
		 * Never opens a link (create is false). Returns data.length when the send went out on a
		 * healthy link, otherwise -1.
		 */
		public int sendData(byte[] data, String srvAddr) {
			int bytesSent = -1;
			UdpLink link = getLink(srvAddr, false);
			if (link == null || link.getLinkId() == -1) {
				if (udpDns.getState() == 2)
					udpDns.setState(0);
				android.util.Log.i("smartdns", "sendData failed! cann't find the udp link");

			} else {
				NetManager.getInstance().send(link.getLinkId(), data);

				// A disconnect reported while sending marks the link broken; it is then removed so
				// that a later getLink with create true can build a new one.
				if (link.isError()) {
					this.removeLink(srvAddr);
					if (udpDns.getState() == 2)
						udpDns.setState(0);
					android.util.Log.i("smartdns", "sendData failed! socket channel error, srvAddr=" + srvAddr);
				} else {
					bytesSent = data.length;
				}
			}
			return bytesSent;
		}

		public int onData(ByteBuffer buffer, String srvAddr) {
			return udpDns.onData(buffer, srvAddr);
		}

		/**
		 * Closes the sessions but leaves the entries in links.
		 */
		public void close() {
			synchronized (this) {
				for (Map.Entry<String, UdpLink> entry : this.links.entrySet()) {
					int linkId = entry.getValue().getLinkId();
					NetManager.getInstance().closeSession(linkId);
				}
			}
		}

		/**
		 * Only a link flagged as broken is removed; a healthy one stays.
		 */
		public void removeLink(String srvAddr) {
			final UdpLink link = links.get(srvAddr);
			if (link != null && link.isError()) {
				synchronized (this) {
					links.remove(srvAddr);
					if (NetManager.getInstance().isAvaible()) {
						NetManager.getInstance().closeLink(link.getLinkId());
					}
				}
			}
		}

		/**
		 * Returns null when NetManager is unavailable, the link limit is passed, creation fails or
		 * connect flags an error; otherwise it returns the existing or new link. Lookup and
		 * creation happen under the manager's lock, so two callers cannot create two links for one
		 * server.
		 */
		public UdpLink getLink(String srvAddr, boolean isCreate) {
			if (!NetManager.getInstance().isAvaible()) {
				android.util.Log.i("smartdns", "getUdpLinkId, NetMgr.instance is not avaible");
				return null;
			}
			synchronized (this) {
				UdpLink link = links.get(srvAddr);
				UdpLink newLink = null;
				if (link == null && isCreate) {
					if (linkCount.get() > MAX_LINKS) {
						return null;
					}
					newLink = new UdpLink(this, srvAddr);
					int linkId = NetManager.getInstance().createUdpLink(false, newLink);
					if (linkId == -1) {
						android.util.Log.i("smartdns", "YYUdpDns fail to create udp link");
						return null;
					} else {
						int lCnt = linkCount.incrementAndGet();
						SmartDnsLogger.INSTANCE.log("smartdns udp link increase, cnt = " + lCnt);
						android.util.Log.i("smartdns", "YYUDPRequest, query, link created");
						NetManager.getInstance().connect(linkId, srvAddr, PORT);
						// If the error flag was set during connect, the link is kept out of the
						// map and null is returned.
						if (newLink.error.get()) {
							android.util.Log.i("smartdns", "YYUDPRequest, query, link connectDirect error!");
						} else {
							android.util.Log.i("smartdns", "YYUDPRequest, query, link connectDirect!");
							newLink.setLinkId(linkId);
							links.put(srvAddr, newLink);
							link = newLink;
						}
					}
				}
				return link;
			}

		}

	}

	/**
	 * One query for one host to one server, alive from start() until an answer arrives or its
	 * retries run out.
	 */
	public static class UdpRequest {

		// 5 second retry max
		private static final int[] RETRY_INTERVALS = new int[] { 80, 160, 1000, 3000, 5000 };
		public String mHost;
		public int rid;
		public String srvAddr;
		public Integer lock;
		private UdpDnsChannel udpDns;
		private int mRetryCnt = 0;
		private long startTime = 0;
		private long lastSendTime = 0;
		private long seqId = 0;
		RequestDetail result = null;

		public UdpRequest(UdpDnsChannel udpDns, String host, int rid_, long seqId, String srvAddr, Integer lock_) {
			this.mHost = host;
			this.rid = rid_;
			this.srvAddr = srvAddr;
			this.lock = lock_;
			this.udpDns = udpDns;
			this.result = new RequestDetail();
			this.seqId = seqId;
		}

		/**
		 * Set by handleResponse or by running out of retries; checkRetries skips finished requests
		 * and removeFinished collects them.
		 */
		AtomicBoolean finished = new AtomicBoolean(false);

		public boolean finished() {
			return finished.get();
		}

		/**
		 * lastSendTime is updated before sending, so the retry gap is measured from each attempt
		 * even when sendData fails; its return value is ignored.
		 */
		public void sendQuery() {

			lastSendTime = System.currentTimeMillis();

			android.util.Log.i("smartdns", "YYUDPRequest, doQuery, begin srvAddr=" + srvAddr + " rid="
					+ rid);

			ArrayList<String> domains = new ArrayList<String>();
			domains.add(mHost);
			byte[] regBytes = new YyDnsProtocol.DnsRequest(seqId, domains).toBytes();
			if (regBytes != null)
				udpDns.linkManager.sendData(regBytes, srvAddr);

			android.util.Log.i("smartdns", "YYUDPRequest, doQuery, end SrvAddr=" + srvAddr + " rid="
					+ rid);
		}

		/**
		 * Marks the request finished first, so no further resends happen whatever the outcome.
		 * Cost is measured from start(), not from the last resend.
		 */
		public void handleResponse(YyDnsProtocol.DnsResponse resp, long recvTime, boolean ok) {
			finished.set(true);
			if (!ok) {
				result.msg = "EParse";
			} else if (resp.mStatus != 0) {
				result.msg = "EResFail-" + resp.mStatus;
			} else {
				int updated = udpDns.getCoreContext().getCacheManager().getCache().addDnsResult(resp);
				if (updated >= 0) {
					result.res = "res_sucess";

					udpDns.getCoreContext().setIsp(resp.userIsp);
					udpDns.getCoreContext().getCacheManager().getCache().setLocalIp(resp.userIp);
					result.cost = recvTime - startTime;
					// A zero cost is not recorded as a timing sample.
					if (result.cost != 0) {
						udpDns.getCoreContext().getStatsReporter().recordTiming(rid, srvAddr, result.cost, "yyudp", 2);
					}
					android.util.Log.i(SmartDnsConstants.TAG, "YYUdpRequest.run notify , time=" + System.currentTimeMillis()
							+ ",SrvAddr=" + srvAddr);
					try {
						synchronized (lock) {
							lock.notifyAll();
						}
					} catch (Exception e) {
						android.util.Log.i("smartdns notity", e.getMessage());
					}

					// Unlike the HTTP path, the score here receives the full measured cost.
					udpDns.channel.addHostError(srvAddr, 1);
					udpDns.getCoreContext().getHttpSrvManager().updateScore(udpDns.getCoreContext().getNetworkInfo(), srvAddr, result.cost);

					// Overwrites the cost used for scoring with the time up to the end of this
					// bookkeeping, which is the value stored in the detail.
					result.cost = System.currentTimeMillis() - startTime;
					return;
				} else {
					result.msg = "EIPS";
				}
			}
			result.res = "res_fail";
			result.cost = System.currentTimeMillis() - startTime;
		}

		public void start() {
			// file udp request
			android.util.Log.i("smartdns", "YYUDPRequest, query begin rid=" + rid + " seqid="
					+ this.seqId);
			startTime = System.currentTimeMillis();
			result.reqType = "yyudp";
			result.srv = srvAddr;
			// Preset so that a request that runs out of retries without any reply reports a
			// timeout.
			result.res = "unres_timeout";

			udpDns.getCoreContext().getStatsReporter().beginTiming(rid);
			sendQuery();
		}

		/**
		 * Example: sent at 1000 with mRetryCnt 0, a check at 1081 resends and sets mRetryCnt to 1,
		 * and the next resend needs more than 160 ms after that.
		 */
		public void checkTimeout(long currentTime) {
			// check timer
			if (mRetryCnt >= RETRY_INTERVALS.length) {
				finished.set(true);
				return;
			}

			int retryInterval = RETRY_INTERVALS[mRetryCnt];
			if (currentTime - lastSendTime > retryInterval) {
				mRetryCnt++;
				android.util.Log.i("smartdns", "YYUDPRequest.resend request, rid=" + rid + " mRetryCnt="
						+ mRetryCnt + " seqid=" + this.seqId);
				sendQuery();
			}
		}
	}

	SmartDnsImpl getCoreContext() {
		return channel.smartDns;
	}

	DnsExecutor getLinkConfig() {
		return channel.smartDns.getExecutor();
	}

	/**
	 * Takes one clock reading per scan and passes it to every pending request.
	 */
	public void checkRetries() {
		long curMs = System.currentTimeMillis();
		synchronized (requests) {
			for (Map.Entry<Long, UdpRequest> entry : requests.entrySet()) {
				UdpRequest req = entry.getValue();
				if (!req.finished()) {
					req.checkTimeout(curMs);

				}
			}
		}
	}

	/**
	 * ConcurrentHashMap allows removal while iterating, and removal right after reporting means
	 * each request's detail is reported only once.
	 */
	public void removeFinished() {
		synchronized (requests) {
			for (Map.Entry<Long, UdpRequest> entry : requests.entrySet()) {
				UdpRequest req = entry.getValue();
				if (req.finished()) {
					getCoreContext().getStatsReporter().addRequestDetail(req.rid, req.result);
					requests.remove(entry.getKey());
				}
			}
		}
	}
}
