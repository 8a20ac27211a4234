/*
 * Sends open-platform auth requests, a credit login or an app check, through the SDK outlet, and
 * tags each one with a freshly generated context. Replies arrive on a main-looper handler as
 * message 110004, are parsed into auth events and are forwarded to IAuthorizeLoginClient listeners
 * only when their context matches the latest request of that type. Timeouts for either request
 * become synthetic failure events sent through the same callbacks. The last context per request
 * type is the only shared state linking a request to its reply.
 */
package com.garvato.core.opensdklogin;

import android.os.Looper;

import com.yy.mobile.YYHandler;
import com.yy.udbauth.AuthEvent.AuthBaseEvent;
import com.yy.udbauth.AuthEvent.OpenCheckAppEvent;
import com.yy.udbauth.AuthEvent.OpenLoginEvent;
import com.yy.udbauth.AuthEvent.TimeoutEvent;
import com.yy.udbauth.AuthRequest.AuthBaseReq;
import com.yy.udbauth.AuthRequest.OpenCheckAppReq;
import com.yy.udbauth.AuthRequest.OpenCreditLoginReq;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.user.UserInfo;
import com.bratevik.outlet.OutletMessages;
import com.bratevik.outlet.PacketCodec;
import com.bratevik.outlet.SdkFacade;
import com.garvato.core.yyhandler.SdkHandlerManager;

public class OpenSdkLoginCore extends AbstractBaseCore implements IOpenSdkLogin   {

    private String loginContext;

    private String checkAppContext;

    private String authToken;

    /**
     * Field initializers run before the constructor body, so the handler already exists when it is
     * registered here; after this the instance receives both core client notifications and SDK
     * messages.
     */
    public OpenSdkLoginCore() {
        CoreManager.addClient(this);
        SdkHandlerManager.getInstance().getSdkHandler().addHandler(handler);
    }

    private YYHandler handler = new YYHandler(Looper.getMainLooper()) {

        // Kick-off messages are received but not acted on.
        @YYHandler.MessageHandler(message = 10019)
        public void onKickOff(OutletMessages.DataHeaderResponse res) {
        }

        @YYHandler.MessageHandler(message = 110004)
        public void onAuthRes(OutletMessages.ConfigResponse res) {
             int kind = res.kind;
            // Only kind 0x000004 reaches parsing; kind 200 passes this check but is dropped by the
            // inner one, and every other kind is ignored.
            if(kind == 200 || kind == 0x000004) {
                if(kind != 200) {
                    AuthBaseEvent event = AuthSDK.parseEvent(res.payload);
                    OpenSdkLoginCore.this.onAuthEvent(event);
                }
            }
        }
    };

    /**
     * Each event is matched against the context of the latest request of its type, so replies from
     * an earlier request of the same type are dropped.
     */
    public void onAuthEvent(AuthBaseEvent event){
        if (event instanceof OpenCheckAppEvent) {
            OpenCheckAppEvent checkAppEvent = (OpenCheckAppEvent)event;
            if(checkAppEvent.context.equals(checkAppContext)){
                notifyClients(IAuthorizeLoginClient.class, "onGetAppInfo", checkAppEvent);
            }
        } else if (event instanceof OpenLoginEvent) {
            OpenLoginEvent oLoginEvent = (OpenLoginEvent)event;
            if(oLoginEvent.context.equals(loginContext)){
                notifyClients(IAuthorizeLoginClient.class, "onGetAuthResult", oLoginEvent);
            }
        } else if (event instanceof TimeoutEvent) {
            TimeoutEvent timeEvent = (TimeoutEvent)event;
            // The login context is checked first; a timeout that matches neither stored context is
            // dropped.
            if(timeEvent.context.equals(loginContext)) {
                OpenLoginEvent oLoginEvent = new OpenLoginEvent();
                // The synthetic failure carries uiAction 1 and errCode -9889, so listeners handle
                // a timeout through the same callback as a real result.
                oLoginEvent.uiAction = 1;
                oLoginEvent.errCode  = -9889;
                oLoginEvent.description = "请求超时";
                notifyClients(IAuthorizeLoginClient.class, "onGetAuthResult", oLoginEvent);
            }else if(timeEvent.context.equals(checkAppContext)) {
                OpenCheckAppEvent checkAppEvent = new OpenCheckAppEvent();
                checkAppEvent.uiAction = 1;
                checkAppEvent.errCode  = -9889;
                checkAppEvent.description = "请求超时";
                notifyClients(IAuthorizeLoginClient.class, "onGetAppInfo", checkAppEvent);
            }
        }
    }

    @Override
    public void openCreditLogin(UserInfo userInfo,String packname, String openId, String plat) {
        //启动授权登入
        loginContext = AuthSDK.generateContext();
       // The context just generated is stored before sending so the reply can be matched; the
       // credit is looked up by the user's id as a string.
       OpenCreditLoginReq reqLogin = new OpenCreditLoginReq(String.valueOf(userInfo.userId), AuthSDK.getCredit(String.valueOf(userInfo.userId)), 0, null, packname, openId, plat, loginContext );
        sendRequest(reqLogin);
    }

    @Override
    public void checkApp(String packageName,String openid, String sign,String plat) {
        // As with login, a new context replaces checkAppContext before the request goes out.
        checkAppContext = AuthSDK.generateContext();
        OpenCheckAppReq checkApp = new OpenCheckAppReq(openid, sign, plat, packageName, checkAppContext);
        sendRequest(checkApp);
    }

    /**
     * The marshalled request becomes the packet's header bytes; the returned int is whatever the
     * outlet's sendPacket reports.
     */
    protected int sendRequest(AuthBaseReq req) {
        PacketCodec.ExtraMapPacket reqPakcet = new PacketCodec.ExtraMapPacket();
        reqPakcet.headerBytes = req.marshall();
        return SdkFacade.getInstance().getOutlet().sendPacket(reqPakcet);
    }

    @Override
    public void onNotifyAuthResult(String res) {
        // Passes the raw result string to IAuthorizeLoginClient listeners without checking it.
        notifyClients(IAuthorizeLoginClient.class, "onNotifyAuthResult", res);
    }

    @Override
    public void setAuthToken(String authToken){
        // Only stored here; getAuthToken returns it unchanged, and it is null until first set.
        this.authToken = authToken;
    }

    @Override
    public String getAuthToken(){
        return authToken;
    }

}
