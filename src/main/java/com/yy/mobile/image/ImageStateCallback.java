/*
 * Declares setters through which an image's cached and displayed states can be reported.
 */
package com.yy.mobile.image;

/**
 * 用来外部处理图片展示和图片已经被缓存的情况。你可以通过这个接口获取到一个图片已经展示或者已经缓存的状态
 */
public interface ImageStateCallback {

	public void setIsCached(boolean isCached);

	public void setIsDisplayed(boolean isDisplayed);

}
