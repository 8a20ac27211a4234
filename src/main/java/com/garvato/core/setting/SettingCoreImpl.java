/*
 * Implements the settings contract on top of the binary protocol channel and the HTTP, image and
 * video caches. Push status goes out through sendEntRequest and comes back through onReceive,
 * which matches responses by app id and sub-app id and keeps the last successful status in
 * pushStatus. When the service connection becomes ready and a user is logged in,
 * onSvcConnectChange queries that status on its own. Cache clearing and shrinking chain
 * asynchronous callbacks, and results reach listeners through notifyClients on ISettingClient.
 */
package com.garvato.core.setting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.config.AppConfig;
import com.zalsaza.playersdk.manager.VideoCacheManager;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.mobilelive.LiveRequestBuilder;
import com.garvato.core.mobilelive.MobileLiveProtocol;
import com.garvato.core.setting.PushProtocols.PushQueryPushStatusRequest;
import com.garvato.core.setting.PushProtocols.PushQueryPushStatusResponse;
import com.garvato.core.setting.PushProtocols.PushUpdatePushStatusRequest;
import com.garvato.core.setting.PushProtocols.PushUpdatePushStatusResponse;
import com.garvato.core.setting.PushProtocols.PushServiceId;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.RequestParamsFactory;

/**
 * 通用配置模块实现
 */
public class SettingCoreImpl extends AbstractBaseCore implements SettingLocationClient {

    /**
     * JSON keys read from the QR-code HTTP response.
     */
    private static final String RESULT_KEY = "result";
    private static final String PUSH_KEY = "push";
    /**
     * Stays -1 until a query or update response with result code 0 arrives; only onReceive writes
     * it.
     */
    private long pushStatus = -1;
    /**
     * In-memory flag only: setPushEnabled sets it, and nothing here sends it to the server or ties
     * it to pushStatus.
     */
    private boolean pushEnabled;

    public SettingCoreImpl() {
        // Registers this instance with CoreManager and the four PushProtocols classes with
        // ProtoRegistry when the core is built.
        CoreManager.addClient(this);
        PushProtocols.registerProtocols();
    }

    @Override
    public void requestPushStatus(long uid) {
        MLogger.debug(this, "reqQueryPushStatus,uid=%d", uid);
        PushQueryPushStatusRequest req = new PushQueryPushStatusRequest();
        // The long uid is wrapped in a Uint32, the field type the request marshalls.
        req.uid = new Uint32(uid);
        sendEntRequest(req);
    }

    @Override
    public void updatePushStatus(int status) {
        MLogger.debug(this, "reqUpdatePushStatus,status=%d", status);
        PushUpdatePushStatusRequest req = new PushUpdatePushStatusRequest();
        req.pushStatus = new Uint32(status);
        sendEntRequest(req);
    }

    @Override
    public void clearCache() {
        // HTTP and video caches are cleared side by side; the image cache is cleared only from the
        // HTTP clear's success callback.
        clearHttpCache();

		try {
			// Video cache clearing needs an app context and is skipped without one; any Throwable
			// it raises is logged, so clearCache does not throw from this step.
			if (AppConfig.getInstance().getAppContext() != null) {
				VideoCacheManager.clearAllCache(AppConfig.getInstance().getAppContext());
			}
		} catch (Throwable e) {
			MLogger.error(this, e);
		}
    }

    private void clearHttpCache() {
        // On error the chain stops silently: the image cache is left alone and onCleanCacheSuccess
        // is not sent.
        HttpManager.getInstance().clearCache(new ResponseListener<Object>() {
            @Override
            public void onResponse(Object response) {
                clearImageCache();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
            }
        });
    }

    private void clearImageCache() {
        // onCleanCacheSuccess goes out only after both the HTTP and image caches cleared
        // successfully; failures notify nobody.
        ImageLoader.getInstance().clearCache(new ResponseListener<Object>() {
            @Override
            public void onResponse(Object response) {
                // 清除缓存成功
                notifyClients(ISettingClient.class, "onCleanCacheSuccess");
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // 请求失败
            }
        });
    }

    @Override
    public long getPushStatus() {
        MLogger.debug(this, "mPushStatus=%d", pushStatus);
        return pushStatus;
    }

    @Override
    public boolean isPushEnabled() {
        return pushEnabled;
    }

    @Override
    public void setPushEnabled(boolean enabled) {
        this.pushEnabled = enabled;
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase response) {
        // Dispatch is by app id first, then sub-app id; each cast relies on that pair belonging to
        // exactly one response class.
        Uint32 appId = response.getAppId();
        Uint32 subAppId = response.getSubAppId();

        if (response.getAppId().equals(PushServiceId.PUSH_SERVICE_ID)) {
            // Query response: stores the status on success but notifies no client.
            if (response.getSubAppId().equals(PushQueryPushStatusResponse.MESSAGE_ID)) {
                PushQueryPushStatusResponse rsp = (PushQueryPushStatusResponse) response;
                MLogger.debug(this, "onQueryPushStatus,result=%d,uid=%d,status=%d",
                        rsp.resultCode.longValue(), rsp.uid.longValue(),rsp.pushStatus.longValue());

                if (rsp.resultCode.longValue() == 0) {//成功
                    pushStatus = rsp.pushStatus.longValue();
                }
            } else if (response.getSubAppId().equals(PushUpdatePushStatusResponse.MESSAGE_ID)) {
                PushUpdatePushStatusResponse rsp = (PushUpdatePushStatusResponse) response;

                MLogger.debug(this, "UpdatePushStausRsp,result=%d,uid=%d,status=%d",
                        rsp.resultCode.longValue(), rsp.uid.longValue(), rsp.pushStatus.longValue());

                // Clients hear every update response, failed ones included, before pushStatus
                // changes; on a non-zero result pushStatus keeps its old value.
                notifyClients(ISettingClient.class, "onUpdatePushStatus", rsp.resultCode.longValue(), rsp.uid.longValue(), rsp.pushStatus.longValue());

                if (rsp.resultCode.longValue() == 0) {//成功
                    pushStatus = rsp.pushStatus.longValue();
                }
            }
        } else if (appId.equals(MobileLiveProtocol.AppIds.MOBILE_LIVE) &&
                subAppId.equals(MobileLiveProtocol.SubAppIds.ANCHOR_SIMPLE_AUTH_RSP)) {
            MobileLiveProtocol.AnchorSimpleAuthRsp rsp = (MobileLiveProtocol.AnchorSimpleAuthRsp) response;
            // Authorized only when the server returns result 0 and no auth_result entry. For
            // example, result 0 with an auth_result key gives false, result 0 without it gives
            // true, and result 1 gives false either way.
            boolean hasAuthResult = rsp.extendInfo.containsKey("auth_result");
            int resultCode = rsp.result.intValue();
            boolean result = (!hasAuthResult && resultCode == 0);
            CoreManager.getCore(ClientNotifier.class)
                    .notifyClients(ISettingClient.class, "onGetAnchorSimpleAuth", result);

            MLogger.info(this, "AnchorSimpleAuthRsp, rsp.result = %d", rsp.result.intValue());
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState state) {
        // Only the READY state triggers a query, and only for a logged-in user with an id above 0;
        // the call goes through CoreManager's SettingClient core rather than this instance
        // directly.
        if (state == IEntClient.SvcConnectState.STATE_READY) {
            if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() > 0) {
                CoreManager.getCore(SettingClient.class).requestPushStatus(CoreManager.getAuthCore().getUserId());
            }
        }
    }

    @Override
    public void shrinkImageCache() {
        // The image cache shrink is deferred by 30000 on the ScheduledTaskExecutor; the HTTP
        // shrink is started from both its success and its error callbacks, so the second step runs
        // either way.
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().shrinkCache(new ResponseListener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        // 收缩image缓存成功
                        MLogger.info(this, "Image Cache Shrink done.");
                        shrinkHttpCache();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        // 请求失败
                        MLogger.error(this, "Image Cache Shrink error.");
                        shrinkHttpCache();
                    }
                });
            }
        }, 30000L);
    }

    @Override
    public void setPageBackMode(String from, String mode) {
        // Only forwards the pair to ISettingClient listeners; no state is kept.
        notifyClients(ISettingClient.class, "onSetPageBackMode", from, mode);
    }

    private void shrinkHttpCache() {
        // Last step of the shrink chain; its results are only logged.
        HttpManager.getInstance().shrinkCache(new ResponseListener<Object>() {
            @Override
            public void onResponse(Object response) {
                // 收缩缓存成功
                MLogger.info(this, "Http Cache Shrink done.");
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // 请求失败
                MLogger.error(this, "Http Cache Shrink error.");
            }
        });
    }

    @Override
    public void sendLocationInfo(LiveRequestBuilder builder) {
        // A null builder still sends the request, with nothing added to extendInfo.
        MobileLiveProtocol.AnchorSimpleAuthReq req = new MobileLiveProtocol.AnchorSimpleAuthReq();
        if (builder != null) {
            // Without channelInfo no location keys are set, but enable_location still is whenever
            // a builder exists.
            if (builder.channelInfo != null) {
                req.extendInfo.put("country", builder.channelInfo.country);
                req.extendInfo.put("province", builder.channelInfo.province);
                req.extendInfo.put("city", builder.channelInfo.city);
                // The district value goes under the key department.
                req.extendInfo.put("department", builder.channelInfo.district);
                // Coordinates are sent only when isValid says so; otherwise both keys carry empty
                // strings, so they are present either way.
                if (builder.channelInfo.isValid()) {
                    req.extendInfo.put("longitude", String.valueOf(builder.channelInfo.longitude));
                    req.extendInfo.put("latitude", String.valueOf(builder.channelInfo.latitude));
                } else {
                    req.extendInfo.put("longitude", "");
                    req.extendInfo.put("latitude", "");
                }
            }
            // enable_location is "1" when builder.recorded is true, else "0".
            if (builder.recorded) {
                req.extendInfo.put("enable_location", "1");
            } else {
                req.extendInfo.put("enable_location", "0");
            }
        }

        sendEntRequest(req);
    }

    @Override
    public void requestQrCode(long sid) {
        ResponseListener<String> listener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // The body must be a JSON object holding result as an int and push as a string;
                // both are passed on unchanged as onHandleQrCode arguments.
                JsonObject json = new JsonParser().parse(response).getAsJsonObject();
                int result = json.get(RESULT_KEY).getAsInt();
                String push = json.get(PUSH_KEY).getAsString();
                CoreManager.getCore(ClientNotifier.class)
                        .notifyClients(ISettingClient.class, "onHandleQrCode", result, push);
            }
        };
        ErrorListener error = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // Network failures reuse onHandleQrCode with the fixed code 2017 and a fixed
                // failure message, so listeners handle both outcomes in one callback.
                CoreManager.getCore(ClientNotifier.class)
                        .notifyClients(ISettingClient.class, "onHandleQrCode", 2017, "网络请求失败，获取不到二维码");
            }
        };
        String url = UrlConfig.ZonePushUrl;
        RequestParams params = RequestParamsFactory.createRequestParams();
        // The same sid fills both topsid and subsid; yynum comes from the current user's info.
        params.put("topsid", String.valueOf(sid));
        params.put("subsid", String.valueOf(sid));
        params.put("yynum", String.valueOf(CoreManager.getUserCore().getCurrentUserInfo().yyId));
        HttpManager.getInstance().submitStringRequest(url, params, listener, error);
    }
}
