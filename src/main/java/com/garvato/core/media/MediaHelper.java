package com.garvato.core.media;

/**
 * The helper the media core keeps beside the engine (MediaCoreImpl makes a DefaultMediaHelper at
 * start); the core asks it nothing yet.
 */
public interface MediaHelper {
}
