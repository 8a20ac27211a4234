/*
 * Android Handler carrying a mutable name that appears only in toString. Each constructor mirrors
 * a Handler constructor; the forms without a Looper bind to the calling thread's looper.
 */
package com.yy.mobile.stuckminor.base;

import android.os.Handler;
import android.os.Looper;

public class NamedHandler extends Handler {

    private String mName;

    public NamedHandler(String name) {
        super();
        setName(name);
    }

    public NamedHandler(String name, Callback callback) {
        super(callback);
        setName(name);
    }

    public NamedHandler(String name, Looper looper) {
        super(looper);
        setName(name);
    }

    public NamedHandler(String name, Looper looper, Callback callback) {
        super(looper, callback);
        setName(name);
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        // A null name is printed as "null".
        return "HandlerEx (" + mName + ") {}";
    }
}
