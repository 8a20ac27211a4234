/*
 * Response listing app keys, a result code and a per-key result map. It sets no type code in its
 * constructor.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RegCaredAppRes extends Marshallable {
	public List<Integer> appKeys;
	public int resCode;
	public Map<Integer, Integer> mAppkeyResauthRes;
	
	public RegCaredAppRes() {
		appKeys = new LinkedList<Integer>();
		mAppkeyResauthRes = new TreeMap<Integer, Integer>();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public byte[] marshall() {
		marshallInit();
		pushInt(appKeys.size());
		for (Integer i : appKeys) {
			pushInt(i);
		}
		pushInt(resCode);
		return super.marshall();
	}

	@Override
	public void unmarshall(byte[] bytes) {
		super.unmarshall(bytes);
		// Reads the count, then that many ints, then resCode. The map is read only if bytes
		// remain, so a shorter message leaves the empty map created in the constructor. marshall
		// writes the keys and resCode but not the map.
		int size = popInt();
		while (size-- > 0) {
			appKeys.add(popInt());
		}
		resCode = popInt();
		if(hasRemainingBuffer()){
			mAppkeyResauthRes=popMap(Integer.class,Integer.class);      
		}
	}
	
}
