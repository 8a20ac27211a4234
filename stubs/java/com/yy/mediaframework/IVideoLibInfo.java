/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework;

/** What the framework asks the app about the current user and channel. */
public interface IVideoLibInfo {
    long getUid();

    long getTopSid();

    long getSubSid();

    String getPackageName();
}
