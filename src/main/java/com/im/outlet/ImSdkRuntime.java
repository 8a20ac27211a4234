/*
 * Provides the lazily created SDK runtime singleton that wraps a `ProtoManagerImpl`. The first
 * `getInstance()` loads three native libraries in a fixed order, up to `maxLoadAttempts` times. It
 * builds the runtime with JNI enabled on the first full success, or with JNI disabled if every
 * attempt fails. The other methods forward to the proto manager under different names: client key
 * to header bytes, server key to footer bytes, app id to app version, SDK version to account.
 */
package com.im.outlet;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.LogUtils;
import com.im.base.ImModuleImpl;
import com.im.login.LoginModule;
import com.im.protomgr.ProtoManagerImpl;

public class ImSdkRuntime
{
    /**
     * Once assigned it is never replaced, so a runtime built after failed loading is returned for
     * good and later calls do not retry.
     */
    private static ImSdkRuntime instance = null;
    /**
     * Static, yet set by each constructor call to the `ImEventDispatcher` singleton.
     */
    private static ImEventDispatcher    handlerManager = null;

    private ProtoManagerImpl protoManager;

    private static int maxLoadAttempts = 3;

    public static  ImSdkRuntime getInstance()
    {
        synchronized (ImSdkRuntime.class)
        {
            if (instance == null) {
                // Each attempt requests all three libraries again from the first, so one that
                // loaded in an earlier attempt is asked for again.
                for (int attempts = 0; attempts < maxLoadAttempts; ++attempts)
                    try {
                        ImModuleManager.loadLibrary("gnustl_shared");
                        ImModuleManager.loadLibrary("protocomm");
                        ImModuleManager.loadLibrary("imSDK");
                        LogUtils.info(ImModuleManager.MODULE_NAME, "ImSdk LoadLibrary success!");
                        // JNI is enabled only when all three loads in the same attempt returned
                        // normally.
                        instance =  new ImSdkRuntime(true);
                        return instance;
                    } catch (UnsatisfiedLinkError e) {
                        LogUtils.info(ImModuleManager.MODULE_NAME, "ImSdk LoadLibrary failed:UnsatisfiedLinkError " + ((e.getMessage() == null) ? "null" : e.getMessage()));
                    } catch (SecurityException e) {
                        LogUtils.info(ImModuleManager.MODULE_NAME, "ImSdk LoadLibrary failed:SecurityException " + ((e.getMessage() == null) ? "null" : e.getMessage()));
                    } catch (NullPointerException e) {
                        LogUtils.info(ImModuleManager.MODULE_NAME, "ImSdk LoadLibrary failed:NullPointerException " + ((e.getMessage() == null) ? "null" : e.getMessage()));
                    } catch (Throwable e) {
                        LogUtils.info(ImModuleManager.MODULE_NAME, "ImSdk LoadLibrary failed:UnknownError " + e);
                    }
                // Reached only after every attempt failed; the proto manager is then built without
                // native support.
                instance =  new ImSdkRuntime(false);
            }

        }
        return instance;
    }

    private ImSdkRuntime( boolean jniEnabled )
    {
        protoManager = new ProtoManagerImpl(jniEnabled);

        handlerManager = ImEventDispatcher.getInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * Answers whether the proto manager supports the given app id, boxed as a `Boolean`.
     */
    public Boolean isEnabled(int appId)
    {
        return protoManager.isSupported(appId);
    }


    public ImEventDispatcher getHandlerManager()
    {
        return handlerManager;
    }

    public LoginModule getLoginManager()
    {
        return protoManager.getLoginModule();
    }

    public ImModuleImpl getPushManager()
    {
        return protoManager.getChannelModule();
    }

    public ImModuleImpl getSyncManager()
    {
        return protoManager.getReportModule();
    }

    public void start(Context context)
    {
        protoManager.start(context );
    }
    
    public Context getAppContext()
    {
        return protoManager.getAppContext();
    }

    public byte[] getClientKey()
    {
        return protoManager.getHeaderBytes();
    }

    public void setClientKey(byte[] key)
    {
        protoManager.setHeaderBytes(key);
    }

    public byte[] getServerKey()
    {
        return protoManager.getFooterBytes();
    }

    public void setServerKey(byte[] key)
    {
        protoManager.setFooterBytes(key);
    }

    public int getAppId()
    {
        return protoManager.getAppVersion();
    }

    public void setAppId(int appId)
    {
        protoManager.setAppVersion(appId);
    }

    public String getSdkVersion()
    {
        return protoManager.getAccount();
    }

    public void setSdkVersion(String version)
    {
        protoManager.setAccount( version);
    }
}
