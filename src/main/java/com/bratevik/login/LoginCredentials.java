/*
 * Holds the process-wide login identity (uid, token and cookie) in a lazily created singleton. The
 * values are filled by refreshFromSdk, which decodes a native queryInfo result, or directly
 * through setLoginInfo. Readers use plain getters that take no lock.
 */
package com.bratevik.login;

import com.duowan.mobile.utils.Logger;
import com.bratevik.db.ProtoTable;
import com.bratevik.jni.YYSdk;
import com.bratevik.outlet.SessionInfo;

public class LoginCredentials {
    public static LoginCredentials getInstance() {
        if (sInstance == null) {
            sInstance = new LoginCredentials();
        }
        return sInstance;
    }

    private LoginCredentials() {
    }

    /**
     * Masks each byte to 0..255 and writes it as two lowercase hex digits, padding values under 16
     * with a leading zero: {0x0A, (byte)0xFF} gives "0aff". Null or empty input returns null
     * rather than an empty string.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Decodes the SessMicInfo returned by queryInfo(0, 1, 0) and stores micType as the uid, mToken
     * as the token and sessionKey as the cookie. The lock stops concurrent refreshes on this
     * instance from interleaving.
     */
    public void refreshFromSdk() {
        synchronized (this) {
            byte[] data = YYSdk.queryInfo(0, SUB_TYPE, 0);
            SessionInfo.SessMicInfo info = new SessionInfo.SessMicInfo();
            info.unmarshall(data);
            setLoginInfo(info.micType, info.mToken, info.sessionKey);
            Logger.info("YYSDK", "set mcookie");
            Logger.info("YYSDK", "mcookie size=" + mCookie.length);
        }
    }

    /**
     * Stores the array references as given, so later changes to the caller's arrays show through
     * getToken and getCookie.
     */
    public void setLoginInfo(long uid, byte[] token, byte[] cookie) {
        mUid = uid;
        mToken = token;
        mCookie = cookie;
    }

    public long getUid() {
        return mUid;
    }

    public byte[] getCookie() {
        return mCookie;
    }

    public byte[] getToken() {
        return mToken;
    }

    public int getState() {
        return mState;
    }

    private static final int LOGIN_INFO_TABLE_ID = ProtoTable.TABLE_ID.E_TBL_LOGINUINFO
            .ordinal();
    private static final int SUB_TYPE = 1;
    private static LoginCredentials sInstance = null;
    private long mUid = 0;
    private byte[] mCookie = null;
    private byte[] mToken = null;
    private int mState = -1;
}
