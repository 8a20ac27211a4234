/*
 * Holds the business codes that form the first half of a config key: enum constants and plain
 * string constants.
 */
package com.garvato.core.config;

public class BssCode {

    public enum Max implements NamedCode{
        mobyy,
        Media,
        homePage,
        social,
        entlive,
        yyassist4game;
    }

	public class BaseCodes {
		public static final String baseCode = "base";
		public static final String testCode = "test";
		public static final String liveNoticeCode = "livenotice";
		public static final String imCode = "im";
		public static final String redPacketCode = "redpacket";
		public static final String report = "report";
	}
	
	
	/**
	 * Enum constants satisfy this interface through Enum.name().
	 */
	public static interface NamedCode {
		public String name();
	}
}
