/*
 * Turns a birth date into a whole age in years against the device's current local date; the input
 * can be a Date, a dash-separated string, a compact eight-character string or an eight-digit int.
 * Every method starts from the year difference minus one and adds one back once this year's
 * birthday month and day have been reached. The string results are empty for missing input or on
 * any exception, which is logged; the int result is 0.
 */
package com.yy.mobile.ui.utils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date 
 * <p>日期转换为年龄.
 *
 */
public class AgeUtils {

	public AgeUtils() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * 根据生日Date值返回年龄
	 * @param birt
	 * @return
	 */
	public static String getAgeFromDate(Date birt) {

		String age = "";
		try {
			if(birt == null) {
				age = "";
			} else {
			    // Formatting with a fixed pattern puts the year at 0-4, the month at 5-7 and the
			    // day at 8-10, which the substrings below rely on.
			    String birthDateStr = new SimpleDateFormat("yyyy-MM-dd").format(birt);
				Calendar c = Calendar.getInstance();
				int nowYear = c.get(Calendar.YEAR);
				int nowMonth = c.get(Calendar.MONTH) + 1;
				int nowDay = c.get(Calendar.DATE);
				// Example: born in month 6 day 15, thirty years before the current year; on month
				// 6 day 15 the age is 30 - 1 + 1 = 30, and on month 6 day 14 it stays 29.
				int ageInt = nowYear - Integer.parseInt(birthDateStr.substring(0, 4)) - 1;
				if (Integer.parseInt(birthDateStr.substring(5, 7)) < nowMonth) {
					ageInt += 1;
				} else if (Integer.parseInt(birthDateStr.substring(5, 7)) == nowMonth) {
					if (Integer
							.parseInt(birthDateStr.substring(8, 10)) <= nowDay) {
						ageInt += 1;
					}
				}
				age = String.valueOf(ageInt);
			}
			
		} catch (Throwable e) {
			MLog.error("DateConvertAgeUtil", "DateConvertAgeUtil getPersonAgeByBirthDate error" + e);
		}
		return age;
	}
	
	/**
	 * 根据生日值返回年龄
	 * @param birt
	 * @return
	 */
	public static String getAgeFromBirthDate(String birt) {

		String age = "";
		try {
			// Expects the same yyyy-MM-dd layout; a shorter or non-numeric string throws inside
			// the try, so the caller gets an empty string.
			if("".equals(birt) || birt == null) {
				age = "";
			} else {
				Calendar c = Calendar.getInstance();
				int nowYear = c.get(Calendar.YEAR);
				int nowMonth = c.get(Calendar.MONTH) + 1;
				int nowDay = c.get(Calendar.DATE);
				int ageInt = nowYear - Integer.parseInt(birt.substring(0, 4)) - 1;
				if (Integer.parseInt(birt.substring(5, 7)) < nowMonth) {
					ageInt += 1;
				} else if (Integer.parseInt(birt.substring(5, 7)) == nowMonth) {
					if (Integer
							.parseInt(birt.substring(8, 10)) <= nowDay) {
						ageInt += 1;
					}
				}
				age = String.valueOf(ageInt);
			}
			
		} catch (Throwable e) {
			MLog.error("DateConvertAgeUtil", "DateConvertAgeUtil getPersonAgeByBirthDate error" + e);
		}
		return age;
	}

	
	public static String getAgeFromCompactDate(String birt) {

		String age = "";
		try {
			// Expects yyyyMMdd with no separators; strings under eight characters are rejected up
			// front, and characters after the eighth are ignored.
			if("".equals(birt) || birt == null || birt.length() < 8 ) {
				age = "";
			} else {
				Calendar c = Calendar.getInstance();
				int nowYear = c.get(Calendar.YEAR);
				int nowMonth = c.get(Calendar.MONTH) + 1;
				int nowDay = c.get(Calendar.DATE);
				int ageInt = nowYear - Integer.parseInt(birt.substring(0, 4)) - 1;
				if (Integer.parseInt(birt.substring(4, 6)) < nowMonth) {
					ageInt += 1;
				} else if (Integer.parseInt(birt.substring(4, 6)) == nowMonth) {
					if (Integer
							.parseInt(birt.substring(6, 8)) <= nowDay) {
						ageInt += 1;
					}
				}
				age = String.valueOf(ageInt);
			}
			
		} catch (Throwable e) {
			MLog.error("DateConvertAgeUtil", "DateConvertAgeUtil conventPersonAgeByBirthDate error" + e);
		}
		return age;
	}

	
	/**
	 * 根据生日整型值(20080101)返回年龄
	 * @param birt
	 * @return
	 */
	public static int getAgeFromIntDate(int birt) {

		int age = 0;
		// Only eight-digit values pass, 10000000 through 99999999; anything else, including 0 and
		// negatives, returns 0.
		if(birt >= 100000000 || birt <= 9999999) {
			return age;
		}
		try {
				Calendar c = Calendar.getInstance();
				int nowYear = c.get(Calendar.YEAR);
				int nowMonth = c.get(Calendar.MONTH) + 1;
				int nowDay = c.get(Calendar.DATE);
				// Digits are split arithmetically: birt / 10000 is the year, birt % 10000 / 100
				// the month and birt % 100 the day, so a value ending in 0615 gives month 6, day
				// 15.
				int ageInt = nowYear - birt / 10000 - 1;
				if (birt % 10000 / 100 < nowMonth) {
					ageInt += 1;
				} else if (birt % 10000 / 100 == nowMonth) {
					if (birt % 100 <= nowDay) {
						ageInt += 1;
					}
				}
				age = ageInt;
			
		} catch (Throwable e) {
			MLog.error("DateConvertAgeUtil", "DateConvertAgeUtil conventPersonAgeByBirthDate error" + e);
		}
		return age;
	}
}
