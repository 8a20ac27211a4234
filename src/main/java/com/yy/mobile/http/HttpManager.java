/*
 * Process-wide HTTP entry point: getInstance lazily creates one shared HttpManager, and init or
 * initWithInterceptors must run before any other method, because requestQueue and cache stay null
 * until then. Initialization builds the disk cache, then the queue, registers the proxy-header
 * interceptor ahead of any caller interceptors, applies the debug flag and starts the queue. Each
 * submit method checks its required arguments, returns null without queuing if any is null, and
 * otherwise builds a typed request, adds it to the shared queue and returns it. Many public
 * methods are aliases that delegate to these same builders.
 */
package com.yy.mobile.http;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.proxy.HttpProxyManager;

/**
 * HTTP管理类，这里是整个HTTP模块的入口，提供了创建RequestQueue、Cache的方法，
 * 还提供了提交字符串Post、以及下载文件的方法的封装
 */
public class HttpManager {
    /**
     * Created on first getInstance call; the synchronized getter keeps two threads from each
     * building an instance.
     */
    private static HttpManager _instance = null;
    /**
     * Null until initWithInterceptors runs; every submit, clear and deInit call dereferences it.
     */
    private RequestQueue requestQueue;
    /**
     * The cache shared by string GET requests and the clear, shrink and invalidate requests; null
     * before init.
     */
    private Cache cache;
    /**
     * Optional source of extra parameters, read on every submitStringRequest call; null means no
     * extra parameters.
     */
    private ParamsProvider paramsProvider;

    /**
     * Supplies parameters that submitStringRequest appends after the caller's own parameters, for
     * example to add common query values to every GET.
     */
    public static interface ParamsProvider{
        RequestParams getParams();
    }

    /**
     * Lazy singleton; the instance is never replaced once created, but its queue and cache are
     * rebuilt by each init call.
     */
    public static synchronized HttpManager getInstance(){
        if(_instance == null)
            _instance = new HttpManager();
        return _instance;
    }

    private HttpManager(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 应用程序初始化
     * @param context 应用程序环境
     */
    public synchronized void init(Context context, String cacheConfigName) {
        // The cast makes the varargs array hold one null element rather than be a null array, so
        // the loop in initWithInterceptors runs once and skips that null entry.
        initWithInterceptors(context, cacheConfigName, (RequestInterceptor) null);
    }

    public synchronized void initWithInterceptors(Context context, String cacheConfigName, RequestInterceptor... interceptors) {
        // The cache is built before the queue because submitStringRequest and the cache
        // maintenance requests pass this instance into every request they create.
        cache = new CacheDirs(CacheDirs.getCacheDir(context, cacheConfigName), 5242880L, 0.2F);
        cache.initialize();
        requestQueue = new DefaultRequestQueue(3, "Http_");
        // Registered before any caller interceptor; it adds proxy headers from HttpProxyManager to
        // the request and always returns true.
        requestQueue.addInterceptor(new RequestInterceptor() {
             {
                  if (Boolean.FALSE) {
                       System.out.println(Hack.class);
                  }
             }

             @Override
              public boolean intercept(Request request) {
                   HttpProxyManager.getInstance().addProxyHeader(request);
                   return true;
             }
        });
        // 如果有拦截器，加进去
        if (interceptors != null) {
            for (RequestInterceptor interceptor : interceptors) {
                if (interceptor != null) {
                    requestQueue.addInterceptor(interceptor);
                }
            }
        }
        // The debug flag is copied from AppConfig before start, so the queue runs with it from its
        // first request.
        requestQueue.setDebug(AppConfig.getInstance().isDebuggable());
        requestQueue.start();
    }

    /**
     * 应用程序结束
     */
    public synchronized void deInit() {
        // Stops the queue built by init; if init never ran, requestQueue is null and this throws
        // NullPointerException.
        requestQueue.stop();
    }

    /**
     * 获取请求队列实例，可以向这个队列中添加HTTP请求
     * @return 请求队列实例
     */
    public RequestQueue getRequestQueue() {
        return this.requestQueue;
    }

    /**
     * 获取cache实例
     * @return 缓存实例
     */
    public Cache getCache() {
        return this.cache;
    }

    /**
     * 提交返回字符串的请求
     * @param url http接口地址
     * @param params 附加的参数
     * @param responseListener 数据获取成功监听
     * @param errorListener 数据获取失败监听
     */
    public StringRequest submitStringRequest(String url, RequestParams params, ResponseListener<String> responseListener,
                                             ErrorListener errorListener){
        // url and both listeners are required, but params may be null, in which case only provider
        // parameters, if any, reach the URL.
        if (url != null && responseListener != null && errorListener != null) {
            RequestParams transferParams = null;
            if (paramsProvider != null) {
                transferParams = paramsProvider.getParams();
            }
            url = appendParams(url, params, transferParams);
            StringRequest<String> stringRequest = new StringRequest<String>(cache, url, responseListener, errorListener);
            // Only the caller's params decide the cache policy; a policy set on the provider's
            // params is ignored.
            if (params != null && params.getCachePolicy() != null)
                stringRequest.setCachePolicy(params.getCachePolicy());
            requestQueue.add(stringRequest);
            return stringRequest;
        }
        return null;
    }

    /**
     * Returns url unchanged when params is null or encodes to an empty string; otherwise uses '?'
     * if the URL has none yet and '&' if it does, so "a?b=1" plus "c=2" gives "a?b=1&c=2". A null
     * url with non-empty params throws NullPointerException.
     */
    public static String appendParams(String url, RequestParams params) {
        if (params != null) {
            String paramsStr = params.encodeParams();
            if( paramsStr != null && paramsStr.length() > 0) {
                if (url.indexOf("?") == -1)
                    url = url + "?" + paramsStr;
                else
                    url = url + "&" + paramsStr;
            }
        }
        return url;
    }


    /**
     * Applies each entry in order to the URL built so far, so only the first non-empty one can add
     * '?' and the rest add '&'; a null or empty array returns url unchanged.
     */
    public static String appendParams(String url, RequestParams... params) {
        if (params != null && params.length > 0) {
            for (RequestParams _params : params) {
                url = appendParams(url, _params);
            }
        }
        return url;
    }

    /**
     * 提交发送文件的POST请求
     * @param url http接口地址
     * @param params 需要发送的数字或文件，或者两者都有
     * @param responseListener 数据获取成功监听
     * @param errorListener 数据获取失败监听
     * @param progressListener 进度监听
     */
    public ParamsPostRequest submitPostRequest(String url, RequestParams params, ResponseListener<String> responseListener,
                                               ErrorListener errorListener, ProgressListener progressListener){
        // Unlike the string GET path, params must be non-null here, and neither the params
        // provider nor URL appending is used; the params object is handed to ParamsPostRequest
        // whole.
        if (url != null && params != null && responseListener != null && errorListener != null){
            ParamsPostRequest<String> postRequest = new ParamsPostRequest<String>(url, params, responseListener, errorListener,
                                                                                  progressListener);
            requestQueue.add(postRequest);

            return postRequest;
        }
        return null;
    }

    /**
     * 提交发送文件的POST请求
     * @param url http接口地址
     * @param params 需要发送的数字或文件，或者两者都有
     * @param responseListener 数据获取成功监听
     * @param errorListener 数据获取失败监听
     * @param progressListener 进度监听
     * @param policy 请求策略
     */
    public ParamsPostRequest submitPostRequest(String url, RequestParams params, ResponseListener<String> responseListener,
                                               ErrorListener errorListener, ProgressListener progressListener, RequestPolicy policy){
        if (url != null && params != null && responseListener != null && errorListener != null){
            ParamsPostRequest<String> postRequest = new ParamsPostRequest<String>(url, params, responseListener, errorListener,
                                                                                  progressListener, policy);
	        // This overload also applies proxy headers directly before queuing, in addition to the
	        // interceptor registered at init.
	        HttpProxyManager.getInstance().addProxyHeader(postRequest);
            requestQueue.add(postRequest);

            return postRequest;
        }
        return null;
    }

    /**
     * 提交发送文件的POST请求
     * @param url http接口地址
     * @param params 需要发送的数字或文件，或者两者都有
     * @param responseListener 数据获取成功监听
     * @param errorListener 数据获取失败监听
     */
    public ParamsPostRequest submitPostRequest(String url, RequestParams params, ResponseListener<String> responseListener,
                                               ErrorListener errorListener){
        if (url != null && params != null && responseListener != null && errorListener != null){
            ParamsPostRequest<String> postRequest = new ParamsPostRequest<String>(url, params, responseListener, errorListener);
            requestQueue.add(postRequest);

            return postRequest;
        }
        return null;
    }

    /** The POST request with a progress listener, retried by retryPolicy. */
    public ParamsPostRequest submitPostRequest(String url, RequestParams params, ResponseListener<String> responseListener,
                                               ErrorListener errorListener, ProgressListener progressListener, RetryPolicy retryPolicy) {
        // Reuses the five-argument overload, so the same null checks apply and a null result is
        // returned unchanged; the retry policy is set only on a request that was actually queued.
        ParamsPostRequest postRequest = submitPostRequest(url, params, responseListener, errorListener, progressListener);
        if (postRequest != null) {
            postRequest.setRetryPolicy(retryPolicy);
        }
        return postRequest;
    }

    /**
     * 提交发送异常日志的POST请求
     * @param url http接口地址
     * @param params 需要发送的数字或文件，或者两者都有
     * @param responseListener 数据获取成功监听
     * @param errorListener 数据获取失败监听
     */
    public ParamsPostRequest submitCrashReportRequest(String url, RequestParams params, ResponseListener<String> responseListener,
                                               ErrorListener errorListener, boolean usehandler){
        if (url != null && params != null && responseListener != null && errorListener != null){
            ParamsPostRequest<String> postRequest = new ParamsPostRequest<String>(url, params, responseListener, errorListener);
            HttpLog.d("submitCrashReportRequest add1");
            // With usehandler false the handler of the shared queue is set to null before adding,
            // which changes the queue itself, not only this request.
            if(usehandler){
                HttpLog.d("submitCrashReportRequest add2");
                requestQueue.add(postRequest);
            }else{
                requestQueue.setHandler(null);
                requestQueue.add(postRequest);
            }


            return postRequest;
        }
        return null;
    }


    /**
     * 提交下载文件的请求
     * @param url        http接口地址
     * @param path       需要下载到的文件路径和文件名
     * @param responseListener 数据获取成功监听
     * @param errorListener  数据获取失败监听
     * @param progressListener 进度监听
     */
    public FileDownloadRequest submitFileDownloadRequest(String url, String path,
                                                         ResponseListener<String> responseListener,
                                                         ErrorListener errorListener,
                                                         ProgressListener progressListener) {
        // Defaults to starting the download from the beginning rather than resuming.
        return submitFileDownloadRequest(url, path, responseListener, errorListener, progressListener,
                                         false);
    }


    /**
     * 提交下载文件的请求
     * @param url        http接口地址
     * @param path       需要下载到的文件路径和文件名
     * @param responseListener 数据获取成功监听
     * @param errorListener  数据获取失败监听
     * @param progressListener 进度监听
     * @param isContinueFromBreakPoint 是否从断点处继续下载
     */
    public FileDownloadRequest submitFileDownloadRequest(String url, String path,
                                                         ResponseListener<String> responseListener,
                                                         ErrorListener errorListener,
                                                         ProgressListener progressListener, boolean isContinueFromBreakPoint) {
        // Downloads additionally require a non-null progressListener, which the POST overloads do
        // not.
        if (url != null && path != null && responseListener != null && errorListener != null &&
            progressListener != null) {
            FileDownloadRequest<String> postRequest = new FileDownloadRequest<String>(url, path,
                                                                                      responseListener,
                                                                                      errorListener,
                                                                                      progressListener, isContinueFromBreakPoint);
            requestQueue.add(postRequest);

            return postRequest;
        }
        return null;
    }

    /**
     * 清空缓存，将异步执行
     * @param responseListener 清空完成后执行
     * @param errorListener 清空失败后执行
     */
    public ClearCacheRequest clearCache(ResponseListener<Object> responseListener, ErrorListener errorListener){
        // Nothing is validated here; the request is queued with the shared cache and runs
        // asynchronously, reporting through the listeners given.
        ClearCacheRequest request = new ClearCacheRequest(cache, responseListener, errorListener);
        requestQueue.add(request);
        return request;
    }

    /** Shrinks the disk cache to its size limit on the queue. */
    public ShrinkCacheRequest shrinkCache(ResponseListener<Object> responseListener, ErrorListener errorListener) {
        // Queued against the same shared cache as clearCache; the listeners are passed through
        // unchecked.
        ShrinkCacheRequest request = new ShrinkCacheRequest(cache, responseListener, errorListener);
        requestQueue.add(request);
        return request;
    }

    /**
     * 使缓存失效（相当于强制缓存过期）
     * @param responseListener 数据获取成功监听
     * @param errorListener 数据获取失败监听
     */
    public InvalidateCacheRequest invalidateCache(ResponseListener<Object> responseListener, ErrorListener errorListener){
        // Like clearCache, this queues work on the shared cache rather than touching it on the
        // caller's thread.
        InvalidateCacheRequest invalidateCacheRequest = new InvalidateCacheRequest(cache, responseListener, errorListener);
        requestQueue.add(invalidateCacheRequest);
        return invalidateCacheRequest;
    }

    /**
     * 提交发送json字符串的POST请求
     * @param url http接口地址
     * @param json 需要发送的json字符串
     * @param params 需要一起发送的参数
     * @param responseListener 数据获取成功监听
     * @param errorListener 数据获取失败监听
     */
    public StringPostRequest submitJsonPostRequest(String url, String json,
                                RequestParams params, ResponseListener<String> responseListener,
                                ErrorListener errorListener){
        // The json body itself is not checked; a null json is passed to setString as is, while
        // params must be non-null.
        if (url != null && params != null && responseListener != null && errorListener != null) {
            StringPostRequest<String> postRequest = new StringPostRequest<String>(url, params,
                                                                                  responseListener,
                                                                                  errorListener);
            // Content type is fixed to application/json; the body charset stays at the
            // StringPostRequest default of utf-8.
            postRequest.setContentType("application/json");
            postRequest.setString(json);
	        requestQueue.add(postRequest);

            return postRequest;
        }
        return null;
    }

    /**
     * 提交发送纯字符串的POST请求
     * @param url http接口地址
     * @param string 需要发送的字符串
     * @param contentType 内容类型
     * @param params 需要一起发送的参数
     * @param responseListener 数据获取成功监听
     * @param errorListener 数据获取失败监听
     */
    public StringPostRequest submitStringPostRequest(String url, String string, String contentType,
                                    RequestParams params, ResponseListener<String> responseListener,
                                    ErrorListener errorListener){
        if (url != null && params != null && responseListener != null && errorListener != null) {
            StringPostRequest<String> postRequest = new StringPostRequest<String>(url, params,
                                                                                  responseListener,
                                                                                  errorListener);
            // contentType is passed through unchecked and replaces the application/octet-stream
            // default even when null.
            postRequest.setContentType(contentType);
            postRequest.setString(string);
            requestQueue.add(postRequest);
            return postRequest;
        }
        return null;
    }


    /**
     * 添加一个请求，异步执行
     * @param request 要添加的请求
     */
    public Request addRequest(Request request){
        // No null check; the value returned by the queue's add is ignored and the argument itself
        // is returned.
        requestQueue.add(request);
		return request;
    }


    /**
     * Alias of addRequest.
     */
    public Request submitRequest(Request request) {
        return addRequest(request);
    }

    /**
     * This method and the next two are aliases of submitStringRequest with identical checks and
     * URL building.
     */
    public StringRequest submitRequest(String url, RequestParams params, ResponseListener<String> responseListener,
                                       ErrorListener errorListener) {
        return submitStringRequest(url, params, responseListener, errorListener);
    }

    public StringRequest sendRequest(String url, RequestParams params, ResponseListener<String> responseListener,
                                     ErrorListener errorListener) {
        return submitStringRequest(url, params, responseListener, errorListener);
    }

    public StringRequest sendStringRequest(String url, RequestParams params, ResponseListener<String> responseListener,
                                           ErrorListener errorListener) {
        return submitStringRequest(url, params, responseListener, errorListener);
    }

    /**
     * A GET sent with the given Cookie header, not cached.
     */
    public StringRequest submitCookieRequest(String url, String cookies, ResponseListener<String> responseListener,
                                             ErrorListener errorListener, ProgressListener progressListener) {
        // cookies and progressListener are optional; url and both listeners are required.
        if (url == null || responseListener == null || errorListener == null) {
            return null;
        }
        // The URL is used as given: neither caller params nor provider params are appended on this
        // path.
        StringRequest<String> request = new StringRequest<String>(cache, url, responseListener, errorListener);
        // Caching is turned off for this request even though the shared cache is passed in.
        request.setShouldCache(false);
        request.setProgressListener(progressListener);
        if (cookies != null) {
            // Map.put replaces any Cookie entry already in the map returned by getHeaders.
            request.getHeaders().put("Cookie", cookies);
        }
        requestQueue.add(request);
        return request;
    }

    /**
     * Alias of addRequest.
     */
    public Request submit(Request request) {
        return addRequest(request);
    }

    /**
     * Alias of the five-argument submitPostRequest.
     */
    public ParamsPostRequest submitUploadWithProgress(String url, RequestParams params, ResponseListener<String> responseListener,
                                                      ErrorListener errorListener, ProgressListener progressListener) {
        return submitPostRequest(url, params, responseListener, errorListener, progressListener);
    }

    /**
     * Alias of the four-argument submitPostRequest, so no progress listener is attached.
     */
    public ParamsPostRequest submitMultipartRequest(String url, RequestParams params, ResponseListener<String> responseListener,
                                                    ErrorListener errorListener) {
        return submitPostRequest(url, params, responseListener, errorListener);
    }

    /**
     * Alias of the non-resuming file download.
     */
    public FileDownloadRequest downloadFile(String url, String path, ResponseListener<String> responseListener,
                                            ErrorListener errorListener, ProgressListener progressListener) {
        return submitFileDownloadRequest(url, path, responseListener, errorListener, progressListener);
    }

    /**
     * Alias that forwards the resume flag unchanged.
     */
    public FileDownloadRequest downloadFile(String url, String path, ResponseListener<String> responseListener,
                                            ErrorListener errorListener, ProgressListener progressListener,
                                            boolean isContinueFromBreakPoint) {
        return submitFileDownloadRequest(url, path, responseListener, errorListener, progressListener,
                                         isContinueFromBreakPoint);
    }

    /**
     * Alias of the non-resuming file download.
     */
    public FileDownloadRequest submitDownloadRequest(String url, String path, ResponseListener<String> responseListener,
                                                     ErrorListener errorListener, ProgressListener progressListener) {
        return submitFileDownloadRequest(url, path, responseListener, errorListener, progressListener);
    }

    /**
     * Takes effect from the next submitStringRequest call; passing null stops provider parameters
     * from being appended.
     */
    public void setParamsProvider(ParamsProvider paramsProvider) {
        this.paramsProvider = paramsProvider;
    }
}
