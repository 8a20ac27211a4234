// Stand-in for the sign-in SDK (com.yy.udbauth.AuthSDK), a sign-in service that cannot be had. It holds no
// app key and no account: init answers false, every ticket, token, credit and signature is "" (not signed in),
// and any answer payload is read as a TimeoutEvent for the request it names, so a login ends in the core's own
// failure path. The short method names are the ones the callers use.
package com.yy.udbauth;

import android.content.Context;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicLong;

public class AuthSDK {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    /** No app key or secret is held here, so the SDK never starts. */
    public static boolean init(Context context, String appId, String appSecret, String terminalType, boolean isDebug) {
        return false;
    }

    public static void addAppId(String appId) {
    }

    /** A new request context (sequence) for the next request. */
    public static String aHk() {
        return generateContext();
    }

    public static String generateContext() {
        return String.valueOf(SEQUENCE.incrementAndGet());
    }

    /** Reads an answer payload: with no sign-in server, every answer is a timeout of the request it names. */
    public static AuthEvent.AuthBaseEvent bS(byte[] payload) {
        AuthEvent.TimeoutEvent event = new AuthEvent.TimeoutEvent();
        event.uiAction = 1;
        event.errCode = -1;
        event.description = "not connected";
        if (payload != null) {
            String[] parts = new String(payload, Charset.forName("UTF-8")).split(":", 3);
            if (parts.length == 3 && "udbauth".equals(parts[0])) {
                event.context = parts[2];
            }
        }
        return event;
    }

    public static AuthEvent.AuthBaseEvent parseEvent(byte[] payload) {
        return bS(payload);
    }

    /** The password as it is sent: its SHA-1 in hex, so that no plain password is stored. */
    public static String oa(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(password.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The stored credit of an account: none is ever issued. */
    public static String od(String uid) {
        return "";
    }

    public static String getCredit(String uid) {
        return od(uid);
    }

    /** Drops the stored credit of an account (none is held). */
    public static void oe(String uid) {
    }

    public static void deleteAccount(String uid) {
        oe(uid);
    }

    public static void logout(String uid) {
    }

    public static String aHl() {
        return "";
    }

    public static String getTicket() {
        return aHl();
    }

    public static String getLoginTicket() {
        return aHl();
    }

    public static String getUrlTicket() {
        return aHl();
    }

    public static String getWebToken() {
        return aHl();
    }

    public static String getToken() {
        return aHl();
    }

    public static String getToken(String appId) {
        return aHl();
    }

    public static String of(String appId) {
        return aHl();
    }

    public static String oh(String appId) {
        return aHl();
    }

    public static String getAppTicket(String appId) {
        return aHl();
    }

    public static String getTicketByAppId(String appId) {
        return aHl();
    }

    public static String getSign(String appId) {
        return aHl();
    }

    /** Signing needs the app key that this stand-in does not hold. */
    public static String cf(String appKey, String data) {
        return "";
    }

    public static String getDeviceData() {
        return "";
    }
}
