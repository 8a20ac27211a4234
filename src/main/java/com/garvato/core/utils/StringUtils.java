package com.garvato.core.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 字符串的工具方法.
 *
 */
public class StringUtils {

    /**
     * Returns true if the string is null or 0-length.
     *
     * @param pStr the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(String pStr) {
        return pStr == null || pStr.length() == 0;
    }

    public static boolean isNullOrEmpty(String pStr) {
        return isEmpty(pStr);
    }

    /** The int value of pStr, or 0 when it is not a number. */
    public static int toInt(String pStr) {
        long value = parseLongOrDefault(pStr == null ? null : pStr.trim(), 0);
        return value == (int) value ? (int) value : 0;
    }

    /**
     * <h3>判断两个字符串是否相等</h3>
     *
     * @see {@link #equal(String, String, boolean)}.
     */
    public static boolean equal(String pStr, String pStr2) {
        return equal(pStr, pStr2, false);
    }

    /**
     * 判断两个字符串是否相同
     *
     * @param pStr      字符串一
     * @param pStr2     字符串二
     * @param ignoreCase 如果是{@code true},大小写不敏感。
     * @return 如果两个字符串相等返回{@code true}，反之返回{@code false}
     */
    public static boolean equal(String pStr, String pStr2, boolean ignoreCase) {
        // Two nulls are equal. A null and a non-null are never equal.
        if (pStr != null && pStr2 != null) {
            return ignoreCase ? pStr.equalsIgnoreCase(pStr2) : pStr.equals(pStr2);
        } else {
            return pStr == null && pStr2 == null;
        }
    }

    /**
     * 格式化给出的数字，如：12323-》12,323
     *
     * @param pStrPattern 数字格式模式，为null则采用默认格式",###,###"
     * @param pFormatNum  需要被格式化的数字
     * @return 已经格式化过的字符串
     */
    public static String formatNumber(String pStrPattern, long pFormatNum) {
        // The default pattern groups by thousands: 12323 becomes "12,323". The separator comes
        // from the default locale.
        if (pStrPattern == null) {
            pStrPattern = ",###,###";
        }
        // A BigDecimal built from a long is exact, so large values lose no digits.
        java.math.BigDecimal bigdecformat = new BigDecimal(pFormatNum);
        DecimalFormat decFormat = new DecimalFormat(pStrPattern);
        return decFormat.format(bigdecformat);
    }

    /**
     * 将字符串转换为{@code long}值.当字符串不是数字的时候返回默认值.
     *
     * @param pStrNum 字符串
     * @param pDef    当格式错误的时候，返回默认值。
     * @return 转换后的结果。
     */
    public static long parseLongOrDefault(String pStrNum, long pDef) {
        // Null, empty, non-numeric or out-of-range input all return pDef. Catching Throwable keeps
        // any parse failure from reaching the caller.
        try {
            return Long.parseLong(pStrNum);
        } catch (Throwable e) {
            return pDef;
        }
    }
}
