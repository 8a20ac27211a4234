package com.yy.mobile.ui.utils.rest;

import android.app.Activity;
import android.net.Uri;

import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.utils.ClientNotifier;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 h5跳转各页面：
 Web/Features/#/Url/*
 Web/AsynWebView/Features/#/Url/*
 */
public class WebRoutes implements IRouteProvider {
    private static final String AUTHORITY = "Web";

    @Override
    public List<UriRoute> getRoutes() {
        List<UriRoute> routes = new ArrayList<UriRoute>();
        routes.add(getFeaturesUrlRoute());
        routes.add(getAsynWebViewRoute());
        return routes;
    }

    private UriRoute getAsynWebViewRoute(){
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "AsynWebView/Features/#/Url/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                List<String> list = request.uri.getPathSegments();
                // Web/AsynWebView/Features/12/Url/x has segments AsynWebView, Features, 12, Url,
                // x, so index 2 is the number and index 4 the url; Integer.valueOf throws
                // NumberFormatException when index 2 is not digits.
                int entrance = Integer.valueOf(list.get(2));
                // The embedded url must arrive percent-encoded, with its slashes as %2F, to stay
                // one path segment, because getPathSegments splits on raw slashes.
                String url = String.valueOf(list.get(4));
                openWebUrl(request,entrance,url);
            }
        };
    }
    private UriRoute getFeaturesUrlRoute(){
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "Features/#/Url/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                List<String> list = request.uri.getPathSegments();
                // Without the AsynWebView prefix everything shifts down one place:
                // Features/12/Url/x gives 12 at index 1 and x at index 3.
                int entrance = Integer.valueOf(list.get(1));
                String url = String.valueOf(list.get(3));
                openWebUrl(request,entrance,url);
            }
        };
    }
    private void openWebUrl(RouteRequest request,final int entrance,final String url){
        final Activity activity = request.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String newUrl = "";
                if (!EmptyUtils.empty(url)) {
                    // Uri.decode turns percent escapes back into characters; an empty url stays
                    // "".
                    newUrl =Uri.decode(url);
                }
                // Each flag is 0 when the parameter is absent or cannot be parsed.
                int isRefresh = getIntParam(newUrl, "isRefresh");
                int isReshPart = getIntParam(newUrl, "isReshPart");
                try {
                    // If the core lookup or its call throws, including when no MobileLiveCore is
                    // returned, the error is logged and the normal web view path runs.
                    boolean isMobileLiveIng = CoreManager.getCore(MobileLiveCore.class).isAnchorLive();
                    if (isMobileLiveIng) {
                        ClientNotifier notifier = CoreManager.getCore(ClientNotifier.class);
                        // While the anchor is live, the decoded url is sent to IMobileLiveClient
                        // listeners as onOpenWebPopWindow and no web view is opened.
                        notifier.notifyClients(IMobileLiveClient.class, "onOpenWebPopWindow", newUrl);
                        return;
                    }
                } catch (Throwable e) {
                    MLogger.error(this, e);
                }
                MLogger.info(this, " toJSSupportedWebView...");
                if (isRefresh == 1 || isReshPart == 1) {
                    // Either flag at 1 selects the refreshable view; isReshPart 1 picks 7200,
                    // otherwise 7100. page?isRefresh=1 gives 7100, 1, 0 and page?isReshPart=1
                    // gives 7200, 0, 1.
                    NavigationUtils.toRefreshableWebView(activity, newUrl, isReshPart == 1 ? 7200
                            : 7100, isRefresh, isReshPart);
                } else {
                    NavigationUtils.toJSSupportedWebView(activity, newUrl);
                }
            }
        });
    }

    /**
     * 取url中的整型参数，不存在或解析失败时返回0
     */
    private int getIntParam(String target, String key) {
        int result = 0;
        try {
            // The target is the decoded url, so a space or another character that java.net.URI
            // rejects makes the constructor throw, and the method returns 0.
            URI uri = new URI(target);
            List<NameValuePair> valuePairs = URLEncodedUtils.parse(uri, "UTF-8");
            for (NameValuePair pair : valuePairs) {
                // The first pair whose name matches wins and later duplicates are ignored, so
                // a?isRefresh=1&isRefresh=0 yields 1.
                if (key.equals(pair.getName())) {
                    result = StringUtils.safeParseInt(pair.getValue());
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure is logged at info level and leaves the result at 0.
            MLogger.info(this, e.getMessage());
        }
        return result;
    }
}
