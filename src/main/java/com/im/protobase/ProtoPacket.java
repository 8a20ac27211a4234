package com.im.protobase;

/**
 * A protocol packet whose body is written with the Marshallable pushes and taken by marshallBytes.
 */
public class ProtoPacket extends Marshallable {

    public byte[] marshallBytes() {
        return written();
    }
}
