/*
 * Concrete plugin that adds no behavior. It passes its controller and message handler to
 * AbstractDownloadPlugin and inherits the defaults that return false, so it handles none of the
 * events.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.plugin;

import com.dodola.rocoo.Hack;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadController;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.MessageHandler;

public class DefaultDownloadPlugin extends AbstractDownloadPlugin {
    public DefaultDownloadPlugin(DownloadController downloadService,
        MessageHandler messageHandler){
        super(downloadService, messageHandler);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
