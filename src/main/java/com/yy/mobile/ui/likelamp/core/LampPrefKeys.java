package com.yy.mobile.ui.likelamp.core;

/**
 * The type Lamp pref keys.
 */
public class LampPrefKeys {
    /**
     * The constant SELECTED_ID_PREF_KEY.
     */
    public static final String SELECTED_ID_PREF_KEY = "SELECTED_ID_PREF_KEY";
    /**
     * The constant QUICK_ID_PREF_KEY.
     */
    public static final String QUICK_ID_PREF_KEY = "QUICK_ID_PREF_KEY";



    /**
     * Instantiates a new Lamp pref keys.
     */
    public LampPrefKeys() {
    }
}
