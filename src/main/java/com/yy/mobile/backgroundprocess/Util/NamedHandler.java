package com.yy.mobile.backgroundprocess.Util;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler that carries the name of its thread, for logs.
 */
public class NamedHandler extends Handler {
    private final String name;

    public NamedHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    @Override
    public String toString() {
        return name + " " + super.toString();
    }
}
