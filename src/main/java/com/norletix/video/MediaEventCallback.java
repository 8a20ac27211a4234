/*
 * Turns binary media events from the native layer into typed messages for the application and, for
 * some events, into outgoing protocol packets. onData picks a private handler by event id. Each
 * handler unmarshalls the bytes into a ProtocolMessages type, usually logs it, copies its fields
 * into a StreamConstants object and posts that through eventSink.sendMessageToHandlers under a
 * message code of its own, not the event id. A few handlers also, or instead, build OutletPackets
 * or PacketCodec packets and send them through the session, the service or the protocol manager
 * reached from eventSink. The only state is the eventSink reference set by the constructor, and
 * both entry points, onData and onStopped, drop their input with a log line when it is null.
 */
package com.norletix.video;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.mediaproxy.VideoHiidoStatInfo;
import com.duowan.mobile.utils.Logger;
import com.bratevik.outlet.OutletPackets;
import com.bratevik.outlet.PacketCodec;

import java.util.Map;

/**
 * Receives native media events through the DataCallback methods onData, which carries an event id
 * with a byte payload, and onStopped, which carries no payload.
 */
public class MediaEventCallback implements DataCallback {
    private static final int STATE_PAUSED = 2;
    private static final int STATE_STOPPED = 3;
    private static final int STATE_ERROR = 4;
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    /**
     * Target of every outgoing message and the route to the protocol manager for every outgoing
     * packet; it is assigned only in the constructor and may be null, which is why both public
     * callbacks test it before doing anything else.
     */
    private MediaVideoImp eventSink = null;

    /**
     * Stores the sink that receives all converted events; a null argument is accepted here and
     * only shows up later as dropped events with a log line.
     */
    public MediaEventCallback(MediaVideoImp videoMediaImp) {
        this.eventSink = videoMediaImp;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // Dispatches a native media event by its id to the matching handler.
    @Override
    public void onData(int event, byte[] betyData) {
    	// The private handlers below never check eventSink themselves, so this guard is what keeps
    	// them from dereferencing null; they are reached only from this switch after the check has
    	// passed.
    	if (eventSink == null) {
    		Logger.info(this, "[callBack] bug in func onMediaEvent %d", event);
        	return;
        }
    	
        // Ids are not contiguous: values such as 120 to 126, 131, 133, 135 to 139, 141, 142 or 151
        // have no case and fall through to the default branch, so a new native event needs both a
        // case here and a handler method.
        switch (event) {
            case 100: {
                onVideoMetaData(betyData);
                break;
            }
            case 101: {
                onNoVideoEvent(betyData);
                break;
            }
            case 102: {
                onVideoInfo(betyData);
                break;
            }
            case 103: {
                onVideoDurationInfo(betyData);
                break;
            }
            case 104: {
                onAudioLinkStatus(betyData);
                break;
            }
            case 105: {
                onAudioStreamStarted(betyData);
                break;
            }
            case 106: {
                onAudioStreamStopped(betyData);
                break;
            }
            case 107: {
                onAudioSpeakerState(betyData);
                break;
            }
            case 108: {
                onVideoLinkStatus(betyData);
                break;
            }
            case 109: {
                onVideoStreamArrived(betyData);
                break;
            }
            case 110: {
                onVideoStreamClosed(betyData);
                break;
            }
            case 111: {
                onVideoDownlinkLossRate(betyData);
                break;
            }
            case 112: {
                onVideoLiveNotify(betyData);
                break;
            }
            case 113: {
                onMediaToSignal(betyData);
                break;
            }
            case 114: {
                onVideoCodeRateLevels(betyData);
                break;
            }
            case 115: {
                onVideoCodeRateChanged(betyData);
                break;
            }
            case 116: {
                onAudioState(betyData);
                break;
            }
            case 117: {
                onVideoRenderStatus(betyData);
                break;
            }
            case 118: {
                onVideoStreamStarted(betyData);
                break;
            }
            case 119: {
                onVideoCodeRateLevelSuggest(betyData);
                break;
            }
            case 127: {
                onMediaSdkReady(betyData);
                break;
            }
            case 128: {
                onVideoPublishStatus(betyData);
                break;
            }
            case 129: {
                onVideoPublishNotify(betyData);
                break;
            }
            case 130: {
                onVideoDecoderInfo(betyData);
                break;
            }
            case 132: {
                onAudioPlayState(betyData);
                break;
            }
            case 134: {
                onAudioSpeakerStopMic(betyData);
                break;
            }
            case 140: {
                onFlvHttpStatus(betyData);
                break;
            }
            case 143: {
                onAnchorBroadcastData(betyData);
                break;
            }
            case 144: {
                onPreSecVideoP2PStat(betyData);
                break;
            }
            case 145: {
                // Capture errors are the only event logged here before dispatch, because
                // onCaptureError itself writes no log line.
                Logger.info(this, "ChannelSessionCallbackImp: capture error occur");
                onCaptureError(betyData);
                break;
            }
            case 148: {
                onSignalBroadcast(betyData);
                break;
            }
            case 149: {
                onVideoServerRecordRes(betyData);
                break;
            }
            case 150: {
                onDynamicBitRate(betyData);
                break;
            }
            case 152: {
                onMediaSignalPing(betyData);
                break;
            }
            case 153: {
                onMediaStat(betyData);
                break;
            }
            case 154: {
                onDecodingVideoSizeChanged(betyData);
                break;
            }
            case 155: {
                onVideoRecordStatus(betyData);
                break;
            }
            case 156: {
                onRtmpStreamRes(betyData);
                break;
            }
            case 157: {
                onNotifyVideoBroadCastGroup(betyData);
                break;
            }
            case 158: {
                onNotifyStreamConfig(betyData);
                break;
            }
            case 159: {
                onVideoPublisherMetaData(betyData);
                break;
            }
            case 160: {
                onPublisherStatus(betyData);
                break;
            }
            case 161: {
                onAudioDiagnoseRes(betyData);
                break;
            }
            case 162: {
                onRtmpPublishStatus(betyData);
                break;
            }
            case 163: {
                onNotifyForwardStatus(betyData);
                break;
            }
            case 164: {
                onRequestIFrame(betyData);
                break;
            }
            case 165: {
                onLowDelayEncodeMode(betyData);
                break;
            }
            case 166: {
                onPublisherPtsAdjust(betyData);
                break;
            }
            case 180: {
                onVideoP2PInfo(betyData);
                break;
            }
            case 181: {
                onStartNotify(betyData);
                break;
            }
            case 183: {
                onVideoEncodeEvent(betyData);
                break;
            }
            case 185: {
                onRtmpServerStatus(betyData);
                break;
            }
            case 186: {
                onRtmpClientStatus(betyData);
                break;
            }
            case 187: {
                onRtmpMetaData(betyData);
                break;
            }
            case 188: {
                onRtmpSignalEvent(betyData);
                break;
            }
            case 190: {
                onRtmpPublishInfo(betyData);
                break;
            }
            // Unknown ids are logged and otherwise ignored; nothing is sent to handlers and no
            // exception is raised.
            default: {
                Logger.info(this, "[callBack] bug! no handler for mediaevent %d", event);
                break;
            }
        }
    }

    /**
     * Reports SDK readiness as message 301, copying sid, subsid and state one to one into a
     * SessionMark.
     */
    private void onMediaSdkReady(byte[] data) {
        ProtocolMessages.SubState subState = new ProtocolMessages.SubState();
        subState.unmarshall(data);
        Logger.info(this, "[callBack] onMediaSdkReadyEvent %s", subState.toString());
        StreamConstants.SessionMark sessionMark = new StreamConstants.SessionMark();
        sessionMark.sid = subState.sid;
        sessionMark.subSid = subState.subsid;
        sessionMark.state = subState.state;
        eventSink.sendMessageToHandlers(301, sessionMark);
    }

    /**
     * Event 100 becomes message 108, carrying the stream id together with its bit rate and frame
     * rate.
     */
    private void onVideoMetaData(byte[] data) {
        ProtocolMessages.StreamRate videoMetaData = new ProtocolMessages.StreamRate();
        videoMetaData.unmarshall(data);
        Logger.info(this, "[callBack] onVideoMetaData %s", videoMetaData.toString());
        StreamConstants.RateInfo metaDataInfo = new StreamConstants.RateInfo();
        metaDataInfo.streamId = videoMetaData.streamId;
        metaDataInfo.bitRate = videoMetaData.bitRate;
        metaDataInfo.frameRate = videoMetaData.frameRate;
        eventSink.sendMessageToHandlers(108, metaDataInfo);
    }

    /**
     * Event 101 becomes message 109 with the stream id and the reason code exactly as the native
     * layer sent them.
     */
    private void onNoVideoEvent(byte[] data) {
        ProtocolMessages.StreamReason noVideoReason = new ProtocolMessages.StreamReason();
        noVideoReason.unmarshall(data);
        Logger.info(this, "[callBack] onNoVideoEvent %s", noVideoReason.toString());
        StreamConstants.ReasonEvent reasonEvent = new StreamConstants.ReasonEvent();
        reasonEvent.streamId = noVideoReason.streamId;
        reasonEvent.reason = noVideoReason.reason;
        eventSink.sendMessageToHandlers(109, reasonEvent);
    }

    /**
     * Event 102 becomes message 110 and is not logged; note that the native decodeRate value
     * travels in the codec field, so handlers of 110 must read codec that way.
     */
    private void onVideoInfo(byte[] data) {
        ProtocolMessages.StreamVideoInfo videoInfo = new ProtocolMessages.StreamVideoInfo();
        videoInfo.unmarshall(data);
        StreamConstants.StreamParam streamParam = new StreamConstants.StreamParam();
        streamParam.streamId = videoInfo.streamId;
        streamParam.bitRate = videoInfo.bitRate;
        streamParam.frameRate = videoInfo.frameRate;
        streamParam.codec = videoInfo.decodeRate;
        streamParam.width = videoInfo.width;
        streamParam.height = videoInfo.height;
        eventSink.sendMessageToHandlers(110, streamParam);
    }

    /**
     * Event 103 becomes message 111 with per-stream playback counters and is not logged; see the
     * field reuse described below.
     */
    private void onVideoDurationInfo(byte[] data) {
        ProtocolMessages.PlayCounters playCounters = new ProtocolMessages.PlayCounters();
        playCounters.unmarshall(data);
        StreamConstants.VideoPlayCounters videoPlayCounters = new StreamConstants.VideoPlayCounters();
        videoPlayCounters.streamId = playCounters.streamId;
        videoPlayCounters.duration = playCounters.duration;
        videoPlayCounters.frameRate = playCounters.frameRate;
        // The VideoPlayCounters fields are reused as carriers: width holds the play count, height the
        // loss count and codec the discard count; handlers of 111 must read them that way.
        videoPlayCounters.width = playCounters.playCount;
        videoPlayCounters.height = playCounters.lossCount;
        videoPlayCounters.codec = playCounters.discardCount;
        eventSink.sendMessageToHandlers(111, videoPlayCounters);
    }

    /**
     * Converts the audio link login state into message 201; the ip is carried in the mode field
     * and the port in the channel field of the StateDef.
     */
    private void onAudioLinkStatus(byte[] data) {
        ProtocolMessages.LoginIp loginIp = new ProtocolMessages.LoginIp();
        loginIp.unmarshall(data);
        Logger.info(this, "[callBack] onAudioLinkStatus %s", loginIp.toString());
        StreamConstants.StateDef mediaLinkState = new StreamConstants.StateDef();
        // Only the three known login states are mapped; any other value leaves state at whatever
        // value a fresh StateDef holds, while mode and channel are still filled in and the message
        // is still sent.
        if (loginIp.logined == ProtocolMessages.LOGIN_STATE_0) {
            mediaLinkState.state = 0;
        } else if (loginIp.logined == ProtocolMessages.LOGIN_STATE_1) {
            mediaLinkState.state = 1;
        } else if (loginIp.logined == ProtocolMessages.LOGIN_STATE_2) {
            mediaLinkState.state = 2;
        }
        mediaLinkState.mode = loginIp.ip;
        mediaLinkState.channel = loginIp.port;
        eventSink.sendMessageToHandlers(201, mediaLinkState);
    }

    /**
     * Message 209 reuses SessionInfo fields as carriers: timestamp holds the speaker id,
     * sampleRate the played frame count, channels the lost frame count and depth the discarded
     * frame count, so readers of 209 must map them back that way.
     */
    private void onAudioPlayState(byte[] data) {
        ProtocolMessages.AudioStats audioStats = new ProtocolMessages.AudioStats();
        audioStats.unmarshall(data);
        Logger.info(this, "[callBack] onAudioPlayStateNotify %s", audioStats.toString());
        StreamConstants.SessionInfo audiostat = new StreamConstants.SessionInfo();
        audiostat.sid = audioStats.sid;
        audiostat.subSid = audioStats.subSid;
        audiostat.timestamp = audioStats.speakerId;
        audiostat.sampleRate = audioStats.playFrameCount;
        audiostat.channels = audioStats.lossFrameCount;
        audiostat.depth = audioStats.discardFrameCount;
        audiostat.duration = audioStats.duration;
        eventSink.sendMessageToHandlers(209, audiostat);
    }

    /**
     * Start and stop of an audio stream share message 202 and differ only in the state passed to
     * UidState: 1 here for started, 2 in onAudioStreamStopped.
     */
    private void onAudioStreamStarted(byte[] data) {
        ProtocolMessages.UidAck ack = new ProtocolMessages.UidAck();
        ack.unmarshall(data);
        Logger.info(this, "[callBack] onAudioStreamStarted %s", ack.toString());
        StreamConstants.UidState state = new StreamConstants.UidState(ack.uid, 1);
        eventSink.sendMessageToHandlers(202, state);
    }

    /**
     * Stop notifications arrive as a UidPing rather than a UidAck, but only the uid is used,
     * paired with state 2.
     */
    private void onAudioStreamStopped(byte[] data) {
        ProtocolMessages.UidPing ping = new ProtocolMessages.UidPing();
        ping.unmarshall(data);
        Logger.info(this, "[callBack] onAudioStreamStopped %s", ping.toString());
        StreamConstants.UidState state2 = new StreamConstants.UidState(ping.uid, 2);
        eventSink.sendMessageToHandlers(202, state2);
    }

    /**
     * Event 134 becomes message 207 with the uid and sid of the speaker whose microphone stopped.
     */
    private void onAudioSpeakerStopMic(byte[] data) {
        ProtocolMessages.UidSid uidSid = new ProtocolMessages.UidSid();
        uidSid.unmarshall(data);
        Logger.info(this, "[callBack] onAudioSpeakerStopMic %s", uidSid.toString());
        StreamConstants.UidSid suid = new StreamConstants.UidSid(uidSid.uid, uidSid.sid);
        eventSink.sendMessageToHandlers(207, suid);
    }

    /**
     * Volume notices are frequent enough that this handler skips logging; message 204 carries the
     * uid and its volume level.
     */
    private void onAudioSpeakerState(byte[] data) {
        ProtocolMessages.UidVolumeNotice uidVolumeNotice = new ProtocolMessages.UidVolumeNotice();
        uidVolumeNotice.unmarshall(data);
        StreamConstants.UidLevel uidLevel = new StreamConstants.UidLevel(uidVolumeNotice.uid,
                uidVolumeNotice.volume);
        eventSink.sendMessageToHandlers(204, uidLevel);
    }

    /**
     * Video link status goes out as message 101 with app id, ip in mode, port in channel, and the
     * channel id.
     */
    private void onVideoLinkStatus(byte[] data) {
        ProtocolMessages.LoginInfo loginInfo = new ProtocolMessages.LoginInfo();
        loginInfo.unmarshall(data);
        Logger.info(this, "[callBack] onVideoLinkStatus %s", loginInfo.toString());
        StreamConstants.VideoLinkState linkState = new StreamConstants.VideoLinkState();
        // Four login states are recognised here, one more than for the audio link; an unrecognised
        // value leaves state as a fresh VideoLinkState has it while the other fields are still
        // copied.
        if (loginInfo.logined == ProtocolMessages.LOGIN_STATE_0) {
            linkState.state = 0;
        } else if (loginInfo.logined == ProtocolMessages.LOGIN_STATE_1) {
            linkState.state = 1;
        } else if (loginInfo.logined == ProtocolMessages.LOGIN_STATE_2) {
            linkState.state = 2;
        } else if (loginInfo.logined == ProtocolMessages.LOGIN_STATE_3) {
            linkState.state = 3;
        }

        linkState.appId = loginInfo.appId;
        linkState.mode = loginInfo.ip;
        linkState.channel = loginInfo.port;
        linkState.channelId = loginInfo.channelId;
        eventSink.sendMessageToHandlers(101, linkState);
    }

    /**
     * Stream arrival, start and close all share message 102 and are told apart by state: 1 here, 2
     * in onVideoStreamStarted and 3 in onVideoStreamClosed. Only arrival fills publishId and
     * metaDatas.
     */
    private void onVideoStreamArrived(byte[] data) {
        ProtocolMessages.StreamMetaData metaData = new ProtocolMessages.StreamMetaData();
        metaData.unmarshall(data);
        Logger.info(this, "[callBack] onVideoStreamArrived %s", metaData.toString());
        StreamConstants.PublishState state = new StreamConstants.PublishState();
        state.publishId = metaData.publishId;
        state.state = 1;
        state.userGroupId = metaData.userGroupId;
        state.streamId = metaData.streamId;
        state.metaDatas = metaData.metaDatas;
        eventSink.sendMessageToHandlers(102, state);
    }

    /**
     * Reports the decoder in use both to the statistics singleton and to handlers as message 118.
     */
    private void onVideoDecoderInfo(byte[] data) {
        ProtocolMessages.CodecInfo codecInfo = new ProtocolMessages.CodecInfo();
        codecInfo.unmarshall(data);
        Logger.info(this, "[callBack] onVideoDecoderInfo %s", codecInfo.toString());
        // Decode id for statistics: type 0 gives 0/2, type 1 gives 1/3 for codec 2000/2002, else -1.
        int id = -1;
        if (codecInfo.type == 0) {
            if (codecInfo.codecId == 2000) {
                id = 0;
            } else if (codecInfo.codecId == 2002) {
                id = 2;
            } else {
                id = -1;
            }
        } else if (codecInfo.type == 1) {
            if (codecInfo.codecId == 2000) {
                id = 1;
            } else if (codecInfo.codecId == 2002) {
                id = 3;
            } else {
                id = -1;
            }
        } else {
            id = -1;
        }
        // The id is pushed even when it is -1, so the statistics side receives a value for every
        // decoder report, including unknown types or codecs; for example type 1 with codec 2002
        // records 3.
        VideoHiidoStatInfo.getInstance().putVideoDecodeIdToStat(id);
        StreamConstants.TypeInfo typeInfo = new StreamConstants.TypeInfo();
        typeInfo.userGroupId = codecInfo.userGroupId;
        typeInfo.streamId = codecInfo.streamId;
        typeInfo.type = codecInfo.type;
        // The raw codec id, not the derived statistics id, is passed on in the count field of
        // TypeInfo.
        typeInfo.count = codecInfo.codecId;
        eventSink.sendMessageToHandlers(118, typeInfo);
    }

    /**
     * Event 154 becomes message 125, giving the new decoded width and height for one stream of one
     * user group.
     */
    private void onDecodingVideoSizeChanged(byte[] data) {
        ProtocolMessages.VideoSize videoSize = new ProtocolMessages.VideoSize();
        videoSize.unmarshall(data);
        Logger.info(this, "[callBack] onDecodingVideoSizeChanged %s", videoSize.toString());
        StreamConstants.SizeInfo sizeInfo = new StreamConstants.SizeInfo();
        sizeInfo.userGroupId = videoSize.userGroupId;
        sizeInfo.streamId = videoSize.streamId;
        sizeInfo.width = videoSize.width;
        sizeInfo.height = videoSize.height;
        eventSink.sendMessageToHandlers(125, sizeInfo);
    }

    /**
     * Closing sends only user group, stream id and state 3; publishId and metaDatas stay as a
     * fresh PublishState holds them, so handlers of 102 should not rely on them when state is 3.
     */
    private void onVideoStreamClosed(byte[] data) {
        ProtocolMessages.UserGroupStream userGroupStream =
                new ProtocolMessages.UserGroupStream();
        userGroupStream.unmarshall(data);
        Logger.info(this, "[callBack] onVideoStreamClosed %s", userGroupStream.toString());
        StreamConstants.PublishState state = new StreamConstants.PublishState();
        state.userGroupId = userGroupStream.userGroupId;
        state.streamId = userGroupStream.streamId;
        state.state = 3;
        eventSink.sendMessageToHandlers(102, state);
    }

    /**
     * Converts the downlink packet loss figure into a fraction and sends it as message 104 with
     * app id and uid.
     */
    private void onVideoDownlinkLossRate(byte[] data) {
        ProtocolMessages.PlrInfo plrInfo = new ProtocolMessages.PlrInfo();
        plrInfo.unmarshall(data);
        Logger.info(this, "[callBack] onVideoDLLossRate %s", plrInfo.toString());
        // The native value is in units of one ten-thousandth; multiplying by 1.0 makes the
        // division floating point, so plr 250 gives 0.025 instead of the 0 that integer division
        // would give.
        float rate = (float) ((plrInfo.plr * 1.0 / 10000.0));
        StreamConstants.AppFloat appFloat = new StreamConstants.AppFloat(plrInfo.appId,
                plrInfo.uid, rate);
        eventSink.sendMessageToHandlers(104, appFloat);
    }

    /**
     * Besides notifying handlers with message 105, this reports the live flag to the session; the
     * handler message goes out first, so it is delivered even if the session request that follows
     * fails.
     */
    private void onVideoLiveNotify(byte[] data) {
        ProtocolMessages.HasVideoInfo hasVideoInfo = new ProtocolMessages.HasVideoInfo();
        hasVideoInfo.unmarshall(data);
        Logger.info(this, "[callBack] onVideoLiveNotify %s", hasVideoInfo.toString());
        StreamConstants.SubRate subRate = new StreamConstants.SubRate(hasVideoInfo.appId,
                hasVideoInfo.subSid, hasVideoInfo.hasVideo);
        eventSink.sendMessageToHandlers(105, subRate);
        
    	// The packet combines the current session's sid with the subSid taken from the event, not
    	// the session's own subSid, and stores hasVideo under key 0.
    	long sid = eventSink.getProtoManager().getSession().getSid();
    	OutletPackets.IntMapPacket packet = new OutletPackets.IntMapPacket(sid, hasVideoInfo.subSid);
    	packet.entries.put(0, hasVideoInfo.hasVideo);
    	eventSink.getProtoManager().getSession().sendSessionRequest(packet);
    }

    /**
     * Forwards a media module's message to the signalling side, choosing the carrier by module
     * number; msgId and the raw data are passed through unchanged.
     */
    private void onMediaToSignal(byte[] data) {
        ProtocolMessages.ModuleMessage vMediaMsg = new ProtocolMessages.ModuleMessage();
        vMediaMsg.unmarshall(data);
        Logger.info(this, "[callBack] onMediaToSignal %s", vMediaMsg.toString());
        // The sid is fetched before the module test although only module 3 uses it, so a session
        // lookup happens for every module value.
        long sid = eventSink.getProtoManager().getSession().getSid();
        
        // Modules 0, 1, 2 and 4 go through the service as ConfigPackets named videoAlloc,
        // mediaAlloc, stats and mobVideoStatics; module 3 goes through the session; any other
        // module value is dropped without a log line beyond the one above.
        if (0 == vMediaMsg.module) {
            PacketCodec.ConfigPacket packet = new PacketCodec.ConfigPacket(
            		"videoAlloc", true, vMediaMsg.msgId, vMediaMsg.data);
            eventSink.getProtoManager().getService().sendServiceRequest(packet);
        } else if (1 == vMediaMsg.module) {
            PacketCodec.ConfigPacket packet = new PacketCodec.ConfigPacket(
            		"mediaAlloc", true, vMediaMsg.msgId, vMediaMsg.data);
        	eventSink.getProtoManager().getService().sendServiceRequest(packet);
        } else if (3 == vMediaMsg.module) { 
            // Module 3 is the only route that is bound to the current session id, via a
            // StringPacket named mediaData.
            OutletPackets.StringPacket packet = new OutletPackets.StringPacket(sid,"mediaData", true, vMediaMsg.msgId , vMediaMsg.data);
            eventSink.getProtoManager().getSession().sendSessionRequest(packet);
        } else if (2 == vMediaMsg.module) { 
            PacketCodec.ConfigPacket packet = new PacketCodec.ConfigPacket(
            		"stats", true, vMediaMsg.msgId , vMediaMsg.data);
        	eventSink.getProtoManager().getService().sendServiceRequest(packet);
        } else if (4 == vMediaMsg.module) { 
            PacketCodec.ConfigPacket packet = new PacketCodec.ConfigPacket(
            		"mobVideoStatics", true, vMediaMsg.msgId , vMediaMsg.data);
            eventSink.getProtoManager().getService().sendServiceRequest(packet);
        }
    }

    /**
     * Event 114 becomes message 106, passing the app id and its map of available code rate levels
     * unchanged.
     */
    private void onVideoCodeRateLevels(byte[] data) {
        ProtocolMessages.CodeRateMap mapRate = new ProtocolMessages.CodeRateMap();
        mapRate.unmarshall(data);
        Logger.info(this, "[callBack] onVideoCodeRateLevels %s", mapRate.toString());
        StreamConstants.AppRouteMap map = new StreamConstants.AppRouteMap(mapRate.appId,
                mapRate.codeRates);
        eventSink.sendMessageToHandlers(106, map);
    }

    /**
     * Event 115 becomes message 107 with the app id, the code rate that was requested and the
     * native result of the change.
     */
    private void onVideoCodeRateChanged(byte[] data) {
        ProtocolMessages.CodeRateResult codeRateResult = new ProtocolMessages.CodeRateResult();
        codeRateResult.unmarshall(data);
        Logger.info(this, "[callBack] onVideoCodeRateChanged %s", codeRateResult.toString());
        StreamConstants.CodeRateResult rate = new StreamConstants.CodeRateResult(
                codeRateResult.appId, codeRateResult.codeRate, codeRateResult.result);
        eventSink.sendMessageToHandlers(107, rate);
    }

    /**
     * Event 116 becomes message 205 with sid, subSid and the audio state value copied directly.
     */
    private void onAudioState(byte[] data) {
        ProtocolMessages.SidState sidState = new ProtocolMessages.SidState();
        sidState.unmarshall(data);
        Logger.info(this, "[callBack] onAudioState %s", sidState.toString());
        StreamConstants.SessionState state = new StreamConstants.SessionState(sidState.sid,
                sidState.subSid, sidState.state);
        eventSink.sendMessageToHandlers(205, state);
    }

    /**
     * Collapses the native render state to two values before sending message 103: 0 stays 0 and
     * any other value, such as 5 or -1, becomes 1.
     */
    private void onVideoRenderStatus(byte[] data) {
        ProtocolMessages.StateInfo stateInfo = new ProtocolMessages.StateInfo();
        stateInfo.unmarshall(data);
        Logger.info(this, "[callBack] onVideoRenderStatus %s", stateInfo.toString());
        int state = 0;
        if (stateInfo.state == 0) {
            state = 0;
        } else {
            state = 1;
        }
        StreamConstants.StateCode codeState = new StreamConstants.StateCode(state);
        eventSink.sendMessageToHandlers(103, codeState);
    }

    /**
     * Besides message 102 with state 2, this tells the session that video has started by sending
     * key 1 with value 1.
     */
    private void onVideoStreamStarted(byte[] data) {
        ProtocolMessages.GroupStream groupStream = new ProtocolMessages.GroupStream();
        groupStream.unmarshall(data);
        Logger.info(this, "[callBack] onVideoStreamStarted %s", groupStream.toString());
        StreamConstants.PublishState state = new StreamConstants.PublishState();
        state.userGroupId = groupStream.groupId;
        state.streamId = groupStream.streamId;
        state.state = 2;
        eventSink.sendMessageToHandlers(102, state);
        
    	// Unlike onVideoLiveNotify, both sid and subSid come from the current session here, not
    	// from the event.
    	long sid = eventSink.getProtoManager().getSession().getSid();
    	long subSid = eventSink.getProtoManager().getSession().getSubSid();
    	OutletPackets.IntMapPacket packet = new OutletPackets.IntMapPacket(sid, subSid);
    	packet.entries.put(1, 1);
    	eventSink.getProtoManager().getSession().sendSessionRequest(packet);
    }

    /**
     * Event 119 becomes message 112, carrying app id, received count, received range, round trip
     * time and the native result together in one ResultInfo.
     */
    private void onVideoCodeRateLevelSuggest(byte[] data) {
        ProtocolMessages.RecvStats recvStats = new ProtocolMessages.RecvStats();
        recvStats.unmarshall(data);
        Logger.info(this, "[callBack] onVideoCodeRateLevelSuggest %s", recvStats.toString());
        StreamConstants.ResultInfo resultInfo = new StreamConstants.ResultInfo(
                recvStats.appId, recvStats.recvNum, recvStats.recvRange, recvStats.rtt,
                recvStats.result);
        eventSink.sendMessageToHandlers(112,
                resultInfo);
    }

    /**
     * Event 128 becomes message 113 with only the publish status value.
     */
    private void onVideoPublishStatus(byte[] data) {
        ProtocolMessages.Status status = new ProtocolMessages.Status();
        status.unmarshall(data);
        Logger.info(this, "[callBack] onVideoPublishStatus %s", status.toString());
        StreamConstants.StatusHolder statusHolder = new StreamConstants.StatusHolder(status.status);
        eventSink.sendMessageToHandlers(113, statusHolder);
    }

    /**
     * Event 129 becomes message 114 with loss rate and round trip time as sent, without the
     * scaling applied in onVideoDownlinkLossRate, and without a log line.
     */
    private void onVideoPublishNotify(byte[] data) {
        ProtocolMessages.LossRtt lossRtt = new ProtocolMessages.LossRtt();
        lossRtt.unmarshall(data);
        StreamConstants.PairInfo pairInfo = new StreamConstants.PairInfo(lossRtt.lossRate,
                lossRtt.rtt);
        eventSink.sendMessageToHandlers(114, pairInfo);
    }

    /**
     * Event 140 becomes message 116 with uid, publish id, flv id and HTTP status for an flv
     * stream.
     */
    private void onFlvHttpStatus(byte[] data) {
        ProtocolMessages.FlvStatus flvStatus = new ProtocolMessages.FlvStatus();
        flvStatus.unmarshall(data);
        Logger.info(this, "[callBack] onFlvHttpStatus %s", flvStatus.toString());
        StreamConstants.PublishEvent publishEvent = new StreamConstants.PublishEvent(flvStatus.uid,
                flvStatus.publishId, flvStatus.flvId, flvStatus.status);
        eventSink.sendMessageToHandlers(116, publishEvent);
    }

    /**
     * Event 143 becomes message 115; the anchor's int and string data maps are handed over as the
     * same map objects that the unmarshalled message holds.
     */
    private void onAnchorBroadcastData(byte[] data) {
        ProtocolMessages.StreamDetail streamDetail = new ProtocolMessages.StreamDetail();
        streamDetail.unmarshall(data);
        Logger.info(this, "[callBack] onAnchorBroadcastData %s", streamDetail.toString());
        StreamConstants.UserData userData = new StreamConstants.UserData();
        userData.uid = streamDetail.uid;
        userData.userGroupId = streamDetail.userGroupId;
        userData.streamId = streamDetail.streamId;
        userData.intDatas = streamDetail.intDatas;
        userData.strings = streamDetail.stringDatas;
        eventSink.sendMessageToHandlers(115, userData);
    }

    /**
     * Event 144 becomes message 117, passing the app id and its value map from the last period's
     * P2P statistics.
     */
    private void onPreSecVideoP2PStat(byte[] data) {
        ProtocolMessages.AppMapInfo appMapInfo = new ProtocolMessages.AppMapInfo();
        appMapInfo.unmarshall(data);
        Logger.info(this, "[callBack] onPreSecVideoP2PStat %s", appMapInfo.toString());
        StreamConstants.AppRoute appRoute = new StreamConstants.AppRoute();
        appRoute.appId = appMapInfo.appId;
        appRoute.values = appMapInfo.appMap;
        eventSink.sendMessageToHandlers(117, appRoute);
    }

    /**
     * Event 161 becomes message 213 carrying only the diagnose map, placed in the counts field of
     * a MetaMap.
     */
    private void onAudioDiagnoseRes(byte[] data) {
        ProtocolMessages.DiagnoseRes diagnoseRes = new ProtocolMessages.DiagnoseRes();
        diagnoseRes.unmarshall(data);
        Logger.info(this, "[callBack] onAudioDiagnoseRes %s", diagnoseRes.toString());
        StreamConstants.MetaMap metaMap = new StreamConstants.MetaMap();
        metaMap.counts = diagnoseRes.diagnoseMap;
        eventSink.sendMessageToHandlers(213, metaMap);
    }

    /**
     * Signals the end of playback as message 206 with an empty Placeholder; like onData, it logs
     * and returns when eventSink is null.
     */
    @Override
    public void onStopped() {
    	if (eventSink == null) {
    		Logger.info(this, "[callBack] bug in func onPlayFinished");
        	return;
        }
    	
        Logger.info(this, "[callBack] onPlayFinished ");
        eventSink.sendMessageToHandlers(206,
                new StreamConstants.Placeholder());
    }

    /**
     * Event 145 becomes message 208 with the uid and the error type; the log line for this event
     * is written in onData before the call.
     */
    private void onCaptureError(byte[] data) {
        ProtocolMessages.ErrorInfo errorInfo = new ProtocolMessages.ErrorInfo();
        errorInfo.unmarshall(data);
        StreamConstants.UidIndex uidIndex = new StreamConstants.UidIndex(errorInfo.uid,
                errorInfo.errorType);
        eventSink.sendMessageToHandlers(208, uidIndex);
    }

    /**
     * Event 160 becomes message 212 holding only the publisher volume value.
     */
    private void onPublisherStatus(byte[] data) {
        ProtocolMessages.VolumeInfo info = new ProtocolMessages.VolumeInfo();
        info.unmarshall(data);
        StreamConstants.SingleValue singleValue = new StreamConstants.SingleValue(info.volume);
        eventSink.sendMessageToHandlers(212,
                singleValue);
    }

    /**
     * Event 155 becomes message 222; the uid and the volume field of the parsed message travel as
     * a UidCount.
     */
    private void onVideoRecordStatus(byte[] data) {
        ProtocolMessages.UidVolume uidVolume = new ProtocolMessages.UidVolume();
        uidVolume.unmarshall(data);
        StreamConstants.UidCount uidCount = new StreamConstants.UidCount(uidVolume.uid,
                uidVolume.volume);
        eventSink.sendMessageToHandlers(222, uidCount);
    }

    /**
     * Event 180 becomes message 220; the bpm and power fields of the parsed message become the two
     * values of a ResultCode.
     */
    private void onVideoP2PInfo(byte[] data) {
        ProtocolMessages.HeartRateInfo vP2PInfo = new ProtocolMessages.HeartRateInfo();
        vP2PInfo.unmarshall(data);
        StreamConstants.ResultCode resultCode = new StreamConstants.ResultCode(vP2PInfo.bpm,
                vP2PInfo.power);
        eventSink.sendMessageToHandlers(220, resultCode);
    }

    /**
     * The payload is parsed but none of its fields are forwarded; message 221 only tells handlers
     * that the start notification arrived.
     */
    private void onStartNotify(byte[] data) {
        ProtocolMessages.StartNotify startNotify = new ProtocolMessages.StartNotify();
        startNotify.unmarshall(data);
        StreamConstants.EmptyReport emptyReport = new StreamConstants.EmptyReport();
        eventSink.sendMessageToHandlers(221, emptyReport);
    }

    /**
     * Event 149 becomes message 121 with app id, business id and program id of the server-side
     * recording.
     */
    private void onVideoServerRecordRes(byte[] data) {
        ProtocolMessages.ProgramInfo programInfo = new ProtocolMessages.ProgramInfo();
        programInfo.unmarshall(data);
        Logger.info(this, "[callBack] onVideoServerRecordRes %s", programInfo.toString());
        StreamConstants.ProgramInfo vProgramInfo = new StreamConstants.ProgramInfo();
        vProgramInfo.appId = programInfo.appId;
        vProgramInfo.businessId = programInfo.businessId;
        vProgramInfo.programId = programInfo.programId;
        eventSink.sendMessageToHandlers(121,
                vProgramInfo);
    }

    /**
     * Relays a signal broadcast through the protocol manager itself rather than through its
     * session or service objects.
     */
    private void onSignalBroadcast(byte[] data) {
        ProtocolMessages.MessageData messageData = new ProtocolMessages.MessageData();
        messageData.unmarshall(data);
        Logger.info(this, "[callBack] onSignalBroadcast %s", messageData.toString());
        
	    // The packet takes an array of sub-session ids, so the single subSid from the event is
	    // wrapped in a one-element array.
	    long[] subSids = {messageData.subSid};
	    
	    OutletPackets.ArrayBytesPacket packet = new OutletPackets.ArrayBytesPacket(messageData.sid, false, 
	    		subSids, messageData.data); 
	    eventSink.getProtoManager().sendRequest(packet);
    }

    /**
     * Event 150 becomes message 122 asking for a dynamic bit rate for the given app id and uid.
     */
    private void onDynamicBitRate(byte[] data) {
        ProtocolMessages.BitrateInfo bitrateInfo = new ProtocolMessages.BitrateInfo();
        bitrateInfo.unmarshall(data);
        Logger.info(this, "[callBack] onDynamicBitRate %s", bitrateInfo.toString());
        StreamConstants.BitrateRequest bitrateRequest = new StreamConstants.BitrateRequest(
                bitrateInfo.appid, bitrateInfo.uid, bitrateInfo.bitrate);
        eventSink.sendMessageToHandlers(122,
                bitrateRequest);
    }

    /**
     * The payload is not parsed; the raw bytes are forwarded as they came, paired with the local
     * time in milliseconds taken when the ping arrived.
     */
    private void onMediaSignalPing(byte[] data) {
        long currentTimeStamp = System.currentTimeMillis();
        Logger.info(this, "[sigMod] onMediaSignalPing, now %d", currentTimeStamp);
        // The same timestamp that is logged is the one placed in the packet, so the log and the
        // sent value match.
        PacketCodec.BlobPacket ping = new PacketCodec.BlobPacket(currentTimeStamp, data);
        
        eventSink.getProtoManager().getService().sendServiceRequest(ping);
    }

    /**
     * Routes one statistics report by statType: 0 to anchor (123), 1 to viewer (124), 2 to
     * publisher (130) and 3 to relay (131); any other type is logged above and otherwise dropped.
     */
    private void onMediaStat(byte[] data) {
        ProtocolMessages.StatReport statReport = new ProtocolMessages.StatReport();
        statReport.unmarshall(data);
        Logger.info(this, "[callBack] onMediaStat %s", statReport.toString());
        if (statReport.statType == 0) {
            dispatchAnchorStat(statReport.uid, statReport.statMap, statReport.streamMap);
        } else if (statReport.statType == 1) {
            dispatchViewerStat(statReport.uid, statReport.statMap, statReport.streamMap);
        } else if (statReport.statType == 2) {
            dispatchPublisherStat(statReport.uid, statReport.statMap, statReport.streamMap);
        } else if (statReport.statType == 3) {
            dispatchRelayStat(statReport.uid, statReport.statMap, statReport.streamMap);
        }
    }

    /**
     * Event 185 becomes message 306; the port goes into the channel field of DeviceInfo alongside
     * the server status.
     */
    private void onRtmpServerStatus(byte[] data) {
    	ProtocolMessages.PortStatus  pStatus = new ProtocolMessages.PortStatus();
    	pStatus.unmarshall( data);
    	Logger.info(this, "[callBack] onRtmpServerStatus %s", pStatus.toString());
    	StreamConstants.DeviceInfo vDeviceInfo = new StreamConstants.DeviceInfo();
	    vDeviceInfo.channel = pStatus.port;
	    vDeviceInfo.status = pStatus.status;
	    eventSink.sendMessageToHandlers( 306, vDeviceInfo);
    }
    
    /**
     * Event 186 becomes message 307 with stream id, status and the extra info map of an RTMP
     * client.
     */
    private void onRtmpClientStatus(byte[] data) {
    	ProtocolMessages.StreamExtraInfo streamExtraInfo = new ProtocolMessages.StreamExtraInfo();
    	streamExtraInfo.unmarshall( data);
    	Logger.info(this, "[callBack] onRtmpClientStatus %s", streamExtraInfo.toString());
    	StreamConstants.StreamInfo vStreamInfo = new StreamConstants.StreamInfo(); 
	    vStreamInfo.streamId = streamExtraInfo.streamId;
	    vStreamInfo.status = streamExtraInfo.status;
	    vStreamInfo.extras = streamExtraInfo.extraInfo;
	    eventSink.sendMessageToHandlers( 307, vStreamInfo);
    }
    
    /**
     * Event 187 becomes message 308; the stream's metadata map is carried in the attributes field
     * of an AudioInfo.
     */
    private void onRtmpMetaData(byte[] data) {
    	ProtocolMessages.StreamMetaInfo streamMetaInfo = new ProtocolMessages.StreamMetaInfo(); 
    	streamMetaInfo.unmarshall( data);
    	Logger.info(this, "[callBack] onRtmpMetaData %s", streamMetaInfo.toString());
    	StreamConstants.AudioInfo vAudioInfo = new StreamConstants.AudioInfo();
	    vAudioInfo.streamId = streamMetaInfo.streamId;
	    vAudioInfo.attributes = streamMetaInfo.metaData;
	    eventSink.sendMessageToHandlers(308, vAudioInfo);
    }
    
    /**
     * Event 188 becomes message 309 carrying the stats object in the config field and is not
     * logged.
     */
    private void onRtmpSignalEvent(byte[] data) {
    	ProtocolMessages.StreamStatsRes streamStats = new ProtocolMessages.StreamStatsRes();
    	streamStats.unmarshall( data);
    	StreamConstants.ConfigHolder configHolder = new StreamConstants.ConfigHolder(); 
	    configHolder.config = streamStats.stats;
	    eventSink.sendMessageToHandlers( 309, configHolder);
    }

    /**
     * Event 156 becomes message 302; status goes into the type field and the result codes into
     * counters of an AppConfig.
     */
    private void onRtmpStreamRes(byte[] data) {
    	ProtocolMessages.ResCodeStatus streamStatus = new ProtocolMessages.ResCodeStatus();
    	streamStatus.unmarshall( data);
    	Logger.info(this, "[callBack] onRtmpStreamRes %s", streamStatus.toString());
    	StreamConstants.AppConfig vStreamConfig = new StreamConstants.AppConfig();
	    vStreamConfig.appId = streamStatus.appId;
	    vStreamConfig.type = streamStatus.status;
	    vStreamConfig.counters = streamStatus.resCodes;
	    
	    eventSink.sendMessageToHandlers( 302, vStreamConfig);
    }
    
    /**
     * Anchor statistics keep both levels of data: the group map as values and, for every stream
     * key, a DataMap wrapping that stream's map.
     */
    private void dispatchAnchorStat(long uid, Map<Integer, Integer> groupMap,
            Map<Long, ProtocolMessages.StreamData> streamDataMap) {
        StreamConstants.UserRouteLite route = new StreamConstants.UserRouteLite();
        route.uid = uid;
        route.values = groupMap;
        // Each stream entry is wrapped in a new DataMap under the same key, so a report with two
        // streams puts two entries into route.dataMaps; an empty stream map leaves dataMaps as the
        // new object created it.
        for (Map.Entry<Long, ProtocolMessages.StreamData> it : streamDataMap.entrySet()) {
            StreamConstants.DataMap dataMap = new StreamConstants.DataMap();
            dataMap.dataMap = it.getValue().dataMap;
            route.dataMaps.put(it.getKey(), dataMap);
        }
        eventSink
                .sendMessageToHandlers(123, route);
    }

    /**
     * Viewer statistics are built the same way as anchor statistics but use the full UserRoute
     * type and message 124.
     */
    private void dispatchViewerStat(long uid, Map<Integer, Integer> groupMap,
            Map<Long, ProtocolMessages.StreamData> streamDataMap) {
        StreamConstants.UserRoute viewerStat = new StreamConstants.UserRoute();
        viewerStat.uid = uid;
        viewerStat.values = groupMap;
        for (Map.Entry<Long, ProtocolMessages.StreamData> it : streamDataMap.entrySet()) {
            StreamConstants.DataMap dataMap = new StreamConstants.DataMap();
            dataMap.dataMap = it.getValue().dataMap;
            viewerStat.dataMaps.put(it.getKey(), dataMap);
        }
        eventSink.sendMessageToHandlers(124, viewerStat);
    }

    /**
     * Publisher statistics send only uid and group map as message 130; the per-stream map is
     * accepted but not read.
     */
    private void dispatchPublisherStat(long uid, Map<Integer, Integer> groupMap,
            Map<Long, ProtocolMessages.StreamData> streamDataMap) {
        StreamConstants.UserQuotaLite publisher = new StreamConstants.UserQuotaLite();
        publisher.uid = uid;
        publisher.values = groupMap;
        eventSink.sendMessageToHandlers(130,
                publisher);
    }

    /**
     * Relay statistics, like publisher statistics, ignore the per-stream map and send uid and
     * group map as message 131.
     */
    private void dispatchRelayStat(long uid, Map<Integer, Integer> groupMap,
            Map<Long, ProtocolMessages.StreamData> streamDataMap) {
        StreamConstants.UserQuota relay = new StreamConstants.UserQuota();
        relay.uid = uid;
        relay.values = groupMap;
        eventSink.sendMessageToHandlers(131, relay);
    }

    /**
     * Event 157 becomes message 127; the isNewBroadcastGroup flag travels in the mode field of an
     * AppRate.
     */
    private void onNotifyVideoBroadCastGroup(byte[] data) {
        ProtocolMessages.BroadcastGroup group = new ProtocolMessages.BroadcastGroup();
        group.unmarshall(data);
        Logger.info(this, "[callBack] onNotifyVideoBroadCastGroup %s", group.toString());
        StreamConstants.AppRate appRate = new StreamConstants.AppRate();
        appRate.appId = group.appId;
        appRate.mode = group.isNewBroadcastGroup;
        eventSink.sendMessageToHandlers(127, appRate);
    }

    /**
     * Rebuilds a two-level map of stream configurations into StatsReport objects for message 128.
     */
    private void onNotifyStreamConfig(byte[] data) {
        ProtocolMessages.StreamKeyConfigs configs = new ProtocolMessages.StreamKeyConfigs();
        configs.unmarshall(data);
        Logger.info(this, "[callBack] onNotifyStreamConfig %s", configs.toString());
        StreamConstants.StatsReport statsReport = new StreamConstants.StatsReport();
        // Outer level: each stream key maps to a SubscribeInfo holding that entry's subSid, appId
        // and its channels.
        for (Map.Entry<Long, ProtocolMessages.ChannelConfig> it : configs.streamKeyConfigs
                .entrySet()) {
            StreamConstants.SubscribeInfo subscribeInfo = new StreamConstants.SubscribeInfo();
            subscribeInfo.subSid = it.getValue().subSid;
            subscribeInfo.appId = it.getValue().appId;
            // Inner level: each channel key maps to a ChannelStat whose count holds the hasVideo
            // value and whose attributes hold the channel metadata, so a stream with three
            // channels yields three channel entries.
            for (Map.Entry<Integer, ProtocolMessages.ChannelMeta> metaEntry : it.getValue().channelConfigs
                    .entrySet()) {
                StreamConstants.ChannelStat channelStat = new StreamConstants.ChannelStat();
                channelStat.count = metaEntry.getValue().hasVideo;
                channelStat.attributes = metaEntry.getValue().metaData;
                subscribeInfo.channels.put(metaEntry.getKey(), channelStat);
            }
            statsReport.subscribes.put(it.getKey(), subscribeInfo);
        }
        eventSink.sendMessageToHandlers(128,
                statsReport);
    }

    /**
     * Event 159 becomes message 129 with publish id, stream id, user group id and the metadata map
     * of a publisher.
     */
    private void onVideoPublisherMetaData(byte[] data) {
        ProtocolMessages.PublishMetaData publishMetaData = new ProtocolMessages.PublishMetaData();
        publishMetaData.unmarshall(data);
        Logger.info(this, "[callBack] onVideoPublisherMetaData %s", publishMetaData.toString());
        StreamConstants.UserMeta userMeta = new StreamConstants.UserMeta();
        userMeta.publishId = publishMetaData.publishId;
        userMeta.streamId = publishMetaData.streamId;
        userMeta.userGroupId = publishMetaData.userGroupId;
        userMeta.metaDatas = publishMetaData.metaDatas;
        eventSink.sendMessageToHandlers(129, userMeta);
    }

    /**
     * Event 162 becomes message 303 with app id and RTMP publish status.
     */
    private void onRtmpPublishStatus(byte[] data) {
        ProtocolMessages.AppStatus appStatus = new ProtocolMessages.AppStatus();
        appStatus.unmarshall(data);
        Logger.info(this, "[callBack] onRtmpPublishStatus %s", appStatus.toString());
        StreamConstants.AppStatus vAppStatus = new StreamConstants.AppStatus();
        vAppStatus.appId = appStatus.appId;
        vAppStatus.status = appStatus.status;
        eventSink.sendMessageToHandlers(303, vAppStatus);
    }

    /**
     * Event 163 becomes message 304 with app id, forward status, publish id and subSid.
     */
    private void onNotifyForwardStatus(byte[] data) {
        ProtocolMessages.PublishStatus publishStatus = new ProtocolMessages.PublishStatus();
        publishStatus.unmarshall(data);
        Logger.info(this, "[callBack] onNotifyForwardStatus %s", publishStatus.toString());
        StreamConstants.PublishInfo publishInfo = new StreamConstants.PublishInfo();
        publishInfo.appId = publishStatus.appId;
        publishInfo.status = publishStatus.status;
        publishInfo.publishId = publishStatus.publishId;
        publishInfo.subSid = publishStatus.subSid;
        eventSink.sendMessageToHandlers(304, publishInfo);
    }

    /**
     * The message has no fields to forward; message 132 with an empty Ack only tells handlers that
     * a key frame is requested.
     */
    private void onRequestIFrame(byte[] data) {
        ProtocolMessages.EmptyMsg emptyMsg = new ProtocolMessages.EmptyMsg();
        emptyMsg.unmarshall(data);
        Logger.info(this, "[callBack] onRequestIFrame %s", emptyMsg.toString());
        StreamConstants.Ack ack = new StreamConstants.Ack();
        eventSink.sendMessageToHandlers(132, ack);
    }

    /**
     * Event 165 becomes message 133; the low delay mode value is carried in the channelType field.
     */
    private void onLowDelayEncodeMode(byte[] data) {
        ProtocolMessages.LowDelayMode lowDelayMode = new ProtocolMessages.LowDelayMode();
        lowDelayMode.unmarshall(data);
        Logger.info(this, "[callBack] onLowDelayEncodeMode %s", lowDelayMode.toString());
        StreamConstants.LowDelayModeInfo lowDelayModeInfo = new StreamConstants.LowDelayModeInfo();
        lowDelayModeInfo.channelType = lowDelayMode.lowDelayMode;
        eventSink.sendMessageToHandlers(133,
                lowDelayModeInfo);
    }

    /**
     * Event 190 becomes message 305 carrying the string map as extra parameters.
     */
    private void onRtmpPublishInfo(byte[] data) {
        ProtocolMessages.StringMapInfo info = new ProtocolMessages.StringMapInfo();
        info.unmarshall(data);
        Logger.info(this, "[callBack] onRtmpPublishInfo %s", info.toString());
        StreamConstants.ExtraParams paramsTyped = new StreamConstants.ExtraParams();
        paramsTyped.extraParams = info.stringMap;
        eventSink.sendMessageToHandlers(305, paramsTyped);
    }

    /**
     * Event 183 becomes message 134 without logging; the play delay value is carried in the
     * frameCount field, so readers of 134 must read it that way.
     */
    private void onVideoEncodeEvent(byte[] data) {
        ProtocolMessages.PlayDelay playDelay = new ProtocolMessages.PlayDelay();
        playDelay.unmarshall(data);
        StreamConstants.StreamStats streamStats = new StreamConstants.StreamStats();
        streamStats.streamId = playDelay.streamId;
        streamStats.frameCount = playDelay.playDelay;
        eventSink.sendMessageToHandlers(134,
                streamStats);
    }

    /**
     * Event 166 becomes message 137; the PTS adjustment value is carried in the level field of a
     * QualityInfo.
     */
    private void onPublisherPtsAdjust(byte[] data) {
        ProtocolMessages.AdjustVal adjustVal = new ProtocolMessages.AdjustVal();
        adjustVal.unmarshall(data);
        Logger.info(this, "[callBack] onPublisherPtsAdjustVal %s", adjustVal.toString());
        StreamConstants.QualityInfo qualityInfo = new StreamConstants.QualityInfo();
        qualityInfo.level = adjustVal.adjustVal;
        eventSink.sendMessageToHandlers(137,
                qualityInfo);
    }
}
