/*
 * Registers four routes under "YY5LiveIndex" for the live home page: a preview list, a topic list,
 * a label list and a sub live page. Each route reads its RouteRequest and performs a
 * NavigationUtils call on the request activity's UI thread. The label and sub-page routes take
 * their arguments from URI path segments, where segment 0 is the route name itself.
 */
package com.yy.mobile.ui.utils.rest;

import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播首页的几个页面
 */
public class LiveIndexRouteHandler implements IRouteProvider {
    private static final String AUTHORITY = "YY5LiveIndex";

    public LiveIndexRouteHandler() {
    }

    @Override
    public List<UriRoute> getRoutes() {
        ArrayList<UriRoute> list = new ArrayList<>();
        list.add(createPreviewListRoute());
        list.add(createTopicListRoute());
        list.add(createLabelListRoute());
        list.add(createPopSubLivePageRoute());
        return list;
    }

    public UriRoute createPreviewListRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "previewList";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NavigationUtils.toLivingPreviewPage(request.activity, -1);
                    }
                });
            }
        };
    }
    public UriRoute createPopSubLivePageRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                // Four wildcards mean a matching URI has five path segments, which the size check
                // below also demands before anything is read.
                return "PopSubLivePage/*/*/*/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> segments = request.uri.getPathSegments();
                        // For PopSubLivePage/a/b/7/t the segments are [PopSubLivePage, a, b, 7,
                        // t]. So info.biz is "a", item.biz is "b", both serv fields become 7, and
                        // "t" is passed as the page argument. Fewer than five segments only logs
                        // an error.
                        if (!EmptyUtils.empty(segments) && segments.size() >= 5) {
                            LiveNavInfo info = new LiveNavInfo();
                            info.biz = segments.get(1);
                            LiveNavSubItem item = new LiveNavSubItem();
                            item.biz = segments.get(2);
                            // Both serv fields parse the same segment, so they succeed or fail
                            // together. A non-numeric segment is logged and leaves them
                            // unassigned, yet the page is still opened below.
                            try {
                                info.serv = Integer.valueOf(segments.get(3));
                                item.serv = Integer.valueOf(segments.get(3));
                            } catch (NumberFormatException e) {
                                MLogger.info("gotoNewSubPage", e == null ? "" : e.getMessage());
                            }
                            NavigationUtils.toLivingMorePageFragment(request.activity, segments.get(4), info, item, 1);
                        } else {
                            MLogger.error("gotoNewSubPage", "param error! uri="+request.uri);
                        }
                    }
                });
            }
        };
    }
    public UriRoute createTopicListRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "topicList";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NavigationUtils.toTopicList(request.activity);
                    }
                });
            }
        };
    }

    public UriRoute createLabelListRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "labelList/*/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                // Unlike the other routes, segments are read on the calling thread before posting,
                // so a URI with fewer than three segments throws from run() itself. For
                // labelList/hot/1, labelType is "hot" and labelValue is "1".
                final List<String> segments = request.uri.getPathSegments();
                final String labelType = segments.get(1);
                final String labelValue = segments.get(2);
                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (request != null) {
                            NavigationUtils.toLivingLabelPage(request.activity, labelType, labelValue);
                        }
                    }
                });
            }
        };
    }
}
