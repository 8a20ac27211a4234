package com.norletix.video;

/** Values the media engine's calls take. */
public class MediaMsg {

    /** Container formats of a recorded video (MediaEngine.startRecordVideo). */
    public static class RecordFormat {
        public static final int DEFAULT_FORMAT = 0;
    }
}
