/*
 * Audience entry that adds channel header fields: title, online count, and microphone and guest
 * flags; toString prints these but not type.
 */
package com.garvato.core.channel.audience;

public class AudienceHeadInfo extends AudienceInfo {
    public boolean isControlMic;
    public boolean isDisableMic;
    public boolean isGuestLimited;
    public long onLine;
    public String title;
    public int type;

    @Override // com.garvato.core.channel.audience.AudienceInfo
    public String toString() {
        return "HeadInfo{ title = " + this.title + " onLine = " + this.onLine + " isDisableMic = " + this.isDisableMic + " isControlMicMic = " + this.isControlMic + " isGuestLimited = " + this.isGuestLimited + '}';
    }
}
