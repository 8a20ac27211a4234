/*
 * Connects revenue-activity protocol traffic to the web-view and revenue clients. Request methods
 * build protocol objects from channel ids and send them through sendEntRequest. onReceive routes
 * each incoming message by app id and then sub-app id to a handler. Most handlers drop messages
 * for another channel and then notify IWebViewClient or IChannelRevenueClient to start, update or
 * close a page. Two timed sessions run here, single compet and team compet: each opens a page on
 * its first show response and arms a main-looper timeout of interval+15 seconds that calls its
 * stop method.
 */
package com.garvato.core.channel.revenue;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.webview.PointResolver;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.PMobcli;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.webview.IWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class ChannelRevenueCore extends AbstractBaseCore implements ChannelRevenueManager{
	/**
	 * Emptied and refilled by each medal response; getMedalInfo hands out this same map object, so
	 * callers see later changes.
	 */
	private Map<String, String> medalInfo = new HashMap<String, String>();
	/**
	 * Null until setWebView and again after releaseWebView; locateView returns null while it is
	 * null.
	 */
	private PointResolver webViewHost = null;
	/**
	 * Keyed by act tag; emptied by clearActs when the current channel is left, and read by
	 * getActJson and getActMap.
	 */
	private Map<String, RevenueAct> actMap = new HashMap<String, RevenueAct>();
	/**
	 * Current single-compet act: set on every show response, cleared only by stopCompetRevenue.
	 */
	private RevenueAct competAct = null;
	/**
	 * Created lazily by startCompetTimer together with competTimeoutTask; stopCompetRevenue nulls
	 * both, so the next session builds new ones.
	 */
	private Handler competHandler = null;
	private Runnable competTimeoutTask = null;
	/**
	 * True while no compet page is open; the first show response sets it false and opens the page,
	 * while a hide response or stopCompetRevenue sets it back to true.
	 */
	private boolean competIdle = true;
	/**
	 * Tells a show response whether to update an open team page or open a new one and arm the
	 * timer.
	 */
	private boolean teamCompetRunning = false;
	/**
	 * Never null: the empty string means no team session, and onTeamCompetStop and
	 * onTeamTirenStart ignore messages while it is empty.
	 */
	private String teamCompetActName = "";//正在进行的团队比拼活动
	private Handler teamHandler = null;
	private Runnable teamTimeoutTask = null;
	public ChannelRevenueCore()
	{
		// Registration lets the CoreEvent-annotated methods onReceive and leaveCurrentChannel
		// receive events.
		CoreManager.addClient(this);
		// Protocol setup runs in the constructor, before any message can reach onReceive.
		RevenueProtocol.init();
		// 引用 Hack 类，永不执行
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public void setWebView(PointResolver webviewResolver) {
		webViewHost = webviewResolver;
	}

	@Override
	public void releaseWebView() {
		webViewHost = null;
	}

	@Override
	public Point locateView(String actId) {
		// Returns null when no resolver has been set; otherwise the resolver maps the act id to a
		// point.
		if(webViewHost==null)
			return null;
		return webViewHost.resolvePoint(actId);
	}

	@Override
	public void requestRevenueActShow(long topSid, long subSid, long topMic) {
        MLogger.info("yChannelRevenue", "[channel].[actionProtocol].[reqIsChannelRevenueActShow] topCid=%d,subCid=%d,topMicId=%d", topSid, subSid, topMic);
		RevenueProtocol.EntRequestActShow req = new RevenueProtocol.EntRequestActShow();
		// version and terminal are fixed values, and requestRevenueActInfo sends the same key set;
		// only the request class differs.
		req.params.put("version", Uint32.toUInt(1));
		req.params.put("topSid", Uint32.toUInt(topSid));
		req.params.put("subSid", Uint32.toUInt(subSid));
		req.params.put("terminal", Uint32.toUInt(2));
		req.params.put("topMicUid", Uint32.toUInt(0));
		sendEntRequest(req);
	}

	@Override
	public void requestRevenueActInfo(long topSid, long subSid, long topMic) {
		RevenueProtocol.EntRequestActInfo req = new RevenueProtocol.EntRequestActInfo();
		req.params.put("version", Uint32.toUInt(1));
		req.params.put("topSid", Uint32.toUInt(topSid));
		req.params.put("subSid", Uint32.toUInt(subSid));
		req.params.put("terminal", Uint32.toUInt(2));
		req.params.put("topMicUid", Uint32.toUInt(0));
		sendEntRequest(req);
	}

	@Override
	public void requestChannelInfo(long topSid, long subSid) {
		// Both ids go through Uint32.toUInt before sending.
		RevenueProtocol.ChannelInfoReq req = new RevenueProtocol.ChannelInfoReq();
		req.topSid = Uint32.toUInt(topSid);
		req.subSid = Uint32.toUInt(subSid);
		sendEntRequest(req);
	}
	
	@Override
	public void requestWebAct(String json, String actName, String actId) {
		RevenueProtocol.WebActReq req = new RevenueProtocol.WebActReq();
		req.jsonData = json;
		// The map is sent even when empty; the tags go in only when name and id are both
		// non-empty, so actName "a" with actId "" sends no tags.
		Map<Uint16, String> extInfo = new HashMap<Uint16, String>();
		if((!EmptyUtils.empty(actName))&&(!EmptyUtils.empty(actId))){
			extInfo.put(new Uint16(PMobcli.MobHead.KeyEnum.Tag_MobileActName_key.getValue()), actName);
			extInfo.put(new Uint16(PMobcli.MobHead.KeyEnum.Tag_MobileAct_id.getValue()), actId);
		}
		
		sendEntRequest(req, extInfo);
	}

	/**
	 * <p> 协议消息入口。
	 */
	@com.garvato.core.CoreEvent(coreClientClass = IEntClient.class)
	public void onReceive(ProtoHeaderBase ret) {
		// Matches the app id first, then the sub-app id. Each handler casts to the class whose
		// cmdId matched, so the casts depend on this pairing. A pair with no match is dropped
		// without a log.
		if(ret.getAppId() == RevenueProtocol.ServiceType.WEB_ACT)
		{
			if(ret.getSubAppId() == RevenueProtocol.NormalWebResp.cmdId){
				onNormalWebResp(ret);
			}else if(ret.getSubAppId() == RevenueProtocol.WebRefreshWithName.cmdId){
				onWebRefreshWithName(ret);
			}else if(ret.getSubAppId() == RevenueProtocol.WebActRes.cmdId){
				onWebActRes(ret);
			}else if(ret.getSubAppId() == RevenueProtocol.MedalInfoResp.cmdId){
				onMedalInfoResp(ret);
			}else if(ret.getSubAppId() == RevenueProtocol.NewNormalWebResp.cmdId){
				onNewNormalWebResp(ret);
			}else if(ret.getSubAppId() == RevenueProtocol.WebRefreshAck.cmdId){
				onWebRefreshAck(ret);
			}else if(ret.getSubAppId() == RevenueProtocol.WebActUrlRes.cmdId){
				onWebActUrlRes(ret);
			}else if(ret.getSubAppId() == RevenueProtocol.CommonBroadcast.cmdId){
				onCommonBroadcast(ret);
			}
		}
		else if(ret.getAppId() == RevenueProtocol.ServiceType.CHANNEL_REVENUE){
			// Single-compet session messages.
			if(ret.getSubAppId() == RevenueProtocol.CompetActResp.cmdId){
				onCompetActResp(ret);
			}else if(ret.getSubAppId() == RevenueProtocol.CompetStop.cmdId){
				onCompetStop(ret);
			}
		}else if(ret.getAppId() == RevenueProtocol.ServiceType.TEAM_COMPET){
			// Team-compet session messages.
			if(ret.getSubAppId() == RevenueProtocol.TeamCompetResp.cmdId){
				onTeamCompetResp(ret);
			}else if(ret.getSubAppId() == RevenueProtocol.TeamCompetStop.cmdId){
				onTeamCompetStop(ret);
			}else if(ret.getSubAppId() == RevenueProtocol.TeamTirenStart.cmdId){
				onTeamTirenStart(ret);
			}
		}else if(ret.getAppId()==RevenueProtocol.ServiceType.ACT_SWITCH){
			if(ret.getSubAppId() == RevenueProtocol.ActWebSwitch.cmdId){
				onActWebSwitch(ret);
			}else if(ret.getSubAppId() == RevenueProtocol.WebRefreshResp.cmdId){
				onWebRefreshResp(ret);
			}
		}
	}
	
	@com.garvato.core.CoreEvent(coreClientClass=IChannelLinkClient.class)
	public void leaveCurrentChannel(ChannelInfo ci){
		// Only the cached acts are cleared; the compet and team timers keep running until they
		// fire or are stopped.
		clearActs();
	}
	
	private int parseIntSafe(String value){
		if(value==null||value.length()==0)
			return 0;
		
		int ret = 0;
		try{
			ret = Integer.valueOf(value);
		}catch(Exception e){
		    MLogger.debug(this, "safeParseInt "+value);
		}
		return ret;
	}
	
	private void onWebRefreshResp(ProtoHeaderBase ret){
		RevenueProtocol.WebRefreshResp webRefreshInfo=(RevenueProtocol.WebRefreshResp)ret;
		MLogger.debug(this,"live is refresh webviewcontrol");
		// The json reaches the web view only when the extension map carries both tag_ActName and
		// tag_ActId, and the act name is passed as the key.
		if(!EmptyUtils.empty(webRefreshInfo.extendInfo)){
			String actName=webRefreshInfo.extendInfo.get("tag_ActName");
			String actId=webRefreshInfo.extendInfo.get("tag_ActId");
			if((!EmptyUtils.empty(actName))&&(!EmptyUtils.empty(actId))){
				notifyClients(IWebViewClient.class, "resWebToServer", webRefreshInfo.jsonData, webRefreshInfo.extendInfo.get("tag_ActName"));	
			}
		}
	}
	
	private void onActWebSwitch(ProtoHeaderBase ret){
		RevenueProtocol.ActWebSwitch info = (RevenueProtocol.ActWebSwitch)ret;
		// The channel check runs only when both ids are present; if either is missing the message
		// is handled whatever the current channel is.
		if(info.params.get("topSid")!=null&&info.params.get("subSid")!=null){
			MLogger.info(this, "if is same channel by topid and sid");
			if(!isSameChannel(info.params.get("topSid").longValue(), info.params.get("subSid").longValue()))
				return;
		}
		String url = info.urls.get("newActUrl");
		// Only resultCode 1 means show; any other value is handled as hide.
		boolean isShow = info.resultCode.equals(new Uint32(1));
		String json = info.message;
		String actName = info.tags.get("tag_ActName");
		// A hide closes the page by name even without a url; when a url is also present, the close
		// is sent a second time below.
		if((!isShow)&&(!EmptyUtils.empty(actName))){
			notifyClients(IWebViewClient.class, "closeWebByactId", actName);	
		}
		
		if((!EmptyUtils.empty(url))&&(!EmptyUtils.empty(actName))){
			// A missing isShowComboBar counts as 0, so the combo bar is closed; the combo call is
			// always sent before the page start or close.
			int isShowCombo = info.params.get("isShowComboBar")==null? 0 : info.params.get("isShowComboBar").intValue();
			if(isShowCombo == 0)
				notifyClients(IWebViewClient.class, "closeCombo");
			else
				notifyClients(IWebViewClient.class, "showCombo");
			
			if(isShow){
				// Same flow as the normal web responses except the last flag, which is true here.
				notifyClients(IWebViewClient.class, "startWebByActId", url, json, actName, false, true);	
			}else{
				notifyClients(IWebViewClient.class, "closeWebByactId", actName);	
			}
		}
	}
	
	/**
	 * Same steps as onActWebSwitch, but the page starts with both trailing flags false.
	 */
	private void onNormalWebResp(ProtoHeaderBase ret){
		RevenueProtocol.NormalWebResp normalWeb = (RevenueProtocol.NormalWebResp)ret;
		//判断协议内的同渠道id是否匹配，如果不匹配，则不拉取web地址
		if(normalWeb.params.get("topSid")!=null&&normalWeb.params.get("subSid")!=null){
			MLogger.info(this, "if is same channel by topid and sid");
			if(!isSameChannel(normalWeb.params.get("topSid").longValue(), normalWeb.params.get("subSid").longValue()))
				return;
		}
		String url = normalWeb.urls.get("newActUrl");
		boolean isShow = normalWeb.resultCode.equals(new Uint32(1));
		String json = normalWeb.message;
		String actName = normalWeb.tags.get("tag_ActName");
		if((!EmptyUtils.empty(actName)) && !isShow){
			notifyClients(IWebViewClient.class, "closeWebByactId", actName);
		}
		if((!EmptyUtils.empty(url))&&(!EmptyUtils.empty(actName))){
			int isShowCombo = normalWeb.params.get("isShowComboBar")==null? 0 : normalWeb.params.get("isShowComboBar").intValue();
			if(isShowCombo == 0)
				notifyClients(IWebViewClient.class, "closeCombo");
			else
				notifyClients(IWebViewClient.class, "showCombo");
			if(isShow){
				MLogger.debug(this, "webviewcontrol, this is nomal web url:"+url+",this message is:"+json+", this actName is:"+actName);
				notifyClients(IWebViewClient.class, "startWebByActId", url, json, actName, false, false);	
			}else{
				notifyClients(IWebViewClient.class, "closeWebByactId", actName);
			}
		}
	}
	
	/**
	 * Same steps as onNormalWebResp; only the message class and the log text differ.
	 */
	private void onNewNormalWebResp(ProtoHeaderBase ret){
		RevenueProtocol.NewNormalWebResp normalWeb = (RevenueProtocol.NewNormalWebResp)ret;
		
		//判断协议内的同渠道id是否匹配，如果不匹配，则不拉取web地址
		if(normalWeb.params.get("topSid")!=null&&normalWeb.params.get("subSid")!=null){
			MLogger.info(this, "if is same channel by topid and sid");
			if(!isSameChannel(normalWeb.params.get("topSid").longValue(), normalWeb.params.get("subSid").longValue()))
				return;
		}
		String url = normalWeb.urls.get("newActUrl");
		boolean isShow = normalWeb.resultCode.equals(new Uint32(1));
		String json = normalWeb.message;
		String actName = normalWeb.tags.get("tag_ActName");
		if((!EmptyUtils.empty(actName)) && !isShow){
			notifyClients(IWebViewClient.class, "closeWebByactId", actName);
		}
		
		if((!EmptyUtils.empty(url))&&(!EmptyUtils.empty(actName))){
			int isShowCombo = normalWeb.params.get("isShowComboBar")==null? 0 : normalWeb.params.get("isShowComboBar").intValue();
			if(isShowCombo == 0)
				notifyClients(IWebViewClient.class, "closeCombo");
			else
				notifyClients(IWebViewClient.class, "showCombo");
			if(isShow){
				MLogger.debug(this, "webviewcontrol, this is new nomal web url:"+url+",this message is:"+json+", this actName is:"+actName);
				notifyClients(IWebViewClient.class, "startWebByActId", url, json, actName, false, false);	
			}else{
				notifyClients(IWebViewClient.class, "closeWebByactId", actName);	
			}
		}
	}
	
	private void onCompetActResp(ProtoHeaderBase ret){
		RevenueProtocol.CompetActResp info = (RevenueProtocol.CompetActResp)ret;
		boolean isShow = info.resCode.equals(new Uint32(1));
		int interval = info.intervalSec.intValue();
		String json = info.json;
		
		//判断协议内的同渠道id是否匹配，如果不匹配，则不拉取web地址
		if(!EmptyUtils.empty(info.extend)&&!EmptyUtils.empty(info.extend.get("topcid"))&&!EmptyUtils.empty(info.extend.get("subcid"))){
			if(!isSameChannel(StringUtils.safeParseLong(info.extend.get("topcid")), StringUtils.safeParseLong(info.extend.get("subcid")))){
				return;
			}
		}
		String url = info.extend.get("newActUrl");
		String actName = info.extend.get("tag_ActName");
		if((!EmptyUtils.empty(url))&&(!EmptyUtils.empty(actName))){
			if(isShow){
				RevenueAct act = new RevenueAct();
				act.url = url;
				act.jsonData = json;
				String actId = info.extend.get("tag_ActId");
				// actName was already checked above, so tag info depends only on actId being
				// present.
				if((!EmptyUtils.empty(actName))&&(!EmptyUtils.empty(actId))){
					act.actTagInfo = new MobileActTagInfo(actName, actId);
				}
				
				// With a page already open, the new json is pushed as an update before competAct
				// is replaced.
				if(competAct != null && (!competIdle)){
					notifyClients(IWebViewClient.class, "updateCompetRevenueAct", json, actName);
				}
				
				competAct = act;
				// Only the first show opens the page and arms the timer; later shows do not extend
				// it. For example, a show with interval 30 at t=0 and another at t=10 still time
				// out at t=45s.
				if(competIdle){
					competIdle = false;
					startCompetTimer(interval);
					MLogger.debug(this, "webviewcontrol, this is new compet web url:"+url+",this message is:"+json+", this actName is:"+actName);
					notifyClients(IWebViewClient.class, "startWebByActId", url, json, actName, true, false);
				}
			}else{
				// A hide does not close the page. It marks the session idle and re-arms the timer
				// with the new interval, so with interval 5 the page closes 20 s later unless a
				// stop arrives first. A show in that window opens the page again because
				// competIdle is true.
				competIdle = true;
				if(competAct!=null){
					if(competTimeoutTask != null && competHandler != null){
						competHandler.removeCallbacks(competTimeoutTask);
					}
					startCompetTimer(interval);
					// The update is skipped when the json is null or blank.
					if(json!=null&&json.trim().length()>0)
						notifyClients(IWebViewClient.class, "updateCompetRevenueAct", json, actName);
				}
			}
		}
	}
	
	private void onMedalInfoResp(ProtoHeaderBase ret){
		RevenueProtocol.MedalInfoResp info = (RevenueProtocol.MedalInfoResp)ret;
		// The map is cleared first, so a response without an actId leaves it empty.
		medalInfo.clear();
		if(!EmptyUtils.empty(info.medalParams.get("actId"))){
			medalInfo.put("actId", info.medalParams.get("actId"));
			// medalUrl and medalId are stored as received and may be null.
			medalInfo.put("medalUrl", info.medalParams.get("medalUrl"));
			medalInfo.put("medalId", info.medalParams.get("medalId"));
		}
	}
	
	private void onRevenueActUpdate(ProtoHeaderBase ret){
		RevenueProtocol.WebRefreshWithName info = (RevenueProtocol.WebRefreshWithName)ret;
		MobileActTagInfo tagInfo = null;
		if(!EmptyUtils.empty(info.extendInfo)){
			String actName = info.extendInfo.get("tag_ActName");
			String actId = info.extendInfo.get("tag_ActId");
			if((!EmptyUtils.empty(actName))&&(!EmptyUtils.empty(actId))){
				tagInfo = new MobileActTagInfo(actName, actId);
			}
		}
		if(tagInfo != null){
			RevenueAct act = actMap.get(tagInfo.actTag);
			if(act!=null){
				act.jsonData = info.jsonData;
			}
		}
		if(!hasCompetAct())
			notifyClients(IChannelRevenueClient.class, "updateRevenueAct", info.jsonData, tagInfo.actTag);
	}
	
	/**
	 * Forwards the json only when both tags exist, keyed by the tag info's actTag.
	 */
	private void onWebActRes(ProtoHeaderBase ret){
		RevenueProtocol.WebActRes info = (RevenueProtocol.WebActRes)ret;
		MobileActTagInfo tagInfo = null;
		if(!EmptyUtils.empty(info.extendInfo)){
			String actName = info.extendInfo.get("tag_ActName");
			String actId = info.extendInfo.get("tag_ActId");
			if((!EmptyUtils.empty(actName))&&(!EmptyUtils.empty(actId))){
				tagInfo = new MobileActTagInfo(actName, actId);
			}
		}
		if(tagInfo != null)
			notifyClients(IWebViewClient.class, "resWebToServer", info.jsonData, tagInfo.actTag);
	}

	/**
	 * Forwards the json keyed by the raw act name, and only when the act id is present too.
	 */
	private void onWebRefreshWithName(ProtoHeaderBase ret){
		RevenueProtocol.WebRefreshWithName info = (RevenueProtocol.WebRefreshWithName)ret;
		if(!EmptyUtils.empty(info.extendInfo)){
			String actName = info.extendInfo.get("tag_ActName");
			String actId = info.extendInfo.get("tag_ActId");
			if((!EmptyUtils.empty(actName))&&(!EmptyUtils.empty(actId))){
				notifyClients(IWebViewClient.class, "resWebToServer", info.jsonData, actName);
			}
		}
	}
	
	/**
	 * Same rule as onWebRefreshWithName for the refresh acknowledgement.
	 */
	private void onWebRefreshAck(ProtoHeaderBase ret){
		RevenueProtocol.WebRefreshAck info = (RevenueProtocol.WebRefreshAck)ret;
		if(!EmptyUtils.empty(info.extendInfo)){
			String actName = info.extendInfo.get("tag_ActName");
			String actId = info.extendInfo.get("tag_ActId");
			if((!EmptyUtils.empty(actName))&&(!EmptyUtils.empty(actId))){
				notifyClients(IWebViewClient.class, "resWebToServer", info.jsonData, actName);
			}
		}
	}
	
	/**
	 * Same rule as onWebActRes: needs both tags and passes actTag as the key.
	 */
	private void onWebActUrlRes(ProtoHeaderBase ret){
		RevenueProtocol.WebActUrlRes info = (RevenueProtocol.WebActUrlRes)ret;
		MobileActTagInfo tagInfo = null;
		if(!EmptyUtils.empty(info.extendInfo)){
			String actName = info.extendInfo.get("tag_ActName");
			String actId = info.extendInfo.get("tag_ActId");
			if((!EmptyUtils.empty(actName))&&(!EmptyUtils.empty(actId))){
				tagInfo = new MobileActTagInfo(actName, actId);
			}
		}
		if(tagInfo != null)
			notifyClients(IWebViewClient.class, "resWebToServer", info.jsonData, tagInfo.actTag);	
	}
	
	private void onCommonBroadcast(ProtoHeaderBase ret){
		RevenueProtocol.CommonBroadcast info = (RevenueProtocol.CommonBroadcast)ret;
		MLogger.debug("yChannelRevenue", "[channel].[actionProtocol].[onCommonBC] url = " + info.url +
				", jsonStr = " + info.json);
		//需要判断进入频道才可以接收此广播
		if(CoreManager.getChannelController().getChannelState()==ChannelState.In_Channel)
		{
			notifyClients(IChannelRevenueClient.class, "onQuanfuBroadcast", info.url, info.json);
		}
	}
	
	private void onCompetStop(ProtoHeaderBase ret){
		// Ignored when no compet act exists; among the rest, only result 0 stops the session.
		if(competAct == null)
			return;
		
		RevenueProtocol.CompetStop info = (RevenueProtocol.CompetStop)ret;
		if(info.result.equals(new Uint32(0))){
			stopCompetRevenue();
		}
	}
	
	/**
	 * Reached from the timeout task, from onCompetStop, and from callers of the manager interface.
	 * The timer is cancelled and both handler and task are nulled first, so a stale timeout cannot
	 * fire later. The page is closed only if the act carried tag info.
	 */
	@Override
	public void stopCompetRevenue(){
		competIdle = true;
		
		if(competTimeoutTask != null && competHandler != null){
			competHandler.removeCallbacks(competTimeoutTask);
		}
		competTimeoutTask = null;
		competHandler = null;
		
		if(competAct!=null){
			MLogger.info(this,"webviewcontrol is need to close some web");
			if(competAct.actTagInfo != null)
				notifyClients(IWebViewClient.class, "closeWebByactId", competAct.actTagInfo.actTag);	
			competAct = null;
		}
	}
	
	/**
	 * Delay is (interval+15)*1000 ms; interval 30 gives 45000 ms and interval 0 gives 15000 ms.
	 */
	private void startCompetTimer(int interval){
		MLogger.verbose("yChannelRevenue", "[channel].[actionProtocol].[startCompetTime][webviewcontrol]");
	
		if(competTimeoutTask == null){
			competTimeoutTask = new Runnable(){
				{
					// 引用 Hack 类，永不执行
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				 @Override
				 public void run()
				 {
					 MLogger.verbose("yChannelRevenue", "[channel].[actionProtocol].[startCompetTime] time over[webviewcontrol]");
					 stopCompetRevenue();
				 }
			};
		}
		if(competHandler==null)
			competHandler = new SafeHandler(Looper.getMainLooper());
		// Removing before posting keeps at most one pending timeout for this task.
		competHandler.removeCallbacks(competTimeoutTask);
		competHandler.postDelayed(competTimeoutTask, (interval+15)*1000);
	}
	private boolean hasCompetAct(){
		return competAct != null;
	}
	
	/**
	 * True only when both ids equal the current channel's topSid and subSid.
	 */
	private boolean isSameChannel(long topSid,long subSid){
		MLogger.debug("yChannelRevenue", "topSid = "+topSid+", subSid = "+subSid+", curTopSid="+CoreManager.getChannelController().getCurrentChannelInfo().topSid+", curSubSid="+CoreManager.getChannelController().getCurrentChannelInfo().subSid);
		if((topSid == CoreManager.getChannelController().getCurrentChannelInfo().topSid)&&(subSid==CoreManager.getChannelController().getCurrentChannelInfo().subSid)){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public Map<String, String> getMedalInfo() {
		return medalInfo;
	}

	@Override
	public void clearActs() {
		actMap.clear();
	}

	@Override
	public Map<String, RevenueAct> getActMap() {
		return actMap;
	}
	
	@Override
	public String getActJson(String name){
		// Returns null for a null name, a missing key, or a stored null act; otherwise the act's
		// jsonData.
		if((name==null)||(actMap==null)||(!actMap.containsKey(name))||(actMap.get(name)==null))
			return null;
		return actMap.get(name).jsonData;
	}

	@Override
	public void setChannelActive(boolean active) {
	}

	@Override
	public RevenueAct getCompetAct() {
		return competAct;
	}

	@Override
	public void requestMobileLogin(long topSid, long subSid, boolean isLogin) {
		RevenueProtocol.MobileLoginReq req = new RevenueProtocol.MobileLoginReq();
		// isLogin picks the type string sent with the channel ids.
		req.type = isLogin ? "mobileLogin" : "mobileReq";
		req.topSid = Uint32.toUInt(topSid);
		req.subSid = Uint32.toUInt(subSid);
		sendEntRequest(req);
	}
	
	/**
	 * The url here comes from the message field rather than the extension map; the channel check
	 * uses the same topcid and subcid rule as onCompetActResp.
	 */
	private void onTeamCompetResp(ProtoHeaderBase ret){
		MLogger.debug(this, "enter team compet resp");
		RevenueProtocol.TeamCompetResp info = (RevenueProtocol.TeamCompetResp)ret;
		boolean isShow = info.resCode.equals(new Uint32(1));
		int interval = info.intervalSec.intValue();
		String url = info.url;
		String json = info.json;
		//判断协议内的同渠道id是否匹配，如果不匹配，则不拉取web地址
		if (!EmptyUtils.empty(info.extend)  
				&& !EmptyUtils.empty(info.extend.get("topcid"))
				&& !EmptyUtils.empty(info.extend.get("subcid")) 
				&& !isSameChannel(StringUtils.safeParseLong(info.extend.get("topcid")),
						StringUtils.safeParseLong(info.extend.get("subcid")))) {
			return;
		}
		String actName = info.extend.get("tag_ActName");
		if ((!EmptyUtils.empty(url)) && (!EmptyUtils.empty(actName))) {
			if (isShow) {
				// The name is overwritten on every show, so stop and close calls later target the
				// latest act.
				teamCompetActName = actName;
				// While a team page is open, a show only updates it; only the first show arms the
				// timer.
				if (teamCompetRunning) {
					notifyClients(IWebViewClient.class, "updateCompetRevenueAct", json, actName);
				} else {
					teamCompetRunning = true;
					startTeamCompetTimer(interval);
					MLogger.debug(this, "webviewcontrol, this is new team compet web url:"
									+ url + ",this message is:" + json
									+ ", this actName is:" + actName);
					notifyClients(IWebViewClient.class, "startWebByActId", url, json, actName, true, false);
				}
				// The notice gets the whole extension map with kind 0, whereas onTeamTirenStart
				// sends kind 1.
				if(info.extend.get("public") != null){
					notifyClients(IWebViewClient.class, "addTeamCompetNotice", info.extend, 0);
				}
			} else {
				// A hide keeps the page open and the name set, then re-arms the timer when the
				// name is non-empty, so the page closes interval+15 s later unless stopped first.
				teamCompetRunning = false;
				if(!"".equals(teamCompetActName)){
					if (teamTimeoutTask != null && teamHandler != null) {
						teamHandler.removeCallbacks(teamTimeoutTask);
					}
					startTeamCompetTimer(interval);
					if (json != null && json.trim().length() > 0)
						notifyClients(IWebViewClient.class, "updateCompetRevenueAct", json, actName);
				}
			}
		}
	}
	
	/**
	 * Mirrors startCompetTimer: lazy task and main-looper handler, remove before post, delay
	 * (interval+15)*1000 ms.
	 */
	private void startTeamCompetTimer(int interval){
		MLogger.debug(this, "start team compet time count");
		if (teamTimeoutTask == null) {
			teamTimeoutTask = new Runnable() {
				{
					// 引用 Hack 类，永不执行
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					MLogger.debug(this, "team compet is over by runnable:" + teamCompetActName);
					stopTeamCompet();
				}
			};
		}
		if (teamHandler == null)
			teamHandler = new SafeHandler(Looper.getMainLooper());
		teamHandler.removeCallbacks(teamTimeoutTask);
		teamHandler.postDelayed(teamTimeoutTask, (interval + 15) * 1000);
	}

	/**
	 * Clears the running flag and the timer, then closes the page by its stored name and empties
	 * that name, so later stop or tiren messages are ignored.
	 */
	@Override
	public void stopTeamCompet() {
		teamCompetRunning = false;
		if (teamTimeoutTask != null && teamHandler != null) {
			teamHandler.removeCallbacks(teamTimeoutTask);
		}
		teamTimeoutTask = null;
		teamHandler = null;

		if (!"".equals(teamCompetActName)) {
			MLogger.debug(this, "team compet is closeing:"+ teamCompetActName);
			notifyClients(IWebViewClient.class, "closeWebByactId", teamCompetActName);
			teamCompetActName = "";
		}
	}
	
	private void onTeamCompetStop(ProtoHeaderBase ret) {
		MLogger.debug(this, "team compet need stop");
		// No active team session means nothing to stop; only result 0 stops one.
		if("".equals(teamCompetActName))
			return;

		RevenueProtocol.TeamCompetStop info = (RevenueProtocol.TeamCompetStop) ret;
		if (info.result.equals(new Uint32(0))) {
			stopTeamCompet();
		}
	}
	
	private void onTeamTirenStart(ProtoHeaderBase ret) {
		MLogger.debug(this, "team compet tiren start");
		if("".equals(teamCompetActName)){
			MLogger.debug(this, "team compet is not running");
			return;
		}
		RevenueProtocol.TeamTirenStart info = (RevenueProtocol.TeamTirenStart) ret;
		// Only result 0 makes a notice; numeric fields are turned into strings before going into
		// the map.
		if (info.result.equals(new Uint32(0))) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("fromId", info.fromId.toString());
			map.put("giftIcon", info.giftIcon);
			map.put("kickNum", info.kickNum.toString());
			map.put("giftNum", info.giftNum.toString());
			map.put("nickname", info.nickname);
			notifyClients(IWebViewClient.class, "addTeamCompetNotice", map, 1);
		}
	}
}
