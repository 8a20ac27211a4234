/*
 * Report module that installs a ReportDispatcher as its event listener, so report events are
 * decoded into ReportMessages and dispatched.
 */
package com.im.report;

import com.dodola.rocoo.Hack;
import com.im.base.ImModuleImpl;
import com.im.protomgr.ProtoManagerImpl;

public class ReportModule extends ImModuleImpl {

    public ReportModule(ProtoManagerImpl protoManager) {
        super(protoManager);
        eventListener = new ReportDispatcher(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
