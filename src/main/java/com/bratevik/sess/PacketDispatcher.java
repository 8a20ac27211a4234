/*
 * Routes raw packet payloads, keyed by an int type code, to a decoder that turns the bytes into a
 * typed message and hands it to the owning Session. The constructor fills a SparseArray with one
 * handler per code, and dispatch looks the code up and calls that handler. Each handler is an
 * inner class, so it uses the enclosing dispatcher's session field rather than the dispatcher
 * argument it is given. It builds a new message object for every packet, calls unmarshall on the
 * bytes and passes the result to session.notifyListeners, all on the caller's thread.
 */
package com.bratevik.sess;

import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.bratevik.outlet.OutletUserInfoMessages;

public class PacketDispatcher {
	/**
	 * Set by the constructor and read by every handler when it delivers a decoded message, so
	 * replacing it sends later deliveries to the new session.
	 */
	public Session session;

	/**
	 * SparseArray keeps its keys sorted and finds them by binary search, so the order of the put
	 * calls below does not matter. A second put with the same code replaces the first handler.
	 */
	SparseArray<PacketHandler > handlers = new SparseArray<PacketHandler>();

	public PacketDispatcher(Session session) {
		this.session = session;
		// Codes 1 through 23 are each registered once. Any other code, including 0 or a negative
		// value, has no entry and is dropped by dispatch.
		handlers.put(4, new FlagOnlyInfoHandler());
		handlers.put(5, new SubFlagInfoHandler());
		handlers.put(11, new SubUidPairInfoHandler());
		handlers.put(10, new MicLeaveInfoHandler());
		handlers.put(2, new UidSimpleInfoHandler());
		handlers.put(3, new UidListInfoHandler());
		handlers.put(6, new SubUidInfoHandler());
		handlers.put(7, new SubUidTimeInfoHandler());
		handlers.put(12, new UidFlagTimeInfoHandler());
		handlers.put(14, new UidFlagInfoHandler());
		handlers.put(8, new UidTimeInfoHandler());
		handlers.put(9, new UidInfoHandler());
		handlers.put(1, new EmptyInfoHandler());
		handlers.put(15, new RoomInfoHandler());
		handlers.put(16, new BaseNotifyHandler());
		handlers.put(23, new CmdAckHandler());
		handlers.put(17, new UidOnlyNotifyHandler());
		handlers.put(18, new UidFlagNotifyHandler());
		handlers.put(19, new TimedNotifyHandler());
		handlers.put(20, new UidNotifyHandler());
		handlers.put(21, new GroupNotifyHandler());
		handlers.put(22, new PageUidNotifyHandler());
		handlers.put(13, new SubInfoHandler());
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * A code with no handler is ignored, because SparseArray.get returns null for a missing key.
	 * Decoding and listener notification run synchronously inside this call, so an exception from
	 * unmarshall or a listener leaves dispatch, and Session.onEvent then never reaches its
	 * app-session call for that event.
	 */
	public void dispatch(int type, byte[] data) {
		PacketHandler handler = handlers.get(type);
		if (handler != null) {
			handler.handle(data, this);
		}
	}

	/**
	 * Registered for code 1. The payload goes straight to EmptyInfo.unmarshall with no length or
	 * null check here, so any validation rests with that method.
	 */
	public class EmptyInfoHandler implements PacketHandler {
		public EmptyInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.EmptyInfo info = new OutletUserInfoMessages.EmptyInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 2; decodes UidSimpleInfo.
	 */
	public class UidSimpleInfoHandler implements PacketHandler {
		public UidSimpleInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.UidSimpleInfo info = new OutletUserInfoMessages.UidSimpleInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 3; the payload becomes a UidListInfo.
	 */
	public class UidListInfoHandler implements PacketHandler {
		public UidListInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.UidListInfo info = new OutletUserInfoMessages.UidListInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 4, the first put in the constructor, though that position has no effect
	 * on lookup.
	 */
	public class FlagOnlyInfoHandler implements PacketHandler {
		public FlagOnlyInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.FlagOnlyInfo info = new OutletUserInfoMessages.FlagOnlyInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 5; the payload becomes a SubFlagInfo.
	 */
	public class SubFlagInfoHandler implements PacketHandler {
		public SubFlagInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.SubFlagInfo info = new OutletUserInfoMessages.SubFlagInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 6; decodes SubUidInfo.
	 */
	public class SubUidInfoHandler implements PacketHandler {
		public SubUidInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.SubUidInfo info = new OutletUserInfoMessages.SubUidInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 7; decodes SubUidTimeInfo.
	 */
	public class SubUidTimeInfoHandler implements PacketHandler {
		public SubUidTimeInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.SubUidTimeInfo info = new OutletUserInfoMessages.SubUidTimeInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 8; the payload becomes a UidTimeInfo.
	 */
	public class UidTimeInfoHandler implements PacketHandler {
		public UidTimeInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.UidTimeInfo info = new OutletUserInfoMessages.UidTimeInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 9; decodes UidInfo.
	 */
	public class UidInfoHandler implements PacketHandler {
		public UidInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.UidInfo info = new OutletUserInfoMessages.UidInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 10; decodes MicLeaveInfo.
	 */
	public class MicLeaveInfoHandler implements PacketHandler {
		public MicLeaveInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.MicLeaveInfo info = new OutletUserInfoMessages.MicLeaveInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 11; the payload becomes a SubUidPairInfo.
	 */
	public class SubUidPairInfoHandler implements PacketHandler {
		public SubUidPairInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.SubUidPairInfo info = new OutletUserInfoMessages.SubUidPairInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 12; decodes UidFlagTimeInfo.
	 */
	public class UidFlagTimeInfoHandler implements PacketHandler {
		public UidFlagTimeInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.UidFlagTimeInfo info = new OutletUserInfoMessages.UidFlagTimeInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 13, the last put in the constructor; decodes SubInfo.
	 */
	public class SubInfoHandler implements PacketHandler {
		public SubInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.SubInfo info = new OutletUserInfoMessages.SubInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 14; the payload becomes a UidFlagInfo.
	 */
	public class UidFlagInfoHandler implements PacketHandler {
		public UidFlagInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.UidFlagInfo info = new OutletUserInfoMessages.UidFlagInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 15; decodes RoomInfo.
	 */
	public class RoomInfoHandler implements PacketHandler {
		public RoomInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.RoomInfo info = new OutletUserInfoMessages.RoomInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 16; decodes BaseNotify.
	 */
	public class BaseNotifyHandler implements PacketHandler {
		public BaseNotifyHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.BaseNotify info = new OutletUserInfoMessages.BaseNotify();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 17; the payload becomes a UidOnlyNotify.
	 */
	public class UidOnlyNotifyHandler implements PacketHandler {
		public UidOnlyNotifyHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.UidOnlyNotify info = new OutletUserInfoMessages.UidOnlyNotify();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 18; decodes UidFlagNotify.
	 */
	public class UidFlagNotifyHandler implements PacketHandler {
		public UidFlagNotifyHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.UidFlagNotify info = new OutletUserInfoMessages.UidFlagNotify();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 19; decodes TimedNotify.
	 */
	public class TimedNotifyHandler implements PacketHandler {
		public TimedNotifyHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.TimedNotify info = new OutletUserInfoMessages.TimedNotify();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 20; the payload becomes a UidNotify.
	 */
	public class UidNotifyHandler implements PacketHandler {
		public UidNotifyHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.UidNotify info = new OutletUserInfoMessages.UidNotify();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 21; decodes GroupNotify.
	 */
	public class GroupNotifyHandler implements PacketHandler {
		public GroupNotifyHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.GroupNotify info = new OutletUserInfoMessages.GroupNotify();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 22; decodes PageUidNotify.
	 */
	public class PageUidNotifyHandler implements PacketHandler {
		public PageUidNotifyHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.PageUidNotify info = new OutletUserInfoMessages.PageUidNotify();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	/**
	 * Registered for code 23, the highest code in the table; decodes CmdAck.
	 */
	public class CmdAckHandler implements PacketHandler {
		public CmdAckHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.CmdAck info = new OutletUserInfoMessages.CmdAck();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	public class SparseInfoHandler implements PacketHandler {
		public SparseInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.SparseInfo info = new OutletUserInfoMessages.SparseInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}

	public class PlainInfoHandler implements PacketHandler {
		public PlainInfoHandler() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handle(byte[] data, PacketDispatcher dispatcher) {
			OutletUserInfoMessages.PlainInfo info = new OutletUserInfoMessages.PlainInfo();
			info.unmarshall(data);
			session.notifyListeners(info);
		}
	}
}
