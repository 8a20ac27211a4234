/*
 * Sends profile, profile-update and fan-count requests over the ent protocol, then turns the
 * responses that arrive in onReceive into IProfileClient notifications. Each profile response is
 * parsed into an EntUserInfo and kept in a bounded in-memory list that getUserInfo searches
 * without a network call. Two HTTP queries, for personal switches and for phone binding state,
 * parse JSON replies and either store switch values in CommonPrefs or notify clients. The
 * constructor registers the core with CoreManager and registers the protocol types.
 */
package com.garvato.core.profile;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.CachePolicy;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.Logger;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.utils.RequestParamsFactory;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileCoreImpl extends AbstractBaseCore implements ProfileCore {
    /**
     * Profiles in arrival order, oldest at index 0. onReceive caps the list at 20 and does not
     * remove older entries for the same uid, so one uid may appear several times.
     */
    private ArrayList<EntUserInfo> userInfoCache = new ArrayList<EntUserInfo>(20);

    /**
     * Registers this core with CoreManager and registers the profile protocols before any request
     * is sent from it.
     */
    public ProfileCoreImpl(){
        CoreManager.addClient(this);
        ProfileProtocols.registerProtocols();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * CommonPrefs key under which requestPersonalSwitch stores the "renpingzhi" switch value.
     */
    public static final String RENPINGZHI_SWITCH_KEY = "me_geidview_renpingzhi_item";

    @Override
	public void requestProfile(long uid) {
        MLogger.debug(this, "ProfileImpl requestProfile");

        ProfileProtocols.UidRequest req =
                new ProfileProtocols.UidRequest();
        // The id is sent as a Uint32. The reply arrives later as a MultiInfoResponse and is
        // handled in onReceive.
        req.uid = Uint32.toUInt(uid);
        sendEntRequest(req);
	}

	@Override
	public EntUserInfo getUserInfo(long uid) {
		EntUserInfo u = null;
		// Scans backwards from the newest entry, so when a uid was cached several times the latest
		// profile wins. Returns null when the uid was never cached or has been evicted.
		for (int i = userInfoCache.size() - 1; i >= 0; i--) {
			EntUserInfo entUserInfo = userInfoCache.get(i);
			if(entUserInfo!=null&&entUserInfo.uid == uid){
				u = entUserInfo;
				break;
			}
		}
		return u;
	}

	@Override
	public void updateProfile(Map<String, String> attrs) {
		// A null or empty map sends nothing and reports onUpdateProfile with 1 immediately.
		// Otherwise the server's result code arrives later through the ExtInfoResponse branch of
		// onReceive.
		if(attrs!=null&&!attrs.isEmpty()){
	        ProfileProtocols.ExtInfoRequest req =
	                new ProfileProtocols.ExtInfoRequest();
	        req.attrsMap = attrs;
	        sendEntRequest(req);
		}else{
			notifyClients(IProfileClient.class, "onUpdateProfile", 1);
		}
	
	}

	private static final int INACTIVE = 0;
	private static final int ACTIVE = 1;
	@CoreEvent(clientClass=IEntClient.class)
	public void onReceive(ProtoHeaderBase p) {
		// Only messages of the profile service are handled, and each is routed by its sub app id.
		// Other sub ids are ignored.
		if(p.getAppId().equals(ProfileProtocols.ServiceConstants.profileService)){
			if(p.getSubAppId().equals(ProfileProtocols.MultiInfoResponse.uri)){
				ProfileProtocols.MultiInfoResponse userInfoRsp = (ProfileProtocols.MultiInfoResponse) p;
				Map<String, String> entInfoMap = userInfoRsp.attrsMap;
				MLogger.debug(this, "ProfileImpl onRequestProfile p = " + userInfoRsp.resultCode);

				EntUserInfo userInfo = new EntUserInfo();
				/*数据设置*/
				String ids = entInfoMap.get(EntUserInfo.USER_ID);
				// Raw strings are read here and converted further down; a missing key yields null.
				String entXpLv = entInfoMap.get(EntUserInfo.USERINFO_ANCHOR_LEVEL);
				String entCurXp = entInfoMap.get(EntUserInfo.USERINFO_ENT_CUR_VALUE);
				String entLeve = entInfoMap.get(EntUserInfo.USERINFO_ENT_LEVEL);
				String entNextXp = entInfoMap.get(EntUserInfo.USERINFO_ENT_NEXT_VALUE);
				String entCurVale = entInfoMap.get(EntUserInfo.USERINFO_ANCHOR_CUR_VALUE);
				String entNextVale = entInfoMap.get(EntUserInfo.USERINFO_ANCHOR_NEXT_VALUE);
				String liveTopId = entInfoMap.get(EntUserInfo.USERINFO_LIVING_TOPCHID);
				String liveSubId = entInfoMap.get(EntUserInfo.USERINFO_LIVING_SUBCHID);
                String roomId = entInfoMap.get(EntUserInfo.USERINFO_ROOMID);
                String longRoomId = entInfoMap.get(EntUserInfo.USERINFO_LIVINGROOM_LONGID);

				// Text fields are copied as they are, so a missing key leaves null in place of the
				// empty-string default.
				userInfo.artIntroduce = entInfoMap.get(EntUserInfo.USERINFO_BRIEF);
				userInfo.videoUrl = entInfoMap.get(EntUserInfo.VIDEO);
				userInfo.artName = entInfoMap.get(EntUserInfo.USERINFO_ANCHOR_NAME);
				userInfo.signCh = entInfoMap.get(EntUserInfo.USERINFO_SIGNED_CH);
				userInfo.signChLong = entInfoMap.get(EntUserInfo.USERINFO_SIGNED_LONGCH);
				
				//主播状态处理
                if (entInfoMap.get(EntUserInfo.USERINFO_ANCHOR_ISLIVING)!=null
						&&entInfoMap.get(EntUserInfo.USERINFO_ANCHOR_ISLIVING).equals("1")) {
					// Only the exact string "1" marks the anchor as living; a missing or different
					// value gives INACTIVE.
					userInfo.isLiving = ACTIVE;
				} else{
					userInfo.isLiving = INACTIVE;
				}
				// Each numeric field is parsed only when its string is non-empty; otherwise it
				// stays 0. A non-numeric value throws NumberFormatException out of onReceive, and
				// then nothing is cached or notified for that response.
				if(!StringUtils.isEmpty(liveTopId))
					userInfo.topId = Long.parseLong(liveTopId);
				if(!StringUtils.isEmpty(liveSubId))
					userInfo.subId = Long.parseLong(liveSubId);
                if(!StringUtils.isEmpty(roomId))
                    userInfo.roomId = Long.parseLong(roomId);
                if(!StringUtils.isEmpty(longRoomId))
                    userInfo.roomIdLong = Long.parseLong(longRoomId);
			

                // For example, version 1 gives userType 1 and version 2 gives 0.
                userInfo.userType = (userInfoRsp.version.intValue()==1)?1:0;
				if(!StringUtils.isEmpty(ids))
					userInfo.uid = Long.parseLong(ids);
				if(!StringUtils.isEmpty(entCurXp))
					userInfo.currentLv = Integer.parseInt(entCurXp);
				if(!StringUtils.isEmpty(entLeve))
					userInfo.level = Integer.parseInt(entLeve);
				if(!StringUtils.isEmpty(entNextXp))
					userInfo.nextLv = Integer.parseInt(entNextXp);
				if(!StringUtils.isEmpty(entXpLv))
				    userInfo.anthorLv = Integer.parseInt(entXpLv);
				if(!StringUtils.isEmpty(entCurVale))
					userInfo.anthorCurrentLv = Integer.parseInt(entCurVale);
				if(!StringUtils.isEmpty(entNextVale))
					userInfo.anthorNextLv = Integer.parseInt(entNextVale);
				// Keeps at most 20 profiles. With 20 stored, the oldest at index 0 is dropped
				// before the new one is appended, which leaves 20; below that limit the list
				// simply grows.
				if(userInfoCache.size()==20){
					userInfoCache.remove(0);
					userInfoCache.add(userInfo);
				}else{
					userInfoCache.add(userInfo);
				}
				// Clients receive the same instance that is held in the cache.
				notifyClients(IProfileClient.class, "onRequestProfile",userInfo);
			}else if(p.getSubAppId().equals(ProfileProtocols.ExtInfoResponse.uri)){
				ProfileProtocols.ExtInfoResponse userInfoRsp = (ProfileProtocols.ExtInfoResponse) p;
                Logger.info("ProfileImpl", "onUpdateProfile userInfoRsp="+userInfoRsp.resultCode);
                notifyClients(IProfileClient.class, "onUpdateProfile",userInfoRsp.resultCode);
			}else if (p.getSubAppId().equals(ProfileProtocols.AnchorInfoResponse.uri)) {
				ProfileProtocols.AnchorInfoResponse anchorInfoResponse = (ProfileProtocols.AnchorInfoResponse) p;
				// The callback receives the result code, anchor id and sequence number, in that
				// order.
				notifyClients(IProfileClient.class, "onQueryFansNum", anchorInfoResponse.resultCode.intValue(), anchorInfoResponse.anchorId.longValue(), anchorInfoResponse.seqNo.intValue());
			}
		}	
	}

	@Override
	public void notifyRequestProfile(EntUserInfo p) {
		// Notifies clients with a profile supplied by the caller without adding it to
		// userInfoCache.
		notifyClients(IProfileClient.class, "onRequestProfile",p);
		MLogger.info(this, "onRequestProfileNotify");
	}


    /**
	 * 用于查询私人定制开关
	 *
     * @param url
     */
	@Override
	public void requestPersonalSwitch(String url) {
		RequestParams rq = RequestParamsFactory.createRequestParams();
		rq.put("typeKey", "personal");
		// The policy returns null for every request, so it never supplies a cache entry for this
		// query.
		rq.setCachePolicy(new CachePolicy() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public Cache.Entry apply(Request request, Cache.Entry entry) {
				return null;
			}
		});
		HttpManager.getInstance().submitStringRequest(url, rq, new ResponseListener<String>() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onResponse(String response) {
				try {
					MLogger.info("PersonalSwitch", "reqPersonalSwitch response = " + response);
					JSONObject rootObj = new JSONObject(response);
					String sign = null;
					String renp = null;

					// Only a reply with code 0 is processed, and a missing code also reads as 0
					// through optInt.
					int code = rootObj.optInt("code");
					if (code == 0) {
						JSONArray dataArray = rootObj.optJSONArray("data");
						if (dataArray != null) {
							for (int count = 0; count < dataArray.length(); count++) {
								JSONObject obj = dataArray.optJSONObject(count);
								if (obj != null) {
									// Items are matched on itemKey. "sign" is only passed to
									// clients, "renpingzhi" is stored and passed on, and
									// "yyService" is only stored under "manual_service_switch". A
									// repeated key overwrites the earlier value.
									if (obj.optString("itemKey").equals("sign")) {
										sign = obj.optString("switchs");
									} else if (obj.optString("itemKey").equals("renpingzhi")) {
										renp = obj.optString("switchs");
										CommonPrefs.getInstance().put(RENPINGZHI_SWITCH_KEY, renp);
									} else if (obj.optString("itemKey").equals("yyService")) {
										// 人工客服开关
										String mService = obj.optString("switchs");
										CommonPrefs.getInstance().put("manual_service_switch",mService);
									}

								}
							}
							// Sent whenever a data array exists, with null for any switch that the
							// array lacks.
							notifyClients(IProfileClient.class, "onBroadcastPersonalSwitch", sign, renp);
						}
					}
				} catch (Throwable t) {
					// Malformed JSON is logged, and no notification is sent.
					MLogger.error(this, t);
				}
			}
		}, new ErrorListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			// Request failures are not reported, so clients get no onBroadcastPersonalSwitch call
			// in that case.
			@Override
			public void onErrorResponse(RequestError error) {

			}
		});
	}
	/**
	 * 请求用户手机绑定状态
	 */
	@Override
	public void requestPhoneBindState(String url) {
		// Sends the AuthSDK.aHl token, platform "2", the logged-in uid from IAuthCore and the app
		// version name.
		DefaultRequestParams rp = new DefaultRequestParams();
		String token = AuthSDK.aHl();
		rp.put("token", token);
		rp.put("platform", "2");
		long uid = CoreManager.getCore(IAuthCore.class).getUserId();
		rp.put("uid", uid + "");
		String version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
		rp.put("version", version);

		HttpManager.getInstance().submitStringRequest(url, rp, new ResponseListener<String>() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onResponse(String response) {
				MLogger.info(this, "reqPhoneBindState response:" + response);
				try {
					JSONObject json = new JSONObject(response);
					int result = json.optInt("result");
					// Only result 0 is reported. mobile_status reads as 0 when absent. A missing
					// data object throws into the catch, so no notification is sent.
					if (result == 0) {
						JSONObject data = json.getJSONObject("data");
						int mobileStatus = data.optInt("mobile_status");
						notifyClients(IProfileClient.class, "onBroadcastPhoneBindState", mobileStatus);
					}
				} catch (Throwable t) {
					MLogger.error(this, t);
				}
			}
		}, new ErrorListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onErrorResponse(RequestError error) {
				// A request error is reported to clients as status -1.
				MLogger.info(this, "reqPhoneBindState error=" + error);
				notifyClients(IProfileClient.class, "onBroadcastPhoneBindState", -1);
			}
		});
	}


	/**
	 * 查询粉丝数
	 */
	@Override
	public void queryFansNum(long anchorId) {
		// The answer arrives as an AnchorInfoResponse and is reported through onQueryFansNum in
		// onReceive.
		MLogger.debug(this, "queryFansNum--anchorId=" + anchorId);
		ProfileProtocols.AnchorInfoRequest anchorInfoRequest = new ProfileProtocols.AnchorInfoRequest();
		anchorInfoRequest.anchorId = Uint32.toUInt(anchorId);
		sendEntRequest(anchorInfoRequest);
	}


}
