/*
 * Holds event code strings, plus a nested StatisticReporter whose reportEvent sends one name/value
 * pair with the current user id through the StatisticApi core. The values restart at 0001 in
 * several runs, so many constants share a value and cannot be told apart by comparing them; refer
 * to them by name.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;
import com.garvato.core.auth.IAuthCore;

public interface StatisticCodes {

    /**
     * eventCode01 to eventCode06 are the only values here that do not start with 00.
     */
    public static final String eventCode01 = "0101";
    public static final String eventCode02 = "0201";
    public static final String eventCode03 = "0202";
    public static final String eventCode04 = "0203";
    public static final String eventCode05 = "0204";
    public static final String eventCode06 = "0205";
    /**
     * eventCode07 to 11 and eventCode12 to 16 both hold 0001 to 0005.
     */
    public static final String eventCode07 = "0001";
    public static final String eventCode08 = "0002";
    public static final String eventCode09 = "0003";
    public static final String eventCode10 = "0004";
    public static final String eventCode11 = "0005";
    public static final String eventCode12 = "0001";
    public static final String eventCode13 = "0002";
    public static final String eventCode14 = "0003";
    public static final String eventCode15 = "0004";
    public static final String eventCode16 = "0005";
    /**
     * eventCode17 repeats 0004 on its own.
     */
    public static final String eventCode17 = "0004";
    /**
     * eventCode18 to 32 count from 0001 to 0015, and eventCode33 holds 0006 on its own.
     */
    public static final String eventCode18 = "0001";
    public static final String eventCode19 = "0002";
    public static final String eventCode20 = "0003";
    public static final String eventCode21 = "0004";
    public static final String eventCode22 = "0005";
    public static final String eventCode23 = "0006";
    public static final String eventCode24 = "0007";
    public static final String eventCode25 = "0008";
    public static final String eventCode26 = "0009";
    public static final String eventCode27 = "0010";
    public static final String eventCode28 = "0011";
    public static final String eventCode29 = "0012";
    public static final String eventCode30 = "0013";
    public static final String eventCode31 = "0014";
    public static final String eventCode32 = "0015";
    public static final String eventCode33 = "0006";
    /**
     * eventCode34 to 49 count from 0001 to 0016.
     */
    public static final String eventCode34 = "0001";
    public static final String eventCode35 = "0002";
    public static final String eventCode36 = "0003";
    public static final String eventCode37 = "0004";
    public static final String eventCode38 = "0005";
    public static final String eventCode39 = "0006";
    public static final String eventCode40 = "0007";
    public static final String eventCode41 = "0008";
    public static final String eventCode42 = "0009";
    public static final String eventCode43 = "0010";
    public static final String eventCode44 = "0011";
    public static final String eventCode45 = "0012";
    public static final String eventCode46 = "0013";
    public static final String eventCode47 = "0014";
    public static final String eventCode48 = "0015";
    public static final String eventCode49 = "0016";

    /**
     * A class nested in an interface is implicitly public and static, so it is used as
     * StatisticCodes.StatisticReporter with no outer instance.
     */
    public final class StatisticReporter {
        public StatisticReporter() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final void reportEvent(String eventName, String eventValue) {
            // StatisticApi is looked up through CoreManager.getCore, but the user id through
            // CoreFactory.getCore(IAuthCore.class); both lookups run again on every call.
            com.garvato.core.statistic.StatisticApi api = com.garvato.core.CoreManager.getCore(com.garvato.core.statistic.StatisticApi.class);
            api.reportLiveAction(com.garvato.core.CoreFactory.getCore(IAuthCore.class).getUserId(), eventName, eventValue);
        }
    }

    /**
     * Constants declared after the nested class are still interface fields, implicitly public,
     * static and final.
     */
    public static final String eventCode50 = "0001";
    public static final String eventCode51 = "0002";
    public static final String eventCode52 = "0003";
    public static final String eventCode53 = "0004";
    public static final String eventCode54 = "0005";
    public static final String eventCode55 = "0006";

    /**
     * eventCode56 to 58 hold 0001 to 0003, the same values as eventCode50 to 52.
     */
    public static final String eventCode56 = "0001";
    public static final String eventCode57 = "0002";
    public static final String eventCode58 = "0003";

}
