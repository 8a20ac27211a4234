/*
 * Defines the report module's messages: numeric type codes, a base message and one concrete
 * message with a text payload. The base message reports module id 3 and returns whatever type its
 * subclass stored as the event type. ReportDispatcher uses these type codes to pick the class it
 * builds for an incoming event.
 */
package com.im.protocol.report;

import com.dodola.rocoo.Hack;
import com.im.protobase.LogStorage;

public class ReportMessages {

    public ReportMessages() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class ReportTypes {
        public final static int TYPE_1 = 1;
        public final static int TYPE_2 = 2;
        public final static int TYPE_3 = 3;
        public final static int TYPE_4 = 4;
        public final static int TYPE_5 = 5;
        public final static int TYPE_6 = 6;

        public ReportTypes() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class BaseReportMessage extends LogStorage {

        /**
         * Each subclass constructor sets this; BaseReportMessage leaves it at 0, so eventType
         * returns 0 unless a subclass assigns it.
         */
        protected int messageType;

        public BaseReportMessage() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int eventType() {
            return messageType;
        }

        // report module id
        @Override
        public int getModuleId() {
            // 3 is the module id that ProtoManagerImpl.onEvent routes to the report module.
            return 3;
        }
    }

    public static class ReportMessage extends BaseReportMessage {
        public String mMsg;

        public ReportMessage() {
            // TYPE_2 is the key ReportDispatcher maps to this class.
            messageType = ReportTypes.TYPE_2;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] buf) {
            // The superclass reads its part of the buffer first, so mMsg comes from the bytes that
            // follow; swapping these two calls would misread the string.
            super.unmarshall(buf);
            mMsg = popString16("utf-8");
        }
    }
}
