/*
 * Models a flower chat message whose text holds one placeholder token per flower.
 * getSpannableString draws each token as an inline image, and isFlowerChinneMessage checks whether
 * a text holds any token.
 */
package com.garvato.core.flower;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.garvato.core.channel.ChannelMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@DontProguardClass
public class FlowerChinneMessage extends ChannelMessage {

	/**
	 * Contains only letters and underscores, so when it is compiled as a regex it matches itself
	 * literally.
	 */
	public static final String REPLACE_IMGE_FLAG = "REPLACE_IMGE_FLAG";

	public boolean isTrueLoveLv = false; // 是否是钻粉

	public FlowerChinneMessage() {
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public FlowerChinneMessage(FlowerChinneMessage message) {
		super(message);
		this.isTrueLoveLv = message.isTrueLoveLv;
	}

	/**
	 * "送[REPLACE_IMGE_FLAG]"
	 */
	public SpannableString getSpannableString(Context context, int resID) {
		// Each token gets its own Drawable, sized to its intrinsic bounds, and a CenteredImageSpan
		// covering just that token's characters. For example, "送" followed by two tokens gets two
		// image spans.
		SpannableString span = new SpannableString(this.text);
		Pattern mPattern = Pattern.compile(REPLACE_IMGE_FLAG);
		Matcher matcher = mPattern.matcher(this.text);

		while (matcher.find()) {
			Drawable drawable = context.getResources().getDrawable(resID);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			span.setSpan(new CenteredImageSpan(drawable, 2.0f), matcher.start(),
					matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	public static boolean isFlowerChinneMessage(String text) {
		Pattern mPattern = Pattern.compile(REPLACE_IMGE_FLAG);
		Matcher matcher = mPattern.matcher(text);
		return matcher.find();
	}

}
