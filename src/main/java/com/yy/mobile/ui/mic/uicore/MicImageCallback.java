/*
 * Single-method callback: given a user id, an int type and an ImageView, the implementer fills
 * that view.
 */
package com.yy.mobile.ui.mic.uicore;

import android.widget.ImageView;

/**
 * 麦序群成员list 图像显示回调
 *
 */
public interface MicImageCallback {
	public void showAvatar(long uid, int type, ImageView iv);
}
