package com.yy.mobile.guid;

/**
 * 编解码协议
 */
public interface Codec {
    /**
     * 编码
     */
    public byte[] encode(byte[] raw);

    /**
     * 解码
     */
    public byte[] decode(byte[] encryptedData);
}
