/*
 * One list option: text shown by CodeRateLineAdapter plus an int id, both package-private.
 */
package com.yy.mobile.ui.basicfunction;

public class CodeRateLineInfo {
    String itemText;
    int roadId;

    @Override
    public String toString(){
        return "CodeRateLineInfo{" +
                "itemText='" + itemText + "'" +
                "roadId='" + roadId + "'" +
                "}";
    }
}
