package com.yy.mobile.yyprotocol.core;

/**
 * A whole message body: marshall puts its bytes into the holder, unmarshall reads them from it.
 * The protocol classes implement it under one of five pairs of names (marshall/unmarshall,
 * encode/decode, marshal/unmarshal, writeTo/readFrom, pack/unpack), while their senders call
 * marshall/unmarshall (and a few decode). Each name passes on to the next one round the ring, so
 * whichever one a class writes is the one that runs, whatever name is called.
 */
public interface ByteMarshallable {
    default void marshall(Bytes body) {
        encode(body);
    }

    default void encode(Bytes body) {
        marshal(body);
    }

    default void marshal(Bytes body) {
        writeTo(body);
    }

    default void writeTo(Bytes body) {
        pack(body);
    }

    default void pack(Bytes body) {
        marshall(body);
    }

    default void unmarshall(Bytes body) {
        decode(body);
    }

    default void decode(Bytes body) {
        unmarshal(body);
    }

    default void unmarshal(Bytes body) {
        readFrom(body);
    }

    default void readFrom(Bytes body) {
        unpack(body);
    }

    default void unpack(Bytes body) {
        unmarshall(body);
    }
}
