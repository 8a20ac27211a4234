/*
 * Login module: the constructor installs a LoginMessageHandler as the inherited eventListener so
 * incoming login events are decoded there, and systemInit passes a device request to the inherited
 * sendRequest. sha1Hex turns a string into a 40-character hex SHA-1. reportDeviceInfo gathers
 * carrier codes, the manager's header and footer bytes, IMEI, model and OS release into a
 * LoginPacket and logs them.
 */
package com.im.login;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.im.base.ImModuleImpl;
import com.im.protocol.login.LoginRequests.DeviceInfoRequest;
import com.im.protomgr.ProtoManagerImpl;
import com.bratevik.base.YYSdkService;
import com.bratevik.outlet.PacketCodec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LoginModule extends ImModuleImpl {


	public LoginModule(ProtoManagerImpl manager) {
        super(manager);
        eventListener = new LoginMessageHandler(this);
    }


    /** Sends the device description that opens the session. */
    public void systemInit(DeviceInfoRequest request) {
        sendRequest(request);
    }

    // Returns the SHA-1 digest of the string as 40 lowercase hex characters.
    public byte[] sha1Hex(String passwd) {
        // Returns ASCII hex bytes rather than a String; a null argument throws
        // NullPointerException, since only NoSuchAlgorithmException is caught, and that case
        // returns null.
        try {
            MessageDigest md = MessageDigest.getInstance("sha-1");

            String compareStr = passwd;

            // Bytes come from the platform default charset, so non-ASCII input depends on that
            // encoding; an empty string skips update and digests empty input.
            int len = compareStr.getBytes().length;

            byte[] bytes = compareStr.getBytes();

            if (len > 0) {
                md.update(bytes, 0, len);
            }
            byte[] byteBuf = md.digest();

            byte[] hexBytes = "0123456789abcdef".getBytes();

            byte[] hex = new byte[40];

            for (int i = 0; i < 20; ++i) {
                // Masking before the shift keeps the sign out: byte 0xA7 is -89, (-89 & 0xF0) is
                // 0xA0, and shifting right by 4 gives 10, which picks 'a'; 0xA7 & 0x0F gives 7, so
                // the pair is "a7".
                hex[i * 2] = hexBytes[((byteBuf[i] & 0xF0) >> 4)];
                hex[i * 2 + 1] = hexBytes[(byteBuf[i] & 0x0F)];
            }

            return hex;
        } catch (NoSuchAlgorithmException e) {
            Log.e("YYSDK", "kelvin getPasswdSha1 exception");
            e.printStackTrace();
            return null;
        }
    }


    public void reportDeviceInfo() {

		     TelephonyManager telephonyManager = (TelephonyManager) manager.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

            // Configuration.mcc and mnc are 0 when the system has no value, and that 0 is copied
            // into the packet unchanged.
            int iMcc = manager.getAppContext().getResources().getConfiguration().mcc;
            int iMnc = manager.getAppContext().getResources().getConfiguration().mnc;

            PacketCodec.LoginPacket loginpacket = new PacketCodec.LoginPacket((byte) 0,
                    YYSdkService.getClientInfo(manager.getAppContext()));
            loginpacket.mnc = iMnc;
            loginpacket.mcc = iMcc;

        loginpacket.cookie = manager.getHeaderBytes();
        loginpacket.ticket = manager.getFooterBytes();

            String textIMEI = telephonyManager.getDeviceId();
            // getDeviceId can return null, and then the packet's imei field keeps whatever
            // LoginPacket gave it.
            if (null != textIMEI) {
                loginpacket.imei = textIMEI;
            }

            String phoneModel = android.os.Build.MODEL;
            if (null != phoneModel) {
                loginpacket.model = phoneModel;
            }

            String phoneOSVer = android.os.Build.VERSION.RELEASE;
            if (null != phoneOSVer) {
                loginpacket.osVersion = phoneOSVer;
            }

            Log.i("YYSDK",
                    "systemInit  DeviceId(IMEI)= " + loginpacket.imei + " IMSI MCC (Mobile Country Code)= "
                            + loginpacket.mcc + " IMSI MNC (Mobile Network Code)= " + loginpacket.mnc
                            + " phone model= " + loginpacket.model + " phone system ver=" + loginpacket.osVersion);

    }


}
