/*
 * Audience entry with label, row count, sort key and start index, plus two mutable static ints, -3
 * and -4.
 */
package com.garvato.core.channel.audience;

public class AudienceUserInfo extends AudienceInfo {
    public static int invalidValueA = -3;
    public static int invalidValueB = -4;
    public String label;
    public int rowCount;
    public long sortKey;
    public int startIndex;
}
