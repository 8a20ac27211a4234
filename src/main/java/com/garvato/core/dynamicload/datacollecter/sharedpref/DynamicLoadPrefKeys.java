/*
 * Declares string constants used as preference keys for dynamic-load settings: a collect switch, a
 * collect type, two task batches and a cleanup flag.
 */
package com.garvato.core.dynamicload.datacollecter.sharedpref;

public class DynamicLoadPrefKeys {
    public static final String CLEAR_OLD_FILES2 = "clearoldfiles2";
    public static final String COLLECT_SWITCH = "collectswitch";
    public static final String COLLECT_TYPE = "collecttype";
    public static final String FIRST_BATCH_TASKS = "firstbatchtasks";
    public static final String SECOND_BATCH_TASKS = "secondbatchtasks";
}
