/*
 * Integer state constants, each equal to the number in its name, covering 0 to 5 with no gaps
 * though declared out of numeric order.
 */
package com.im.base;

import com.dodola.rocoo.Hack;

/**
 * 基本状态常量定义
 */
public class ImStateConstants
{
    public static final int STATE_3 = 3;
    
    public static final int STATE_2 = 2;
    
    public static final int STATE_1 = 1;
    
    public static final int STATE_0 = 0;
    
    public static final int STATE_5 = 5;
    
    public static final int STATE_4 = 4;
    
    public ImStateConstants()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
    
}
