/*
 * Plain public-field model of a button's identifier, icon, title, colour, image, badge and state
 * flags, with no behaviour beyond toString; enable starts true, while hidden and changeColor start
 * false.
 */
package com.garvato.core.live.gson;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RightBtnInfo {
    /**
     * Static but not final, so these shared values can be reassigned.
     */
    public static String STYLE_TASK = "task";
    public static String STYLE_TASK_DEFAULT = "task_default";
    public int identifier;
    public int icon;
    public String title;
    public String textColor;
    public boolean enable = true;
    public boolean selectable;
    public boolean selected;
    public String badge;
    public boolean hidden = false;
    public boolean changeColor = false;
    public String img;
    public String style;

    @Override
    public String toString() {
        return "[ identifier = " + identifier + ", icon = " + icon + ", title = " + title + ", badge = " + badge + ", selected =" + selected +
                ", selectable =" + selectable + ", img =" + img +", stype"+style+"]";
    }
}
