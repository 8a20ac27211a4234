/*
 * Reports a download's saved progress instead of fetching anything over the network: the work
 * happens inside isCanceled. When the request is not yet canceled, it loads the download config
 * file derived from the URL, reads the stored progress (0 when absent) and posts a
 * QueryFileProgressResponse to the success listener on the delivery handler. A missing file or an
 * IOException is posted to the error listener instead. isCanceled returns true in every case, and
 * parseNetworkResponse does nothing.
 */
package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

import java.io.IOException;

/**
 * 查询文件下载进度请求
 */
public class QueryFileProgressRequest extends BaseRequest<QueryFileProgressResponse> {
    public QueryFileProgressRequest(String url, ResponseListener<QueryFileProgressResponse> responseListener, ErrorListener errorListener) {
        // Built on a NoOpCache, so this request is given no stored entries.
        super(new NoOpCache(), url, responseListener, errorListener);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void parseNetworkResponse(NetworkResponse response) {

    }

    @Override
    public boolean isCanceled() {
        // The file is read only when the canceled flag is still false; once canceled, nothing is
        // delivered.
        if (!canceled.get()) try {
            // The config path comes from DownloadConfig using this request's URL, so the URL must
            // match the one used for the download.
            String configPath = DownloadConfig.configPathFor(getUrl());
            final ConfigFile configFile = new ConfigFile(configPath);
            if (configFile.exists()) {
                configFile.load();
                // A missing progress key yields 0 rather than an error.
                final int progress = configFile.getInt(DownloadConfig.progressKey(), 0);
                HttpLog.d("QueryFileProgressRequest progress : %d", progress);
                final QueryFileProgressResponse progressResponse = new QueryFileProgressResponse(progress);

                // Posted to the delivery handler so the listener runs on that handler's thread
                // rather than the caller's.
                responseDelivery.getHandler().post(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        // The listener is looked up when the runnable runs, and a null listener is
                        // skipped.
                        if (getSuccessListener() != null)
                            getSuccessListener().onResponse(progressResponse);
                    }
                });
            } else {
                // A missing config file is reported as an error rather than as progress 0.
                deliverError(new RequestError("Download config file not exists."));
            }
        } catch (IOException e) {
            deliverError(new RequestError(e));
        }
        // true is returned after delivering progress, after delivering an error, and when already
        // canceled.
        return true;
    }

    @Override
    public void deliverError(final RequestError error) {
        // Overridden to post the error onto the same handler as progress results, skipping the
        // call when the error listener is null.
        responseDelivery.getHandler().post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                if (getErrorListener() != null)
                    getErrorListener().onErrorResponse(error);
            }
        });
    }
}
