package com.yy.mobile.hardwareencoder.core;

/**
 * Told about the encoder's parameters as the encoder learns them (for example ":haveBFrame:true").
 */
public interface EncodeListener {
    void onEncodeEncParam(String param);
}
