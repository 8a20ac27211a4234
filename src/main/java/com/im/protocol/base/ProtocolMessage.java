/*
 * Declares ProtocolMessage, an interface with no methods, so implementing it adds a type and no
 * obligations.
 */
package com.im.protocol.base;

public interface ProtocolMessage {
}
