/*
 * Tracks who is talking in a voice channel and pushes two views of it to IMediaClient listeners:
 * an on-mic speaker list capped at six for free mode, and a uid-to-state map for mic-queue mode.
 * Remote speaker events arrive through onMediaAudioSpeakerInfoNotity, and the local user's own
 * openStream/closeStream calls take the same paths. Three shared linked lists hold the speaker
 * state. micSpeakers is what clients see, recentSpeakers holds people pushed out of a full list
 * while still talking, and pendingSpeakers holds people who stopped. A task on the main looper
 * drops pending speakers after a minute and promotes recent ones into freed slots; when the
 * channel has a type but another mode, the lists are cleared instead.
 */
package com.garvato.core.media;

import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.norletix.video.StreamConstants;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.statistic.AudioLoadStat;
import com.garvato.core.statistic.ChannelVoiceStat;
import com.garvato.core.statistic.JoinChannelEventSampling;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.LinkedList;

public class MediaMicFreeCoreImpl extends AbstractBaseCore implements MediaStreamStore {
    public static final String TAG = "MediaMicFreeCoreImpl";
    /**
     * Handler on the main looper, so speakerCheckTask always runs on the main thread; every use is
     * null-guarded.
     */
    private SafeHandler uiHandler = new SafeHandler(Looper.getMainLooper());
    // Drops speakers that stopped talking at least a minute ago and refills the list from recent speakers.
    private Runnable speakerCheckTask = new Runnable() {
        @Override
        public void run() {
            // With nothing pending the repeat chain ends here, and only markSpeakerStopped starts
            // it again through scheduleSpeakerCheck.
            if (pendingSpeakers.size() <= 0) {
                cancelSpeakerCheck();
            } else {
                // Reposting before the work keeps the check running every 5 seconds while anyone
                // is pending. The first run comes 1 second after the last stop, so with no further
                // stops a speaker who stopped at 0s is seen at 1, 6, …, 56 s and expires on the 61
                // s run, since 56 s is still under 60000 ms.
                if (uiHandler != null)
                    uiHandler.postDelayed(this, 5000);

                // Expired entries are gathered and removed after the loop, because removing from
                // pendingSpeakers inside its own for-each would throw
                // ConcurrentModificationException.
                java.util.LinkedList<SpeakerUser> toRemove = new LinkedList<>();
                for (SpeakerUser pendingSpeaker : pendingSpeakers) {
                    if (System.currentTimeMillis() - pendingSpeaker.getStopSpeakTime() >= 60000) {
                        toRemove.add(pendingSpeaker);
                        // The stored mic entry is checked, not the pending copy, so a speaker who
                        // started talking again keeps their slot.
                        if (micSpeakers.contains(pendingSpeaker) && !micSpeakers.get(micSpeakers.indexOf(pendingSpeaker)).isSpeaking()) {
                            micSpeakers.remove(pendingSpeaker);
                            if (CoreManager.getChannelController().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.Free_Mode) {
                                MLogger.info(TAG, " onQueneMicSpeakerList = " + micSpeakers.size());
                                notifyClients(IMediaClient.class, "onQueneMicSpeakerList", micSpeakers);
                            }
                        }
                        if (recentSpeakers.contains(pendingSpeaker)) {
                            recentSpeakers.remove(pendingSpeaker);
                        }

                        // Each expiry that leaves fewer than six on mic promotes one speaker from
                        // recentSpeakers, chosen by SpeakerUser.getEarliestSpeaker.
                        if (micSpeakers.size() < 6) {
                            SpeakerUser recentSpeaker = SpeakerUser.getEarliestSpeaker(recentSpeakers);
                            if (recentSpeaker != null) {
                                micSpeakers.add(recentSpeaker);
                                recentSpeakers.remove(recentSpeaker);
                                if (CoreManager.getChannelController().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.Free_Mode) {
                                    MLogger.debug(TAG, " recentlySpeaker  uid = " + recentSpeaker.getUid() + " nickname =" + recentSpeaker.getNick());
                                    notifyClients(IMediaClient.class, "onQueneMicSpeakerList", micSpeakers);
                                }
                            }
                        }
                    }
                }

                if (toRemove.size() > 0) {
                    pendingSpeakers.removeAll(toRemove);
                    toRemove.clear();
                }

                // Listeners get the list once more after every pass, even when nothing expired.
                if (CoreManager.getChannelController().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.Free_Mode) {
                    notifyClients(IMediaClient.class, "onQueneMicSpeakerList", micSpeakers);
                    MLogger.debug(TAG, "onQueneMicSpeakerList -> mMicInSpeakerLinkedList.size() = " + micSpeakers.size());
                }
            }
        }
    };
    /**
     * Speakers shown to clients; addSpeaker keeps it at six or fewer, and notifications pass this
     * live list itself.
     */
    private java.util.LinkedList<SpeakerUser> micSpeakers = new java.util.LinkedList<>();
    /**
     * Speakers who stopped and are waiting out the one-minute expiry; holds the probe objects
     * built in onVoiceStop.
     */
    private java.util.LinkedList<SpeakerUser> pendingSpeakers = new java.util.LinkedList<>();
    /**
     * Speakers moved off a full mic list while still talking, kept so they can be promoted back
     * when a slot frees.
     */
    private java.util.LinkedList<SpeakerUser> recentSpeakers = new java.util.LinkedList<>();
    /**
     * uid to speak state for mic-queue mode; only addChannelSpeakList writes it, and both its
     * callers pass 1, so every stored value is 1.
     */
    private LongSparseArray<Integer> speakStates = new LongSparseArray<>();

    public MediaMicFreeCoreImpl() {
        CoreManager.addClient(this);
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaAudioSpeakerInfoNotity(StreamConstants.UidState uidState) {
        // State 1 means a speaker started and 2 that one stopped; any other value is ignored.
        switch (uidState.state) {
            case 1: {
                // Each start event ends the audio-load timing and records a join-sampling event
                // before checking whether sampling is complete.
                StatTaskScheduler.getInstance().get(AudioLoadStat.class).end();
                addChannelSpeakList(uidState.uid, uidState.state);
                onVoiceStart(uidState.uid, uidState.state);
                StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).addEvent("AudioSpeakerInfoStart");
                StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).checkEnd();
            }
            break;

            case 2: {
                delChannelSpeakList(uidState.uid, uidState.state);
                onVoiceStop(uidState.uid, uidState.state);
            }
            break;
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean isFromCache, CoreError error) {
        // Detail updates matter only while inside a free-mode channel, where the mic list is
        // shown.
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel && CoreManager.getChannelController().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.Free_Mode) {
            if (info != null && uid > 0 && micSpeakers.size() > 0) {
                // The probe is matched by info.userId, not the uid argument, and lookups go
                // through contains/indexOf, so matching depends on SpeakerUser.equals.
                SpeakerUser user = new SpeakerUser(info.userId, info.nickName, info.iconUrl_100_100);
                if (micSpeakers.contains(user)) {
                    SpeakerUser speakerUser = micSpeakers.get(micSpeakers.indexOf(user));
                    // Only non-empty values overwrite, so a placeholder added with blank nick and
                    // tag gets filled in, while a known nick is never blanked.
                    if (!TextUtils.isEmpty(info.iconUrl_100_100))
                        speakerUser.setTag(info.iconUrl_100_100);
                    if (!TextUtils.isEmpty(info.nickName))
                        speakerUser.setNick(info.nickName);
                    MLogger.debug(TAG, "onRequestDetailUserInfo UserInfo info.userId = " + info.userId + " info.nickName = " + info.nickName + " mMicInSpeakerLinkedList.size() = " + micSpeakers.size());
                    notifyClients(IMediaClient.class, "onQueneMicSpeakerList", micSpeakers);
                }
            }
        }
    }

    private void onVoiceStart(long uid, int state) {
        MLogger.info(TAG, "[IMediaMicFreeCore Response] => [onVoiceStart] uid = " + uid + " state = " + state);
        // With a typed channel in a mode other than free, speaker lists are meaningless and are
        // wiped; with NULL_TYPE or free mode the speaker is tracked.
        if (CoreManager.getChannelController().getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.NULL_TYPE &&
                CoreManager.getChannelController().getCurrentChannelInfo().channelMode != ChannelInfo.ChannelMode.Free_Mode) {
            clearPendingStreams();
        } else {
            UserInfo userInfo = CoreManager.getUserCore().getUserInfo(uid);
            if (userInfo != null) {
                SpeakerUser user = new SpeakerUser(userInfo.userId, userInfo.nickName, userInfo.iconUrl_100_100);
                addSpeaker(user);
            } else {
                // No cached user info, so a placeholder with empty nick and tag goes on the list;
                // onRequestDetailUserInfo can fill it later.
                CoreManager.getUserCore().setUserVisible(uid, false);
                MLogger.info(TAG, "[IMediaMicFreeCore Response] => [onVoiceStart] requestDetailUserInfo  uid = " + uid);
                addSpeaker(new SpeakerUser(uid, "", ""));
            }
            StatTaskScheduler.getInstance().get(ChannelVoiceStat.class).finish(true, 0);
        }
    }

    private void onVoiceStop(long uid, int state) {
        MLogger.info(TAG, "[IMediaMicFreeCore Response] => [onVoiceStop] uid = " + uid + " state = " + state);
        if (CoreManager.getChannelController().getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.NULL_TYPE &&
                CoreManager.getChannelController().getCurrentChannelInfo().channelMode != ChannelInfo.ChannelMode.Free_Mode) {
            clearPendingStreams();
        } else {
            // A probe with only the uid set; markSpeakerStopped updates the stored entry if one
            // matches, or queues the probe itself as pending.
            markSpeakerStopped(new SpeakerUser(uid, "", ""));
        }
    }

    /**
     * Synchronized on this instance, like removeSpeaker, markSpeakerStopped and
     * scheduleSpeakerCheck.
     */
    private synchronized void addSpeaker(SpeakerUser speaker) {
        MLogger.info(TAG, "addStartQueneMicSpeaker micSpeaker uid = " + speaker.getUid() + " nickname = " + speaker.getNick());

        // Speaking again cancels a pending expiry.
        if (pendingSpeakers.contains(speaker)) {
            pendingSpeakers.remove(speaker);
        }

        if (micSpeakers.contains(speaker)) {
            micSpeakers.get(micSpeakers.indexOf(speaker)).startSpeaking();
        } else {
            // Example: six on mic and a seventh starts. A non-speaking entry chosen by
            // getLatestNotSpeaking is dropped, or if all six are talking, the one getLatestSpeaker
            // returns is moved to recentSpeakers. Either way the list returns to six.
            if (micSpeakers.size() >= 6) {
                SpeakerUser furthestNoSpeaker = SpeakerUser.getLatestNotSpeaking(micSpeakers);
                if (furthestNoSpeaker != null) {
                    MLogger.info(TAG, "addStartQueneMicSpeaker furthestNoSpeaker uid = " + furthestNoSpeaker.getUid() + " nickname = " + furthestNoSpeaker.getNick());
                    micSpeakers.remove(furthestNoSpeaker);
                } else {
                    SpeakerUser furthestSpeaker = SpeakerUser.getLatestSpeaker(micSpeakers);
                    if (furthestSpeaker != null) {
                        MLogger.info(TAG, "addStartQueneMicSpeaker furthestSpeaker uid = " + furthestSpeaker.getUid() + " nickname = " + furthestSpeaker.getNick());
                        micSpeakers.remove(furthestSpeaker);
                        recentSpeakers.add(furthestSpeaker);
                    }
                }
            }

            // New speakers are marked speaking and appended at the tail.
            speaker.startSpeaking();
            micSpeakers.add(speaker);
        }

        if (CoreManager.getChannelController().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.Free_Mode) {
            notifyClients(IMediaClient.class, "onQueneMicSpeakerList", micSpeakers);
            MLogger.info(TAG, "addStartQueneMicSpeaker mMicInSpeakerLinkedList.size() = " + micSpeakers.size());
        }
    }

    /**
     * Removes the speaker from all three lists at once, with no one-minute grace; closeStream uses
     * this for the local user.
     */
    private synchronized void removeSpeaker(SpeakerUser speaker) {
        if (micSpeakers.contains(speaker))
            micSpeakers.remove(speaker);

        if (pendingSpeakers.contains(speaker))
            pendingSpeakers.remove(speaker);

        if (recentSpeakers.contains(speaker)) {
            recentSpeakers.remove(speaker);
        }

        // Example: six on mic and one removed leaves five, so the earliest recent speaker is moved
        // back, restoring six.
        if (micSpeakers.size() < 6) {
            SpeakerUser recentSpeaker = SpeakerUser.getEarliestSpeaker(recentSpeakers);
            if (recentSpeaker != null) {
                MLogger.info(TAG, "recentlySpeaker  uid = " + recentSpeaker.getUid() + " nickname = " + recentSpeaker.getNick());
                micSpeakers.add(recentSpeaker);
                recentSpeakers.remove(recentSpeaker);
            }
        }

        if (CoreManager.getChannelController().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.Free_Mode) {
            notifyClients(IMediaClient.class, "onQueneMicSpeakerList", micSpeakers);
            MLogger.info(TAG, "delStartQueneMicSpeaker delStartQueneMicSpeaker mMicInSpeakerLinkedList.size() = " + micSpeakers.size());
        }
    }

    /**
     * A stop keeps the speaker's mic slot; only the timed check later frees it.
     */
    private synchronized void markSpeakerStopped(SpeakerUser speaker) {
        if (micSpeakers.contains(speaker)) {
            micSpeakers.get(micSpeakers.indexOf(speaker)).stopSpeaking();
            if (CoreManager.getChannelController().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.Free_Mode) {
                notifyClients(IMediaClient.class, "onQueneMicSpeakerList", micSpeakers);
            }
        }

        // A stopped speaker no longer waits for promotion from recentSpeakers.
        if (recentSpeakers.contains(speaker)) {
            recentSpeakers.remove(speaker);
        }

        // An entry already pending is re-marked stopped; otherwise the probe is marked and queued.
        if (pendingSpeakers.contains(speaker)) {
            pendingSpeakers.get(pendingSpeakers.indexOf(speaker)).stopSpeaking();
        } else {
            speaker.stopSpeaking();
            pendingSpeakers.add(speaker);
        }
        // Each stop restarts the 1-second countdown to the next check.
        scheduleSpeakerCheck();
    }

    private synchronized void scheduleSpeakerCheck() {
        if (uiHandler != null) {
            // Removing before posting keeps at most one pending run, so a burst of stops yields a
            // single check.
            uiHandler.removeCallbacks(speakerCheckTask);
            uiHandler.postDelayed(speakerCheckTask, 1000);
        }
    }

    private void cancelSpeakerCheck() {
        if (uiHandler != null)
            uiHandler.removeCallbacks(speakerCheckTask);
    }

    /**
     * Returns the live list, not a copy.
     */
    private java.util.LinkedList<SpeakerUser> getSpeakerList() {
        return micSpeakers != null ? micSpeakers : null;
    }

    private java.util.LinkedList<SpeakerUser> getRecentSpeakers() {
        return recentSpeakers != null ? recentSpeakers : null;
    }

    /**
     * Despite the name, this returns the on-mic list, not pendingSpeakers, as the live object.
     */
    @Override
    public java.util.LinkedList<SpeakerUser> getPendingStreams() {
        return micSpeakers != null ? micSpeakers : null;
    }

    @Override
    public void clearPendingStreams() {
        // speakStates is left as is; destroy clears it separately through refreshStreamState.
        recentSpeakers.clear();
        micSpeakers.clear();
        pendingSpeakers.clear();
        cancelSpeakerCheck();
        if (CoreManager.getChannelController().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.Free_Mode) {
            notifyClients(IMediaClient.class, "onQueneMicSpeakerList", micSpeakers);
            MLogger.debug(TAG, "onQueneMicSpeakerList clearSpeakerLinkedList -> mMicInSpeakerLinkedList.size() = " + micSpeakers.size());
        }
    }

    @Override
    public boolean closeStream() {
        // Returns true only when a user is logged in; otherwise nothing changes.
        boolean flag = false;
        if (CoreManager.getAuthCore().isLogined()) {
            long uid = CoreManager.getAuthCore().getUserId();
            UserInfo userInfo = CoreManager.getCore(UserCore.class).getLoginUserInfo();
            // Without login user info the local speaker gets an empty nick and tag.
            String nick = userInfo != null ? userInfo.nickName : "";
            String tag = userInfo != null ? userInfo.iconUrl_100_100 : "";
            SpeakerUser user = new SpeakerUser(uid, nick, tag);
            if (CoreManager.getChannelController().getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.NULL_TYPE &&
                    CoreManager.getChannelController().getCurrentChannelInfo().channelMode != ChannelInfo.ChannelMode.Free_Mode) {
                clearPendingStreams();
            } else {
                // The local user leaves the mic list immediately instead of going through the
                // pending expiry.
                removeSpeaker(user);
            }
            // State 2 matches the stop code handled in onMediaAudioSpeakerInfoNotity.
            delChannelSpeakList(uid, 2);
            flag = true;
        } else {
            MLogger.info(TAG, "closeMic userInfo is NULL or userInfo is not login");
        }
        return flag;
    }

    @Override
    public boolean openStream() {
        boolean flag = false;
        if (CoreManager.getAuthCore().isLogined()) {
            long uid = CoreManager.getAuthCore().getUserId();
            UserInfo userInfo = CoreManager.getCore(UserCore.class).getLoginUserInfo();
            String nick = userInfo != null ? userInfo.nickName : "";
            String tag = userInfo != null ? userInfo.iconUrl_100_100 : "";
            SpeakerUser user = new SpeakerUser(uid, nick, tag);
            if (CoreManager.getChannelController().getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.NULL_TYPE &&
                    CoreManager.getChannelController().getCurrentChannelInfo().channelMode != ChannelInfo.ChannelMode.Free_Mode) {
                clearPendingStreams();
            } else {
                // Opening the mic goes through the same path as a remote speaker starting.
                addSpeaker(user);
            }
            // State 1 matches the start code, so the local user appears in the mic-queue map too.
            addChannelSpeakList(uid, 1);
            flag = true;
        } else {
            MLogger.info(TAG, "openMic userInfo is NULL or userInfo is not login");
        }
        return flag;
    }

    @Override
    public LongSparseArray getStreamStateMap() {
        // Returns the live map, or an empty new map if the field is null.
        return speakStates != null ? speakStates : new LongSparseArray();
    }

    @Override
    public void refreshStreamState() {
        // Clears without notifying listeners.
        if (speakStates != null)
            speakStates.clear();
    }

    @Override
    public void destroy() {
        // Clears the map and all speaker lists, stops the timer, then tells listeners the map is
        // empty.
        refreshStreamState();
        clearPendingStreams();
        cancelSpeakerCheck();
        notifyClients(IMediaClient.class, "onChannelSpeakListClear", speakStates);
    }

    private void addChannelSpeakList(long uid, int state) {
        // The map is kept only with NULL_TYPE or in mic-queue mode; any other typed channel drops
        // every entry and reports the clear.
        if (CoreManager.getChannelController().getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.NULL_TYPE &&
                CoreManager.getChannelController().getCurrentChannelInfo().channelMode != ChannelInfo.ChannelMode.MicQueue_Mode) {
            speakStates.clear();
            notifyClients(IMediaClient.class, "onChannelSpeakListClear", speakStates);
        } else {
            MLogger.info(TAG, "[addChannelSpeakList] => uid = " + uid + " state = " + state);
            speakStates.put(uid, state);
            // MicInfoCore gets the same uid and state so its queue follows this map.
            CoreManager.getCore(MicInfoCore.class).updateQueue(uid, state);
            notifyClients(IMediaClient.class, "onChannelSpeakList", uid, state, speakStates);
        }
    }

    private void delChannelSpeakList(long uid, int state) {
        if (CoreManager.getChannelController().getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.NULL_TYPE &&
                CoreManager.getChannelController().getCurrentChannelInfo().channelMode != ChannelInfo.ChannelMode.MicQueue_Mode) {
            speakStates.clear();
            notifyClients(IMediaClient.class, "onChannelSpeakListClear", speakStates);
        } else {
            MLogger.info(TAG, "[delChannelSpeakList] => uid = " + uid + " state = " + state);
            // The uid is deleted outright, yet the stop state is still forwarded to MicInfoCore
            // and listeners.
            speakStates.delete(uid);
            CoreManager.getCore(MicInfoCore.class).updateQueue(uid, state);
            notifyClients(IMediaClient.class, "onChannelSpeakList", uid, state, speakStates);
        }
    }
}
