/*
 * Registers the live-streaming routes under the MobileLive authority: an anchor by uid, an
 * anchor's replay list, replay playback, a topic block, two preview pages and the Descant show.
 * Each route reads its parameters from the path segments after the fixed first word, segment 1
 * onward. The uid route also reads the sid, ssid and tpl query parameters and the request's custom
 * object. A blank required parameter ends run before anything is posted. Otherwise the navigation
 * call runs on the request activity's UI thread through runOnUiThread.
 */
package com.yy.mobile.ui.utils.rest;

import android.net.Uri;

import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.mobilelive.IMobileLiveView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播路由规则
 */
public class MobileLiveApiList implements IRouteProvider {
    private static final String AUTHORITY = "MobileLive";

    
    @Override
    public List<UriRoute> getRoutes() {
        // Seven routes, one per builder below, are returned in this order, and each call creates
        // new route objects.
        List<UriRoute> routes = new ArrayList<UriRoute>();
        routes.add(uidRoute());
        routes.add(replayListRoute());
        routes.add(replayRoute());
        routes.add(featureBlockRoute());
        routes.add(previewIdRoute());
        routes.add(previewPageRoute());
        routes.add(descantRoute());
        return routes;
    }

    // 根据uid查询主播资源
    public UriRoute uidRoute() {
        // Handles MobileLive/Uid/{uid}, optionally with ?sid=&ssid=&tpl= and an Integer live type
        // in custom. It enters a channel when sid is positive and otherwise opens the anchor's
        // template page.
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                // Matches Uid followed by one segment, which run reads as the uid; Uid/1234567
                // yields uid 1234567.
                return "Uid/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                Uri uri = request.uri;
                List<String> params = uri.getPathSegments();
                final String uid = params.get(1);
                // A blank uid returns before anything is posted to the UI thread, so no page
                // opens.
                if (ValidUtils.isBlank(uid)) {
                    // invalid parameter
                    return;
                }

                // All query parsing and branching happen inside this Runnable on the UI thread;
                // the calling thread only reads the segments and checks the uid.
                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String tpl = "";
                        try {
                            // Only the first tpl value is used. A missing tpl leaves the empty
                            // string, which is still passed to universalToChannel.
                            List<String> tplList = uri.getQueryParameters("tpl");
                            tpl = !EmptyUtils.empty(tplList) ? tplList.get(0) : "";
                        } catch (Exception e) {
                            MLogger.error(this, "tpl error !");
                        }
                        long sid = 0;
                        long ssid = 0;
                        try {
                            // sid and ssid come from the first values of their query parameters
                            // and stay 0 when absent or empty. If reading either one throws, both
                            // are reset to 0, so the route falls back to the template page below.
                            List<String> sidStrlist = uri.getQueryParameters("sid");
                            String sidStr = !EmptyUtils.empty(sidStrlist) ? sidStrlist.get(0) : "";
                            sid = !EmptyUtils.empty(sidStr) ? StringUtils.safeParseLong(sidStr) : 0;
                            List<String> ssidStrlist = uri.getQueryParameters("ssid");
                            ssid = !EmptyUtils.empty(ssidStrlist) && !EmptyUtils.empty(ssidStrlist.get(0)) ? StringUtils.safeParseLong(ssidStrlist.get(0)) : 0;
                        } catch (Exception e) {
                            MLogger.error(this, "ssid error !");
                            ssid = 0;
                            sid = 0;
                        }
                        int liveType = 0;
                        try {
                            // custom is expected to hold a boxed Integer live type. If it is null
                            // or of another type, the cast throws, the error is logged and
                            // liveType stays 0, which selects LIVE_TYPE_REPLAY below.
                            liveType = (int) request.custom;
                        } catch (Exception e) {
                            MLogger.error(this, "(int) param.custom error = " + e.toString());
                        }

                        // sid chooses the branch. With no positive sid, the uid alone opens the
                        // template page; with a positive sid, the channel is entered by sid and
                        // ssid. In both branches a positive liveType is passed on, and 0 or less
                        // is replaced by LIVE_TYPE_REPLAY. For example, sid=0 with custom=3 opens
                        // the template page with type 3, and sid=5 with custom=null enters channel
                        // 5 as LIVE_TYPE_REPLAY.
                        if (sid <= 0) {
                            if (liveType > 0) {
                                NavigationUtils.toMobileLiveTemplate(request.activity, StringUtils.safeParseLong(uid), "", liveType);
                            } else {
                                NavigationUtils.toMobileLiveTemplate(request.activity, StringUtils.safeParseLong(uid), "", MobileLiveConstants.LIVE_TYPE_REPLAY);
                            }
                        } else {
                            if (liveType > 0) {
                                // When the IMobileLiveView core is not available, this branch does
                                // nothing.
                                if (CoreManager.getCore(IMobileLiveView.class) != null) {
                                    CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance()
                                            .universalToChannel(request.activity,
                                                    sid,
                                                    ssid,
                                                    StringUtils.safeParseLong(uid),
                                                    "12009",
                                                    tpl,
                                                    "",
                                                    liveType,
                                                    null);
                                }
                            } else {
                                if (CoreManager.getCore(IMobileLiveView.class) != null) {
                                    CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance()
                                            .universalToChannel(request.activity,
                                                    sid,
                                                    ssid,
                                                    StringUtils.safeParseLong(uid),
                                                    "12009",
                                                    tpl,
                                                    "",
                                                    MobileLiveConstants.LIVE_TYPE_REPLAY,
                                                    null);
                                }
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Descant路由
     */
    public UriRoute descantRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                // Two wildcard segments: segment 1 is read as sid and segment 2 as ssid, as in
                // Descant/100/200.
                return "Descant/*/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                List<String> params = request.uri.getPathSegments();
                // The segment list is logged before parsing, including for requests that end up
                // opening nothing.
                MLogger.info(this, "gotoMobileLiveDescant " + params);

                final long sid = StringUtils.safeParseLong(params.get(1));
                final long ssid = StringUtils.safeParseLong(params.get(2));

                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The show opens only when both ids are non-zero, so Descant/100/0 does
                        // nothing.
                        if (sid != 0 && ssid != 0) {
                            NavigationUtils.toMobileLiveMShowActivity(request.activity, sid, ssid);
                        }
                    }
                });
            }
        };
    }

    /**
     * 主播回看列表
     * <p>
     * Rest Api ： MobileLive/ReplayList/*
     * <p>
     * Example: MobileLive/ReplayList/1234567
     * <p>
     */
    public UriRoute replayListRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "ReplayList/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                Uri uri = request.uri;
                List<String> params = uri.getPathSegments();
                final String uid = params.get(1);
                // The uid is logged before validation, so blank requests still leave a log line.
                MLogger.info("MobileLiveApiList", "run()-->uri=" + uri + ", uid=" + uid);
                if (ValidUtils.isBlank(uid)) {
                    // invalid parameter
                    return;
                }

                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only blankness is checked beforehand; a uid that is not a decimal long
                        // is read as 0, as the other routes here read it.
                        NavigationUtils.toMobileLivePersonalReplay(request.activity, StringUtils.safeParseLong(uid));
                    }
                });
            }
        };
    }

    /**
     * 播放回看
     * <p>
     * Rest Api ： MobileLive/Replay/*
     * <p>
     * Example: MobileLive/Replay/{programId}/{mediaUrl}/{uid}
     * <p/>
     * 注意: mediaUrl需要进行Uri.encode()以防它包含Url不支持的字符
     */
    public UriRoute replayRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                // Three segments in the order programId, mediaUrl, uid, matching segment indexes 1
                // to 3.
                return "Replay/*/*/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                List<String> params = request.uri.getPathSegments();
                final String programId = params.get(1);
                final String mediaUrl = Uri.decode(params.get(2));
                final String uid = params.get(3);
                MLogger.info("MobileLiveApiList", "run()-->programId=" + programId + ", "
                        + mediaUrl + " mediaUrl,   uid=" + uid);
                // Only uid must be non-blank; a blank programId or mediaUrl is still passed on.
                if (ValidUtils.isBlank(uid)) {
                    // invalid parameter
                    return;
                }

                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // uid must parse as an int. A non-numeric value throws
                            // NumberFormatException, which is logged and opens nothing. The live
                            // type is fixed to LIVE_TYPE_GUEST for every replay opened here.
                            NavigationUtils.toMobileLiveReplayWithTitle(request.activity, programId, Integer.valueOf(uid),
                                    mediaUrl, null, "", MobileLiveConstants.LIVE_TYPE_GUEST);
                        } catch (NumberFormatException e) {
                            MLogger.error(this, "uid error = " + e.toString());
                        }
                    }
                });
            }
        };
    }

    /**
     * 打开热门专题 \注意，专题ID为必传参数
     * <p/>
     * Rest Api ：MobileLive/FeatureBlock/{"blockId"}
     * <p>
     * Example: MobileLive/FeatureBlock/123
     */
    public UriRoute featureBlockRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                // One segment holding the block id; FeatureBlock/123 gives id 123.
                return "FeatureBlock/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                Uri uri = request.uri;
                List<String> params = uri.getPathSegments();
                final String id = params.get(1);
                MLogger.info(this, "run()-->uri=" + uri + ", id=" + id);
                if (ValidUtils.isBlank(id)) {
                    // skip for invalid parameter
                    return;
                }

                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // id must parse as an int, or nothing is opened.
                        try {
                            NavigationUtils.toLiveTopicDetailPage(request.activity,Integer.parseInt(id));
                        } catch (NumberFormatException e) {
                            MLogger.error(this, "id error = " + e.toString());
                            return;
                        }
                        // This is logged only after a successful parse, because the catch returns
                        // first.
                        MLogger.info(this, "tomas gotoLiveTopicDetailPage");
                    }
                });
            }
        };
    }

    /**
     * 进入主播预告详情
     * <p>
     * Rest Api ： MobileLive/PreViewId
     * <p>
     * Example: MobileLive/PreViewId/{previewId}
     */
    public UriRoute previewIdRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                // One segment holding the preview id; run checks only that it is non-blank.
                return "PreViewId/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                Uri uri = request.uri;
                List<String> params = uri.getPathSegments();
                final String previewid = params.get(1);
                MLogger.info("MobileLiveApiList", "run()-->uri=" + uri + ", previewid=" + previewid);
                if (ValidUtils.isBlank(previewid)) {
                    // skip for invalid parameter
                    return;
                }

                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MLogger.info(this, " gotoAnchorStartPredict...");
                        NavigationUtils.toMobileLiveCameraPerviewViaMain(request.activity);
                    }
                });
            }
        };
    }

    /**
     * 进入开播预览页
     * <p>
     * Rest Api ： MobileLive/PreViewPage
     * <p>
     */
    public UriRoute previewPageRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                // No wildcard, so this matches PreViewPage alone and reads no parameters.
                return "PreViewPage";
            }

            @Override
            public void run() {
                // Only the request's activity is used; its uri and custom are not read.
                final RouteRequest request = getRequest();
                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MLogger.info("MobileLiveApiList", "startMobileLive from MobileLiveApiList");
                        // Navigation goes through the NavigationUtilApi looked up from
                        // CoreApiManager, not through NavigationUtils.
                        NavigationUtilApi api = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
                        api.toCameraPerviewActivity(request.activity);
                    }
                });
            }
        };
    }
}
