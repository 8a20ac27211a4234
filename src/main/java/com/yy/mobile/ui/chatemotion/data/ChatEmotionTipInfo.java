/*
 * Common tip data with one added category id; its text form is the parent's, so the id is not
 * printed.
 */
package com.yy.mobile.ui.chatemotion.data;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.commontip.core.CommonTipData;

public class ChatEmotionTipInfo extends CommonTipData {
    public long mCategoryId;

    public ChatEmotionTipInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
