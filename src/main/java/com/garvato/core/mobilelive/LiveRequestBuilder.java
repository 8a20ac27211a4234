/*
 * Collects the settings of a live-broadcast request in public fields: the constructor takes the
 * location info, title, description and photo URL, and chainable with-methods each set one or two
 * fields and return the same instance. The constructor first fills the fields it touches with
 * empty strings, false or zero and then overwrites four of them with its arguments, so location,
 * flags, ids and the time range keep those defaults until a with-method is called. tagName and
 * tagValue start as null, and since every field is public, callers can also read and change them
 * directly.
 */
package com.garvato.core.mobilelive;

import android.text.TextUtils;

import com.garvato.core.live.livedata.LocationInfo;

/**
 * 通过builder模式构建一个视频直播请求
 *
 */
public class LiveRequestBuilder {
    public String title;
    public String description;
    public String location;
    public String photoUrl;
    public boolean hidden;
    public int category;
    public boolean recorded;
    public long channelId;
    public long topSid;
    public long subSid;
    public boolean landscape;
    public boolean autoStart;
    public long rangeStart;
    public long rangeEnd;
    public LocationInfo channelInfo;
    public String tagName;
    public String tagValue;

    public LiveRequestBuilder(LocationInfo channelInfo, String title, String description, String photoUrl) {
        this.title = "";
        this.description = "";
        this.photoUrl = "";
        this.location = "";
        this.hidden = false;
        this.category = 0;
        this.recorded = false;
        this.channelId = 0L;
        this.topSid = 0L;
        this.subSid = 0L;
        this.landscape = false;
        this.autoStart = false;
        this.rangeStart = 0L;
        this.rangeEnd = 0L;

        // The arguments are stored as given, so a null title, description or photo URL passed here
        // replaces the empty-string defaults set above.
        this.channelInfo = channelInfo;
        this.title = title;
        this.description = description;
        this.photoUrl = photoUrl;
    }

    public LiveRequestBuilder withLocation(String location) {
        this.location = location;
        return this;
    }

    public LiveRequestBuilder withHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public LiveRequestBuilder withCategory(int category) {
        this.category = category;
        return this;
    }

    public LiveRequestBuilder withRecorded(boolean recorded) {
        this.recorded = recorded;
        return this;
    }

    public LiveRequestBuilder withChannelId(long channelId) {
        this.channelId = channelId;
        return this;
    }

    public LiveRequestBuilder withSids(long topSid, long subSid) {
        this.topSid = topSid;
        this.subSid = subSid;
        return this;
    }

    public LiveRequestBuilder withLandscape(boolean landscape) {
        this.landscape = landscape;
        return this;
    }

    /**
     * Both values are stored as given, with no check that startTime comes before endTime.
     */
    public LiveRequestBuilder withTimeRange(long startTime, long endTime) {
        this.rangeStart = startTime;
        this.rangeEnd = endTime;
        return this;
    }

    public LiveRequestBuilder withTag(String key, String value) {
        this.tagName = key;
        this.tagValue = value;
        return this;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Unlike the constructor and withTitle-style methods, this setter turns null or an empty
     * string into "", so a title set here is never null.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        this.title = title;
    }
}
