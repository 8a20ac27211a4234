/*
 * Holds no state; its constructor's branch never runs, leaving only a Hack reference.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;

public class ImEmptyHolder {
	public ImEmptyHolder(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
