/*
 * Models one alert record that is later turned into a tag and a report body. Each event keeps its
 * category, error type, creation time on the uptime clock, a timeout that defaults to 30 seconds,
 * enabled and reported flags, and optional string extras. Subclasses supply getDetail, which ends
 * the tag, and appendFields, which finishes the report body after the two fields written here.
 * Extras are created on first valid add, and getExtrasString returns null while there are none.
 */
package com.garvato.core.alertmonitor;

import android.os.SystemClock;

import com.yy.mobile.util.valid.ValidUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class AlertEvent {
    private static final int DEFAULT_TIMEOUT_MS = 30000;
    protected final AlertEventErrorType errorType;

    protected boolean reported;
    public String description;
    protected boolean enabled = true;
    protected long startTime;
    protected final AlertEventType type;
    protected Map<String, String> extras;

    /**
     * Only the getter and setter below touch this value; nothing in this class enforces it.
     */
    protected long timeoutMillis = DEFAULT_TIMEOUT_MS;

    public AlertEvent(AlertEventType type, AlertEventErrorType errorType) {
        // The start time is taken at construction from the uptime clock, which counts from boot
        // and does not jump when the wall clock is changed.
        startTime = SystemClock.uptimeMillis();
        this.type = type;
        this.errorType = errorType;
    }

    public String getTag() {
        // For example, a FuncAlertEvent for PLAY_VIDEO with PLAY_VIDEO_FAIL gives
        // "FuncAlertEvent-FUNCTION-PLAY_VIDEO_FAIL-PLAY_VIDEO", and a ProtocolAlertEvent for 5 and
        // 3 with PROTOCOL_NOT_ACK gives "ProtocolAlertEvent-PROTOCOL-PROTOCOL_NOT_ACK-5:3".
        return getPrefix() + "-" + getDetail();
    }

    private String getPrefix() {
        return this.getClass().getSimpleName() + "-" + type.name() + "-" + errorType.name();
    }

    public AlertEventType getType() {
        return type;
    }

    public AlertEventErrorType getErrorType() {
        return errorType;
    }

    public long getStartTime() {
        return startTime;
    }

    public abstract String getDetail();

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public boolean isReported() {
        return reported;
    }

    public String getDescription() {
        return this.description;
    }

    public void addExtra(String key, String value) {
        // The pair is stored only when neither key nor value is blank by ValidUtils.isBlank;
        // otherwise the call does nothing and the map stays unallocated. A repeated key replaces
        // the earlier value.
        if (!ValidUtils.isBlank(key) && !ValidUtils.isBlank(value)) {
            if (this.extras == null) {
                this.extras = new HashMap<>();
            }
            extras.put(key, value);
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReportBody() {
        StringBuilder sb = new StringBuilder();
        sb.append("alert_type").append(":").append(type.name()).append(",");
        sb.append("alert_error_type").append(":").append(errorType.name()).append(",");
        // The builder already ends with a comma here, so subclasses append their fields straight
        // after it, giving for example
        // "alert_type:FUNCTION,alert_error_type:PLAY_VIDEO_FAIL,function:PLAY_VIDEO".
        appendFields(sb);
        return sb.toString();
    }

    public String getExtrasString() {
        String ext = null;
        // With no extras the result is null rather than an empty string, so callers must handle
        // null.
        if (!ValidUtils.isMapEmpty(extras)) {
            StringBuilder sb = new StringBuilder();
            Set<String> keys = extras.keySet();
            Iterator<String> iterator = keys.iterator();
            // Pairs come out in HashMap iteration order, which is not insertion order, so {a:1,
            // b:2} may print as "a:1,b:2" or "b:2,a:1". A comma is written only between pairs.
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = extras.get(key);
                sb.append(key).append(":").append(value);
                if (iterator.hasNext()) {
                    sb.append(",");
                }
            }
            ext = sb.toString();
        }
        return ext;
    }

    protected abstract void appendFields(StringBuilder sb);

    @Override
    public String toString() {
        // Enum ordinals are used here while tags and bodies use names, so reordering enum
        // constants changes this text.
        return "mAlertEventType:" + type.ordinal() + ", mAlertEventErrorType:" + errorType.ordinal() + ", mAlertEventDesc:" + description;
    }

    public enum AlertEventType {
        PROTOCOL,
        FUNCTION
    }

    public enum AlertEventErrorType {
        PROTOCOL_NOT_ACK,
        PROTOCOL_RESULT_ABNORMAL,

        UPLOAD_VIDEO_FAIL,
        UPLOAD_LOG_FAIL,
        TRANS_CODE_FAIL,
        RECORD_VIDEO_FAIL,
        PLAY_VIDEO_FAIL,
        EDIT_VIDEO_FAIL,
        RECORD_AUDIO_FAIL,
        DOWNLOAD_MUSIC_FAIL,

        TRANSCODE_VIDEO_STATISTIC,

        SEND_PM_FAIL,
        SYNC_PM_FAIL,
        PM_BLOCK_SOMEONE_FAIL,
        PM_UPDATE_SWITCH_FAIL,
        PM_QUERY_BLOCK_FAIL,
        PM_QUERY_MASTER_BLOCK_FAIL,
    }
}
