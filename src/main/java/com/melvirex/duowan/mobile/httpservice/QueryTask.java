/*
 * Performs a GET on the task URL with 10-second connect and read timeouts and stores the response
 * body as a string in the shared result. A 2xx status other than 204 reads the body, decompressing
 * it when Content-Encoding is exactly "gzip". 204 gives No_Content without touching the entity,
 * other statuses give Fail_Server, and any exception gives Fail_Exception with the error kept.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

public class QueryTask extends HttpTask {
    private static final String TAG = "YyHttpTaskQuery";
	private final static String USER_AGENT = "Android"+ android.os.Build.VERSION.RELEASE;
	/**
	 * These fields shadow the inherited connectionTimeout and socketTimeout, so this class uses
	 * 10000 ms for both.
	 */
	private int connectionTimeout = (int) TimeUnit.SECONDS.toMillis(10);
	private int socketTimeout = (int) TimeUnit.SECONDS.toMillis(10);

    public QueryTask() {
		super();
	}

	private YyHttpRequestWrapper.HttpStringResult result = new YyHttpRequestWrapper.HttpStringResult();
	
	@Override protected void execute() {
		com.melvirex.duowan.mobile.utils.Logger.debug(TAG,"YyHttpTaskQuery.begin, url = %s timeout_connection:%d timeout_socket:%d",getUrlString(),connectionTimeout,connectionTimeout);
		
		HttpClientFactory.ServerAwareHttpClient httpClient = null;
		try {
			//set connection timeouts
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
			HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
			
			httpClient = HttpClientFactory.create(httpParams);
			
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, USER_AGENT);//ua
			HttpGet httpGet = new HttpGet(getUrlString());
			HttpResponse response = httpClient.execute(httpGet);
			
			result.retries = response.getStatusLine().getStatusCode();

            // Integer division groups status codes by hundreds: 200 through 299 give 2. For
            // example, 206 counts as success while 301 gives 3 and yields Fail_Server.
            if (result.retries / 100 == 2){
                // A 204 response carries no body, so the entity is left unread.
                if(result.retries == 204)
                    result.status = HttpResultBase.Result.No_Content;
                else{
                HttpEntity resultEntity = response.getEntity();
                Header contentEncoding = resultEntity.getContentEncoding();
                if( contentEncoding!=null && contentEncoding.getValue().equals("gzip") ) {
                    result.content = readGzip(resultEntity.getContent());
                } else {
                    result.content = readStream(resultEntity.getContent());
                }
                result.status = HttpResultBase.Result.Success;
                }
            }else
                result.status = HttpResultBase.Result.Fail_Server;

		} catch (Exception e) {
			result.status = HttpResultBase.Result.Fail_Exception;
			result.error = e;
			com.melvirex.duowan.mobile.utils.Logger.error(TAG,"YyHttpTaskQuery fail, url = %s, e = %s",getUrlString(),e);
		} finally {
			if( httpClient!=null ) {
				// The client is created per request, and shutting down its connection manager
				// releases its connections on every path.
				httpClient.getConnectionManager().shutdown();
			}
		}

		com.melvirex.duowan.mobile.utils.Logger.debug(TAG,"YyHttpQuery complete, statusCode = %d, result = %s",result.retries, result.status);
	}


    /**
     * Wraps the raw stream so that readStream receives decompressed bytes. A body without a valid
     * gzip header makes the constructor throw an IOException, which execute records as
     * Fail_Exception.
     */
    private String readGzip(InputStream is) throws IOException {
        Log.d(TAG, "Query result is GZip mode");
        GZIPInputStream isGzip = new GZIPInputStream(is);
        return readStream(isGzip);
    }

	@Override public HttpResultBase createResult() {
		return result;
	}		
}
