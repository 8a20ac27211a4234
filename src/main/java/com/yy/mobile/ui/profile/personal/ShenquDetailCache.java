/*
 * Holds one process-wide reference to a list of ShenquDetailMarshall, created lazily on the first
 * getInstance call. The list is stored and returned as the same object and stays null until set.
 */
package com.yy.mobile.ui.profile.personal;

import com.garvato.core.shenqu.ShenquDetailMarshall;

import java.util.List;

public class ShenquDetailCache {
	private static ShenquDetailCache instance;
	private List<ShenquDetailMarshall> shenquDetails;


	public static ShenquDetailCache getInstance(){
		if(instance == null){
			instance = new ShenquDetailCache();
		}
		return instance;
	}

	public void setShenquDetails(List<ShenquDetailMarshall> shenquDetails) {
		this.shenquDetails = shenquDetails;
	}

	public List<ShenquDetailMarshall> getShenquDetails() {
		return shenquDetails;
	}
}
