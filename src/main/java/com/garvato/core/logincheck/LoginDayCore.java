/*
 * Asks the server for the signed-in user's sign-in day count and passes each reply on to
 * ILoginDayClient listeners. The constructor registers this instance for core events and registers
 * the protocol classes. After that, requestLoginDay sends a request whose body holds only its
 * extra-info map. When the reply arrives, onReceive matches it by command and sub-command, reads
 * its fields and notifies listeners.
 */
package com.garvato.core.logincheck;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

/**
 * 查询用户当月的累计签到天数
 * 此接口目前只用来查询用户的签到天数
 */

public class LoginDayCore extends AbstractBaseCore implements LoginDayRequester {

    public LoginDayCore() {
        // Registering here lets the @CoreEvent handler below receive IEntClient events for this
        // instance.
        CoreManager.addClient(this);
        LoginDayProtocol.registerProtocols();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void requestLoginDay() {
        LoginDayProtocol.QueryLoginDayRequest req = new LoginDayProtocol.QueryLoginDayRequest();
        sendEntRequest(req);
        MLogger.debug(this, "requestLoginDay");
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase protoHeader) {
        // The cast below depends on both checks: command 3113 and then the response sub-type 0x02,
        // which tells the reply apart from the request (sub-type 0x01) on the same command.
        if (protoHeader.getAppId().equals(LoginDayProtocol.LoginDayCommands.loginDayCommand)) {
            Uint32 subCmd = protoHeader.getSubAppId();
            MLogger.debug(this, "LoginDay LOGIN_DAY_MAX");
            if (subCmd.equals(LoginDayProtocol.QueryLoginDayResponse.subCommand)) {
                MLogger.debug(this, "LoginDay LOGIN_DAY_MIN");
                // Only loginDay and uid go to listeners, with uid widened from Uint32 to long.
                LoginDayProtocol.QueryLoginDayResponse header = (LoginDayProtocol.QueryLoginDayResponse) protoHeader;
                // The reply carries no result code: a decoded reply is the success (0) clients check for.
                notifyClients(ILoginDayClient.class,
                        "onQueryLoginDay",
                        0, header.loginDay.intValue(),
                        header.uid.longValue());
            }
        }
    }
}
