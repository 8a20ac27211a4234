/*
 * Two combo sizes, small and big, for gift combos.
 */
package com.garvato.core.gift;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public enum GiftComboType {
    SMALL,
    BIG;

    GiftComboType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
