package com.bratevik.base;

/**
 * What the native signal SDK calls back into (through YYSdk): its events, and the caches it keeps
 * on the Java side (anti-abuse answers, LBS addresses, client config).
 */
public interface SdkApi {
    void onEvent(int mType, int eType, byte[] data);

    byte[] getAntiRes(byte[] info, int type);

    void cacheLbsIp(int type, byte[] buffer);

    byte[] getLbsIp(int type);

    void cacheDynDefLbs(byte[] buffer);

    byte[] getDynDefLbs();

    void cacheCliConfig(byte[] buffer);

    byte[] getCliConfig();

    int getISPType();

    void updateNetInfo();
}
