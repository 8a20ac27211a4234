/*
 * Reports whether RECORD_AUDIO is granted by asking the PackageManager about the fixed package
 * name "com.duowan.mobile" rather than the caller's own package.
 */
package com.yy.mobile.ui.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.dodola.rocoo.Hack;

public class PermissionUtils {

    public PermissionUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
	
    public static boolean hasRecordAudioPermission( Activity activity){
		int hasAudioinPermission = activity.getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, "com.duowan.mobile");
		if(hasAudioinPermission == PackageManager.PERMISSION_GRANTED){
			return true;
		}else {
			return false;
		}
    }
}
