/*
 * Action name, type codes and Intent/Bundle keys that PkViewController uses to address the PK view
 * through Small actions.
 */
package com.yy.live.module.pk;

public class PkConstants {
    public static final String VIEW_ACTION = "PK_VIEW_LIVE";
    /**
     * Type codes are stored under LIVE_TYPE_KEY; PKModule creates its controller with TYPE_LEFT.
     */
    public static final int TYPE_LEFT = 0;
    public static final int TYPE_RIGHT = 1;
    public static final int TYPE_FULL = 2;
    public static final String SAVED_STATE_KEY = "SAVED_INSTANCE_STATE";
    public static final String LIVE_TYPE_KEY = "PK_LIVE_TYPE";
    public static final String PARAMS_KEY = "VIEW_LIFE_FUNCTION_PARAMS";
    public static final String FUNCTION_NAME_KEY = "VIEW_LIFE_FUNCTION_NAME_KET";
    public static final String ORIENTATION_PARAM_KEY = "ON_ORIENTATION_CHANGED_PARAMS_BOOLEAN";
}
