/*
 * Registers a list of app keys together with a ticket per key. marshall writes the key count and
 * each key as ints, then the key-to-ticket map. unmarshall does nothing, so incoming bytes leave
 * the fields unchanged.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RegCaredApp extends Marshallable {
	public List<Integer> appKeys;
	public Map<Integer, byte[]> appkeyTicket;
	
	public RegCaredApp() {
		appKeys = new LinkedList<Integer>();
		appkeyTicket = new TreeMap<Integer, byte[]>();
		setType(0xB);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public byte[] marshall() {
		marshallInit();
		// The count comes first so a reader knows how many ints follow.
		pushInt(appKeys.size());
		for (int i = 0; i < appKeys.size(); i++) {
			pushInt(appKeys.get(i));
		}
		pushMap(appkeyTicket, byte[].class);		
		return super.marshall();
	}

	@Override
	public void unmarshall(byte[] bytes) {
	}

}
