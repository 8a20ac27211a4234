/*
 * Wraps a TextView so that each text change is re-rendered as rich text: a TextWatcher added in
 * the constructor passes the edited text, the current maxWidth and the stored tag to
 * RichTextManager.renderAllWithArg. The setter methods store the tag before calling setText, so
 * the watcher run by that call sees the new tag. setRichText also moves any text after the first
 * image tag onto its own line first.
 */
package com.yy.mobile.richtext.wrap;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.media.ImageFilter;

import java.util.regex.Matcher;

public class RichTextWrapper {
	private TextView textView;
	private Object tag;
	/**
	 * Passed to the renderer on each text change; stays Integer.MAX_VALUE unless setMaxWidth is
	 * called.
	 */
	private int maxWidth = Integer.MAX_VALUE;

	public RichTextWrapper(TextView textView) {
		this(textView, true);
	}

	/**
	 * asyncMode only decides whether LinkMovementMethod is installed, which lets clickable spans
	 * in the rendered text react to touches; the watcher is added either way.
	 */
	public RichTextWrapper(TextView textView, boolean asyncMode) {
		this.textView = textView;

		if (asyncMode){
			this.textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		this.init();
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setText(CharSequence text) {
		setRichText(text, null);
	}

	public void setRichText(CharSequence text, Object tag) {
		this.tag = tag;//自己的外加数据

		//过来的信息：[name,/ifsfs,a,b,c,1b]sdafsa nXa

		//处理后的信息：[name,/ifsfs,a,b,c,1b]\nsdafsa nXa

		String s = text.toString();
		StringBuilder stringBuilder = new StringBuilder();
		if (ImageFilter.containsImageTag(s)){
			stringBuilder.reverse();

			//直接find  之后截取文本相应的地方
			Matcher m = ImageFilter.imageTagMatcher(s);
			if (m.find()){

				String realUrl = s.substring(0, m.end());
				String realText = s.substring(m.end(),s.length());
				if (TextUtils.isEmpty(realText)){
					stringBuilder.append(realUrl);
				}else {
					stringBuilder.append(realUrl).append("\n").append(realText);
				}
			}

		}else {
			stringBuilder.append(s);
		}
		textView.setText(stringBuilder.toString());

	}

	public void setPlainText(CharSequence text, Object tag, boolean isanim) {
		this.tag = tag;

		textView.setText(text);
	}



	// 文本变化后重新渲染富文本
	private void init() {
		final TextWatcher watcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				final RichTextManager richTextManager = RichTextManager.getInstance();
				richTextManager.renderAllWithArg(textView.getContext(),s,maxWidth,tag);
			}
		};
		this.textView.addTextChangedListener(watcher);
	}


	public void setVisibility(int visibility) {
		textView.setVisibility(visibility);
	}
}
