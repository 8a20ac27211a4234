/*
 * Sends channel-type requests to service 3304 and turns the matching server pushes into client
 * callbacks. The constructor adds this core as a CoreManager client and registers both protocol
 * classes. Requests go out through the entity core with a retry policy. Replies come back
 * asynchronously through onReceive, and dispatchChannelType fans them out to
 * IDispenseChannelClient listeners.
 */
package com.garvato.core.dispensechannel;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.dispensechannel.DispenseChannelProtocol.ChannelTypePush;
import com.garvato.core.dispensechannel.DispenseChannelProtocol.ChannelTypeRequest;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.Map;

public class DispenseChannelCore extends AbstractBaseCore implements IDispenseChannelCore
{
	public DispenseChannelCore()
	{
		CoreManager.addClient(this);
		DispenseChannelProtocol.registerProtocols();
	}

	@Override
	public void requestChannelType(String topCid, String subCid, Map<String, String> extend)
	{
		ChannelTypeRequest request = new ChannelTypeRequest();
		request.topCid = topCid;
		request.subCid = subCid;
		// A map from the caller replaces the default empty one and is used as is, so the
		// isAnonymous entry below is written into the caller's own map.
		if (extend != null)
		{
			request.extendInfo = extend;
		}
		if(CoreManager.getAuthCore().isLogined())
		{
			request.extendInfo.put("isAnonymous", "0");
		}
		else
		{
			request.extendInfo.put("isAnonymous", "1");
		}
		CoreManager.getEntCore().send(request, new DefaultRetryPolicy(5000, 2, 0.5f));
	}

	@CoreEvent (clientClass = IEntClient.class)
	public void onReceive(ProtoHeaderBase entHeaderBase)
	{
		if (entHeaderBase.getAppId() == DispenseChannelProtocol.ServiceType.SERVICE_ID && entHeaderBase.getSubAppId().equals(DispenseChannelProtocol.ChannelTypePush.SUB_TYPE))
		{
			dispatchChannelType((ChannelTypePush) entHeaderBase);
		}
	}

	public void dispatchChannelType(ChannelTypePush notify)
	{
		notifyClients(IDispenseChannelClient.class, "onRequestChannelType", notify.topCid, notify.subCid, notify.topName, notify.subName, notify.type.intValue(), notify.uid.longValue(), notify.extendInfo);
	}
}
