package com.im.protobase;

/**
 * A message framed by MessageCodec: subclasses push their fields and end marshall with
 * finishMarshall.
 */
public class ProtocolMessage extends ProtoPacket {

    protected byte[] finishMarshall() {
        return written();
    }
}
