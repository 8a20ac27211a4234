/*
 * Sends one JSON body as an HTTP POST through a shared Apache HttpClient and retries when the
 * reply is not 200. post adds a sequence id once, then gives each attempt a fresh timestamp. It
 * returns true on the first 200, and false after three unsuccessful replies or on any exception.
 */
package com.im.statistic;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;
import com.im.outlet.SeqHelper;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class StatisticPoster {
    private String jsonBody;
    private DefaultHttpClient httpClient;

    private String mUrl = "https://collector.example/m?_id=APP_ID_PLACEHOLDER&_pv=1.1.0&_et=0&_ev=0";
    private String mContentType = "application/json";
    private String contentEncoding = "utf-8";

    public StatisticPoster(DefaultHttpClient httpClient, String jsonBody) {
        this.jsonBody = jsonBody;
        this.httpClient = httpClient;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean post() {
        int seqId = SeqHelper.nextSeqId();
        // The sequence id is added once per call, before the loop, so every attempt of one post
        // carries the same _seq.
        mUrl += "&_seq=" + seqId;
        // Three attempts in all: tries starts at 1, and a non-200 reply when tries is 3 breaks the
        // loop.
        final int maxTry = 3;

        try {
            // The entity is built once and resent on each attempt; StringEntity is repeatable, so
            // reuse is allowed.
            StringEntity entity = new StringEntity(jsonBody, "UTF-8");
            entity.setContentType(mContentType);
            entity.setContentEncoding(contentEncoding);

            int tries = 1;
            while (true) {
                Long _ts=System.currentTimeMillis();
                String url = mUrl + "&_ts=" + _ts;
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(entity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                StatusLine statusLine = httpResponse.getStatusLine();
                if (httpResponse.getEntity() != null) {
                    // The response body is consumed so the client can release the connection
                    // before the next attempt.
                    httpResponse.getEntity().consumeContent();
                }
                // Only an exact 200 counts as success; for example, 204 or 500 leads to another
                // attempt until three have been made.
                if (statusLine.getStatusCode() == 200) {
                    Logger.info(this, "url:%s,json:%s", url, jsonBody);
                    return true;
                } else if (tries >= maxTry) {
                    break;
                }
                tries++;
            }
            return false;
        } catch (UnsupportedEncodingException e) {
            Logger.info(this, "UnsuportedEncodingException");
        } catch (Exception e) {
            Logger.info(this, "statistic post fail:%s", e.toString());
        }
        return false;
    }
}
