/*
 * Callbacks for changes in a channel's mic queue: invitations, drag-adds, kicks, first-mic clock
 * updates, clearing, opening and closing the queue, turns, disabling and control of the mic,
 * multi-mic lists, leaving, and failed operations. Every method except onMicTuorenFailure passes
 * the ChannelInfo of the channel concerned first. Each is an empty default, so a client overrides
 * only the events it needs.
 */
package com.garvato.core.channel;

import android.support.v4.util.LongSparseArray;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IChannelMicStateClient extends ICoreClient {

    default void channelMicMutiInvite(final ChannelInfo info, final long micUid) {
    }

    default void channelMicStateDragAddMic(ChannelInfo info, long streamId, long passiveAnchorUid) {
    }

    default void channelMicStateMicKickLeave(ChannelInfo info, long kickedMicUid) {
    }

    /**
     * totalSeconds is a count of seconds, as its name and long type show.
     */
    default void channelMicStateFirstMicUpdateClock(ChannelInfo channelInfo, final long totalSeconds) {
    }

    default void channelMicStateisClear(ChannelInfo channelInfo) {
    }

    default void channelMicStateisOpen(ChannelInfo channelInfo) {
    }

    default void channelMicStateisColse(ChannelInfo channelInfo) {
    }

    default void channelMicStateMicTurn(ChannelInfo channelInfo, long adminUid, long toUid) {
    }

    default void channelMicStateDisable(ChannelInfo channelInfo, boolean closeMicOrder, long adminUid) {
    }

    default void channelMicStateControlMic(ChannelInfo channelInfo, boolean mode, long adminUid, long toUid) {
    }

    default void channelMicStateFirstMicStopUpdateClock(ChannelInfo channelInfo, long uid) {
    }

    default void channelMicStateFirstAddMic(ChannelInfo channelInfo, long uid) {
    }

    default void channelMicStateFirstMicStopTenUpdateClock(ChannelInfo channelInfo, int head) {
    }

    default void channelMicStateisMuti(ChannelInfo channelInfo, long uid, boolean isRemove) {
    }

    default void channelMicMutiReplyMutiInvi(ChannelInfo channelInfo, long uid, boolean isInvi) {
    }

    /**
     * The map is keyed by primitive long, using the support library's LongSparseArray.
     */
    default void channelMicStateisMutiList(ChannelInfo channelInfo, LongSparseArray<Long> mMutiUid) {
    }

    default void channelMicStateisLeave(ChannelInfo channelInfo) {
    }

    /**
     * Both the result and the error code are passed, so a client can tell the outcome and the
     * reason for it apart.
     */
    default void channelMicaddMicOperaFailed(ChannelInfo channelInfo, int result, int errorCode) {
    }

    default void onMicTuorenFailure(long uid, long tid, long sid) {
    }
}
