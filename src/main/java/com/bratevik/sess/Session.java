/*
 * Tracks one channel subscription by sid, subSid and a peer sid, and sends every protocol event to
 * the registered listeners. The audio and video frame callbacks close the current session when the
 * incoming ids differ, store the new ids and publish a packet built from the frame. Raw events go
 * through the PacketDispatcher first and then to the AppSession. closeSession publishes a connect
 * packet and then resets all state.
 */
package com.bratevik.sess;

import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.bratevik.app.AppSession;
import com.bratevik.base.ProtoEvent;
import com.bratevik.base.ProtoListener;
import com.bratevik.base.ProtoRequest;
import com.bratevik.outlet.ChannelCallback;
import com.bratevik.outlet.OutletPackets;
import com.bratevik.outlet.SdkFacade;
import com.bratevik.protomgr.ProtoManager;

import java.util.ArrayList;

public class Session implements ChannelCallback {
	ArrayList<ProtoListener> listeners;

	AppSession appSession;
	ArrayList<Integer> types = new ArrayList<Integer>();

	Boolean connected;
	long sid;
	long subSid;
	long peerSid;

	ProtoManager protoMgr;
	PacketDispatcher eventHandler;

	public Session(ProtoManager protoMgr) {
		this.protoMgr = protoMgr;
		eventHandler = new PacketDispatcher(this);
		listeners = new ArrayList<ProtoListener>();
		// This call must follow the creation of the listeners list, because reset calls
		// listeners.clear and would otherwise throw NullPointerException.
		reset();
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Also drops every listener and replaces the AppSession, so registrations do not survive a
	 * close and must be added again.
	 */
	public void reset() {
		connected = false;
		sid = subSid = peerSid = 0;
		listeners.clear();
		appSession = new AppSession(this);
	}

	@Override
	public void addListener(ProtoListener listener) {
		synchronized (this) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	@Override
	public void removeListener(ProtoListener listener) {
		synchronized (this) {
			if (listener != null && listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	public void notifyListeners(ProtoEvent event) {
		synchronized (this) {
			// A copy is iterated, so a listener may add or remove listeners, or close the session,
			// from onEvent.
			for (ProtoListener listener : new ArrayList<ProtoListener>(listeners)) {
				listener.onEvent(event);
			}
		}
	}

	/**
	 * Because && binds tighter than ||, the session closes when the sid matches neither the stored
	 * sid nor peerSid, or when subSid differs. Example: with stored sid 100, peerSid 200 and
	 * subSid 5, a frame with sid 200 and subSid 5 keeps the session, while one with sid 100 and
	 * subSid 6 closes it.
	 */
	@Override
	public void onAudioFrame(final long sid, final long subSid, SparseArray<byte[]> map, byte[] buf) {
		// a different channel ends the current session first
		if (connected && (sid != this.sid && sid != this.peerSid || subSid != this.subSid)) {
			closeSession(sid);
		}
		this.sid = sid;
		this.subSid = subSid;
		connected = true;
		OutletPackets.BasePacket packet = new OutletPackets.BasePacket(sid, sid, subSid);
		if (map != null) {
			final int count = map.size();
			for (int i = 0; i < count; ++i) {
				int key = map.keyAt(i);
				packet.putEntry(key, map.get(key));
			}
		}
		if (buf != null) {
			// Decodes the bytes with the platform default charset.
			packet.setText(new String(buf));
		}
		notifyListeners(packet);
		// The media engine learns of the channel only after the listeners have seen the packet.
		SdkFacade.getInstance().getMediaEngine().updateChannel(sid, subSid);
	}

	@Override
	public void onVideoFrame(final long sid, final long subSid, SparseArray<byte[]> map, int size, byte[] buf) {
		// a different channel ends the current session first
		if (connected && (sid != this.sid && sid != this.peerSid || subSid != this.subSid)) {
			closeSession(sid);
		}
		this.sid = sid;
		this.subSid = subSid;
		connected = true;
		OutletPackets.BasePacket packet = new OutletPackets.BasePacket(sid, sid, subSid, size);
		if (map != null) {
			final int count = map.size();
			for (int i = 0; i < count; ++i) {
				int key = map.keyAt(i);
				packet.putEntry(key, map.get(key));
			}
		}
		if (buf != null) {
			packet.setText(new String(buf));
		}
		notifyListeners(packet);
		SdkFacade.getInstance().getMediaEngine().updateChannel(sid, subSid);
	}

	@Override
	public void refresh() {
		closeSession(sid);
	}

	/**
	 * The ConnectPacket goes out before reset, so the current listeners still receive it.
	 */
	public void closeSession(long sid) {
		connected = false;
		notifyListeners(new OutletPackets.ConnectPacket(sid));
		reset();
	}

	@Override
	public int getPacketType(ProtoRequest request) {
		// A null request returns -1 without contacting protoMgr.
		return (request == null) ? -1 : protoMgr.sendRequest(request);
	}

	@Override
	public Boolean isSubscribed() {
		synchronized (this) {
			return connected;
		}
	}

	@Override
	public long getSid() {
		return sid;
	}

	@Override
	public long getSubSid() {
		return subSid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public void setSubSid(long subSid) {
		this.subSid = subSid;
	}

	/**
	 * connected is a boxed Boolean, so a null here makes the frame callbacks throw
	 * NullPointerException when they unbox it.
	 */
	public void setConnected(Boolean connected) {
		this.connected = connected;
	}

	public void onEvent(int category, int event, byte[] data) {
		eventHandler.dispatch(event, data);
		appSession.onEvent(event, data);
	}

	public void sendTypes(long sid, long subSid) {
		// An empty list still produces one packet, with type 0.
		if (types.size() == 0) {
			notifyListeners(new OutletPackets.AppInfoPacket(sid, subSid, 0, 2));
		} else {
			for (int type : types) {
				notifyListeners(new OutletPackets.AppInfoPacket(sid, subSid, type, 2));
			}
		}
	}

	public void sendSync() {
		notifyListeners(new OutletPackets.SingleLongPacket(sid, subSid));
	}

	public void setSessionIds(long sid, long peerId) {
		this.sid = sid;
		this.peerSid = peerId;
		appSession.setSids(sid, peerId);
	}

	@Override
	public void onSidsUpdate(final int[] sids) {
		appSession.requestAppList(sids);
	}

	@Override
	public void setSubscribed(final int[] channels, Boolean isSub) {
		appSession.updateApps(channels, isSub);
	}
}
