/*
 * Text helpers for moment messages. They build display text from @-mention and plain text
 * messages, pick the first preview image URL, and measure text by a weighted length checked
 * against a 280-unit limit.
 */
package com.yy.mobile.ui.moment.msgParser;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.LiveMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.garvato.core.moment.msgParser.msg.VideoMsg;
import com.ixnofen.R;

import java.util.List;

public class MsgTextUtils {

	/**
	 * Measured in the weighted units of getTextLength, not in characters.
	 */
	public static final int MAX_LENGTH = 280;

	/**
	 * 构造消息列表对应的字符串
	 */
	public static SpannableStringBuilder buildSpannable(List<Msg> msgList, Context context,int textSize,boolean isFullColor) {
		// A null or empty list gives an empty builder. Only AtMsg and TxtMsg add text; AtMsg is
		// tested first, and every other type is ignored.
		if (msgList == null || msgList.size() == 0) {
			return new SpannableStringBuilder("");
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		for (Msg msg : msgList) {
			if (msg instanceof AtMsg) {
				ssb.append(createAtSpan((AtMsg)msg,context,textSize,isFullColor));
			} else if (msg instanceof TxtMsg) {
				if (msg != null)
					ssb.append(((TxtMsg) msg).txt);
			}
		}
		return ssb;
	}

	/**
	 * 获取第一张图片的url
	 */
	public static String getFirstImageUrl(List<Msg> msgList) {
		if(msgList==null || msgList.size()<=0){
			return "";
		}
		// Returns the first preview found in list order, taken from an image's first URL or from a
		// live or video snapshot. Entries with no images or an empty snapshot are passed over. For
		// example, [text, video with empty snapshot, image with two URLs] gives the first image
		// URL. It returns "" when nothing is found.
		for (Msg msg : msgList) {
			if (msg instanceof ImgMsg) {
				ImgMsg imgMsg = (ImgMsg) msg;
				if (imgMsg.images != null && imgMsg.images.size() > 0) {
					return imgMsg.images.get(0).url;
				} else {
					continue;
				}
			} else if (msg instanceof LiveMsg) {
				LiveMsg liveMsg = (LiveMsg) msg;
				if (!CollectionUtils.empty(liveMsg.snapshot)) {
					return liveMsg.snapshot;
				} else {
					continue;
				}
			} else if (msg instanceof VideoMsg) {
				VideoMsg videoMsg = (VideoMsg) msg;
				if (!CollectionUtils.empty(videoMsg.snapshot)) {
					return videoMsg.snapshot;
				} else {
					continue;
				}
			}
		}
		return "";
	}

	public static SpannableString createAtSpan(AtMsg atMsg, Context context,int textSize,boolean isFullColor) {
		SpannableString ss = new SpannableString(atMsg.txt);
		// The whole mention text gets one fixed foreground color.
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_color_21)), 0,atMsg.txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * 获取内容长度
	 */
	public static long getTextLength(CharSequence content) {
		// Characters 1 through 126 count 1 and every other character counts 2, including 0 and
		// 127. For example, "ab中" gives 1+1+2=4. Each step adds a whole number, so the final
		// rounding does not change the sum.
		double sum = 0;
		for (int i = 0; i < content.length(); i++) {
			char c = content.charAt(i);
			if (c > 0 && c < 127) {
				sum += 1.0;
			} else {
				sum += 2.0;
			}
		}
		return Math.round(sum);
	}

	public static boolean isWithinLimit(CharSequence sequence){
		long textContentCount = getTextLength(sequence);
		// Exactly 280 units still counts as within the limit.
		if (textContentCount > MAX_LENGTH) {
			return false;
		}else{
			return true;
		}
	}

	public static String getRemainingCount(CharSequence sequence){
		long textContentCount = getTextLength(sequence);
		// Returns the overflow as a negative number string, so a length of 285 gives "-5"; a
		// length within the limit gives "".
		if (textContentCount > MAX_LENGTH) {
			return ""+(MAX_LENGTH-textContentCount);
		}
		return "";
	}

}
