/*
 * Declares a pluggable decoder that turns a local image request into a Bitmap.
 */
package com.yy.mobile.image;

import android.graphics.Bitmap;

/*
 * 继承这个接口，实现本地读取图片的方法，该类中可以做各种扩展，比如从资源中读取，或者根据ID获取各种名字
 */
public interface BitmapLoader {

	Bitmap decodeRequest(LocalImageRequest request);
	
}
