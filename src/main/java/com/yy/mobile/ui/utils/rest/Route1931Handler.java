package com.yy.mobile.ui.utils.rest;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yy.mobile.ui.sharpgirls.SharpGirlsHomeActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsPhotoActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsTabsActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.live.gson.NavConfig;
import com.garvato.core.live.gson.PhotoListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 美女直播导航路由
 */
public class Route1931Handler implements IRouteProvider {
    private static final String AUTHORITY = "1931";

    @Override
    public List<UriRoute> getRoutes() {
        ArrayList<UriRoute> list = new ArrayList<>();
        list.add(createHomeRoute());//美女主页
        list.add(createGirlRoute());//1931美女详情
        list.add(createPhotoViewRoute());//1931 单个简要信息
        list.add(createTabsRoute());//美女分类
        // The catch-all "*" route is added after all the named routes.
        list.add(createWebUrlRoute());
        return list;
    }

    private UriRoute createHomeRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "Home";
            }

            @Override
            public void run() {
                // Home ignores the URI entirely and passes null as the second argument.
                final Activity activity = getRequest().activity;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NavigationUtils.toSharpGirlsMain(activity, null);
                    }
                });
            }
        };
    }

    private UriRoute createWebUrlRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Segment 0 is the whole first path segment, for example "abc" in a URI
                        // whose path is /abc. A URI with an empty path makes get(0) throw here,
                        // because this route has no try block.
                        String param = String.valueOf(request.uri.getPathSegments().get(0));
                        if (!EmptyUtils.empty(param)) {
                            param = Uri.decode(param);
                        }
                        // The value reaches toSharpGirls decoded once more when non-empty, and
                        // unchanged otherwise.
                        NavigationUtils.toSharpGirls(request.activity, param);
                    }
                });
            }
        };
    }

    //美女分类
    private UriRoute createTabsRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "Tabs/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                final Activity activity = request.activity;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Segment 1 follows "Tabs" and must hold JSON array text. It is
                            // checked with org.json first, then turned back into text via
                            // toString() for JsonParser to map onto NavTab objects.
                            String tabsParam = String.valueOf(request.uri.getPathSegments().get(1));
                            if (EmptyUtils.empty(tabsParam)) {
                                MLogger.error(this, "xuwakao, url = NULL");
                                return;
                            }
                            tabsParam = Uri.decode(tabsParam);
                            // Text that is not a JSON array makes the JSONArray constructor throw
                            // JSONException. The catch below logs it and no activity starts.
                            JSONArray tabsString = new JSONArray(tabsParam);
                            ArrayList<NavConfig.NavTab> mListTabs;
                            if (tabsString != null) {
                                // The cast assumes parseJsonList returns an ArrayList, which
                                // putParcelableArrayListExtra needs. Any other list type raises
                                // ClassCastException, which the catch logs.
                                mListTabs = (ArrayList<NavConfig.NavTab>) JsonParser.parseJsonList(tabsString.toString(), NavConfig
                                        .NavTab.class);
                                Intent intent = new Intent(activity, SharpGirlsTabsActivity.class);
                                intent.putParcelableArrayListExtra("SHARP_TABS", mListTabs);
                                activity.startActivity(intent);
                            }
                        } catch (Throwable e) {
                            MLogger.error(this, "xuwakao, GOTO_1931_TABS call e = " + e);
                        }

                    }
                });
            }
        };
    }

    //1931 美女详情
    private UriRoute createGirlRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "Girl/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                final Activity activity = request.activity;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Segment 1 after "Girl" is a page URL. It is decoded once more and
                            // handed to SharpGirlsHomeActivity under the SHARP_HOME_URL extra.
                            String url = String.valueOf(request.uri.getPathSegments().get(1));
                            if (!EmptyUtils.empty(url)) {
                                url = Uri.decode(url);
                                Intent intent = new Intent(activity, SharpGirlsHomeActivity.class);
                                intent.putExtra("SHARP_HOME_URL", url);
                                activity.startActivity(intent);
                            } else {
                                MLogger.error(this, "xuwakao, goto1931GirlsHome url is NULL");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    // 1931 单个简要信息
    private UriRoute createPhotoViewRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "PhotoView/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                final Activity activity = request.activity;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Segment 1 after "PhotoView" holds JSON text for one PhotoListInfo
                            // object.
                            String param = String.valueOf(request.uri.getPathSegments().get(1));
                            if (EmptyUtils.empty(param)) {
                                MLogger.error(this, "xuwakao, url = NULL");
                                return;
                            }
                            param = Uri.decode(param);
                            PhotoListInfo photoInfo = JsonParser.parseJsonObject(param, PhotoListInfo.class);
                            // A null parse result logs an error and opens nothing.
                            if (photoInfo != null) {
                                Intent intent = new Intent(activity, SharpGirlsPhotoActivity.class);
                                // This putExtra call compiles only because PhotoListInfo is
                                // Serializable or Parcelable, so the object travels inside the
                                // Intent.
                                intent.putExtra("SHARP_PHOTO_INFO", photoInfo);
                                activity.startActivity(intent);
                            } else {
                                MLogger.error(this, "xuwakao, goto1931Photos url is NULL");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }
}
