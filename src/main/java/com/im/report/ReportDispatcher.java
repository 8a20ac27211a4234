/*
 * Turns raw report events into typed messages. The event type selects a message class from a map,
 * reflection creates a fresh instance, unmarshall fills it from the bytes, and dispatch from
 * ImBaseHandler passes it on. Only TYPE_2 is mapped.
 */
package com.im.report;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;
import com.im.base.ImBaseHandler;
import com.im.base.ImModuleImpl;
import com.im.protocol.report.ReportMessages;

import java.util.TreeMap;

public class ReportDispatcher extends ImBaseHandler {

    /**
     * Keys are ReportTypes codes; each mapped class needs an accessible no-arg constructor for
     * newInstance.
     */
    private TreeMap<Integer, Class<? extends ReportMessages.BaseReportMessage>> messageClasses;

    public ReportDispatcher(ImModuleImpl reportModule) {
        super(reportModule);
        // type - class
        messageClasses = new TreeMap<Integer, Class<? extends ReportMessages.BaseReportMessage>>();
        messageClasses.put(ReportMessages.ReportTypes.TYPE_2, ReportMessages.ReportMessage.class);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onEvent(int type, byte[] bytes) {

        try {
            Class<? extends ReportMessages.BaseReportMessage> cls = messageClasses.get(type);
            // Unmapped types, such as TYPE_1, are logged and dropped.
            if (cls == null) {
                Logger.error("ImModule", "invalid index = " + type);
                return;
            }
            ReportMessages.BaseReportMessage message = cls.newInstance();
            message.unmarshall(bytes);
            dispatch(message);

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
