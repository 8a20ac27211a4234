/*
 * Lazily created singleton that keeps an application Context and an SdkEventDispatcher, both set
 * by callers and returned exactly as stored. Because it implements the raw HandlerHolder,
 * setHandler and getHandler take and return Object and forward to the typed dispatcher accessors.
 */
package com.garvato.core.yyhandler;

import android.content.Context;

import com.yy.mobile.SdkEventDispatcher;

public class SdkHandlerManager implements HandlerHolder{

    private Context mContext;
    private SdkEventDispatcher sdkHandler;
    private static SdkHandlerManager sInstance;

    @Override
    public void setHandler(Object handler) {
            // The cast throws ClassCastException for anything that is not an SdkEventDispatcher;
            // null passes through.
            setSdkHandler((SdkEventDispatcher) handler);

    }

    @Override
    public Object getHandler(){

        return getSdkHandler();

    }

    /**
     * synchronized so that concurrent first calls create one instance.
     */
    public synchronized static SdkHandlerManager getInstance() {
        if (sInstance == null) {
            sInstance = new SdkHandlerManager();
        }
        return sInstance;
    }

    private SdkHandlerManager() {
    }


    public void setAppContext(Context context) {
        mContext = context;
    }

    public SdkEventDispatcher getSdkHandler() {
        return sdkHandler;
    }

    public void setSdkHandler(SdkEventDispatcher handler) {
        sdkHandler = handler;
    }

    public Context getAppContext() {
        return mContext;
    }
}
