/*
 * Holds eight int type codes, 0 through 7, as public constants; the code here gives them no
 * meaning beyond their values.
 */
package com.yy.mobile.liveapi.basicfunction;

/**
 * {@link BasicFunctionIds}
 * 控制左右滑主播功能的type
 */
public class BasicFunctionIds {

    public static final int FUNCTION_TYPE_0 = 0;
    public static final int FUNCTION_TYPE_1 = 1;
    public static final int FUNCTION_TYPE_2 = 2;
    public static final int FUNCTION_TYPE_3 = 3;
    public static final int FUNCTION_TYPE_4 = 4;
    public static final int FUNCTION_TYPE_5 = 5;
    public static final int FUNCTION_TYPE_6 = 6;
    public static final int FUNCTION_TYPE_7 = 7;

}
