/*
 * Payload-free action whose only information is its type name, a fixed copy of its qualified class
 * name.
 */
package com.yy.mobile.model.action;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;

public final class LogoutAction implements Action {
    public LogoutAction() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.model.action.LogoutAction";
    }
}
