/*
 * Serializable base for one gift configuration entry. Its category is fixed at construction and
 * read through getType, and the public fields start at 0 or "".
 */
package com.garvato.core.gift;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class GiftConfigItemBase implements Serializable {
    private GiftConfigType mType = GiftConfigType.None;
    /**
     * Kept apart from the category in mType; nothing here links the two.
     */
    public Integer type = 0;
    public String name = "";
    public String iconPath = "";
    public String gifPath = "";
    public Integer grade = 0;
    public String description = "";

    public GiftConfigItemBase(GiftConfigType type) {
        mType = type;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public GiftConfigType getType() {
        return mType;
    }
}
