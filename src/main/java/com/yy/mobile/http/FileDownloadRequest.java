package com.yy.mobile.http;

public class FileDownloadRequest<T> extends StringRequest {
    public static final String HIGH_TRAFFIC = "HighTraffic";
    private static final int TIMEOUT_MS = 5000;
    private static final float BACKOFF_MULTIPLIER = 1f;
    private static final int MAX_RETRIES = 2;

    /**
     * @param downloadFilePath 要下载到本地的完整路径
     */
    public FileDownloadRequest(String url, String downloadFilePath, ResponseListener listener,ErrorListener errorListener,
                               ProgressListener progressListener, boolean highTraffic) {
        super(new NoOpCache(), url, listener, errorListener);
        this.progressListener = progressListener;
        // With an empty or null path, the response parser and the retry policy are left as the superclass
        // set them, and the failure is only logged.
        if (downloadFilePath != null && downloadFilePath.length() != 0) {
            if (highTraffic) {
                responseParser = new HighTrafficDownloadStack(downloadFilePath);
            } else {
                responseParser = new FileDownloadStack(downloadFilePath);
            }
            setShouldCache(false);
            // Every download gets a 5000 ms timeout, two retries and a backoff multiplier of 1.
            setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULTIPLIER));
        } else {
            HttpLog.e("DownloadFilePath is empty.");
        }
    }

    @Override
    public int getThreshold() {
        return 2;
    }

    @Override
    public String getDefaultTag() {
        // Every download is tagged HighTraffic, whatever the highTraffic flag says.
        return HIGH_TRAFFIC;
    }
}
