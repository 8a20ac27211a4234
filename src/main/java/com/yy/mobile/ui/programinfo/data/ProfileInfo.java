/*
 * Carries an anchor uid plus two flags, clickTriggered and success. ProgramInfoCore.setProfileInfo
 * writes these fields in place on the one instance it keeps.
 */
package com.yy.mobile.ui.programinfo.data;

import com.dodola.rocoo.Hack;

public class ProfileInfo {

    /**
     * 主播 yyprofile.
     */
    public long anchorUid;
    public boolean clickTriggered;
    public boolean success;

    public ProfileInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "ProfileInfo [anchorUid=" + anchorUid + ", isClickTriggered="
                + clickTriggered + "," + "success=" + success+"]";
    }
}
