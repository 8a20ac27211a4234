/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.facedetection;

/** What the face pre-processing reports. */
public interface IPreProcessListener {
    void onPreProcessStatus(int status);

    /** An effect animation's block callback (name and two values), as the live video component takes it. */
    void animationCallbackBlock(String name, int arg1, int arg2);
}
