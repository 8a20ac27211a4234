/*
 * Turns an action message into clickable text. The text gets a leading space and is colored across
 * its whole length. A pressable span covers the same range and navigates to the message's action
 * when tapped. It returns null when the message or its text is null.
 */
package com.yy.mobile.ui.moment.msgParser.spaner;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.prinoto.R;
import com.yy.mobile.ui.moment.msgParser.MsgSpanParser;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.garvato.core.moment.msgParser.msg.ActionMsg;

/**
 * used to parse ActionMsg
 */
public class ActionMsgSpanParser extends BaseSpanParser implements
        MsgSpanParser<ActionMsg> {
    public ActionMsgSpanParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Spannable toSpannable(final ActionMsg msg, final Context context) {
        // The length is one more than the text because of the added space; for "abc" the string is
        // " abc" and both spans cover 0 to 4.
        if (msg instanceof ActionMsg && msg.txt != null) {
            SpannableString spannableString = new SpannableString(" " + msg.txt);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_color_2)), 0, spannableString.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A normal color of 0 leaves the background transparent until the span is pressed.
            spannableString.setSpan(new PressableClickableSpan(context.getResources().getColor(com.ixnofen.R.color.common_color_22), 0) {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View widget) {
                    // The context must be an Activity, or this cast fails when the span is tapped.
                    NavigationUtils.navTo((Activity) context, msg.action);
                }
            }, 0, spannableString.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return null;
    }
}
