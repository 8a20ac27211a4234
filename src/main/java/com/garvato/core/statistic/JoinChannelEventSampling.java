/*
 * Records a timeline of channel-join milestones as entries mapping an event name to a list of
 * strings, serialized by Gson under "event_time". addEvent first marks selected milestones on
 * eventTimer, under their own name or a fixed label. It then filters repeats before handing the
 * event to the base class, and getValue stamps values with getTimeSinceBegin. begin registers for
 * connectivity callbacks and starts a fresh map. A run finishes through checkEnd once four stream
 * and audio events are present, through onTimeout, or through cancel when connectivity changes.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.statistic.BaseEventStatisticDataModel;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JoinChannelEventSampling extends BaseEventStatisticDataModel implements IConnectivityClient {
    public static final String eventAudioSpeakerStart = "AudioSpeakerInfoStart";
    public static final String eventAudioStateNotify = "AudioStateNotify";
    public static final String eventBeforeJoin = "before_join";
    public static final String eventHomeAdapterDoOnClick = "homeAdapterDoOnClick";
    public static final String eventHomeAdapterJoinChannel = "homeAdapterJoinChannel";
    public static final String eventJoin = "join";
    public static final String eventJoinChannel = "JoinChannel";
    public static final String eventJoinRes = "JoinRes";
    public static final String eventLinkInfoNotify = "VideoLinkInfoNotify";
    public static final String eventLiveBroadcastNotify = "VideoLiveBroadcastNotify";
    public static final String eventStartVideo = "startVideo";
    public static final String eventStreamInfoArrive = "VideoStreamInfoNotifyArrive";
    public static final String eventStreamInfoStart = "VideoStreamInfoNotifyStart";
    public static final String eventTemplateSelector = "TemplateSelector";
    public static final String eventTimeOut = "TimeOut";
    public static final String eventVideoPlay = "video_play";
    /**
     * Replaced by a new ConcurrentHashMap on every begin, so entries never carry over between
     * runs.
     */
    @Expose
    @SerializedName("event_time")
    private Map<String, List<String>> eventMap = new ConcurrentHashMap<>();

    public JoinChannelEventSampling() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Map<String, List<String>> getEventMap() {
        return this.eventMap;
    }

    @Override
    protected String getActionName() {
        return "join_channel_event";
    }

    /**
     * On timeout a TimeOut entry is added before the event ends and is sent; the return value is 0
     * in both branches.
     */
    @Override
    protected long onTimeout() {
        if (isRunning()) {
            addEvent(eventTimeOut);
            onEventEnd();
            sendToContainer();
        }
        return 0;
    }

    /**
     * eventName must be non-null, since every branch calls equals on it.
     */
    @Override
    public void addEvent(String eventName, String value) {
        if (eventName.equals(eventBeforeJoin)) {
            try {
                this.eventTimer.mark(eventBeforeJoin);
            } catch (Exception e) {
            }
        } else if (eventName.equals(eventJoin)) {
            try {
                this.eventTimer.mark(eventJoin);
            } catch (Exception e2) {
            }
        } else if (eventName.equals(eventLiveBroadcastNotify)) {
            try {
                this.eventTimer.mark(eventLiveBroadcastNotify);
            } catch (Exception e3) {
            }
        } else if (eventName.equals(eventLinkInfoNotify)) {
            try {
                // Only a link-info value of "1" after trimming gets a timer mark; a null value
                // throws inside the try and is swallowed.
                if (value.trim().equals("1")) {
                    this.eventTimer.mark("VideoLinkInfo Connected");
                }
            } catch (Exception e4) {
            }
        } else if (eventName.equals(eventStreamInfoArrive)) {
            try {
                this.eventTimer.mark("VideoStreamInfo Arrive");
            } catch (Exception e5) {
            }
        } else if (eventName.equals(eventStartVideo)) {
            try {
                // The startVideo event is marked under the label bindVideo.
                this.eventTimer.mark("bindVideo");
            } catch (Exception e6) {
            }
        } else if (eventName.equals(eventStreamInfoStart)) {
            try {
                this.eventTimer.mark("VideoStreamInfo Start");
            } catch (Exception e7) {
            }
        } else if (eventName.equals(eventHomeAdapterDoOnClick)) {
            try {
                this.eventTimer.mark(eventHomeAdapterDoOnClick);
            } catch (Exception e8) {
            }
        } else if (eventName.equals(eventHomeAdapterJoinChannel)) {
            try {
                this.eventTimer.mark(eventHomeAdapterJoinChannel);
            } catch (Exception e9) {
            }
        } else if (eventName.equals(eventTemplateSelector)) {
            try {
                this.eventTimer.mark(eventTemplateSelector);
            } catch (Exception e10) {
            }
        } else if (eventName.equals(eventJoinChannel)) {
            try {
                this.eventTimer.mark(eventJoinChannel);
            } catch (Exception e11) {
            }
        }
        // the link-info event is only recorded once
        if (!eventName.equals(eventLinkInfoNotify) || !this.eventMap.containsKey(eventLinkInfoNotify)) {
            // For the broadcast notify, value must be non-null. A "0" is dropped once the key
            // exists, and a "1" first empties any existing list. Example: "0", "0", "1" keeps the
            // first "0", ignores the second, then clears the list before the "1" is passed on.
            if (eventName.equals(eventLiveBroadcastNotify)) {
                if (this.eventMap.containsKey(eventLiveBroadcastNotify) && value.equals("0")) {
                    return;
                }
                if (value.equals("1") && this.eventMap.get(eventLiveBroadcastNotify) != null) {
                    this.eventMap.get(eventLiveBroadcastNotify).clear();
                }
            }
            super.addEvent(eventName, value);
        }
    }

    @Override
    public String getValue(String value) {
        // Example: if getTimeSinceBegin returns 1500, a value of "1" gives "1500_1", and a null or
        // empty value gives "1500".
        String time = String.valueOf(getTimeSinceBegin());
        if (value == null || value.length() <= 0) {
            return time;
        }
        return time + "_" + value;
    }

    @Override
    public void begin(long delayMs, boolean forceOverwrite) {
        super.begin(delayMs, forceOverwrite);
        CoreManager.addClient(this);
        // Reset after super.begin, so entries from the previous run are discarded.
        this.eventMap = new ConcurrentHashMap<>();
    }

    @Override
    public void end() {
        super.end();
        CoreManager.removeClient(this);
    }

    public void checkEnd() {
        // All four keys must be present; any three are not enough to end the run.
        if (this.eventMap.containsKey(eventStreamInfoStart) && this.eventMap.containsKey(eventAudioSpeakerStart) && this.eventMap.containsKey(eventLiveBroadcastNotify) && this.eventMap.containsKey(eventAudioStateNotify)) {
            end();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        CoreManager.removeClient(this);
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState newState) {
        if (isRunning()) {
            cancel();
        }
    }
}
