/*
 * Turns nearby-feed JSON into ItemTypeData rows for a list view and builds the displayed rows for
 * a list of NearbyUser objects. A lazily created singleton fills the shared static viewTypes list,
 * and each row's second ItemTypeData value is a code's index in that list plus one.
 * parseNearbyList parses on the ScheduledTaskExecutor and answers through ListCallback.
 * buildDisplayList merges the first page with SocialService's cached members, adds header rows and
 * numbers users through posCount, which carries over between calls. parseStringList reads a
 * code/message/data envelope into strings on the caller's thread.
 */
package com.garvato.core.social.data;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.ui.common.baselist.ItemTypeData;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.social.SocialService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NearByDataParser {

	public static final String DATA = "data";

	public static final String TYPE = "type";

	public static final String CODE = "code";

	public static final int CODE_SUCCESS = 0;

	public static final int CODE_FAILED = -1;

	public static final String MESSAGE = "message";

	private static NearByDataParser instance;

	/**
	 * Filled once, in getInstance, in the order 2000, 210, 220, 211, 212, 213, 214, so
	 * indexOf(212) + 1 gives 5 and indexOf(211) + 1 gives 4; read before getInstance runs, indexOf
	 * returns -1 and the value becomes 0.
	 */
	public static List<Integer> viewTypes = new ArrayList<Integer>();

	/**
	 * Running 1-based position given to users in buildDisplayList; it resets only on a call with
	 * hasHeader true, so pages without a header continue the count.
	 */
	private int posCount;

	public static NearByDataParser getInstance() {
		// The codes are added only inside this check, so they are appended a single time, when the
		// instance is first created.
		if(instance == null) {
			viewTypes.add(2000);//直播间
			viewTypes.add(210);
			viewTypes.add(220);
			viewTypes.add(211);//user
			viewTypes.add(212);
			viewTypes.add(213);//登录
			viewTypes.add(214);
			instance = new NearByDataParser();
		}
		return instance;
	}

	/**
	 * An empty string reports onParseError at once on the caller's thread; otherwise parsing runs
	 * in a task posted with zero delay, so both callbacks then come from the executor.
	 */
	public void parseNearbyList(final String jsonString, final ListCallback listener, final int page) {
		if(EmptyUtils.empty(jsonString)){
			listener.onParseError();
		}else{

			ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						JsonParser parser = new JsonParser();
			            JsonElement element = parser.parse(jsonString);
						JsonObject jo = element.getAsJsonObject();
						// Defaults to 1, so a response with no data object, or a data type other
						// than 2000, is reported as the last page.
						int isLastPage = 1;
						ArrayList<ItemTypeData> parseResult = new ArrayList<>();
						int code = jo.get(CODE).getAsInt();
						// Only -1 counts as failure; any other code goes on to read data, and a
						// missing "code" throws and lands in the catch below.
						if (code == CODE_FAILED) {
							listener.onParseError();
							return;
						}
						JsonObject dataObj = jo.getAsJsonObject(DATA);
						if(dataObj != null) {
							// 第一页在列表前加上 212 项
							if (page == 1 && CoreManager.getCore(SocialService.class).getTotalCount() != 0) {
								// With viewTypes as filled in getInstance, this header row gets
								// the value 5.
								parseResult.add(new ItemTypeData(212, viewTypes.indexOf(212) + 1));
							}
							// Stays -1 when data has no "type" field, which takes the else branch
							// and marks the page as last.
							int type = -1;
							if(dataObj.has(TYPE)){
								type = dataObj.get(TYPE).getAsInt();
							}
							if(type== 2000){
								// A null result from the conversion is treated as the last page
								// with no live rows added.
								LiveListInfo liveListInfo = JsonUtils.fromJson(dataObj, LiveListInfo.class);
								if(liveListInfo != null) {
									isLastPage = liveListInfo.isLastPage;
									parseResult.addAll(liveListInfo.convertData(page, isLastPage == 1));
								} else {
									isLastPage = 1;
								}
							} else {
								isLastPage = 1;
							}
						}
						// Called even when data is absent, in which case the list is empty and
						// isLastPage is 1.
						listener.onResponse(parseResult, isLastPage);
					} catch (Throwable e) {
						// Any Throwable, including missing fields or a non-object root, is logged
						// and reported as a parse error instead of the response.
						MLogger.error("NearByLive", "parseJsonString error: " + e.toString());
						listener.onParseError();
					}
				}
			},0L);
		}

	}

	/**
	 * Returns an empty list for empty input before touching SocialService, so neither the cached
	 * members nor the uids change in that case.
	 */
	public List<ItemTypeData> buildDisplayList(List<NearbyUser> nearbyPresenterInfos, boolean hasHeader, boolean isFirst) {
		List<ItemTypeData> parseResult = new ArrayList<ItemTypeData>();
		if(EmptyUtils.empty(nearbyPresenterInfos)) {
			return parseResult;
		}

		List<NearbyUser> showInfos = new ArrayList<NearbyUser>(nearbyPresenterInfos);
		// On the first page, cached members and new users go into a LinkedHashSet; NearbyUser
		// equality is by uid, so entries past the cached count are the new uids. Example: cached
		// [A, B], incoming [B, C] gives [A, B, C], size 3 > 2, so showInfos becomes [C]. With
		// nothing new, showInfos keeps the whole incoming list.
		if (isFirst) {
			List<NearbyUser> cachedMembers = new ArrayList<NearbyUser>(CoreManager.getCore(SocialService.class).getMembers());

			Set<NearbyUser> set = new LinkedHashSet<NearbyUser>();
			int cachedsize = cachedMembers.size();
			set.addAll(cachedMembers);
			set.addAll(nearbyPresenterInfos);
			List<NearbyUser> bothInfos = new ArrayList<>(set);
			int bothsize = bothInfos.size();
			if (cachedsize < bothsize) {
				showInfos.clear();
				showInfos.addAll(bothInfos.subList(cachedsize, bothsize));
			}
			// The cached members are replaced by showInfos, which the next first-page merge
			// compares against.
			CoreManager.getCore(SocialService.class).setMembers(showInfos);
		}

		if(EmptyUtils.empty(showInfos)) {
			return parseResult;
		}

		// A header restarts numbering at 1; signed-in users get a 212 row when the total count is
		// nonzero plus a 214 row, others get only a 213 row.
		if (hasHeader) {
			posCount = 0;
			if (CoreManager.getAuthCore().isLogined()) {
				if (CoreManager.getCore(SocialService.class).getTotalCount() != 0) {
					ItemTypeData dataPublish = new ItemTypeData(212, viewTypes.indexOf(212) + 1);
					parseResult.add(dataPublish);
				}

				ItemTypeData reLoading = new ItemTypeData(214, viewTypes.indexOf(214) + 1);
				parseResult.add(reLoading);
			} else {
				ItemTypeData unLoginData = new ItemTypeData(213, viewTypes.indexOf(213) + 1);
				parseResult.add(unLoginData);
			}

		}


		List<Long> uids = new ArrayList<>();
		// Rows are built from the full incoming list; each pos is written into the caller's
		// objects, e.g. a previous call ending at 10 makes this page start at 11 when no header
		// resets it.
		for(int j = 0; j<nearbyPresenterInfos.size();j++) {
			ItemTypeData datas = new ItemTypeData(211, viewTypes.indexOf(211) + 1);
			NearbyUser nearbyPresenterInfo = nearbyPresenterInfos.get(j);
			nearbyPresenterInfo.pos = ++posCount;
			datas.data = nearbyPresenterInfo;
			parseResult.add(datas);
			uids.add(nearbyPresenterInfos.get(j).uid);
		}
		// SocialService's uids are replaced with this call's uids in list order.
		CoreManager.getCore(SocialService.class).setUids(uids);
		return parseResult;
	}
	
	/**
	 * Runs on the caller's thread; a non-object root or a missing "code" or "message" throws to
	 * the caller, and a nonzero code is logged and yields an empty list.
	 */
	public List<String> parseStringList(String jsonString) {
		List<String> parseResult = new ArrayList<String>();
		
		JsonParser parser = new JsonParser();
		JsonElement element = parser.parse(jsonString);
		JsonObject jo  = element.getAsJsonObject();
		int code = jo.get(CODE).getAsInt();
		String message = jo.get(MESSAGE).getAsString();
		if (code == CODE_SUCCESS) {
			JsonArray data = jo.getAsJsonArray(DATA);
			// The TypeToken keeps the List<String> generic type that Gson needs to build typed
			// elements from the array.
			Type type = new TypeToken<List<String>>(){}.getType();
			parseResult = (List<String>)new Gson().fromJson(data, type);
		} else {
			MLogger.error(this, "[feng] ParseData parsePrvList failed, %d, %s", code, message);
		}
		
		return parseResult;
	}
	
	
}
