package com.yy.live.basic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.garvato.core.CoreManager;
import com.garvato.core.ICoreClient;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.utils.IConnectivityCore;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedDispatcher;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;

/**
 * Base of the live room modules. A room component creates a module by name, hands it its
 * ELModuleContext through init and passes its lifecycle on; the module is a core client from init
 * to dispose, so its @CoreEvent methods receive the room's events.
 *
 * init -> onCreate (fills the fields below) -> onModuleInit -> onInit;
 * dispose -> onDispose -> onDestroy -> onModuleDestroy -> destroy.
 */
public abstract class ELBasicModule implements ModuleHandle, BackPressedListener {

    protected ELModuleContext moduleContext;
    protected Component component;
    protected Fragment hostFragment;
    protected Fragment parentFragment;
    protected Fragment mMagicContext;
    protected FragmentActivity activity;
    protected Activity hostActivity;
    protected Activity mActivityContext;
    protected FragmentActivity context;
    protected Activity mContext;
    protected Context hostContext;
    protected ViewGroup rootView;

    private Handler handler;
    /** The room screen's back-key token while subscribed, else 0. */
    private int backPressToken;

    @Override
    public void init(ELModuleContext context, String args) {
        onCreate(context, args);
    }

    public void onCreate(ELModuleContext moduleContext, String args) {
        this.moduleContext = moduleContext;
        component = moduleContext == null ? null : moduleContext.<Component>getComponent();
        hostFragment = component;
        parentFragment = component;
        mMagicContext = component;
        activity = component == null ? null : component.getActivity();
        hostActivity = activity;
        mActivityContext = activity;
        context = activity;
        mContext = activity;
        hostContext = activity;
        rootView = moduleContext == null ? null : moduleContext.getViewGroup(0);
        CoreManager.addClient(this);
        onModuleInit(moduleContext, args);
    }

    public void onModuleInit(ELModuleContext moduleContext, String args) {
        onInit(moduleContext, args);
    }

    public void onInit(ELModuleContext moduleContext, String args) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onOrientationChanges(boolean isLandscape) {
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void dispose() {
        onDispose();
    }

    public void onDispose() {
        onDestroy();
    }

    public void onDestroy() {
        onModuleDestroy();
    }

    public void onModuleDestroy() {
        destroy();
    }

    public void destroy() {
        CoreManager.removeClient(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public Context getContext() {
        return activity;
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** True while the room's activity is there and not finishing. */
    public boolean checkActivityValid() {
        return activity != null && !activity.isFinishing();
    }

    public boolean isLandScape() {
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public ChannelController getChannelCore() {
        return CoreManager.getChannelController();
    }

    public ChannelController getChannelController() {
        return CoreManager.getChannelController();
    }

    /** Another module of the same room, by its name under com.yy.live.module; null if none. */
    protected ModuleHandle findModule(String module) {
        return ModuleRegistry.getInstance().getModule("com.yy.live.module." + module);
    }

    public void notifyClients(Class<? extends ICoreClient> clazz, String notifyName, Object... args) {
        CoreManager.notifyClients(clazz, notifyName, args);
    }

    /** The back key while subscribed; false leaves the press unhandled. */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean persist() {
        return false;
    }

    /** Puts this module on top of the room screen's back-key stack, once. */
    protected void subscribeBackPressListener() {
        BackPressedDispatcher dispatcher = getBackPressedDispatcher();
        if (dispatcher != null && backPressToken == 0) {
            backPressToken = dispatcher.careBackPressed(this);
        }
    }

    protected void unSubscribeBackPressListener() {
        BackPressedDispatcher dispatcher = getBackPressedDispatcher();
        if (dispatcher != null && backPressToken != 0) {
            dispatcher.cancel(backPressToken);
            backPressToken = 0;
        }
    }

    private BackPressedDispatcher getBackPressedDispatcher() {
        return component == null || component.getTemplate() == null ? null : component.getTemplate().getBackPressHandler();
    }
}
