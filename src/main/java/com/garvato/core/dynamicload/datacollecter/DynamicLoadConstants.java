/*
 * Names the nested folders files/dynamicload/sotest/download that DataCollecterManager uses for
 * its downloads.
 */
package com.garvato.core.dynamicload.datacollecter;

public class DynamicLoadConstants {

    public static final String SO_TEST_DIR = "sotest";
    public static final String DOWNLOAD_DIR = "download";
    public static final String DYNAMIC_LOAD_DIR = "dynamicload";

    public static class StackBlurConstants{
        public static final String STACK_BLUR_NAME = "stackblur";
    }
}
