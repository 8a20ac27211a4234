/*
 * Turns a mention into colored, clickable text. Tapping it looks up the mentioned user's info by
 * uid and opens that user's profile once the info arrives. A null or empty text, or a null
 * context, yields null instead of a span.
 */
package com.yy.mobile.ui.moment.msgParser.spaner;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.KickOffAwareHost;
import com.yy.mobile.ui.moment.msgParser.MsgSpanParser;
import com.yy.mobile.ui.shenqu.videoplayer.ShenquPersonInfoHandler;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.profile.EntUserInfo;
import com.ixnofen.R;

/**
 * used to parse AtMsg
 */
public class AtMsgSpanParser extends BaseSpanParser implements
        MsgSpanParser<AtMsg> {

    public AtMsgSpanParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Spannable toSpannable(final AtMsg msg, final Context context) {
        // The context must be non-null here because it is needed to resolve colors and to drive
        // navigation later.
        if (msg instanceof AtMsg && msg.txt != null && !msg.txt.equals("") && context != null) {
            SpannableString spannableString = new SpannableString(msg.txt);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_color_21)), 0, msg.txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The pressed background uses common_color_22 while the span is held; otherwise the
            // normal color of 0 leaves it transparent.
            spannableString.setSpan(new PressableClickableSpan(context.getResources().getColor(R.color.common_color_22), 0) {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View widget) {
                    // The context is cast to KickOffAwareHost, so it must implement that interface
                    // or the tap fails.
                    ShenquPersonInfoHandler.newInstance().requestEntUserInfo((KickOffAwareHost) context,false
                            , msg.uid, new ShenquPersonInfoHandlerApi.EntInfoListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onRetrieve(EntUserInfo info) {
                            if (info != null) {
                                NavigationUtils.toProfileDefault(context, info.uid);
                            }
                        }
                    });
                }
            }, 0, msg.txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return null;
    }


}
