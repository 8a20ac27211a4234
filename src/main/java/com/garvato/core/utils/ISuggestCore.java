package com.garvato.core.utils;

/**
 * Another name of HttpConfigUtils, under which the start reads the https config saved on disk.
 */
public class ISuggestCore extends HttpConfigUtils {

    /** Fills the https config map from the saved https.json, as parseJsonConfig does. */
    public static void parseHttpsConfig(String configData) {
        parseJsonConfig(configData);
    }
}
