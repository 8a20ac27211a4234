/*
 * Holds the parameters of a push request as public string fields whose JSON keys are fixed by
 * SerializedName, so Gson writes and reads them under names such as game_id and bitrate_v.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.PushRtmp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayloadInfo implements Serializable {

    @SerializedName("game_id")
    public String gameId;

    @SerializedName("operation")
    public String operation;

    @SerializedName("screen_flag")
    public String screenFlag;

    @SerializedName("bitrate_v")
    public String bitrateV;

    @SerializedName("password")
    public String password;

    @SerializedName("account")
    public String account;

    /**
     * Only four fields are set here; password and account stay null until assigned directly.
     */
    public PayloadInfo(String gameId, String operation, String screenFlag, String bitrate) {
        this.gameId = gameId;
        this.operation = operation;
        this.screenFlag = screenFlag;
        this.bitrateV = bitrate;
    }

}
