package com.im.protobase;

/**
 * A structure nested inside a protocol packet, read from the enclosing packet's buffer.
 */
public class ProtoStruct extends Marshallable {
}
