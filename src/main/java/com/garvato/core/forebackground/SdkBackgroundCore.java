/*
 * Turns foreground and background events into SDK-wide state changes. The two annotated handlers
 * forward to changeToForeground and changeToBackground, which report app status to the auth core,
 * set the IM login core's foreground flag, inform the media core when one exists, and start or
 * stop LogStorage.
 */
package com.garvato.core.forebackground;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.crash.LogStorage;

public class SdkBackgroundCore   extends AbstractBaseCore implements SdkBackgroundApi {
    private static String TAG = "SdkBackgroundCore";

    public SdkBackgroundCore(){
        // Adds this object as a CoreManager client. The @CoreEvent methods below carry the same
        // names as the strings ForeBackgroundCore passes to notifyClients.
        CoreManager.addClient(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @CoreEvent(clientClass = IForeBackgroundClient.class)
    public void onBack2foreground(){
     changeToForeground();
    }
    @CoreEvent(clientClass = IForeBackgroundClient.class)
    public void onFore2background(){
        changeToBackground();
    }


    @Override
    public void changeToForeground() {
        MLogger.info(TAG,"changeToForeground");

        CoreManager.getAuthCore().sendAppStatusReq(true);
        CoreManager.getImLoginCore().setForeground(true);
        // getMediaCore can return null, so it is checked first, and onAppBackground takes the
        // inverse flag: false here and true in changeToBackground.
        if(CoreManager.getMediaCore()!=null){
            CoreManager.getMediaCore().onAppBackground(false);
        }
        LogStorage.getInstance().start();
    }

    @Override
    public void changeToBackground() {

        MLogger.info(TAG,"changeToBackground");
        CoreManager.getAuthCore().sendAppStatusReq(false);
        CoreManager.getImLoginCore().setForeground(false);
        if(CoreManager.getMediaCore()!=null){
            CoreManager.getMediaCore().onAppBackground(true);
        }
        LogStorage.getInstance().stop();
    }

}
