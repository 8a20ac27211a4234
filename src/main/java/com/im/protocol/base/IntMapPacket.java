/*
 * Decodes a payload holding just an int-to-int map, a 32-bit count then key and value ints, into a
 * sorted map; intValues stays null until an unmarshall runs.
 */
package com.im.protocol.base;

import com.dodola.rocoo.Hack;
import com.im.protobase.Marshallable;
import java.nio.ByteBuffer;
import java.util.Map;

public class IntMapPacket extends Marshallable {
	
	public Map<Integer, Integer> intValues;

	public IntMapPacket() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void unmarshall(byte[] data) {
		super.unmarshall(data);
		this.intValues = super.popMap(Integer.class, Integer.class);
	}

	@Override
	public void unmarshall(ByteBuffer data) {
		super.unmarshall(data);
		this.intValues = super.popMap(Integer.class, Integer.class);
	}
}
