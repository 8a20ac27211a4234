/*
 * Integer code constants, each equal to the number in its name, shared by the module; the values 0
 * to 5, 100 and 10001 are declared.
 */
package com.im.base;

import com.dodola.rocoo.Hack;

/**
 * 基本常量定义
 */
public class ImConstants
{
    public static final int CODE_0 = 0;
    
    public static final int CODE_100 = 100;
    
    public static final int CODE_1 = 1;
    
    public static final int CODE_2 = 2;
    
    public static final int CODE_3 = 3;
    
    public static final int CODE_4 = 4;
    
    public static final int CODE_5 = 5;
    
    public static final int CODE_10001 = 10001;
    
    /**
     * The constructor's branch is dead, since Boolean.FALSE unboxes to false.
     */
    public ImConstants()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
    
}
