/*
 * Resolves hosts through the system resolver on the shared executor and keeps the latest non-empty
 * answer per host; getByName reads these answers as a fallback after the server queries. queryHost
 * returns as soon as the task is submitted, and getHost returns a copy that is empty until an
 * answer arrives.
 */
package com.privonix.smartdns;

import android.util.Log;

import com.privonix.smartdns.util.SmartDnsUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

public class SmartDnsLocal {
	private HashMap<String, ArrayList<String>> hosts = new HashMap<String, ArrayList<String>>();
	private DnsExecutor executor;

	public SmartDnsLocal(DnsExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Nothing is submitted when the executor is not valid, and nothing is logged in that case.
	 * Only a failed submit is logged.
	 */
	public void queryHost(final String host) {
		if (executor.isValid()
				&& !executor.submit(new Runnable() {
					@Override
					public void run() {
						Log.i(SmartDnsConstants.TAG, "SmartDnsLocal.queryHostByName, host="
								+ host);
						ArrayList<String> ips = new ArrayList<String>();
						try {
							InetAddress[] addrs = InetAddress.getAllByName(host);
							if (addrs != null && addrs.length > 0) {
								for (InetAddress addr : addrs) {
									ips.add(addr.getHostAddress());
								}
								SmartDnsLogger.INSTANCE.log("SmartDnsLocal.queryHostByName, host=" + host + " ip=" + SmartDnsUtil.joinList(ips));
							}
						} catch (UnknownHostException e) {
							Log.i(SmartDnsConstants.TAG,
									"SmartDnsLocal.queryHostByName, InetAddress.getByName exception, name="
											+ host);
							e.printStackTrace();
						}
						synchronized (hosts) {
							// A failed or empty lookup leaves any earlier answer for the host in
							// place.
							if (!ips.isEmpty()) {
								hosts.put(host, ips);
							}
						}
					}
				})) {
			SmartDnsLogger.INSTANCE.log("smartdnslocal add task failed, host:" + host);
		}
	}

	public ArrayList<String> getHost(String host) {
		// A copy is returned so callers can change it without holding the lock or touching the
		// stored list.
		ArrayList<String> ips = new ArrayList<String>();
		synchronized (hosts) {
			if (hosts.containsKey(host)) {
				ips.addAll(hosts.get(host));
			}
		}
		Log.i(SmartDnsConstants.TAG, "SmartDnsLocal.getHostByName, host=" + host + ", size=" + ips.size());
		return ips;
	}
}
