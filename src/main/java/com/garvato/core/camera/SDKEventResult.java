/*
 * Carries one event result for a video: the success and finish flags classify it through three
 * query methods, while progress and message add detail and toString prints every field.
 */
package com.garvato.core.camera;

import com.dodola.rocoo.Hack;

public class SDKEventResult {
    public boolean success;
    public boolean finish;
    public float progress;
    public String message;
    public String videoId;

    public SDKEventResult(boolean success, boolean finish, float progress, String message, String videoId) {
        this.success = success;
        this.finish = finish;
        this.progress = progress;
        this.message = message;
        this.videoId = videoId;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    //成功返回
    public boolean isSuccess() {
        return finish && success;
    }

    //失败返回
    public boolean isError() {
        return finish && !success;
    }

    //未结束且未成功
    public boolean isFailed() {
        // The flags split as: finished and successful is isSuccess, finished and unsuccessful is
        // isError, unfinished and unsuccessful is isFailed; unfinished but successful returns
        // false from all three.
        return !finish && !success;
    }

    @Override
    public String toString() {
        return "SDKEventResult{" +
                "success=" + success +
                ", finish=" + finish +
                ", progress=" + progress +
                ", message='" + message + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }
}
