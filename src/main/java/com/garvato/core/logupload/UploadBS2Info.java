/*
 * A mutable record of one log pack's upload to the storage server: its target, session, hosts,
 * sizes, timings and feedback details. Equality and hashing use only the start and end times. So
 * two infos for one time range compare equal whatever their state, session or file.
 */
package com.garvato.core.logupload;

/**
 * The state of one log pack's upload to the storage server. Two infos for the same time range
 * are the same upload.
 */
public class UploadBS2Info {
    public int uploadState;
    public String token;
    public String url;
    public String host;
    public String zone;
    public String bucketname;
    public String filename;
    public String uploadid;
    public String uploadFilePath;
    public String contentType;
    public String uploadSessionid;
    public String uploadStartTime;
    public String uploadEndTime;
    public String uploadCurrentTime;
    public String uploadChunkIp;
    public String uploadChunkHost;
    public String getUploadidIp;
    public String getUploadidHost;
    public String getStateIp;
    public String getStateHost;
    public boolean isFeedBack;
    public String feedbackMsg;
    public String contactInfo;
    public String imagePath;
    public String appId;
    public long chunk;
    public long uploadTimes;
    public long uploadCost;
    public long compressTime;
    public long uploadSumSize;
    public long uploadedSize;
    public String uploadProgroess;

    public UploadBS2Info() {
    }

    /**
     * Setting only the range is enough to build a lookup key equal to a fully filled info.
     */
    public UploadBS2Info(String uploadStartTime, String uploadEndTime) {
        this.uploadStartTime = uploadStartTime;
        this.uploadEndTime = uploadEndTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, not getClass, so a subclass instance with the same range also compares
        // equal.
        if (!(o instanceof UploadBS2Info)) return false;
        UploadBS2Info other = (UploadBS2Info) o;
        // Objects.equals treats two null times as equal; a null and a set time differ.
        return java.util.Objects.equals(uploadStartTime, other.uploadStartTime)
                && java.util.Objects.equals(uploadEndTime, other.uploadEndTime);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal infos hash alike; changing either
        // time while the info sits in a hash set or map key loses it there.
        return java.util.Objects.hash(uploadStartTime, uploadEndTime);
    }

    @Override
    public String toString() {
        // Prints only the state, file path, session, range and total size.
        return "UploadBS2Info{state=" + uploadState + ", file=" + uploadFilePath + ", session=" + uploadSessionid
                + ", start=" + uploadStartTime + ", end=" + uploadEndTime + ", size=" + uploadSumSize + "}";
    }
}
