/*
 * Keeps a TurnTableEntryController alive for the module's lifetime: init creates it and attaches
 * it to the host activity, and destroy releases it before the base teardown. When an
 * IChannelTurntableClient event arrives, it looks up the gift module by name and asks it to check
 * and show its gift.
 */
package com.yy.live.module.turntable;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.live.basic.ModuleHandle;
import com.yy.live.module.giftmodule.GiftModule;
import com.yy.mobile.ui.turntable.TurnTableEntryController;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.garvato.core.CoreEvent;

public class NewTurnTableModule extends ELBasicModule {
    private TurnTableEntryController turnTableManager;
    public NewTurnTableModule() {
        super();
    }

    @Override
    public void init(ELModuleContext elModuleContext, String moduleName) {
        super.init(elModuleContext, moduleName);
        turnTableManager = new TurnTableEntryController();
        // Attached only after super.init has run, so the inherited activity is in place.
        turnTableManager.attach(activity);
    }

    @Override
    public void onOrientationChanges(boolean landscape) {

    }

    @Override
    public void destroy() {
        // Released before super.destroy(), which is the reverse of the order init uses.
        turnTableManager.onDestroy();
        super.destroy();
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void loadGiftComponent() {
        ModuleHandle ml = findModule("giftmodule.GiftModule");
        // The instanceof test also rejects null, so nothing is called when the named module is
        // missing or has another type.
        if (ml != null && ml instanceof GiftModule)
            ((GiftModule) ml).checkAndShowGift();
    }

}
