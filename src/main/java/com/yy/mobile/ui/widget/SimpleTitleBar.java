/*
 * A title bar built on TitleBar with an image button on each side, a center title that is either
 * text or an image, and a bottom line. initLayouts fills the four slots from fixed layouts and
 * hides them all, and each setter shows its slot when it gives it content. The background is a
 * color resource from backgroundResId, or a default color when that is not positive. Every
 * constructor runs initLayouts and then updateBackground, and setBg repeats the latter.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.framework.R;

/**
 * 
 * A simple title bar with left button, center title, right button and bottom line.
 * 
 */
public class SimpleTitleBar extends TitleBar {
	
	/**
	 * Cached from the center layout in initLayouts; the title setters toggle these two so only one
	 * of them is visible.
	 */
	private TextView centerText;
	private ImageView centerImage;
	
	/**
	 * Constructor.
	 * @param context
	 */
  	public SimpleTitleBar(Context context) {
		super(context);
		initLayouts();
		updateBackground();
	}
	
  	/**
  	 * Constructor.
  	 * @param context
  	 * @param attrs
  	 * @param defStyle
  	 */
  	public SimpleTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayouts();
		updateBackground();
	}
	
  	/**
  	 * Constructor.
  	 * @param context
  	 * @param attrs
  	 */
	public SimpleTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayouts();
		updateBackground();
	}
  	
	private void initLayouts() {
		setLeftLayout(R.layout.layout_simple_title_left);
		setCenterLayout(R.layout.layout_simple_title_center);
		setRightLayout(R.layout.layout_simple_title_right);
		setBottomLayout(R.layout.layout_simple_title_bottom);
		// All four slots start hidden; the bottom line shows only through setBottomLineVisibility.
		leftView.setVisibility(View.GONE);
		rightView.setVisibility(View.GONE);
		centerView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		centerText = (TextView)centerView.findViewById(R.id.simple_title_center_text);
		centerImage = (ImageView)centerView.findViewById(R.id.simple_title_center_image);
	}
	
	private void updateBackground() {
		// backgroundResId comes from TitleBar; a value above 0 is read as a color resource, and 0
		// or below falls back to the default color.
		if (backgroundResId > 0) {
			setBackgroundColor(getResources().getColor(backgroundResId));
		} else
			//如果用户没有设置，则设置一个默认的颜色
			setBackgroundColor(getResources().getColor(R.color.simple_title_bg_default_color));
	}
	
	public void setBg(int resId) {
		// Takes a color resource id, not a drawable, since updateBackground reads it with
		// getColor.
		this.backgroundResId = resId;
		updateBackground();
	}

	/**
	 * Determine the visibility of the bottom border.
	 * @param isShow
	 */
	public void setBottomLineVisibility(boolean isShow) {
		if (isShow) {
			// This is the only method that shows the bottom slot.
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set the drawable of the left button and its listener.
	 * @param drawableId
	 * @param listener
	 */
	public void setLeftBtnWithListener(int drawableId, View.OnClickListener listener){
		leftView.setVisibility(View.VISIBLE);
		ImageView leftIv = (ImageView)leftView.findViewById(R.id.simple_title_left);
		leftIv.setImageResource(drawableId);
		// The listener goes on the whole left slot, not only the image, so a tap anywhere in the
		// slot fires it.
		leftView.setOnClickListener(listener);
	}
	
	/**
	 * 是否有左侧按钮
	 * @param leftResource
	 * @param isResource
	 */
	public void setLeftBtnState(int leftResource,boolean isResource){
		if(!isResource){
			// With isResource false, leftResource is ignored and any listener set earlier stays on
			// the hidden slot.
			leftView.setVisibility(View.GONE);
		}else{
			leftView.setVisibility(View.VISIBLE);
			ImageView leftIv = (ImageView)leftView.findViewById(R.id.simple_title_left);
			leftIv.setImageResource(leftResource);
		}
	}
	
	public void setLeftBtn(int drawableId){
		// Shows the image only; whatever click listener the slot already has is kept.
		leftView.setVisibility(View.VISIBLE);
		ImageView leftIv = (ImageView)leftView.findViewById(R.id.simple_title_left);
		leftIv.setImageResource(drawableId);
	}
	
	/**
	 * Set the drawable of the right button and its listener.
	 * @param drawableId
	 * @param listener
	 */
	public void setRightBtnWithListener(int drawableId,View.OnClickListener listener) {
		rightView.setVisibility(View.VISIBLE);
		ImageView rightIv = (ImageView)rightView.findViewById(R.id.simple_title_right);
		rightIv.setImageResource(drawableId);
		// The listener goes on the whole right slot, so a tap anywhere in it fires, not only on
		// the image.
		rightView.setOnClickListener(listener);
	}
	
	public void setRightBtn(int drawableId){
		// Shows the image only; a listener set earlier on the slot is kept.
		rightView.setVisibility(View.VISIBLE);
		ImageView rightIv = (ImageView)rightView.findViewById(R.id.simple_title_right);
		rightIv.setImageResource(drawableId);
	}
	
	public void setTitlte(String title){
		centerView.setVisibility(View.VISIBLE);
		centerText.setVisibility(View.VISIBLE);
		centerImage.setVisibility(View.GONE);
		// The title color is set again on every call, but the text size is not, so a size from
		// setCenterTitleStyled stays in effect.
		centerText.setTextColor(getResources().getColor(R.color.common_title_color));
		centerText.setText(title);
	}
	
    /** 添加返回值 */
    public TextView setCenterTitle(String title) {
        centerView.setVisibility(View.VISIBLE);
        centerText.setVisibility(View.VISIBLE);
        centerImage.setVisibility(View.GONE);
        centerText.setTextColor(getResources().getColor(R.color.common_title_color));
        // Same as setTitlte, but returns the text view so the caller can change it further.
        centerText.setText(title);
        return centerText;
    }
	
	/**
	 * 设置中间一个带颜色的文本，解决传进来文本颜色变换之后需要再设置默认颜色的问题
	 * @param title
	 * @param color
	 */
	public void setCenterTitleWithColor(String title, int color) {
		// Fixes the size at 17; setTextSize with a plain number uses scaled pixels, so the shown
		// size follows the user's font scale.
		setCenterTitleStyled(title, color, 17);
	}
	
	/**
	 * 设置中间一个带颜色和字号的文本
	 * @param title
	 * @param color
	 * @param textSize 文本字号
	 */
	public void setCenterTitleStyled(String title, int color, int textSize) {
		centerView.setVisibility(View.VISIBLE);
		centerText.setVisibility(View.VISIBLE);
        centerImage.setVisibility(View.GONE);
        // Takes a color value, not a resource id, unlike setBg.
        centerText.setTextColor(color);
        centerText.setText(title);
        centerText.setTextSize(textSize);
	}
	
	/**
	 * 设置中间的标题为一张图片
	 * @param resId
	 */
	public void setTitleImage(int resId) {
		centerView.setVisibility(View.VISIBLE);
        centerImage.setVisibility(View.VISIBLE);
        // Hides the text title, so setTitlte or another text setter is needed to bring the text
        // back.
        centerText.setVisibility(View.GONE);
        centerImage.setImageResource(resId);
	}
	
	/** 拿出中间标题，用于加点击事件，不要用来做其他修改 */
	public TextView getCenterTitleTextView(){
		return centerText;
	}
	

	// Other names the callers use for the right button.

	public void setRightButton(int drawableId, View.OnClickListener listener) {
		// Both aliases behave exactly like setRightBtnWithListener.
		setRightBtnWithListener(drawableId, listener);
	}

	public void setRightImageButton(int drawableId, View.OnClickListener listener) {
		setRightBtnWithListener(drawableId, listener);
	}
}
