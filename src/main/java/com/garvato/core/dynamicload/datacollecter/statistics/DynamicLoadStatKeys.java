/*
 * Names the report key for download events and the map key that carries the user id.
 */
package com.garvato.core.dynamicload.datacollecter.statistics;

public class DynamicLoadStatKeys {
    public static final String DOWNLOAD_ACTION = "download";
    public static final String KEY_UID = "uid";
}
