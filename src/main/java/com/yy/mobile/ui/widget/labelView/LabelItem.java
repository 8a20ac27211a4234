/*
 * Plain data holder for one label. The single-text constructor fills every styling field from
 * LabelDefaults, and LabelView reads text, textColor, weight, deletable and the delete text fields
 * when it builds the label's view. Fields are public and can be changed after construction, but
 * changes show only after LabelView rebuilds its children.
 */
package com.yy.mobile.ui.widget.labelView;

import com.dodola.rocoo.Hack;

/**
 * label数据对象
 */
public class LabelItem {
    public int id;
    public String text;
    public String url;
    public int textColor;
    /**
     * LabelView compares this between neighbouring labels in a row to choose which chip the next
     * row is placed below.
     */
    public float weight;
    public int backgroundNormal;
    public int backgroundPressed;
    public boolean deletable;
    public int deleteTextColor;
    public float deleteTextSize;
    public float textSize;
    public String deleteText;

    public int type = 0;

    /**
     * This constructor sets id to 0 and leaves url null, while type keeps its initializer of 0.
     */
    public LabelItem(String text) {
        this.init(0, text, LabelDefaults.defaultTextColor,
                LabelDefaults.defaultWeight, LabelDefaults.defaultBackgroundNormal,
                LabelDefaults.defaultBackgroundPressed,
                LabelDefaults.defaultDeletable,
                LabelDefaults.defaultDeleteTextColor,
                LabelDefaults.defaultDeleteTextSize,
                LabelDefaults.defaultTextSize,
                LabelDefaults.defaultDeleteText);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Arguments are stored by position: the third becomes textColor and the fourth becomes weight.
     */
    private void init(int id, String text, int bgColor, float log,
                      int bgNL, int bgDL, boolean delete,
                      int deleteColor, float deleteTextSize, float textSize, String deleteText) {
        this.id = id;
        this.text = text;
        this.textColor = bgColor;
        this.weight = log;
        this.backgroundNormal = bgNL;
        this.backgroundPressed = bgDL;
        this.deletable = delete;
        this.deleteTextColor = deleteColor;
        this.deleteTextSize = deleteTextSize;
        this.textSize = textSize;
        this.deleteText = deleteText;
    }
}
