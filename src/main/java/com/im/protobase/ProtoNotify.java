package com.im.protobase;

/**
 * Anything a protocol module hands to its watchers: a decoded answer or push.
 */
public interface ProtoNotify {
}
