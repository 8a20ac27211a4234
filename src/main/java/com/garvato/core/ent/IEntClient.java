/*
 * Client callback interface that also holds the service connection states.
 */
package com.garvato.core.ent;

import com.garvato.core.ICoreClient;

public interface IEntClient extends ICoreClient {

    public static enum SvcConnectState {
        STATE_INIT(0),
        STATE_CONNECTED(1),
        STATE_READY(2),
        STATE_ERROR(3),
        STATE_UNKNOW_ERROR(4);
        
        private int mState;

        private SvcConnectState(int state) {
            this.mState = state;
        }

        public static SvcConnectState toSvcConnectState(int state) {
            // Maps the int code to a state by ordinal, so the constants must stay in code order;
            // -1 or 7 yields STATE_UNKNOW_ERROR.
            return (state < 0 || state > 4) ? STATE_UNKNOW_ERROR : values()[state];
        }
    }
}
