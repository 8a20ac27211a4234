package com.bratevik.sess;

/**
 * Decodes one type of session packet and passes it to the session's listeners.
 */
public interface PacketHandler {
    void handle(byte[] data, PacketDispatcher dispatcher);
}
