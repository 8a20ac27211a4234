/*
 * Base for the LianMai state holders with one isIdle flag, true after construction and after
 * clear; LianMaiInviteState and LianMaiSession call this clear first in their overrides.
 */
package com.garvato.core.lianmai;

import com.dodola.rocoo.Hack;

public class LianMaiState {
    public boolean isIdle;

    public LianMaiState(){
        isIdle = true;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void clear(){
        isIdle = true;
    }
}
