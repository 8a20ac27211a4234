package com.im.protocol.base;

/**
 * Entries pushed on the app channel.
 */
public class BaseEntries {

    /** One app entry: title, summary, a count and extra values, as IDontDisturbCore decodes them. */
    public static class BaseAppEntryInfo extends IDontDisturbCore.KeyValueInfo {
    }
}
