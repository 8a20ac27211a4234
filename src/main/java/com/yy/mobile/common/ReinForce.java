/*
 * Static callback that stores reason 101 or 102 as the last event type and logs reason 201 with
 * its file metadata, always returning the reason; init logs the stored type, -1 if none arrived.
 */
package com.yy.mobile.common;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.DontProguardMethod;
import com.yy.mobile.util.log.MLogger;

/**
 * 加固逻辑类
 */
@DontProguardClass

public class ReinForce {
	private static int eType = -1;
    @DontProguardMethod
    public static int handler(int reason,String metadata){    	
    	if (reason==101){
    		eType = reason ; 
    	}

    	if (reason==102){
    		eType = reason ; 
    	}

    	if (reason==201){
    		MLogger.info(TAG, "tamper reason:"+reason+" file: "+metadata );
    	}
        return reason ;
    }
	private static String TAG = "ReinForce";
    public static void init() {
    	
    	MLogger.info(TAG, ": "+eType);
		
	}

}
