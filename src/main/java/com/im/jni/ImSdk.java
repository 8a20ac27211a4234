/*
 * Links Java to native code: the constructor stores the listener and then calls InitSDK,
 * sendRequest passes a request type, serial number and payload down, onEvent forwards events to
 * the listener when one is set, and getToken returns token bytes.
 */
package com.im.jni;

import android.util.Log;

import com.im.base.ImEventWithTypeListener;

public class ImSdk {

    private ImEventWithTypeListener mApi;

    public ImSdk(ImEventWithTypeListener api)
    {
        mApi = api;
        InitSDK();
    }

    public native void InitSDK();

    public static native void sendRequest(int reqType, int sn, byte[] data);

    public void onEvent(int type, int subType, byte[] data) {
    	if(mApi!=null)
    		mApi.onEvent(type, subType, data);
    }
    
    public byte[] getToken() {
    	// Every path leaves a non-null array: a missing listener or any exception, including a
    	// null token from getToken, yields a zero-length array.
    	byte[] key = null;
    	if(mApi!=null) {
    		try {
				key = com.yy.udbauth.AuthSDK.getToken("yyim").getBytes();
			} catch (Exception e) {
				String msg = e.getMessage();
				if(msg!=null)
					Log.e("ImModule", msg);
				else
					Log.e("ImModule", "unknow exception");
				key = "".getBytes();
			}
    	} else {
    		key = "".getBytes();
    	}
    	
    	return key;
    }

}
