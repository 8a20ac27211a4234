package com.yy.mobile.ui.moment.msgParser.layoutSparser;

import android.content.Context;

import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.ScreenUtils;

/**
 * What the media parsers of a moment share: the width their cover or picture may take.
 */
public class BaseMsgParser {

    /** The screen's width less the item's side margins (12dp and 8dp, as MomentItemRenderer sets them). */
    protected int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        return ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 12 + 8);
    }
}
