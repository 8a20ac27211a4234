/*
 * Tracks a login through CommonOptionStat under the action name login. Both finishLogin and the
 * finish override end in CommonOptionStat.finish with the same success flag and error code.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class LoginStat extends CommonOptionStat {
    public LoginStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getActionName() {
        return "login";
    }

    public void finishLogin(boolean success, int errorCode, int userId) {
        finish(success, errorCode);
    }

    @Override
    public void finish(boolean success, int errorCode) {
        super.finish(success, errorCode);
    }
}
