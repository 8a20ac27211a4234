/*
 * Holds report code strings in groups. Each group starts with a five-digit value and is followed
 * by one or more four-digit values. The values are strings, so leading zeros are kept. Many values
 * repeat across groups, so the constants must be told apart by name and not by value.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class ReportCodes {
    /**
     * The first group runs from reportCode01 to reportCode08.
     */
    public static final String reportCode01 = "51302";
    public static final String reportCode02 = "0010";
    public static final String reportCode03 = "0013";
    public static final String reportCode04 = "0036";
    public static final String reportCode05 = "0037";
    public static final String reportCode06 = "0038";
    public static final String reportCode07 = "0039";
    public static final String reportCode08 = "0022";
    /**
     * The group from reportCode09 to reportCode10 has a single four-digit member.
     */
    public static final String reportCode09 = "51313";
    public static final String reportCode10 = "0001";
    /**
     * The group from reportCode11 to reportCode14 ends with the values 0028, 0029 and 0031.
     */
    public static final String reportCode11 = "51301";
    public static final String reportCode12 = "0028";
    public static final String reportCode13 = "0029";
    public static final String reportCode14 = "0031";
    /**
     * The group from reportCode15 to reportCode27 counts its members up from 0001 to 0012.
     */
    public static final String reportCode15 = "51315";
    public static final String reportCode16 = "0001";
    public static final String reportCode17 = "0002";
    public static final String reportCode18 = "0003";
    public static final String reportCode19 = "0004";
    public static final String reportCode20 = "0005";
    public static final String reportCode21 = "0006";
    public static final String reportCode22 = "0007";
    public static final String reportCode23 = "0008";
    public static final String reportCode24 = "0009";
    public static final String reportCode25 = "0010";
    public static final String reportCode26 = "0011";
    public static final String reportCode27 = "0012";
    /**
     * The group from reportCode28 to reportCode32 holds 0001 to 0004, the same values as
     * reportCode16 to reportCode19.
     */
    public static final String reportCode28 = "51309";
    public static final String reportCode29 = "0001";
    public static final String reportCode30 = "0002";
    public static final String reportCode31 = "0003";
    public static final String reportCode32 = "0004";
    /**
     * The group from reportCode33 to reportCode39 holds 0001 to 0006.
     */
    public static final String reportCode33 = "51310";
    public static final String reportCode34 = "0001";
    public static final String reportCode35 = "0002";
    public static final String reportCode36 = "0003";
    public static final String reportCode37 = "0004";
    public static final String reportCode38 = "0005";
    public static final String reportCode39 = "0006";
    /**
     * The groups led by reportCode40 and reportCode42 hold only 0001, or 0001 and 0002.
     */
    public static final String reportCode40 = "51031";
    public static final String reportCode41 = "0001";
    public static final String reportCode42 = "51803";
    public static final String reportCode43 = "0001";
    public static final String reportCode44 = "0002";
    /**
     * reportCode46 holds the same value as reportCode24, and reportCode47 the same as
     * reportCode03.
     */
    public static final String reportCode45 = "51306";
    public static final String reportCode46 = "0009";
    public static final String reportCode47 = "0013";
    /**
     * The group from reportCode48 to reportCode59 counts from 0021 to 0031, so reportCode50 equals
     * reportCode08.
     */
    public static final String reportCode48 = "51312";
    public static final String reportCode49 = "0021";
    public static final String reportCode50 = "0022";
    public static final String reportCode51 = "0023";
    public static final String reportCode52 = "0024";
    public static final String reportCode53 = "0025";
    public static final String reportCode54 = "0026";
    public static final String reportCode55 = "0027";
    public static final String reportCode56 = "0028";
    public static final String reportCode57 = "0029";
    public static final String reportCode58 = "0030";
    public static final String reportCode59 = "0031";

    /**
     * Every member is static, so no instance is needed to read the codes.
     */
    public ReportCodes() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
