/*
 * Tracks one user in a speaking queue: uid, nick, tag, speaking and muted flags, and the times of
 * the last start and stop of speech. Instances compare equal by uid alone, so hash-based
 * collections treat two objects with the same uid as one user. The static helpers pick users from
 * a list by sorting it with the two comparators. Several of these helpers sort the caller's list
 * in place, which changes its order as a side effect. startSpeaking and stopSpeaking set the flags
 * and stamp the wall-clock times that the comparators read.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SpeakerUser {
    private long uid;
    private String nick;
    private String tag;
    private boolean speaking;
    /**
     * Millisecond wall-clock time of the last stopSpeaking call, or 0 if it has never been called.
     */
    private long stopSpeakTime;
    private long startSpeakTime;
    private boolean muted;
    /**
     * Orders by stopSpeakTime from largest to smallest, because compare returns the sign of the
     * second argument's time minus the first's; for times 50 and 80, the user with 80 sorts first.
     */
    public static Comparator<SpeakerUser> COMPARATOR_BY_STOP_TIME = new Comparator<SpeakerUser>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override // java.util.Comparator
        public int compare(SpeakerUser right, SpeakerUser left) {
            return Long.signum(left.stopSpeakTime - right.stopSpeakTime);
        }
    };
    /**
     * Orders by startSpeakTime from largest to smallest in the same way, so after a sort the most
     * recent start is at index 0 and the oldest is at the end.
     */
    public static Comparator<SpeakerUser> COMPARATOR_BY_START_TIME = new Comparator<SpeakerUser>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override // java.util.Comparator
        public int compare(SpeakerUser right, SpeakerUser left) {
            return Long.signum(left.startSpeakTime - right.startSpeakTime);
        }
    };

    public SpeakerUser(long uid, String nick, String tag) {
        this.uid = uid;
        this.nick = nick;
        this.tag = tag;
        this.stopSpeakTime = 0;
        this.startSpeakTime = 0;
        this.speaking = false;
        this.muted = false;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public long getUid() {
        return this.uid;
    }

    public String getNick() {
        return this.nick;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public boolean isSpeaking() {
        return this.speaking;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public long getStartSpeakTime() {
        return this.startSpeakTime;
    }

    public long getStopSpeakTime() {
        return this.stopSpeakTime;
    }

    /**
     * Clears speaking and stamps stopSpeakTime on every call, even when the user was already not
     * speaking.
     */
    public SpeakerUser stopSpeaking() {
        if (this.speaking) {
            this.speaking = false;
        }
        this.stopSpeakTime = System.currentTimeMillis();
        return this;
    }

    /**
     * Sets speaking and stamps startSpeakTime on every call, so calling it again while already
     * speaking moves the start time forward.
     */
    public SpeakerUser startSpeaking() {
        if (!this.speaking) {
            this.speaking = true;
        }
        this.startSpeakTime = System.currentTimeMillis();
        MLogger.debug("jdoe", "%d start speak and start speakTime is %d ", this.uid, this.startSpeakTime);
        return this;
    }

    public String toString() {
        return String.valueOf(this.uid) + this.nick + this.tag + String.valueOf(this.stopSpeakTime) + String.valueOf(this.startSpeakTime) + String.valueOf(this.speaking);
    }

    /**
     * Compares only uid; nick, tag, flags and times are ignored, matching hashCode.
     */
    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (this.uid != ((SpeakerUser) o).uid) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return Long.valueOf(this.uid).hashCode();
    }

    /**
     * Copies the map's values into a new list, so sorting the result does not touch the map.
     */
    public static List<SpeakerUser> toList(Map<Integer, SpeakerUser> speakerUserMap) {
        return new ArrayList(speakerUserMap.values());
    }

    /**
     * Returns the only element of a one-element list, and null for a null or empty list. For two
     * or more elements it sorts the caller's list with COMPARATOR_BY_START_TIME and returns the
     * last element, which is the user with the smallest startSpeakTime.
     */
    public static SpeakerUser getLatestSpeaker(List<SpeakerUser> speakers) {
        if (speakers != null && speakers.size() == 1) {
            return speakers.get(0);
        }
        if (speakers == null || speakers.size() <= 1) {
            return null;
        }
        Collections.sort(speakers, COMPARATOR_BY_START_TIME);
        return speakers.get(speakers.size() - 1);
    }

    /**
     * Uses the same guards as getLatestSpeaker. After the same in-place descending sort it returns
     * index 0, the user with the largest startSpeakTime.
     */
    public static SpeakerUser getEarliestSpeaker(List<SpeakerUser> speakers) {
        if (speakers != null && speakers.size() == 1) {
            return speakers.get(0);
        }
        if (speakers == null || speakers.size() <= 1) {
            return null;
        }
        Collections.sort(speakers, COMPARATOR_BY_START_TIME);
        return speakers.get(0);
    }

    /**
     * Returns null, not an empty list, for a null or empty input. Otherwise it returns a new list
     * of the users whose speaking flag is false, in input order; that list may itself be empty.
     */
    public static List<SpeakerUser> filterNotSpeaking(List<SpeakerUser> speakers) {
        List<SpeakerUser> notSpeaking = null;
        if (speakers != null && speakers.size() > 0) {
            notSpeaking = new ArrayList<>();
            for (SpeakerUser user : speakers) {
                if (!user.isSpeaking()) {
                    notSpeaking.add(user);
                }
            }
        }
        return notSpeaking;
    }

    /**
     * Works on the filtered copy, so the caller's list is not reordered here. One non-speaking
     * user is returned as is, and none gives null. Otherwise the copy is sorted by stopSpeakTime
     * descending and the last element, the smallest stopSpeakTime, is returned.
     */
    public static SpeakerUser getLatestNotSpeaking(List<SpeakerUser> speakers) {
        List<SpeakerUser> notSpeakings = filterNotSpeaking(speakers);
        if (notSpeakings != null && notSpeakings.size() == 1) {
            return notSpeakings.get(0);
        }
        if (notSpeakings == null || notSpeakings.size() <= 1) {
            return null;
        }
        Collections.sort(notSpeakings, COMPARATOR_BY_STOP_TIME);
        return notSpeakings.get(notSpeakings.size() - 1);
    }

    /**
     * Works like getLatestNotSpeaking, but sorts the copy by startSpeakTime descending and returns
     * index 0, the non-speaking user with the largest startSpeakTime.
     */
    public static SpeakerUser getEarliestNotSpeaking(List<SpeakerUser> speakers) {
        List<SpeakerUser> notSpeakings = filterNotSpeaking(speakers);
        if (notSpeakings != null && notSpeakings.size() == 1) {
            return notSpeakings.get(0);
        }
        if (notSpeakings == null || notSpeakings.size() <= 1) {
            return null;
        }
        Collections.sort(notSpeakings, COMPARATOR_BY_START_TIME);
        return notSpeakings.get(0);
    }

    /**
     * Sorts speakerUsers in place by startSpeakTime descending, then returns the whole list when
     * it holds no more than speakerNum users. Otherwise speaking users take priority: if there are
     * at least speakerNum of them, the first speakerNum in sorted order come back as a subList
     * view of a new list. For example, speakerNum 3 with five users of whom one is speaking yields
     * that speaker plus the first two non-speakers, in their sorted interleaving.
     */
    public static List<SpeakerUser> take(int speakerNum, List<SpeakerUser> speakerUsers) {
        int count = 0;
        Collections.sort(speakerUsers, COMPARATOR_BY_START_TIME);
        if (speakerUsers.size() > speakerNum) {
            ArrayList<SpeakerUser> newSpeakerList = new ArrayList<>();
            for (SpeakerUser user : speakerUsers) {
                if (user.speaking) {
                    newSpeakerList.add(user);
                }
            }
            if (newSpeakerList.size() >= speakerNum) {
                return newSpeakerList.subList(0, speakerNum);
            }
            // Number of non-speaking users needed to reach speakerNum. The list is cleared so the
            // second pass can rebuild it in sorted order with speakers and fillers mixed.
            int extraSpeakerNum = speakerNum - newSpeakerList.size();
            newSpeakerList.clear();
            for (SpeakerUser user2 : speakerUsers) {
                if (user2.speaking) {
                    newSpeakerList.add(user2);
                } else if (count < extraSpeakerNum) {
                    newSpeakerList.add(user2);
                    count++;
                }
            }
            return newSpeakerList;
        }
        return speakerUsers;
    }
}
