/*
 * Holds two texts and an integer kind, where -1 means unset; the kind checks succeed only when at
 * least one text is non-empty, and reset restores these defaults.
 */
package com.yy.mobile.ui.programinfo;

import com.yy.mobile.util.StringUtils;

public class ProgramInfoState {
    public String primaryText = "";
    public String secondaryText = "";
    public int kind = -1;
    public ProgramInfoState() {
    }
    public boolean hasText() {
        return !StringUtils.isNullOrEmpty(primaryText) || !StringUtils.isNullOrEmpty(secondaryText);
    }
    public boolean isKindZero() {
        return hasText() && kind == 0;
    }
    public boolean isKindOne() {
        return hasText() && kind == 1;
    }
    public void reset() {
        primaryText = "";
        secondaryText = "";
        kind = -1;
    }
}
