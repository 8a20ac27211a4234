/*
 * A public class with only a no-argument constructor that does no work.
 */
package com.yy.mobile.ui.mobilelive.replay;

import com.dodola.rocoo.Hack;

public class ReplayBaseStub  {
	public ReplayBaseStub() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
