/*
 * Decodes route events. RouteResponse.unmarshall first hands the bytes to ProtoEvent.unmarshall,
 * then pops a count and that many entries, each a URI, a flag and a round-trip time, into
 * RouteEntry objects. BaseResponse reports modType 7 and the event type set by its subclass, which
 * is 1 for RouteResponse.
 */
package com.bratevik.outlet;

import com.dodola.rocoo.Hack;
import com.bratevik.base.ProtoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Events listing endpoint URIs with a flag and a round-trip time each.
 */
public class RouteProtocol {
	public static class ConstantsHolder {
		public static final int VERSION = 1;

		public ConstantsHolder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * Base event; reports the event type set by subclasses.
	 */
	public static class BaseResponse extends ProtoEvent {
		/**
		 * Subclass constructors set this field; BaseResponse alone leaves it at 0, so a plain
		 * BaseResponse reports event type 0.
		 */
		int type;

		public BaseResponse() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int eventType() {
			return type;
		}

		@Override
		public int modType() {
			return 7;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

		}
	}

	/**
	 * Decodes a list of endpoints with their round-trip times.
	 */
	public static class RouteResponse extends BaseResponse {
		public RouteEntry[] routes;

		public RouteResponse() {
			type = 1;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// A count of zero or less skips the loop and leaves routes as an empty array. A count
			// of 2 reads uri, flag and rtt twice, in that order.
			int count = popInt();
			List<RouteEntry> entries = new ArrayList<RouteEntry>();
			int i = 0;
			for (i = 0; i < count; i++) {
				RouteEntry entry = new RouteEntry();
				// new String(byte[]) decodes with the platform default charset.
				String uri = new String(popBytes());
				entry.uri = uri;
				entry.timeout = popBool();
				entry.rtt = popInt2Long();
				entries.add(entry);
			}
			routes = entries.toArray(new RouteEntry[entries.size()]);

		}
	}

	public static class RouteEntry {
		public String uri;
		public boolean timeout;
		public long rtt;

		public RouteEntry() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	public RouteProtocol() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
