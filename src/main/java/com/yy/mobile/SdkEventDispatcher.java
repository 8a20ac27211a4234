/*
 * Fans SDK protocol events out to registered YYHandler instances as Android Messages. The SDK
 * hands a ProtoEvent to onEvent, which picks a branch by groupId, maps the event type to an event
 * id, and calls dispatchEvent. dispatchEvent then posts a Message to every registered handler that
 * accepts that id. Handlers can be added and removed at any time through the shared set, and a
 * single instance is reached through getInstance.
 */
package com.yy.mobile;

import android.os.Message;

import com.duowan.mobile.utils.Logger;
import com.bratevik.base.EventCallback;
import com.bratevik.base.EventListener;
import com.bratevik.base.ProtoEvent;
import com.bratevik.outlet.OutletMessages;
import com.bratevik.outlet.OutletReportMessages;
import com.bratevik.outlet.OutletSessionMessages;
import com.bratevik.outlet.ResInfos;
import com.bratevik.outlet.RouteProtocol;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 事件、信令等的分发
 * 
 */
public class SdkEventDispatcher implements EventCallback, EventListener {

	/**
	 * Created lazily on the first getInstance call; the public constructor still allows other
	 * instances, each with its own handler set.
	 */
	private static SdkEventDispatcher instance = null;

	/**
	 * A copy-on-write set: dispatch iterates a snapshot, so handlers added or removed during a
	 * dispatch do not affect it, and adding an equal handler twice keeps one entry.
	 */
	private CopyOnWriteArraySet<YYHandler> handlers = new CopyOnWriteArraySet<YYHandler>();

	public SdkEventDispatcher() {
	}

	public static SdkEventDispatcher getInstance() {
		if (instance == null) {
			instance = new SdkEventDispatcher();
		}
		return instance;
	}

	/**
	 * 添加事件、信令的handler
	 */
	public void addHandler(YYHandler handler) {
		this.handlers.add(handler);
	}

	/**
	 * 删除事件、信令的handler
	 */
	public void removeHandler(YYHandler handler) {
		this.handlers.remove(handler);
	}

	/**
	 * Posts an event with no payload, so handlers receive msg.obj as null.
	 */
	public boolean postEvent(int eventID) {
		return dispatchEvent(eventID, (Object[]) null);
	}

	/**
	 * Handlers receive the varargs array itself as msg.obj, so dispatchEvent(10007, type) gives an
	 * Object[] of length one. Each message is queued on that handler's own thread, and the method
	 * returns true whatever the handlers do.
	 */
	public boolean dispatchEvent(int eventID, Object... objs) {
		for (YYHandler handler : this.handlers) {
			if (handler.canHandleMessage(eventID)) {
				Message msg = handler.obtainMessage();
				msg.what = eventID;
				msg.obj = objs;
				handler.sendMessage(msg);
			}
		}
		return true;
	}

	@Override
	public void onEvent(ProtoEvent event) {
		// A mapped id of 0 means the event has no mapping, and such events are dropped; groups
		// other than 0, 1, 3, 4 and 7 are ignored.
		if (event.groupId() == 0) {
			int eventID = OutletMessages.mapCode(event.eventType());
			switch (eventID) {
			case 0:
				break;
			case YYEventCodes.ConnectionEventCodes.CODE_10007:
				// The casts assume the mapper returns this id only for events of this class.
				OutletMessages.TypeNotify typeNotify = (OutletMessages.TypeNotify) event;
				dispatchEvent(eventID, typeNotify.type);
				break;
			case YYEventCodes.ConnectionEventCodes.CODE_11000:
				OutletMessages.StatusResponse statusResponse = (OutletMessages.StatusResponse) event;
				dispatchEvent(eventID, statusResponse.status);
				break;
			default:
				dispatchEvent(eventID, event);
				break;
			}
		} else if (event.groupId() == 1) {
			int eventID = OutletSessionMessages.mapErrorCode(event.eventType());
			switch (eventID) {
			case 0:
				break;
			default:
				dispatchEvent(eventID, event);
				break;
			}
		} else if (event.groupId() == 3) {
			int eventID = OutletReportMessages.mapTypeToPort(event.eventType());
			switch (eventID) {
			case 0:
				break;
			case YYEventCodes.ReportEventCodes.CODE_30001:
				OutletReportMessages.ValueMessage valueMessage = (OutletReportMessages.ValueMessage) event;
				dispatchEvent(eventID, valueMessage.intValue);
				Logger.info("YYSDK", "ETREPORT_CRASH_SIG signal=" + valueMessage.intValue);
				break;
			case YYEventCodes.ReportEventCodes.CODE_30003:
				OutletReportMessages.StatusMessage statusMessage = (OutletReportMessages.StatusMessage) event;
				dispatchEvent(eventID, statusMessage.status);
				Logger.info("YYSDK", "ETREPORT_STATUS status=" + statusMessage.status);
				break;
			default:
				dispatchEvent(eventID, event);
				break;
			}
		} else if (event.groupId() == 7) {
			// Group 7 switches on the raw event type rather than a mapped id, and forwards type 1
			// as code 40001.
			switch (event.eventType()) {
			case 1:
				RouteProtocol.RouteResponse routeResponse = (RouteProtocol.RouteResponse) event;
				dispatchEvent(YYEventCodes.SignalEventCodes.CODE_40001, routeResponse);
				break;
			default:
				break;
			}
		} else if (event.groupId() == 4) {
			int eventID = ResInfos.toResultCode(event.eventType());
			switch (eventID) {
			case 0:
				break;
			default:
				dispatchEvent(eventID, event);
				break;
			}
		}
	}
}
