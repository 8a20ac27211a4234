/*
 * Formats a count into a short Chinese string. The count is first divided by 1000, the result is
 * truncated (never rounded) at a fixed precision in one of four ranges, and trailing zeros are
 * then stripped by trimTrailingZeros.
 */
package com.yy.mobile.ui.utils;

/**
 * 数字字符串格式化
 */
public class CountFormatter {

    /**
     * 返回格式化后的数值字符串
     *
     * 数值先除以1000：
     * 结果小于1万时保留一位小数；
     * 1万到100万之间以“万”为单位保留两位小数；
     * 100万到1000万之间以“万”为单位取整；
     * 1000万及以上以“千万”为单位保留两位小数；
     * 末尾的0均去掉
     *
     * @param source 数值
     * @return 格式化后的字符串
     */
    public static  String formatCount(long source) {
        String sourceString;
        // Examples: 5,000 gives 5.0 and formats as "5"; 12,345,000 gives 12345, which becomes
        // floor(123.45)/100 = 1.23 and "1.23万"; 2,500,000,000 gives 2,500,000, which becomes
        // "250万"; 12,300,000,000 gives "1.23千万".
        float calculateFigure = (float) source / 1000;
        // The branches are checked from the largest range down, so each value falls into exactly
        // one range.
        if (calculateFigure >= 10000000) {
            double x = Math.floor((calculateFigure / 10000000) * 100) / 100;
            sourceString = trimTrailingZeros(String.valueOf(x));
            sourceString += "千万";

        } else if (calculateFigure >= 1000000) {
            double x = Math.floor(calculateFigure / 10000);
            sourceString = trimTrailingZeros(String.valueOf(x) );
            sourceString += "万";

        } else if (calculateFigure >= 10000) {
            double x = Math.floor((calculateFigure / 10000) * 100) / 100;
            sourceString = trimTrailingZeros(String.valueOf(x));
            sourceString += "万";

        } else {
            double x = Math.floor(calculateFigure * 10) / 10;
            sourceString = trimTrailingZeros(String.valueOf(x));

        }

        return sourceString;
    }

    /**
     * 去除字符串末尾的0
     */
    public static String trimTrailingZeros(String number) {
        // Strings without a decimal point are left alone, so "250" keeps its zero; "1.50" becomes
        // "1.5" and "5.0" first becomes "5." and then "5".
        if (number.indexOf(".") > 0) {
            number = number.replaceAll("0+?$", "");//去掉多余的0
            number = number.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return number;
    }

}
