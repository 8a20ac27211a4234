/*
 * Adapts android.util.Printer to MLogger, logging each printed line at info level under the tag
 * given at construction.
 */
package com.yy.mobile.util;

import android.util.Printer;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

public class TagPrinter implements Printer {
	
	private Object tag = "";
	
	public TagPrinter(Object tag){
		this.tag = tag;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void println(String x) {
		MLogger.info(tag,x);
	}

	/** println under the name some callers use. */
	public void log(String x) {
		println(x);
	}

}
