/*
 * Carries a noble level-upgrade broadcast whose text may contain the REPLACE_IMGE_FLAG marker. It
 * turns that text into a SpannableString that draws an image over each occurrence of the marker.
 * The copy constructor copies imageUri and sex after the parent copy.
 */
package com.garvato.core.noble;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.channel.ChannelMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 贵族等级升级广播
 * 
 */
@DontProguardClass
public class NobleLevelUpgradeChannelMessage extends ChannelMessage{
	
    public static final String REPLACE_IMGE_FLAG = "REPLACE_IMGE_FLAG"; 
	
	public String imageUri;
	
	public int sex;

	public NobleLevelUpgradeChannelMessage() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public NobleLevelUpgradeChannelMessage(NobleLevelUpgradeChannelMessage src) {
		super(src);
		this.imageUri = src.imageUri;
		this.sex = src.sex;
	}
	
	/**
	 * Each marker occurrence gets its own CenteredImageSpan built from a new drawable. The margin
	 * argument is passed to getDrawable as a resource id, and the span's spacing is a fixed 5 dip
	 * converted to pixels. Text with no marker comes back as an unstyled SpannableString.
	 */
	public SpannableString getSpannableString(Context context, int margin) {
		SpannableString str = new SpannableString(text);
		
		// The marker contains no regex metacharacters, so this pattern matches it literally.
		Pattern pattern = Pattern.compile(REPLACE_IMGE_FLAG);
		Matcher matcher = pattern.matcher(text);
		
        while (matcher.find()) {
        	Drawable d = context.getResources().getDrawable(margin);
            // Bounds are set to the intrinsic size because a drawable with empty bounds draws
            // nothing.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            CenteredImageSpan imgSpan = new CenteredImageSpan(d, 2, ScreenUtils.dip2px(5.0f, context));
            str.setSpan(imgSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
	}
	
	@Override
	public String toString(){
		return "ChannelMessage{ nickname='" + nickname
				+ "', text='" + text
				+ "', uid=" + uid
				+ ", sid=" + sid
				+ ", nobleLevel=" + nobleLevel
				+ ", imageUri=" + imageUri
				+ ", sex=" + sex
				+ "}";
	}
}
