/*
 * Decodes raw service events into typed response objects and hands each one to the owning
 * SvcService, which broadcasts it. The package-visible onEvent picks a path by type. Types 1 and 4
 * are decoded into DataRes and StateRes respectively and also forwarded raw to the media engine
 * obtained from SdkFacade; for type 1 this happens only when the decoded version equals 60101.
 * Every other type is looked up in a table filled in the constructor and instantiated
 * reflectively, and unknown types are logged and dropped.
 */
package com.bratevik.svc;

import android.util.SparseArray;

import com.duowan.mobile.utils.Logger;
import com.bratevik.outlet.ResInfos.BaseRes;
import com.bratevik.outlet.ResInfos.ChannelContextRes;
import com.bratevik.outlet.ResInfos.ChannelInfoRes;
import com.bratevik.outlet.ResInfos.ChannelJoinRes;
import com.bratevik.outlet.ResInfos.ChannelPayloadRes;
import com.bratevik.outlet.ResInfos.ChannelResult;
import com.bratevik.outlet.ResInfos.DataRes;
import com.bratevik.outlet.ResInfos.ExtraSidRes;
import com.bratevik.outlet.ResInfos.ListRes;
import com.bratevik.outlet.ResInfos.StateRes;
import com.bratevik.outlet.SdkFacade;

// 监听内部事件
// 普通的事件通过基类的BaseRes解码，broadcast出去
// 类型1和4单独解码并广播，同时转给媒体引擎
public class SvcEventHandler {
	SvcService service = null;
	/**
	 * Maps an event type to the BaseRes subclass decoded for it, with keys 2 and 5 through 10,
	 * filled only in the constructor. Each class needs an accessible no-arg constructor for
	 * newInstance.
	 */
	private SparseArray<Class<? extends BaseRes>> eventTypes = new SparseArray<Class<? extends BaseRes>>();

	SvcEventHandler(SvcService service) {
		this.service = service;

		eventTypes.put(2, ListRes.class); // 频道列表响应
		eventTypes.put(5,
				ChannelContextRes.class); // 频道上下文响应
		eventTypes.put(6,
				ChannelPayloadRes.class); // 频道附加信息响应
		eventTypes.put(7, ExtraSidRes.class); // 频道sid响应
		eventTypes.put(8, ChannelResult.class); // 频道操作结果
		eventTypes.put(9, ChannelJoinRes.class); // 加入频道
		eventTypes.put(10, ChannelInfoRes.class); // 频道信息
	}

	void onEvent(int svcId, int type, byte[] data) {
		switch (type) {
		case 1:
			handleSpecialEvent(svcId, type, data);
			break;
		case 4:
			handleRawEvent(svcId, type, data);
			break;
		default:
			onEvent(type, data);
			break;
		}
	}

	/**
	 * Reflective path: a type with no entry, such as 3, is logged and ignored. Only instantiation
	 * and access failures are caught here, so a runtime exception from unmarshall reaches the
	 * caller.
	 */
	private void onEvent(int type, byte[] data) {
		try {
			Class<? extends BaseRes> clazz = eventTypes.get(type);
			if (clazz == null) {
				Logger.info("YYSDK", "SvcEventHandler::onEvent, invalid type="
						+ type);
			} else {
				BaseRes res = clazz.newInstance();
				res.unmarshall(data);
				service.broadcast(res);
			}
		} catch (InstantiationException e) {
			Logger.info("YYSDK", "SvcEventHandler::onEvent, exception!!! type="
					+ type);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Logger.info("YYSDK", "SvcEventHandler::onEvent, exception!!! type="
					+ type);
			e.printStackTrace();
		}
	}

	void handleSpecialEvent(int svcId, int type, byte[] data) {
		DataRes res = new DataRes();
		res.unmarshall(data);
		service.broadcast(res);
		// Listeners get the DataRes in every case, but the raw bytes go to the media engine only
		// for this one version value.
		if (res.version == 60101)
			SdkFacade.getInstance().getMediaEngine()
					.onSvcEvent(svcId, type, data);
	}

	void handleRawEvent(int svcId, int type, byte[] data) {
		StateRes res = new StateRes();
		res.unmarshall(data);
		service.broadcast(res);
		// State events always reach the media engine, after the listeners have been notified.
		SdkFacade.getInstance().getMediaEngine()
				.onSvcEvent(svcId, type, data);
	}
}
