/*
 * Sends an app-version check request and routes the answer, using two flags that must both be true
 * before a request goes out. A caller sets checkPending and calls checkUpdateIfReady. If the
 * service is not ready yet, the STATE_READY event in onSvcConnectChange makes the same call later.
 * A CheckUpdateRsp either notifies IUpdateVersionClient listeners or falls back to an IUpdateCore
 * check. It then clears the pending flag and records needUpdate.
 */
package com.garvato.core.updateversion;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntNoConnectionError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.update.IUpdateCore;
import com.garvato.core.update.UpdateRequest;

public class UpdateCheckCoreImpl extends AbstractBaseCore implements UpdateCheckCore {

	private boolean serviceReady = false;
	private boolean checkPending = false;
	private boolean updateNeeded = false;

	public UpdateCheckCoreImpl() {
		// Registration happens here, together with the protocol types, so responses can be decoded
		// before the first check is sent.
		CoreManager.addClient(this);
		UpdateProtocol.registerProtocols();
		// never true; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public boolean isCheckPending() {
		return checkPending;
	}

	@Override
	public boolean isServiceReady() {
		return serviceReady;
	}

	@Override
	public void setCheckPending(boolean check) {
		checkPending = check;
	}
	
	@Override
	public void requestVersionCheck(final Context context) {
		String currentVersion = AppInfo.getInstance(context).getVersionName(context);
		UpdateProtocol.CheckUpdateReq req = new UpdateProtocol.CheckUpdateReq();
		req.currentVersion = currentVersion;
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 0.5f, false);
		// The send returns at once; the answer comes back through onReceive or onError.
		CoreManager.getEntCore().send(req, retryPolicy);
	}

	@CoreEvent(clientClass = IEntClient.class)
	public void onReceive(ProtoHeaderBase protocol) {
		// Matches only the check-response command id, which makes the cast on the next line valid.
		if (protocol.getAppId().equals(UpdateProtocol.UpdateServiceIds.updateServiceId)
				&& protocol.getSubAppId().equals(UpdateProtocol.CheckUpdateRsp.commandId)) {
			UpdateProtocol.CheckUpdateRsp rsp = (UpdateProtocol.CheckUpdateRsp) protocol;
			MLogger.debug(this, "UpdateCoreImpl---onReceive(IEntProtocol entProtocol)--" + rsp.needUpdate);
			// A response that arrives when no check is pending does not notify anyone, but it
			// still updates updateNeeded below.
			if (isCheckPending()) {
				if (rsp.needUpdate) {
					notifyClients(IUpdateVersionClient.class, "onUpdateVersionActive", rsp.result.intValue(),
							rsp.currentVersion, rsp.needUpdate);
				} else {
					CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.Check, false);
				}
			}
			// Cleared for every matching response, so a duplicate response cannot notify listeners
			// twice.
			setCheckPending(false);
			setUpdateNeeded(rsp.needUpdate);
		}
	}
	
	@CoreEvent(clientClass = IEntClient.class)
	public void onError(ProtoHeaderBase requestHeader, EntError entError) {
		if (requestHeader.getAppId().equals(UpdateProtocol.UpdateServiceIds.updateServiceId)
				&& requestHeader.getSubAppId().equals(UpdateProtocol.CheckUpdateReq.commandId)) {
			MLogger.debug(this, "UpdateCoreImpl onError");
			// A lost connection returns early and leaves checkPending as it is, so the next
			// STATE_READY sends the check again.
			if (entError instanceof EntNoConnectionError) {
				return;
			}
			CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.Check, false);
		}
	}
	
	@CoreEvent(clientClass = IEntClient.class)
	public void onSvcConnectChange(IEntClient.SvcConnectState svcState) {
		MLogger.debug(this, "tk---onSvcConnectChange-- " + svcState);
		if (svcState == IEntClient.SvcConnectState.STATE_READY) {
			serviceReady = true;
			checkUpdateIfReady();
		} else {
			// Any state other than STATE_READY counts as not ready, which holds back later checks.
			serviceReady = false;
		}
	}

	@Override
	public void checkUpdateIfReady() {
		if (isServiceReady() && isCheckPending()) {
			// Goes through the core registered in CoreManager, not through this instance directly.
			CoreManager.getCore(UpdateCheckCore.class).requestVersionCheck(getContext());
		}
	}

	@Override
	public boolean isUpdateNeeded() {
		return updateNeeded;
	}

	@Override
	public void setUpdateNeeded(boolean updateNeeded) {
		this.updateNeeded = updateNeeded;
	}

}
