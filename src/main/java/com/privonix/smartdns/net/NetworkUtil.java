/*
 * Static helpers read the device's connectivity, telephony and Wi-Fi services and reduce them to
 * plain values: a network class code, an ISP label and a Wi-Fi SSID. getNetworkInfo combines the
 * three into a SmartDnsConstants.NetworkIdentity. The three lookups catch exceptions and fall back
 * to a default instead of throwing.
 */
package com.privonix.smartdns.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.privonix.smartdns.SmartDnsConstants;

public class NetworkUtil {
	
	/**
	 * The codes are plain ints compared directly; getNetworkInfo tests the literal 2, which equals
	 * NETWORK_WIFI here.
	 */
	public class NetworkType {
        /**
         * 网络不通
         */
        public static final int NETWORK_NONE = 0;
        /**
         * 网络类型未知
         */
        public static final int NETWORK_UNKNOWN = 1;
        /**
         * wifi
         */
        public static final int NETWORK_WIFI = 2;
        /**
         * 2g
         */
        public static final int NETWORK_2G = 3;
        /**
         * 3g
         */
        public static final int NETWORK_3G = 4;
        /**
         * 4g
         */
        public static final int NETWORK_4G = 5;
	}

	public NetworkUtil() {
	}

	/**
	 * Matches the SIM operator code against fixed lists and returns one of three ISP labels. An
	 * unlisted or null code, a null ctx or any exception leaves the default ISP_UNKNWON.
	 */
	public static String getIspName(Context ctx) {
		String ispName = "ISP_UNKNWON";

		try {
			if (ctx != null) {
				TelephonyManager telephonyManager = (TelephonyManager) ctx
						.getSystemService(Context.TELEPHONY_SERVICE);
				String simOperator = telephonyManager.getSimOperator();

				if (simOperator != null) {
					if (simOperator.equals("46000") || simOperator.equals("46002")
							|| simOperator.equals("46007")
							|| simOperator.equals("46020")) {
						ispName = "ISP_YiDong";
					} else if (simOperator.equals("46001")
							|| simOperator.equals("46006")) {
						ispName = "ISP_LianTong";
					} else if (simOperator.equals("46003")
							|| simOperator.equals("46005")) {
						ispName = "ISP_DianXin";
					}
				}
			}
		} catch (Exception e) {
			Log.e("smartdns", "getISP() exception:" + e.getMessage());
		}

		return ispName;
	}

	/**
	 * Returns NETWORK_UNKNOWN for a null ctx or a missing service. Returns NETWORK_NONE when there
	 * is no active network or it is not both available and connected. Otherwise it classifies
	 * Wi-Fi or the mobile subtype, and exceptions are logged before the current state is returned.
	 */
	public static int getNetworkType(Context ctx) {
		int state = NetworkType.NETWORK_UNKNOWN;

		try {
			if (ctx != null) {
				ConnectivityManager mConnectivity = (ConnectivityManager) ctx
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (mConnectivity == null) {
					state = NetworkType.NETWORK_UNKNOWN;
					return state;
				}
				NetworkInfo info = mConnectivity.getActiveNetworkInfo();
				if (info == null) {
					state = NetworkType.NETWORK_NONE;
					return state;
				} else if (info.isAvailable() && info.isConnected()) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						return NetworkType.NETWORK_WIFI;
					} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						// Maps the radio subtype to a generation: LTE gives NETWORK_4G (5) and
						// HSPAP gives NETWORK_3G (4), while EVDO_B, EHRPD and any subtype not
						// listed give NETWORK_UNKNOWN.
						switch (info.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
							return NetworkType.NETWORK_2G;
						case TelephonyManager.NETWORK_TYPE_EDGE:
							return NetworkType.NETWORK_2G;
						case TelephonyManager.NETWORK_TYPE_UMTS:
							return NetworkType.NETWORK_3G;
						case TelephonyManager.NETWORK_TYPE_HSDPA:
							return NetworkType.NETWORK_3G;
						case TelephonyManager.NETWORK_TYPE_HSUPA:
							return NetworkType.NETWORK_3G;
						case TelephonyManager.NETWORK_TYPE_HSPA:
							return NetworkType.NETWORK_3G;
						case TelephonyManager.NETWORK_TYPE_CDMA:
							return NetworkType.NETWORK_2G;
						case TelephonyManager.NETWORK_TYPE_1xRTT:
							return NetworkType.NETWORK_2G;
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
							return NetworkType.NETWORK_3G;
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
							return NetworkType.NETWORK_3G;
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
							return NetworkType.NETWORK_UNKNOWN;
						case TelephonyManager.NETWORK_TYPE_IDEN:
							return NetworkType.NETWORK_2G;
						case TelephonyManager.NETWORK_TYPE_LTE:
							return NetworkType.NETWORK_4G;
						case TelephonyManager.NETWORK_TYPE_EHRPD:
							return NetworkType.NETWORK_UNKNOWN;
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							return NetworkType.NETWORK_3G;
						default:
							return NetworkType.NETWORK_UNKNOWN;
						}
					} else {
						state = NetworkType.NETWORK_UNKNOWN;
					}
				} else {
					state = NetworkType.NETWORK_NONE;
				}
			}
		} catch (Exception e) {
			Log.e("smartdns", "getNetworkType() exception:" + e.getMessage());
		}

		return state;
	}
	
	/**
	 * Returns the SSID as the platform reports it. Returns null when the Wi-Fi service or
	 * connection info is absent or any exception is thrown, including for a null context.
	 */
	public static String getWifiSsid(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					return wifiInfo.getSSID();
				}
			}
		} catch (Exception e) {
			Log.i("YYSDK", "getWiFiSsid exception, message=" + e.toString());
		}
		
		return null;
	}

	/**
	 * Starts from the defaults unknown, 1 and ISP_UNKNWON, then overwrites the type and ISP from
	 * the lookups above. The name is replaced only on Wi-Fi, so a mobile connection keeps unknown,
	 * while Wi-Fi can leave it null if the SSID lookup fails.
	 */
	public static SmartDnsConstants.NetworkIdentity getNetworkInfo(Context ctx) {
		long hitTime = System.currentTimeMillis();
		
		SmartDnsConstants.NetworkIdentity netInfo = new SmartDnsConstants.NetworkIdentity("unknown", 1, "ISP_UNKNWON");
		netInfo.netType = getNetworkType(ctx);
		netInfo.isp = getIspName(ctx);
	
		if (netInfo.netType == 2 /*WIFI*/) {
			netInfo.mName = getWifiSsid(ctx);
		}
		
		long cost = System.currentTimeMillis() - hitTime;
		// This is only a diagnostic: lookups taking more than 8 ms are logged, and the result is
		// unchanged.
		if (cost > 8)  {
			Log.i("smartdns", "getNetworkInfo cost bigger than 8!!!!!!!!!, cost=" + cost);
		}
		
		return netInfo;
	}
}
