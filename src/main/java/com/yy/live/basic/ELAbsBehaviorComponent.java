/*
 * Abstract base on top of ELBasicModule whose subclasses must react to size changes.
 */
package com.yy.live.basic;

import com.dodola.rocoo.Hack;

public abstract class ELAbsBehaviorComponent extends ELBasicModule
{

    public ELAbsBehaviorComponent()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    /**
     * Receives the new width and height.
     */
    public abstract void onSizeChanged(int width, int height);
    
}
