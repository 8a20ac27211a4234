/*
 * Writes a diagnostic line to standard output, prefixed with the calling thread's id.
 */
package com.privonix.smartdns.nio;

public class NetLog {
	public static void log(String message) {
		long tid = Thread.currentThread().getId();
		System.out.println("smartdns.netmgr - " + tid + " - " + message);
	}
}
