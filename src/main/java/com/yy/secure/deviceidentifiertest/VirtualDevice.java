/*
 * Loads the DeviceIdentifier native library once when the class is initialized, then exposes two
 * native methods that take a Context and return strings.
 */
package com.yy.secure.deviceidentifiertest;

import android.content.Context;

import com.dodola.rocoo.Hack;

public class VirtualDevice {
	static{
		System.loadLibrary("DeviceIdentifier");
	}

	public VirtualDevice() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public native String getDeviceID(Context context);
	public native String getDeviceInfo(Context context);
	
}
