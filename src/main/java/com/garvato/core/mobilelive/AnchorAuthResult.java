/*
 * Holds the outcome of an anchor permission check: a status code, the anchor cid, a message, a
 * program id and a channel type. All of them are set once through the constructor and read back
 * through getters. Only the status code is public, so it alone can be changed after construction;
 * the other fields have no setters.
 */
package com.garvato.core.mobilelive;

public class AnchorAuthResult {
    /**
     * 主播权限认证状态
     */
    public int authResultCode = 0;
    /**
     * 主播权限认证，主播Cid
     */
    private long authCid = 0;
    /**
     * 主播权限认证，结果信息
     */
    private String authMsg = "";
    /**
     * 主播权限认证，ProgramId
     */
    private String authProgramId = "";
    /**
     * 主播权限认证，频道类型
     */
    private int authChannelType = 0;

    /**
     * Stores the arguments as given, so a null message or program id replaces the empty-string
     * defaults.
     */
    public AnchorAuthResult(int authResultCode, long authCid, String authMsg, String authProgramId, int authChannelType) {
        this.authResultCode = authResultCode;
        this.authCid = authCid;
        this.authMsg = authMsg;
        this.authProgramId = authProgramId;
        this.authChannelType = authChannelType;
    }

    public int getAuthResultCode() {
        return authResultCode;
    }

    public long getAuthCid() {
        return authCid;
    }

    public String getAuthMsg() {
        return authMsg;
    }

    public String getAuthProgramId() {
        return authProgramId;
    }

    public int getAuthChannelType() {
        return authChannelType;
    }

    @Override
    public String toString() {
        return "AnchorAuthResult{" +
                "authResultCode=" + authResultCode +
                ", authCid=" + authCid +
                ", authMsg='" + authMsg + '\'' +
                ", authProgramId='" + authProgramId + '\'' +
                ", authChannelType=" + authChannelType +
                '}';
    }
}
