/*
 * Keeps session-wide noble state in static fields, so the whole process shares one copy. Creating
 * an instance adds no per-object state. Times are held as strings that default to "0".
 */
package com.garvato.core.noble;

import com.dodola.rocoo.Hack;

/**
 * 运行时临时存一些状态值
 *<br>
 */
public class NobleSessionState {
    
	public static long uid = 0;
	/** 顶级频道id */
	public static long topCid = 0;
	/** 子频道id */
	public static long subCid = 0;
	/** 用户等级 */
	public static int level = 0;
	/** 昵称 */
	public static String nick = "";
	public static int pageIndex = 0; 
	public static String lastSaveTime = "0";
	public static String lastClickTime = "0";
	public static int pendingCount = 0; 
	public static int actNobleType = 0; 
	
	public static int sequence = 0; 

	public NobleSessionState() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
