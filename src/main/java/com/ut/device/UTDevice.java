package com.ut.device;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.ta.utdid2.aid.AidManager;

/**
 * The <code>UTDevice</code> can help you get device id which is used by UT.
 */
public class UTDevice {
    public UTDevice() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Description:
     * 
     * This function can help you get device id.
     * 
     * @param context
     *            android.content.Context
     * @return string of device id.
     */
    public static String getUtdid(Context context) {
        // The name is fully qualified because the unqualified name would resolve to this class and
        // call itself forever.
        return com.ta.utdid2.device.UTDevice.getUtdid(context);
    }
    
    /**
     * Description: 获取【同步接口】
     * 		
     * @param bizId
     * 	business id
     * @param securityHurl
     * 	security url
     * @param context
     * 	android.content.Context
     * @return
     * 	AID string
     */
    public static String getAid(String bizId, String securityHurl, Context context){
    	// Both AID calls pass the utdid from getUtdid, so they key on the same device id.
    	return AidManager.getInstance(context).getValue(bizId, securityHurl, getUtdid(context));
    }
    
    /**
     * Description: 获取【异步接口】
     * 		
     * @param bizId
     * 	business id
     * @param securityHurl
     * 	security url
     * @param context
     * 	android.content.Context
     * @param callback
     *      call back function
     */
    public static void getAidAsync(String bizId, String securityHurl, Context context, AidCallback callback){
    	// This takes the same inputs as getAid, but the result arrives through callback rather
    	// than a return value.
    	AidManager.getInstance(context).requestAid(bizId, securityHurl, getUtdid(context), callback);
    }
}
