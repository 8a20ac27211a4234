/*
 * Opens an order-detail query in the HJB SDK from a Hjb/BlueDiamondOrderDetail/appId/orderId deep
 * link. getRoutes returns a new list with that single ActivityRoute. Its run reads the matched
 * request and, on the activity's UI thread, fills a QueryDailyCommReq from the path segments, the
 * auth core's passport and user id, and the app's version name. It then passes the request to
 * HJBSdk.instance.queryDailyCommission.
 */
package com.yy.mobile.ui.utils.rest;

import android.app.Activity;
import android.net.Uri;

import com.yy.hjbsdk.api.HJBSdk;
import com.yy.hjbsdk.api.req.QueryDailyCommReq;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.util.AppInfo;
import com.garvato.core.CoreManager;
import com.yy.udbauth.AuthSDK;

import java.util.ArrayList;
import java.util.List;

/**
 Hjb/BlueDiamondOrderDetail/appId/orderId
 */
public class HjbRoutes implements IRouteProvider{

    private static final String AUTHORITY = "Hjb";

    @Override
    public List<UriRoute> getRoutes() {
        List<UriRoute> routes=new ArrayList<UriRoute>();
        routes.add(getBlueDiamondOrderRoute());
        return routes;
    }

    /**
     *打开蓝钻订单详情
     */
    private UriRoute getBlueDiamondOrderRoute(){
       return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "BlueDiamondOrderDetail/*/*";
            }

            @Override
            public void run() {
                final RouteRequest request= getRequest();
                final Activity activity=request.activity;
                final Uri uri=request.uri;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Segment 0 is the literal BlueDiamondOrderDetail; for
                        // BlueDiamondOrderDetail/12/345 the appId is "12" and the orderId "345",
                        // both kept as strings.
                        List<String> list = uri.getPathSegments();
                        String appId = list.get(1);
                        String orderId = list.get(2);
                        // The value from AuthSDK.aHl() is read each time the link is followed and
                        // set as the request's ticket.
                        String ticket = AuthSDK.aHl();
                        QueryDailyCommReq req = new QueryDailyCommReq();
                        req.setTicket(ticket);
                        req.setYyPassport(CoreManager.getAuthCore().getPassport());
                        // Appending "" turns the numeric user id into decimal text, so 1001
                        // becomes "1001".
                        req.setYyUid(CoreManager.getAuthCore().getUserId() + "");
                        req.setOrderId(orderId);
                        // This flag is always set to true, whatever the link contains.
                        req.setOpenWeixinWithdraw(true);
                        req.setAppId(appId);
                        req.setAppVersion(AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
                        // The activity goes in as context, and null is passed as the third
                        // argument.
                        HJBSdk.instance.queryDailyCommission(activity, req, null);
                    }
                });
            }
        };
    }

}
