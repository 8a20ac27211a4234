/*
 * Places content of one size inside a target area for a scale mode and returns the scaled size and
 * top-left offset. AspectFit keeps all of the content visible, ClipToBounds covers the target and
 * lets the excess fall outside it, and FillParent stretches the content to the target.
 */
package com.duowan.mobile.utils;

import com.duowan.mobile.Constant;

public class ScaleUtils {
	public static class ScaledRect {
		public int x;
		public int y;
		public int width;
		public int height;
		
		public ScaledRect(int width, int height) {
			this.width = width;
			this.height = height;
		}
		public ScaledRect() {
			width = 0;
			height = 0;
		}
	}
	

	public static ScaledRect computeScaledRect(int contentWidth, int contentHeight, int targetWidth, int targetHeight, Constant.ScaleMode scaleMode) {
		// A mode other than the three handled below returns the content size unchanged at offset
		// 0,0.
		ScaledRect rect = new ScaledRect(contentWidth, contentHeight);
		if (Constant.ScaleMode.AspectFit == scaleMode) {
			// Compares aspect ratios by cross-multiplying. For example, 1920x1080 content in a
			// 1000x1000 target compares 1,920,000 with 1,080,000, so it fits the width: 1000x563
			// at y=(1000-563)/2=218. Adding 0.5 before the cast rounds halves up.
			if (targetHeight * contentWidth < targetWidth * contentHeight ) {//aspect fit to height
				rect.width = (int) ((targetHeight * 1.0 / contentHeight) * contentWidth + 0.5);
				rect.height = targetHeight;
				rect.x = (targetWidth - rect.width) / 2;
				rect.y = 0;
			} else {//aspect fit to width
				rect.width = targetWidth;
				rect.height = (int) ((targetWidth * 1.0 / contentWidth) * contentHeight + 0.5);
				rect.x = 0;
				rect.y = (targetHeight - rect.height) / 2;
			}
		} else if (Constant.ScaleMode.ClipToBounds == scaleMode) {
			// The same test picks the opposite axis, so the content covers the target. For
			// example, 1920x1080 content in a 1000x1000 target becomes 1778x1000 at
			// x=(1000-1778)/2=-389, a negative offset.
			if (targetHeight * contentWidth < targetWidth * contentHeight ) {//aspect fit to width
				rect.width = targetWidth;
				rect.height = (int) ((targetWidth * 1.0 / contentWidth) * contentHeight + 0.5);
				rect.x = 0;
				rect.y = (targetHeight - rect.height) / 2;
			} else {//aspect fit to height
				rect.width = (int) ((targetHeight * 1.0 / contentHeight) * contentWidth + 0.5);
				rect.height = targetHeight;
				rect.x = (targetWidth - rect.width) / 2;
				rect.y = 0;
			}
		} else if (Constant.ScaleMode.FillParent == scaleMode) {
			rect.height = targetHeight;
			rect.width = targetWidth;
			rect.x = 0;
			rect.y = 0;
		}
		return rect;
	}
}
