/*
 * Turns live-home JSON responses into lists of LineData rows and hands them to a LineDataListener
 * off the calling thread. loadData walks a "data" array of modules and dispatches each on its
 * "type" to the matching model's converter. It inserts or trims type-108 rows around them and
 * reports a paging flag. loadPagedData parses one "data" object as a single HomeListInfo page.
 * Failures come back through onPositionUpdated and results through onDataLoaded, and several
 * branches also record state in LiveCoreService keyed by the name passed in.
 */
package com.garvato.core.live.livedata;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;

import java.util.ArrayList;
import java.util.List;

/**
 * liveHome api parser.
 */
public class LiveDataParser {
	public static final String DATA = "data";
	public static final String TYPE = "type";
	public static final String CODE = "code";
	public static final String PAGE = "page";

	public static final int STATUS_OK = 0;
	public static final int ERROR_PARAM = -100;
	private static LiveDataParser instance;
	public static final int ERROR = -1;
	/**
	 * known module types.
	 */
	public static List<Integer> typeIds = new ArrayList<Integer>();
	private SafeHandler handler;

	public LiveDataParser() {
	}

	/**
	 * The type list is filled only while instance is null, so it is populated once, before the
	 * singleton is created.
	 */
	public static LiveDataParser getInstance() {
		if (instance == null) {
			typeIds.add(101);
			typeIds.add(103);
			typeIds.add(104);
			typeIds.add(105);
			typeIds.add(108);
			typeIds.add(109);
			typeIds.add(1001);
			typeIds.add(10021);
			typeIds.add(10022);
			typeIds.add(1003);
			typeIds.add(1004);
			typeIds.add(1005);
			typeIds.add(1006);
			typeIds.add(1007);
			typeIds.add(1008);
			typeIds.add(1009);
			typeIds.add(1010);
			typeIds.add(1111);
			typeIds.add(1110);
			typeIds.add(1114);
			typeIds.add(1115);
			typeIds.add(1116);
			typeIds.add(106);
			typeIds.add(1011);
			typeIds.add(1118);
			instance = new LiveDataParser();
		}

		return instance;
	}

	private void initHandler() {
		handler = new SafeHandler(Looper.getMainLooper());
	}

	public void loadData(final String rawData, final LineDataListener listener, final String name, final LiveNavInfo navInfo, final LiveNavSubItem navSubItem) {
		// Empty input fails at once on the caller's thread with ERROR_PARAM; all other outcomes
		// are reported from the io scheduler thread.
		if (EmptyUtils.empty(rawData)) {
			listener.onPositionUpdated(ERROR_PARAM, ERROR);
			return;
		}
		io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
			@Override
			public void run() {
				try {
					JsonObject data = (new com.google.gson.JsonParser()).parse(rawData).getAsJsonObject();
					// A missing "code" makes get return null and getAsInt throw, which the outer
					// catch turns into onPositionUpdated(ERROR, ERROR).
					int code = data.get(CODE).getAsInt();
					if (code == ERROR) {
						listener.onPositionUpdated(code, ERROR);
						return;
					}
					List<LineData> list = new ArrayList<LineData>();
					// OR of each list module's pageable value. One pageable module among
					// non-pageable ones (0|1) gives 1, and the result is passed to onDataLoaded.
					int switchflag = 0;
					JsonArray dataArray = data.getAsJsonArray(DATA);
					if (dataArray != null) {
						if (dataArray.size() > 0) {
							int size = dataArray.size();
							for (int i = 0; i < size; i++) {
								JsonObject dataObj = dataArray.get(i).getAsJsonObject();
								int type = dataObj.get(TYPE).getAsInt();
								// if the first module is none of these types, insert a type-108 line before it.
								if (i == 0
										&& type != 1001
										&& type != 1006
										&& type != 103
										&& type != 1003
										&& type != 1004) {
									// Example: a feed opening with type 1005 gets a type-108 row
									// first, while one opening with 1001 does not.
									list.add(new LineData(0, 108, typeIds.indexOf(108) + 1));
								}
								if (type == 1001 || type == 1006) {
									// Modules parsed inside try blocks are skipped with a warning
									// when they fail, so the rest of the feed still loads. Types
									// 1110, 1114, 1115, 1011 and 1118 have no such guard, and a
									// failure there aborts the whole load through the outer catch.
									try {

										LiveCardGroup cardGroup = JsonParser.fromJson(dataObj, LiveCardGroup.class);

										list.addAll(cardGroup.Convert());
									}catch (Exception e){
										MLogger.warn("[parseData]", "[parseData BANNER error!]");
									}
								} else if (type == 1009 || type == 1010) {
									try {
										LiveSectionData sectionData = JsonParser.fromJson(dataObj, LiveSectionData.class);
										list.addAll(sectionData.ConvertData());
									}catch (Exception e){
										MLogger.warn("[parseData]", "[parseData RANKLIST error!]");
									}

								} else if (type == 1002 || type == 1003) {
									try {
										LiveSectionData sectionData = JsonParser.fromJson(dataObj, LiveSectionData.class);
										list.addAll(sectionData.Convert());
									}catch (Exception e){
										MLogger.warn("[parseData]", "[parseData PREDICTION | TOPICS error!]");
									}
								} else if (type == 1005 || type == 1007 || type == 1116) {
									try {
										HomeListInfo homeListInfo = JsonParser.fromJson(dataObj, HomeListInfo.class);
										homeListInfo.setInfo(name, true, false);
										list.addAll(homeListInfo.Convert());
										switchflag = switchflag | homeListInfo.pageable;
										if (homeListInfo.pageable == 1 && !homeListInfo.isEmpty) {
											// list.size() here counts every row so far, including
											// this module's, so the stored value is the row count
											// up to and including this module.
											CoreManager.getCore(LiveCoreService.class).setLiveExtraZ(name, homeListInfo.id, list.size());
										}
									}catch (Exception e){
										MLogger.warn("[parseData]", "[parseData CONTENT error!]");
									}
								} else if (type == 1008) {
									try {
										HomeListInfo homeListInfo = JsonParser.fromJson(dataObj, HomeListInfo.class);
										homeListInfo.setInfo(name, true, false);
										list.addAll(homeListInfo.ConvertData());
										switchflag = switchflag | homeListInfo.pageable;
										if (homeListInfo.pageable == 1 && !homeListInfo.isEmpty) {
											CoreManager.getCore(LiveCoreService.class).setLiveExtraZ(name, homeListInfo.id, list.size());
										}
									} catch (Exception e) {
										MLogger.warn("[parseData]", "[parseData BRAND error!]");
									}
								} else if (type == 1004) {
									try {
										list.addAll(RecommendItem.convertToLineData(JsonParser.fromJson(dataObj, RecommendItem.class)));
									} catch (Exception e) {
										MLogger.warn("[parseData]", "[parseData COLUMN error!]");
									}
								} else if (type == 1111) {
									// The nav row is built from LiveCoreService's nav data, not
									// from dataObj. It is added, followed by a type-108 row, only
									// when that data is non-empty.
									if (!EmptyUtils.empty(CoreManager.getCore(LiveCoreService.class).getNavData())) {
										List<LineData> navLines = new ArrayList<LineData>();
										LineData navLine = new LineData(0, 1111, typeIds.indexOf(1111) + 1);
										navLine.data = CoreManager.getCore(LiveCoreService.class).getNavData();
										navLines.add(navLine);
										list.addAll(navLines);
										list.add(new LineData(0, 108, typeIds.indexOf(108) + 1));
									}
								} else if (type == 1110) {
									HomeListInfo homeListInfo = JsonParser.fromJson(dataObj, HomeListInfo.class);
									homeListInfo.setInfo(name, true, false);
									list.addAll(homeListInfo.convertTripleData());
									switchflag = switchflag | homeListInfo.pageable;
									if (homeListInfo.pageable == 1 && !homeListInfo.isEmpty) {
										CoreManager.getCore(LiveCoreService.class).setLiveExtraZ(name, homeListInfo.id, list.size());
									}
								} else if (type == 1114) {
									list.addAll(JsonParser.fromJson(dataObj, LiveSectionData.class).ConvertSideSlipData());
								} else if (type == 1115) {
									LiveSectionData sectionData = JsonParser.fromJson(dataObj, LiveSectionData.class);
									list.addAll(sectionData.Convert());
									if (!EmptyUtils.empty(sectionData.data)) {
										ChannelNameList pageInfo = new ChannelNameList();
										pageInfo.count = 0;
										// Example: 19 names keep the first 16, 8 keep 8, and 5
										// keep all 5, because fewer than 8 are never trimmed.
										int total = sectionData.data.size();
										if (total < 8) {
											pageInfo.names.addAll(sectionData.data);
										} else {
											// keep only whole groups of 8
											int end = total - total % 8;
											pageInfo.names.addAll(sectionData.data.subList(0, end));
										}
										// Stored under the caller's name followed by the section
										// id.
										CoreManager.getCore(LiveCoreService.class).putLiveDataItem(name + sectionData.id, pageInfo);
									}
								} else if (type == 1011) {
									list.addAll(JsonParser.fromJson(dataObj, LiveGroupData.class).Convert());
								} else if (type == 1118) {
									list.addAll(JsonParser.fromJson(dataObj, LiveSectionData.class).ConvertSideSlipData());
								}
							}

							// remove a trailing type-108 line from list if needed.
							if (!EmptyUtils.empty(list)) {
								// Only one trailing type-108 row is dropped, such as the one added
								// after a final nav module.
								int latestPosition = list.size() - 1;
								LineData lineData = list.get(latestPosition);
								if (lineData.moduleType == 108) {
									list.remove(latestPosition);
								}
							}
						}
					}
					// A null or empty "data" array still reaches here, delivering an empty list
					// and switchflag 0.
					listener.onDataLoaded(list, switchflag);
				} catch (Throwable throwable) {
					MLogger.warn("[parseData]", "[parseData error!]");
					listener.onPositionUpdated(ERROR, ERROR);
				}
			}
		});
	}

	/**
	 * load data which has can load more.
	 * @param rawData
	 * @param listener
	 * @param isLastPage
	 * @param pageId
	 * @param currentContentName, current contentName.
     */
	public void loadPagedData(final String rawData, final LineDataListener listener, final boolean isLastPage, final int pageId, final String currentContentName) {
		if (EmptyUtils.empty(rawData)) {
			listener.onPositionUpdated(ERROR_PARAM, ERROR);
			return;
		}

		// Runs on ScheduledTaskExecutor with no delay, so results again arrive off the caller's
		// thread.
		ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					JsonObject data = (new com.google.gson.JsonParser()).parse(rawData).getAsJsonObject();
					int code = data.get(CODE).getAsInt();
					if (code == ERROR) {
						listener.onPositionUpdated(code, ERROR);
						return;
					}
					JsonObject dataObj = data.getAsJsonObject(DATA);
					HomeListInfo homeListInfo = null;
					List<LineData> list = new ArrayList<LineData>();
					if (dataObj != null) {
						homeListInfo = JsonParser.fromJson(dataObj, HomeListInfo.class);
						// head is cleared and id replaced by pageId, whatever the response carried
						// in those fields.
						homeListInfo.head = 0;
						homeListInfo.id = pageId;
						homeListInfo.setInfo(currentContentName, isLastPage, true);
						// Rows are produced only when the page has items; an empty page delivers
						// an empty list.
						if (homeListInfo != null && !EmptyUtils.empty(homeListInfo.data)) {
							list.addAll(homeListInfo.Convert());
						}
					}
					// Without a "data" object the flag is 1; otherwise it is the page's isLastPage
					// value after setInfo.
					int needLoadMore = homeListInfo == null? 1 : homeListInfo.isLastPage;
					listener.onDataLoaded(list, needLoadMore);
				} catch (Throwable throwable) {
					MLogger.warn("[parseData]", "[parseData error!]");
					listener.onPositionUpdated(ERROR, ERROR);
				}
			}
		}, 0L);
	}
}
