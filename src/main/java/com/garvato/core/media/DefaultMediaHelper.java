package com.garvato.core.media;

/** The media core's helper as the core makes it at start. */
public class DefaultMediaHelper implements MediaHelper {
}
