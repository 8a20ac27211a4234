/*
 * Builds request server lists on top of HttpSrvManager. One method gives a single ISP's list, with
 * the head of its score order first and the rest random. The other interleaves such lists from the
 * built-in ISPs other than the given one. Both methods log when building a list takes more than 3
 * ms.
 */
package com.privonix.smartdns.httpsrv;

import android.util.Log;

import java.util.ArrayList;

public class HttpSrvSelectPolicy {
	public HttpSrvManager manager;

	public HttpSrvSelectPolicy(HttpSrvManager manager) {
		this.manager = manager;
	}
	
	public ArrayList<String> getSrvListByIsp(String isp, int srvCountExpected) {
		long bt = System.currentTimeMillis();
		ArrayList<String> ret = null;
		// A null isp, ISP_UNKNWON or a count that is not positive returns null without asking the
		// manager.
		if (isp != null && !isp.equals("ISP_UNKNWON") &&  srvCountExpected > 0) {
			// A policyCount of 1 puts the first server of the score-sorted list at the head and
			// fills the rest at random. For example, 3 expected gives that server plus 2 random
			// others.
			ret = manager.selectIps(srvCountExpected, 1, isp);
			long cost = System.currentTimeMillis() - bt;
			if (cost > 3) {
				Log.i("smartdns", "HttpSrvSelectPolicy.makeSrvListByIsp cost=" + cost + " isp=" + isp);
			}
		}
		return ret;
	} 
	
	public ArrayList<String> getSrvListExcluIsp(String isp, int countPerIsp) {
		long bt = System.currentTimeMillis();
		ArrayList<String> ret = new ArrayList<String>();
		ArrayList<String> dts = new ArrayList<String>();
		// Only the built-in ISPs other than isp are queried. A null isp queries none, so the
		// result is empty.
		if (isp != null && !isp.equals("ISP_DianXin")) {
			dts = this.getSrvListByIsp("ISP_DianXin", countPerIsp);
		}
		ArrayList<String> lts = new ArrayList<String>();
		if (isp != null && !isp.equals("ISP_LianTong")) {
			lts =  this.getSrvListByIsp("ISP_LianTong", countPerIsp);
		}
		ArrayList<String> yds = new ArrayList<String>();
		if (isp != null && !isp.equals("ISP_YiDong")) {
			yds =  this.getSrvListByIsp("ISP_YiDong", countPerIsp);
		}
		
		ArrayList<String> jys = new ArrayList<String>();
		if (isp != null && !isp.equals("ISP_JiaoYuWang")) {
			jys =  this.getSrvListByIsp("ISP_JiaoYuWang", countPerIsp);
		}
		
		// Round i takes entry i of each list in DianXin, LianTong, YiDong, JiaoYuWang order and
		// skips any list that is null or too short. For example, countPerIsp 2 with isp ISP_YiDong
		// gives dts0, lts0, jys0, dts1, lts1, jys1 when each list has two entries.
		for (int i=0; i < countPerIsp; ++i) {
			if (dts != null && dts.size() > i) {
				ret.add(dts.get(i));
			}
			
			if (lts != null && lts.size() > i) {
				ret.add(lts.get(i));
			}
		
			if (yds != null && yds.size() > i) {
				ret.add(yds.get(i));
			}
			
			if (jys != null && jys.size() > i) {
				ret.add(jys.get(i));
			}
		}
		long cost = System.currentTimeMillis() - bt;
		if (cost > 3) {
			Log.i("smartdns", "HttpSrvSelectPolicy.makeSrvListExcluIsp cost=" + cost);
		}
		return ret;	
	}
}
