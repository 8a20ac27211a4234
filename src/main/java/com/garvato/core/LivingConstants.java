/*
 * Holds string constants only: a garvato scheme URI, fragment name strings and page type codes "0"
 * to "8". The fragment tag shares its value with livingSubNavFragment, and the public constructor
 * does nothing, so instances carry no state.
 */
package com.garvato.core;

public class LivingConstants {

    public static final String labelListUri = "garvato://YY5LiveIndex/labelList";

    public static final String livingHomeFragment = "LivingHomeFragment";
    public static final String livingSubNavFragment = "LivingSubNavFragment";
    public static final String livingSubNavFragmentTag = "LivingSubNavFragment";
    public static final String livingMorePageFragment = "LivingMorePageFragment";
    public static final String livingLabelPageFragment = "LivingLabelPageFragment";

    public static final String pageType0 = "0";
    public static final String pageType1 = "1";
    public static final String pageType2 = "2";
    public static final String pageType3 = "3";
    public static final String pageType4 = "4";
    public static final String pageType5 = "5";
    public static final String pageType6 = "6";
    public static final String pageType7 = "7";
    public static final String pageType8 = "8";

    public LivingConstants() {
    }

}
