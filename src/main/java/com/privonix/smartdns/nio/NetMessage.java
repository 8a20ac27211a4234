/*
 * Mutable message record with a TYPE_ code, the session it concerns, an ip and port, and a byte
 * buffer whose live region is buf[offset, offset+length). Fields left unset keep their zero or
 * null defaults.
 */
package com.privonix.smartdns.nio;

public class NetMessage {

	public static final int TYPE_NONE = 0;
	public static final int TYPE_CONNECT = 1;
	public static final int TYPE_SEND = 2;
	public static final int TYPE_RECV = 3;
	public static final int TYPE_CLOSE = 4;
	public static final int TYPE_TIMER = 5;
	public static final int TYPE_ACCEPT = 6;
	public static final int TYPE_UDP = 7;
	public static final int TYPE_DNS = 8;
    public static final int TYPE_RESULT = 9;
    public static final int TYPE_ERROR = 10;
	
	public int sessionId = 0;
	public int type = TYPE_NONE;
	public String ip = null;
	public short port = 0;
	public byte[] buf = null;
	public int offset = 0;
	public int length = 0;
}
