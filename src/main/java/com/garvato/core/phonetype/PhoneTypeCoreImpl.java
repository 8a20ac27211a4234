/*
 * Keeps AppConfig's currentLevel in step with hardware decoding. The constructor registers this
 * object as a client with CoreManager and applies the media core's current decode state. That call
 * and each later onHardwareDecodeChanged event share one rule: level 1 or 2 drops to 0 when
 * hardware decoding is off.
 */
package com.garvato.core.phonetype;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.utils.ClientNotifier;

public class PhoneTypeCoreImpl extends AbstractBaseCore implements PhoneTypeCore {

    public PhoneTypeCoreImpl() {
        MLogger.debug(this, "PhoneTypeCoreImpl init");
        CoreManager.addClient(this);
        // Runs the rule once at construction, so a level set before this core existed is checked
        // without waiting for an event.
        onHardwareDecodeChanged(CoreManager.getMediaCore().isHardwareDecode());
    }
    @CoreEvent(clientClass = IMediaClient.class)
    public void onHardwareDecodeChanged(boolean isHardwareDec){
        MLogger.debug(this,"setHardwareDecode?"+isHardwareDec);
        // 当前档位为2或1且硬解不可用时，降为档位0
        if(AppConfig.getInstance().currentLevel == 2
                || AppConfig.getInstance().currentLevel == 1) {
            if (!isHardwareDec) {
                AppConfig.getInstance().currentLevel = 0;

                // Clients are told only when the level was actually lowered; level 0, other
                // levels, or hardware decoding on send nothing.
                CoreManager.getCore(ClientNotifier.class)
                        .notifyClients(INotifyClient.class, "onPhoneTypeChange");

                // A defaultLevel of -1 is left as it is; any other value is overwritten with
                // currentLevel, which is 0 at this point.
                if(AppConfig.getInstance().defaultLevel!=-1){
                    AppConfig.getInstance().defaultLevel = AppConfig.getInstance().currentLevel;
                }
            }
        }
    }
}
