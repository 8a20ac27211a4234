// Stand-in for the statistics SDK (com.yy.hiidostatis): a separate reporting channel that a
// component sets up with its own app identity (the player and live-view statistics use it). Its
// reports are kept with HiidoSDK's, tagged with the app key.
package com.yy.hiidostatis.defs;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.api.f;

public class c {
    private f config;

    public void a(Context context, f config) {
        this.config = config;
    }

    /** Reports content under act; the two flags (fill common fields, send at once) change nothing here. */
    public void b(String act, StatisContent content, boolean fillCommon, boolean immediately) {
        String key = config == null ? null : config.getAppKey();
        HiidoSDK.BL().record(new HiidoSDK.Report("content:" + key, 0, act, null,
                content == null ? null : content.getContent()));
    }
}
