/*
 * Implements the login Outlet on top of a ProtoManager: outgoing requests pass straight to
 * ProtoManager.sendRequest. Incoming native events with mType 0 go through a LoginEventHandler,
 * which calls back notifyEvent to pass typed events to the registered listeners. sendSystemInfo
 * builds a login packet from device configuration, Wi-Fi data, build fields and ProtoManager
 * state, sends it, then posts a separate device packet carrying the device id from a background
 * thread. loadBytes produces a hex-encoded SHA-1 of a string.
 */
package com.bratevik.login;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.duowan.mobile.utils.FileUtils;
import com.duowan.mobile.utils.Logger;
import com.bratevik.base.EventListener;
import com.bratevik.base.ProtoEvent;
import com.bratevik.base.ProtoRequest;
import com.bratevik.base.ThreadHelper;
import com.bratevik.base.YYSdkService;
import com.bratevik.outlet.Outlet;
import com.bratevik.outlet.PacketCodec;
import com.bratevik.protomgr.ProtoManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

public class LoginImp implements Outlet {
    /**
     * The handler keeps a reference to this instance and reports decoded events back through
     * notifyEvent.
     */
    public LoginImp(ProtoManager pm) {
        mEventHandler = new LoginEventHandler(this);
        mProtoManager = pm;
    }

    /**
     * Returns -1 without sending when the request or the ProtoManager is null; otherwise returns
     * the ProtoManager's result.
     */
    @Override
    public int sendRequest(ProtoRequest req) {
        int ret = -1;
        if (req != null && mProtoManager != null) {
            ret = mProtoManager.sendRequest(req);
        }
        return ret;
    }

    /**
     * Ignores null listeners and duplicates (compared with equals), so a listener registered twice
     * is notified only once.
     */
    @Override
    public void addListener(EventListener l) {
        if (l == null)
            return;
        synchronized (this) {
            if (l != null && !mWatchers.contains(l)) {
                Logger.info("LoginImp", "watch");
                mWatchers.add(l);
            }
        }
    }

    @Override
    public void removeListener(EventListener l) {
        synchronized (this) {
            if (l != null && mWatchers.contains(l)) {
                mWatchers.remove(l);
            }
        }
    }

    /**
     * Events with any mType other than 0 are ignored.
     */
    public void onEvent(int mType, int eType, byte[] data) {
        if (mType == 0) {
            mEventHandler.onEvent(mType, eType, data);
        }
    }

    /**
     * Iterates over a snapshot, so a listener may add or remove listeners from inside its callback
     * without a ConcurrentModificationException. Because the lock is reentrant, such calls from
     * the same thread do not block. Note that listeners run while the lock is held.
     */
    public void notifyEvent(ProtoEvent event) {
        if (event == null)
            return;

        synchronized (this) {
            for (EventListener l : new ArrayList<EventListener>(mWatchers)) {
                l.onEvent(event);
            }
        }
    }

    /**
     * Takes mcc and mnc from the app's resource configuration, and sets the packet's appVersion to
     * the default locale's three-letter language code.
     */
    public void sendSystemInfo() {
        int mcc = 0;
        int mnc = 0;

        mcc = mProtoManager.getAppContext().getResources().getConfiguration().mcc;
        mnc = mProtoManager.getAppContext().getResources().getConfiguration().mnc;

        PacketCodec.LoginPacket system = new PacketCodec.LoginPacket((byte) 0x00, YYSdkService.getAppId(mProtoManager.getAppContext()));
        system.seq = YYSdkService.getSeq(mProtoManager.getAppContext());

        system.mnc = mnc;
        system.mcc = mcc;

        system.sid64 = mProtoManager.getTerminalType();
        ProtoManager pm = mProtoManager;
        system.cookie = pm.getCookie();
        system.ticket = pm.getTicket();
        system.secret = pm.getSecret();
        system.appVersion = Locale.getDefault().getISO3Language();

        String mac_wifi = null;
        try {
            WifiManager wifi = (WifiManager) mProtoManager.getAppContext().getSystemService(
                    Context.WIFI_SERVICE);

            // Puts the Wi-Fi MAC address into brand and the SSID bytes into extra. If reading them
            // throws, brand is set to an empty string; a missing WifiManager or connection info
            // leaves both fields unset.
            if (wifi != null && wifi.getConnectionInfo() != null) {
                mac_wifi = wifi.getConnectionInfo().getMacAddress();
                system.extra = wifi.getConnectionInfo().getSSID().getBytes();
            }

        } catch (Exception e) {
            mac_wifi = "";
        }

        if (mac_wifi != null) {
            system.brand = mac_wifi;
        }

        String model = Build.MODEL;
        if (model != null) {
            system.model = model;
        }

        String os_version = Build.VERSION.RELEASE;
        if (os_version != null) {
            system.osVersion = os_version;
        }

        // When ProtoManager supplies no secret, the external storage path joined with the log path
        // is used instead, as long as both are non-null.
        if (system.secret == null) {
            String sdPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            String logPath = FileUtils.getLogPath();

            if (sdPath != null && logPath != null) {
                String str = sdPath + logPath;
                system.secret = str.getBytes();
            }
        }

        // Copies every entry of the ProtoManager's extra map into the packet's map by key, adding
        // to whatever the packet already holds.
        SparseArray map = mProtoManager.getExtraMap();
        for (int i = 0; i < map.size(); i++) {
            int key = map.keyAt(i);
            ((SparseArray) system.extraMap).put(key, map.get(key));
        }

        Logger.info(
                "YYSDK",
                "systemInit  DeviceId(IMEI)= " + system.imei
                        + " IMSI MCC (Mobile Country Code)= " + system.mcc
                        + " IMSI MNC (Mobile Network Code)= " + system.mnc
                        + " terminalType=" + system.sid64 + " phone model= "
                        + system.model + " phone system ver=" + system.osVersion
                        + " logFilePath=" + system.secret + " mWifiSSid="
                        + (system.extra == null ? "null" : new String(system.extra))
        );
        sendRequest(system);

        // Posted only after the login packet has been handed to sendRequest.
        asyncSetImei();
    }

    /**
     * Runs on the ThreadHelper thread. Any exception while reading the device id, including a
     * missing TelephonyManager, is logged. The finally block still sends a DevicePacket, and its
     * imei is set only when an id was obtained.
     */
    public void asyncSetImei() {
        ThreadHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String imei = null;
                try {
                    TelephonyManager tm = (TelephonyManager) mProtoManager.getAppContext()
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    imei = tm.getDeviceId();
                } catch (Exception e) {
                    Logger.info("YYSDK", "asyncSetInfo get telephone imei error:" + e.getMessage());
                } finally {
                    PacketCodec.DevicePacket system = new PacketCodec.DevicePacket();
                    if (imei != null) {
                        system.imei = imei;
                    }
                    Logger.info("YYSDK", "asyncSetInfo, DeviceId(IMEI)= " + system.imei);
                    sendRequest(system);
                }
            }
        });
    }

    /**
     * Returns the SHA-1 of rawPwd's bytes in the platform default charset, as 40 lowercase ASCII
     * hex characters in a byte array, or null if SHA-1 is unavailable. Empty input skips update
     * and yields the digest of no data.
     */
    @Override
    public byte[] loadBytes(String rawPwd)
    {
        byte[] desStr = null;
        MessageDigest messageDigest = null;
        try
        {
            messageDigest = MessageDigest.getInstance("sha-1");

            int kSha1DigestLength = rawPwd.getBytes().length;
            byte[] passwd = rawPwd.getBytes();
            if (kSha1DigestLength > 0)
            {
                messageDigest.update(passwd, 0, kSha1DigestLength);
            }

            byte[] byteArray = messageDigest.digest();

            byte[] kHexChars = "0123456789abcdef".getBytes();
            byte[] sb = new byte[kHexChars.length];

            // 20-byte SHA-1 digest as 40 lowercase hex characters
            sb = new byte[40];
            // Each of the 20 digest bytes is split into its high and low nibble, and each nibble
            // indexes kHexChars: byte 0xA7 gives 'a' then '7'.
            for (int i = 0; i < 20; i++)
            {
                sb[i * 2] = kHexChars[((byteArray[i] & 0xf0) >> 4)];
                sb[i * 2 + 1] = kHexChars[(byteArray[i] & 0x0f)];
            }

            desStr = sb;
        }
        catch (NoSuchAlgorithmException e)
        {
            Logger.error("YYSDK", "kelvin getPasswdSha1 exception");
            e.printStackTrace();
        }

        return desStr;
    }


    LoginEventHandler mEventHandler;
    ProtoManager mProtoManager;
    /**
     * Registered listeners; every read and write of this list is guarded by synchronized(this).
     */
    ArrayList<EventListener> mWatchers = new ArrayList<EventListener>();
}
