/*
 * Carries one barrage message's text, styling, display duration and optional avatar, badge and
 * icon bitmaps; DanmuQueue orders instances by priority and ShellBuilder.renderDanmu draws them
 * into a bitmap. The constructors fill different sets of fields and derive hasAvatar and hasBadge
 * in different ways. Those flags, together with mType, choose the layout the renderer uses.
 */
package com.yy.mobile.ui.shenqu.tanmu;

import android.graphics.Bitmap;

import java.util.Vector;

public class Danmu {

	/**
	 * DanmuQueue treats any priority at or above PRIORITY_HIGH as urgent: such entries go to the
	 * front of the queue and survive trimming.
	 */
	protected static int PRIORITY_LOW = 0;
	protected static int PRIORITY_NORMAL = 1;
	protected static int PRIORITY_HIGH = 2;
	/**
	 * 默认类型
	 */
	protected static int TYPE_DEFAULT = 0;
	/**
	 * 圆角背景类型
	 */
	public static int TYPE_ROUND = 1;

	/**
	 * 弹幕优先级
	 */
	protected int priority = PRIORITY_NORMAL;
	protected String text;
	/**
	 * Measured in sp; the renderer converts it with sp2px before measuring the text.
	 */
	protected float textSize = 18f;
	protected int mColor = 0xFFFFFFFF;
	protected int mDuration = 4000;
	protected boolean hasAvatar;
	protected boolean hasBadge;
	protected Bitmap avatar;
	protected Bitmap badge;
	protected String count = "";
	protected Vector<Bitmap> icons;
	protected boolean myself = false;
	public boolean hidden = false;
	/**
	 * Fill colour of the rounded background, drawn when an avatar is shown or mType is TYPE_ROUND.
	 */
	protected int mBackgroundColor = 0xFF000000;
	protected int mType = TYPE_DEFAULT;
	/** Space around the text in px, as the barrage view sets it. */
	protected int padding;
	
	/**
	 * @param priority
	 *            弹幕优先级
	 * @param text
	 *            文本
	 * @param duration
	 *            弹幕显示时间
	 */

	protected Danmu(int priority, String text, int duration) {
		this.priority = priority;
		this.text = text;
		this.mDuration = duration;
	}

	protected Danmu(int priority, String text, int duration, float textSize,int mColor, Vector<Bitmap> icons){
		this.priority = priority;
		this.text = text;
		this.mDuration = duration;
		this.textSize = textSize;
		this.mColor = mColor;
		this.icons = icons;
	}
	
	

	/**
	 * hasAvatar ends up true if the flag is set or an avatar is given, so a true flag with a null
	 * avatar reserves avatar space without drawing an avatar.
	 */
	protected Danmu(int priority, String text, int duration,
			int textSize, int backgoundColor, boolean hasAvatar, Bitmap avatar) {
		this.priority = priority;
		this.text = text;
		this.mDuration = duration;
		this.mBackgroundColor = backgoundColor;
		this.textSize = textSize;
		this.hasAvatar = hasAvatar || avatar != null;
		this.avatar = avatar;
	}


	/**
	 * hasAvatar stays false even when an avatar is passed; the renderer's badge layout draws the
	 * avatar itself when both bitmaps are present.
	 */
	protected Danmu(int priority, String text, int duration,
			int textSize, int backgoundColor, Bitmap avatar, Bitmap badge) {
		this.priority = priority;
		this.text = text;
		this.mDuration = duration;
		this.mBackgroundColor = backgoundColor;
		this.textSize = textSize;
		this.hasAvatar = false;
		this.avatar = avatar;
		this.hasBadge = badge != null;
		this.badge = badge;
	}


	protected Danmu(int priority, String text, int duration,
			int textSize, int backgoundColor, Bitmap avatar) {
		this.priority = priority;
		this.text = text;
		this.mDuration = duration;
		this.mBackgroundColor = backgoundColor;
		this.textSize = textSize;
		this.hasAvatar = avatar != null;
		this.avatar = avatar;
	}
	
	
	protected Danmu(int priority, String text, int duration,
			int textSize, int backgoundColor, boolean hasBadge, Bitmap avatar, Bitmap badge) {
		this.priority = priority;
		this.text = text;
		this.mDuration = duration;
		this.mBackgroundColor = backgoundColor;
		this.textSize = textSize;
		this.hasAvatar = false;
		this.avatar = avatar;
		this.hasBadge = hasBadge || badge != null;
		this.badge = badge;
	}
	
	public void setCount(String count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "GunPowder{" + "mPowder'" + text + '\'' + ", mIsMyself='"
				+ myself + '\'' + '}';
	}
}
