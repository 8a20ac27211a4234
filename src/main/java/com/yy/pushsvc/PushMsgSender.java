/*
 * Defines request messages for the push protocol as Marshallable subclasses. Each one is tagged
 * with a type code through setType and is serialized by calling marshallInit, pushing its own
 * fields, then delegating to Marshallable.marshall. The messages carry account and password bytes,
 * a fetch limit, or a set of 64-bit message ids to acknowledge. PushMsgSender itself keeps the
 * PushService it was built with.
 */
package com.yy.pushsvc;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class PushMsgSender {

    /* pointer to mobile phone's PushService */
    public PushService mContext;

    public PushMsgSender(PushService context) {
        mContext = context;
    }

    public void login(byte[] account, byte[] passwd) {
        new PushLogin(account, passwd);
        Log.i("Push", "PushMsgSender login");
    }

    /**
     * Type code 0. marshall writes the account bytes first and then the password bytes.
     */
    public static class PushLogin extends Marshallable {
        byte[] mAccount;
        byte[] mPasswd;

        PushLogin(byte[] account, byte[] passwd) {
            super.setType(0);

            mAccount = account;
            mPasswd =  passwd;
        }
        
        @Override
        public byte[] marshall() {
            marshallInit();

            pushBytes(mAccount);
            pushBytes(mPasswd);

            return super.marshall();
        }

        @Override
        public void unmarshall(byte[] data) {
        }
    }
    
    /**
     * Type code 2. It carries no fields of its own beyond what marshallInit and the base marshall
     * write.
     */
    public static class APPing extends Marshallable {

        APPing() {
            super.setType(2);
        }
        
        @Override
        public byte[] marshall() {
            marshallInit();

            return super.marshall();
        }
    }

    /**
     * Type code 8. It carries the maximum number of messages to fetch as an int.
     */
    public static class FetchPushMsg extends Marshallable {

        private int maxMsgLimit;

        public FetchPushMsg(int maxMsgLimit) {
            super.setType(8);
            this.maxMsgLimit = maxMsgLimit;
        }
        
        @Override
        public byte[] marshall() {
            marshallInit();
            pushInt(maxMsgLimit);
            return super.marshall();
        }

        @Override
        public void unmarshall(byte[] data) {
            // Reads the base fields first and then the limit, mirroring the order in which
            // marshall writes them.
            super.unmarshall(data);
            
            maxMsgLimit = popInt();
        }
    }
    
    public static class FetchPushMsgAck extends Marshallable {

        /**
         * The HashSet drops duplicate ids. Adding 5, 7 and 5 marshals a count of 2 followed by two
         * int64 values, in hash order rather than insertion order.
         */
        private Set<Long> idSet = new HashSet<Long>();

        FetchPushMsgAck() {
            super.setType(10);
        }

        public void addKey(Long key) {
            idSet.add(key);
        }

        @Override
        public byte[] marshall() {
            marshallInit();
            pushInt(idSet.size());
            for (Long key : idSet) {
                pushInt64(key);
            }
            return super.marshall();
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // Clearing first makes decoding replace any ids already held instead of merging with
            // them. A negative count leaves the set empty because the loop never runs.
            idSet.clear();
            int size = popInt();
            for (int i = 0; i < size; i++) {
                long val = popInt64();
                idSet.add(val);
            }
        }
    }

}
