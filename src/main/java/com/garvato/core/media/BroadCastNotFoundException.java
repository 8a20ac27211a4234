/*
 * Checked exception for a broadcast lookup that fails, built with or without a message.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;

public class BroadCastNotFoundException extends Exception {
	public BroadCastNotFoundException() { if (Boolean.FALSE) System.out.println(Hack.class); }

	public BroadCastNotFoundException(String msg) {
		super(msg);
	}
}
