package com.yy.mobile.ui.widget.photoView.log;

import com.dodola.rocoo.Hack;

/**
 * A static provider for the logger object used by the library. Currently the
 * publicly available methods of the {@link android.util.Log} class are supported.
 */
public final class LoggerProvider {

	public LoggerProvider() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }
	/**
	 * Shared by all callers, and setLogger replaces it for everyone. A null passed to setLogger is
	 * stored as-is.
	 */
	private static Logger logger = new DefaultLogger();

	/**
	 * Set the {@link Logger} instance to use.
	 * 
	 * @param l
	 *            - instance which conforms to the {@link Logger} interface
	 */
	public static void setLogger(Logger l) {
		logger = l;
	}

	public static Logger getLogger() {
		return logger;
	}
}
