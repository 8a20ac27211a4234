package com.yy.mobile.yyprotocol.core;

/**
 * A value that writes its fields into a Packer and reads them back, in the same order, from a
 * ProtocolInputStream.
 */
public interface Marshallable {
    void marshall(Packer packer);

    void unmarshall(ProtocolInputStream input);
}
