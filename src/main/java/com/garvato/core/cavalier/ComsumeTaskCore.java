/*
 * Handles the cavalier service's consume-task replies and builds its join-channel request.
 * onReceive is reached through the CoreEvent hook for IEntClient, after the constructor registers
 * the instance with CoreManager. It matches a reply by app id and then sub-app id, logs it and
 * forwards its fields to ICavalierClient listeners. Finish replies are also cached per uid in
 * finishInfoMap, which the getter and sendComboTaskFlag then read and update. The showing flag is
 * a separate boolean that only setComboTaskEnabled writes.
 */
package com.garvato.core.cavalier;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.user.UserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ComsumeTaskCore extends AbstractBaseCore implements IComboTaskManager{
	private boolean comboTaskWebViewShowing = false;
    /**
     * Keyed by finishInfo.uid; only replies with a positive uid are stored, and a later reply for
     * the same uid replaces the earlier one.
     */
    private HashMap<Long, ComsumeTaskFinishInfo>finishInfoMap = new HashMap<Long, ComsumeTaskFinishInfo>();

	public ComsumeTaskCore() {
		CoreManager.addClient(this);
		// Boolean.FALSE unboxes to false, so this branch never runs; it only keeps a reference to
		// Hack.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}


	@CoreEvent(clientClass = IEntClient.class)
	public void onReceive(ProtoHeaderBase header) {
		// Replies from other services are ignored, and so are cavalier replies whose sub-app id
		// matches none of the three command ids.
		if (header.getAppId().equals(CavalierProtocol.ServiceIds.CAVALIER_SERVICE)) {


			if (header.getSubAppId().equals(CavalierProtocol.ConsumeTaskEnterRsp.commandId)) {
				CavalierProtocol.ConsumeTaskEnterRsp rsp = (CavalierProtocol.ConsumeTaskEnterRsp) header;
				MLogger.debug("TaskSystem", "wwd2 ComsumeTaskEnterRsp uid=" + rsp.uid + " name=" + rsp.name + " level=" + rsp.level+" result="+rsp.result);
				notifyClients(ICavalierClient.class, "onComsumeTaskEnterChannel",  rsp.uid , rsp.name, rsp.level);

			} else if (header.getSubAppId().equals(CavalierProtocol.ConsumeTaskFinishRsp.commandId)) {
				CavalierProtocol.ConsumeTaskFinishRsp rsp = (CavalierProtocol.ConsumeTaskFinishRsp) header;
				MLogger.debug("TaskSystem", "wwd2 onComsumeTaskFinish " + rsp.finishInfo.toString() );
				// Replies with uid 0 or below are still passed to listeners but are not cached, so
				// getComsumeTaskFinishInfo cannot return them later.
				if(rsp.finishInfo.uid>0){
					// Each cached reply starts as shown; sendComboTaskFlag can turn this off
					// later.
					rsp.finishInfo.isWebShow = true;
                    finishInfoMap.put(rsp.finishInfo.uid, rsp.finishInfo);
                }
                notifyClients(ICavalierClient.class, "onComsumeTaskFinish", rsp.finishInfo );
			} else if (header.getSubAppId().equals(CavalierProtocol.ConsumeTaskJoinChannelRsp.commandId)) {
				CavalierProtocol.ConsumeTaskJoinChannelRsp rsp = (CavalierProtocol.ConsumeTaskJoinChannelRsp) header;
				MLogger.debug("TaskSystem", "wwd2 ComsumeTaskEnterRsp uid=" + rsp.uid + " result=" + rsp.reslut + " level=" + rsp.level+" nick="+rsp.nick);
				notifyClients(ICavalierClient.class, "onComsumeTaskJoinChannelSuccess", rsp.reslut, rsp.uid, rsp.nick, rsp.level);
			}

		}
	}

	@Override
	public void sendComboTaskFinish(long uid, long topSid, long subSid){
		// Although the method is named for finishing, it sends a join-channel request whose
		// channel field holds the JSON built below.
		CavalierProtocol.ConsumeTaskJoinChannelReq req = new CavalierProtocol.ConsumeTaskJoinChannelReq();

		String pf = "2";
		String version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersion();
		JSONObject channelJson = new JSONObject();
		UserInfo userInfo = CoreManager.getUserCore().getUserInfo(uid);
		try {
			channelJson.put("pf", pf);
			channelJson.put("version", version);
        	
        	// If the user is not found, nick is sent as an empty string; uid goes out as a string
        	// and the channel ids as numbers.
        	channelJson.put("nick", userInfo != null ? userInfo.nickName : "");
        	channelJson.put("uid", String.valueOf(uid));
            channelJson.put("topCid", topSid);
            channelJson.put("subCid", subSid);
            
            req.channel = channelJson.toString();
        	sendEntRequest(req);
		} catch (JSONException e) {
			// On a JSON error the request is not sent, but the info log below still runs.
			MLogger.error(this, "toString error " + e);
		}

		MLogger.info("TaskSystem", "[quereyComsumeTaskInfo] pf=" + pf + ", version=" + version + ", uid=" + uid);
	}

	@Override
	public void setComboTaskWebViewState(long subSid, boolean isShow){
		// Only notifies listeners; comboTaskWebViewShowing is left unchanged.
		notifyClients(ICavalierClient.class, "setComboTaskWebViewState", subSid, isShow);
	}

	@Override
	public ComsumeTaskFinishInfo getComsumeTaskFinishInfo(long anchorUid){
        // Returns null for an anchor with no cached reply.
        return finishInfoMap.get(anchorUid);
    }

	@Override
	public void sendComboTaskFlag(long anchorUid, boolean isWebShow){
		// No-op when nothing is cached for the anchor, so no entry is created here.
		if(finishInfoMap.get(anchorUid)!=null)
		finishInfoMap.get(anchorUid).isWebShow = isWebShow;
	}

	@Override
	public boolean isComboTaskShowing(){
		return comboTaskWebViewShowing;
	}

	@Override
	public void setComboTaskEnabled(boolean enabled) {
		this.comboTaskWebViewShowing = enabled;
	}
}
