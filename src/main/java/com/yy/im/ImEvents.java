/*
 * Holds the concrete event types; each has an Object[] constructor and a fixed id that the
 * dispatcher matches against Message.what.
 */
package com.yy.im;

public class ImEvents {
    
    /**
     * 空事件
     */
    public static class EmptyEvent extends YYImEvent {
        /**
         * Ignores params entirely, so the dispatcher's probe with null and a real dispatch behave
         * alike.
         */
        public EmptyEvent(Object[] params) {
        }

        @Override
        public int getEventId() {
            return 30004;
        }
    }
    
    public static class IntEvent extends YYImEvent {
        public int value;
        
        public IntEvent(Object[] params) {
            // The null check lets the dispatcher build a probe instance with null params; value
            // then keeps its default of 0.
            if (params != null) {
                // The first element must be an Integer; any other type throws ClassCastException,
                // which dispatch logs before moving to the next handler.
                value = (Integer)params[0];
            }
        }

        @Override
        public int getEventId() {
            return 30001;
        }
    }
    
    public static class ByteEvent extends YYImEvent {
        public byte value;
        
        public ByteEvent(Object[] params) {
            if (params != null) {
                // Same contract as IntEvent, except params[0] must be a Byte.
                value = (Byte)params[0];
            }
        }

        @Override
        public int getEventId() {
            return 30002;
        }
    }
    
    public static class LongEvent extends YYImEvent {
        public long value;
        
        public LongEvent(Object[] params) {
            if (params != null) {
                // Same contract as IntEvent, except params[0] must be a Long; an Integer here
                // throws ClassCastException.
                value = (Long)params[0];
            }
        }

        @Override
        public int getEventId() {
            return 30003;
        }
    }
}
