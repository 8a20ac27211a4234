/*
 * Bridges a native signalling library and the Java side: init loads three shared libraries, starts
 * a VideoHiidoStatHelper and calls the native InitSDK, recording success in mInit. Requests and
 * table queries go out through static native methods, which depend on the libraries that init
 * loads. The public instance methods relay events, LBS caches, client config and network updates
 * to the SdkApi supplied at construction. Each relay method does nothing useful without an SdkApi.
 * Except for onEvent in debug mode, each one logs and swallows exceptions, giving a zero-length
 * array or 0 in place of data.
 */
package com.bratevik.jni;

import android.util.Log;

import com.duowan.mobile.LibraryLoader;
import com.duowan.mobile.mediaproxy.VideoHiidoStatHelper;
import com.duowan.mobile.utils.Logger;
import com.bratevik.base.SdkApi;

public class YYSdk
{
    /**
     * Static, so calling setDebugMode on any instance changes how onEvent handles exceptions for
     * every instance.
     */
    static boolean mDebug = false;
    /**
     * Upper bound on load attempts in init; only an UnsatisfiedLinkError uses up an attempt.
     */
    static int kMaxTry = 3;
    private SdkApi mApi = null;
    /**
     * True only after an attempt in which InitSDK returned 0; set back to false when InitSDK
     * returns anything else.
     */
    private boolean mInit = false;
    public boolean isInit()
    {
        return mInit;
    }

    public YYSdk(SdkApi api)
    {
        mApi = api;
    }

    /**
     * Returns true only if the libraries load and InitSDK(param) returns 0. An
     * UnsatisfiedLinkError anywhere in the try block, including from the native InitSDK call
     * itself, is logged and retried, up to kMaxTry (3) attempts, then false is returned. A
     * non-zero InitSDK result returns false at once with no further attempt, and any other
     * throwable propagates to the caller.
     */
    public boolean init(byte[] param)
    {
        int failed = 0;
        while (failed < kMaxTry)
        {
            try
            {
                // All three loads are repeated on every attempt, so a retry also repeats loads
                // that already succeeded.
                LibraryLoader.loadLibrary("gnustl_shared");
                LibraryLoader.loadLibrary("protocomm");
                LibraryLoader.loadLibrary("signalsdk");

                VideoHiidoStatHelper videoHiidoStatHelper = new VideoHiidoStatHelper();
                videoHiidoStatHelper.init();
                Logger.info(this, "YYSdk LoadLibrary success!");
                int ret = InitSDK(param);
                if (ret == 0)
                {
                    mInit = true;
                }
                else
                {
                    Logger.info(this, "YYSdk LoadLibrary failed, ret=" + ret);
                    mInit = false;
                }

                return mInit;
            }
            catch (UnsatisfiedLinkError e)
            {
                Logger.error(this, "YYSdk LoadLibrary failed " + e.getMessage());
                failed++;
            }
        }

        return false;
    }

    public native int InitSDK(byte[] param);

    public static native void DeInitSDK();

    public static native int sendRequest(int type, int uri, byte[] data);

    public void setDebugMode(boolean b)
    {
        mDebug = b;
    }

    /**
     * With no SdkApi this is a no-op. In debug mode an exception from the SdkApi escapes to the
     * caller; otherwise it is logged with both type codes and the payload length, then dropped.
     */
    public void onEvent(int mType, int eType, byte[] data)
    {
        if (mApi == null)
        {
            return;
        }

        if (mDebug)
        {
            mApi.onEvent(mType, eType, data);
        }
        else
        {
            try
            {
                mApi.onEvent(mType, eType, data);
            }
            catch (Exception e)
            {
                Log.i("YYSDK", "YYSDK onEvent, exception, mType=" + mType + " eType=" + eType + " data.len=" + data.length);
                String cause = e.getMessage();
                if (cause != null)
                {
                    Logger.error("YYSDK", cause);
                }
                else
                {
                    Logger.error("YYSDK", "unknow exception");
                }
            }
        }
    }

    /**
     * Returns the SdkApi result as is; with no SdkApi, or when the call throws any Exception, a
     * zero-length array is returned instead of an exception.
     */
    public byte[] getAntiRes(byte[] info, int type)
    {
        if (mApi != null)
        {
            try
            {
                return mApi.getAntiRes(info, type);
            }
            catch (Exception e)
            {
                String cause = e.getMessage();
                if (cause != null)
                {
                    Logger.error("YYSDK", cause);
                }
                else
                {
                    Logger.error("YYSDK", "unknow exception");
                }
                byte[] res = ("").getBytes();
                return res;
            }
        }

        return ("").getBytes();
    }


    /**
     * Failures of the SdkApi call are only logged, so the caller cannot tell whether the cache was
     * updated.
     */
    public void cacheLbsIp(int type, byte[] buffer)
    {
        if (mApi != null)
        {
            try
            {
                mApi.cacheLbsIp(type, buffer);
            }
            catch (Exception e)
            {
                String cause = e.getMessage();
                if (cause != null)
                {
                    Logger.error("YYSDK", cause);
                }
                else
                {
                    Logger.error("YYSDK", "unknow exception");
                }
            }
        }
    }

    public static native int getLocalSockPort();

    /**
     * Same fallback as getAntiRes: a zero-length array when there is no SdkApi or the call throws.
     */
    public byte[] getLbsIp(int type)
    {
        if (mApi != null)
        {
            try
            {
                return mApi.getLbsIp(type);
            }
            catch (Exception e)
            {
                String cause = e.getMessage();
                if (cause != null)
                {
                    Logger.error("YYSDK", cause);
                }
                else
                {
                    Logger.error("YYSDK", "unknow exception");
                }
                byte[] res = ("").getBytes();
                return res;
            }
        }

        return ("").getBytes();
    }

    /**
     * Errors from the SdkApi are logged and dropped.
     */
    public void cacheDynDefLbs(byte[] buffer)
    {
        if (mApi != null)
        {
            try
            {
                mApi.cacheDynDefLbs(buffer);
            }
            catch (Exception e)
            {
                String cause = e.getMessage();
                if (cause != null)
                {
                    Logger.error("YYSDK", cause);
                }
                else
                {
                    Logger.error("YYSDK", "unknow exception");
                }
            }
        }
    }

    /**
     * Zero-length array when there is no SdkApi or the call throws.
     */
    public byte[] getDynDefLbs()
    {
        if (mApi != null)
        {
            try
            {
                return mApi.getDynDefLbs();
            }
            catch (Exception e)
            {
                String cause = e.getMessage();
                if (cause != null)
                {
                    Logger.error("YYSDK", cause);
                }
                else
                {
                    Logger.error("YYSDK", "unknow exception");
                }
                byte[] res = ("").getBytes();
                return res;
            }
        }

        return ("").getBytes();
    }


    public void cacheCliConfig(byte[] buffer)
    {
        if (mApi != null)
        {
            try
            {
                mApi.cacheCliConfig(buffer);
            }
            catch (Exception e)
            {
                String cause = e.getMessage();
                if (cause != null)
                {
                    Logger.error("YYSDK", cause);
                }
                else
                {
                    Logger.error("YYSDK", "unknow exception");
                }
            }
        }
    }

    /**
     * Zero-length array when there is no SdkApi or the call throws.
     */
    public byte[] getCliConfig()
    {
        if (mApi != null)
        {
            try
            {
                return mApi.getCliConfig();
            }
            catch (Exception e)
            {
                String cause = e.getMessage();
                if (cause != null)
                {
                    Logger.error("YYSDK", cause);
                }
                else
                {
                    Logger.error("YYSDK", "unknow exception");
                }
                byte[] res = ("").getBytes();
                return res;
            }
        }

        return ("").getBytes();
    }


    /**
     * Gives 0 when there is no SdkApi; an exception is swallowed without any logging and also
     * leaves 0.
     */
    public int getISPType()
    {
        int ispType = 0;
        if (mApi != null)
        {
            try
            {
                ispType = mApi.getISPType();
            }
            catch (Exception e)
            {
            }
        }

        return ispType;
    }

    /**
     * Logs the call first, even when there is no SdkApi to forward it to.
     */
    public void updateNetInfo()
    {
        Logger.info("YYSDK", "YYSDK::updateNetInfo");
        if (mApi != null)
        {
            try
            {
                mApi.updateNetInfo();
            }
            catch (Exception e)
            {
                Logger.error("YYSDK", "YYSDK::updateNetInfo: exception:" + e.toString());
            }
        }
    }

    /**
     * Static native table reads; LoginCredentials calls queryInfo with type 0, sub-type 1 and
     * param 0 to fetch login data.
     */
    public static native byte[] getAllRows(int tableId, int subType);
    public static native byte[] getRow(int tableID, int subType, int service_type);
    public static native byte[] queryInfo(int type, int subType, long param);
}
