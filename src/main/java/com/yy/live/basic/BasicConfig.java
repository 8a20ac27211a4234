/*
 * Holds a single static boolean flag shared by the whole process; it starts false.
 */
package com.yy.live.basic;

import com.dodola.rocoo.Hack;

public class BasicConfig 
{
    public static boolean enabled;

    public BasicConfig()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
