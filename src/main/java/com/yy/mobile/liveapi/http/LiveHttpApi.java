package com.yy.mobile.liveapi.http;

import com.dodola.rocoo.Hack;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

/**
 * Http api
 * <p>
 * 网络基础能力
 */
public abstract class LiveHttpApi extends BaseApi {
    /**
     * Implementations provide both calls. request reports progress and upload does not; both
     * deliver the response body as a String.
     */
    public LiveHttpApi() {
        // Boolean.FALSE unboxes to false, so this print never runs. The branch only keeps a
        // reference to Hack in the class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * @param method:            POST、GET
     * @param url:               请求网络地址
     * @param responseListener:  成功回调
     * @param errorListener:     异常回调
     * @param progressListener:  进度回调
     */
    public abstract void request(String method,
                                 String url,
                                 ResponseListener<String> responseListener,
                                 ErrorListener errorListener,
                                 ProgressListener progressListener);

    /**
     * @param requestUrl:        请求网络地址
     * @param requestParams      请求参数
     * @param responseListener:  成功回调
     * @param errorListener:     异常回调
     */
    public abstract void upload(String requestUrl,
                                RequestParams requestParams,
                                ResponseListener<String> responseListener,
                                ErrorListener errorListener);
}
