/*
 * A title bar built on TitleBar that fills the left, center, right and bottom slots from fixed
 * layouts, hides all four at construction, and shows a slot only when one of its setters is
 * called. The right slot holds a text view, so the right button is text. The center slot shows
 * either a text title or an image, and each title setter hides the other. Every constructor runs
 * initLayouts and then updateBackground, and setBg repeats the latter with a new color resource.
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
 * A simple title bar which support the text style of right corner.
 * 简单结构的标题栏
 * 只支持右上角有提示信息(RightView下方有TextView)
 * 
 */
public class SimpleRightTextTitleBar extends TitleBar {
	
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
  	public SimpleRightTextTitleBar(Context context) {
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
  	public SimpleRightTextTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayouts();
		updateBackground();
	}
	
  	/**
  	 * Constructor.
  	 * @param context
  	 * @param attrs
  	 */
	public SimpleRightTextTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayouts();
		updateBackground();
	}
  	
	/**
	 * All four slots start hidden and the setters below reveal a slot when they give it content;
	 * nothing in this class shows the bottom slot again.
	 */
	private void initLayouts() {
		setLeftLayout(R.layout.layout_simple_title_left);
		setCenterLayout(R.layout.layout_simple_title_center);
		setBottomLayout(R.layout.layout_simple_title_bottom);
		setRightLayout(R.layout.layout_simple_title_textview_right);
		bottomView.setVisibility(View.GONE);
		leftView.setVisibility(View.GONE);
		rightView.setVisibility(View.GONE);
		centerView.setVisibility(View.GONE);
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
	
	/**
	 * Takes a color resource id, not a drawable, since updateBackground reads it with getColor.
	 */
	public void setBg(int resId) {
		this.backgroundResId = resId;
		updateBackground();
	}

	/**
	 * Set the drawable of the left button and its listener.
	 * @param drawableId
	 * @param listener
	 */
	public void setLeftBtnWithListener(int drawableId, View.OnClickListener listener){
		// The listener goes on the whole left slot, not only the image, so a tap anywhere in the
		// slot fires it.
		leftView.setVisibility(View.VISIBLE);
		ImageView leftIv = (ImageView)leftView.findViewById(R.id.simple_title_left);
		leftIv.setImageResource(drawableId);
		leftView.setOnClickListener(listener);
	}
	
	/**
	 * 是否有左侧按钮
	 * @param leftResource
	 * @param isResource
	 */
	public void setLeftBtnState(int leftResource,boolean isResource){
		if(!isResource){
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
	 * 设置右侧文字按钮
	 * @param text
	 * @param listener
	 */
	public void setRightTextWithListener(String text, View.OnClickListener listener) {
		// The same listener goes on both the text and the whole right slot, so a tap on either one
		// fires it.
		rightView.setVisibility(View.VISIBLE);
		TextView rightTv = (TextView)(rightView.findViewById(R.id.simple_textview_title_right));
      rightTv.setText(text);
      rightTv.setOnClickListener(listener);
		rightView.setOnClickListener(listener);
	}
	
	public void setRightText(String text){
		// Changes the text only; a listener set earlier by setRightTextWithListener stays.
		rightView.setVisibility(View.VISIBLE);
      TextView rightTv = (TextView)(rightView.findViewById(R.id.simple_textview_title_right));
      rightTv.setText(text);
	}
	
	/**
	 * 暴露给外部
	 * @return
	 */
	public TextView getRightText(){
      // Looked up on each call rather than cached; the slot may still be hidden if no right text
      // was set.
      TextView rightTv = (TextView)(rightView.findViewById(R.id.simple_textview_title_right));
      return rightTv ;
	}

	
	public void setTitlte(String title){
		centerView.setVisibility(View.VISIBLE);
		centerText.setVisibility(View.VISIBLE);
		centerImage.setVisibility(View.GONE);
		// The default color is set again on every call, so a color left by setCenterTitleWithColor
		// does not carry over.
		centerText.setTextColor(getResources().getColor(R.color.simple_title_font_default_color));
		centerText.setText(title);
	}
	
    /** 添加返回值 */
    public TextView setCenterTitle(String title) {
        // Same as setTitlte, but returns the text view so the caller can change it further.
        centerView.setVisibility(View.VISIBLE);
        centerText.setVisibility(View.VISIBLE);
        centerImage.setVisibility(View.GONE);
        centerText.setTextColor(getResources().getColor(R.color.simple_title_font_default_color));
        centerText.setText(title);
        return centerText;
    }
	
	/**
	 * 设置中间一个带颜色的文本，解决传进来文本颜色变换之后需要再设置默认颜色的问题
	 * @param title
	 * @param color
	 */
	public void setCenterTitleWithColor(String title, int color) {
		centerView.setVisibility(View.VISIBLE);
		centerText.setVisibility(View.VISIBLE);
        centerImage.setVisibility(View.GONE);
        // Takes a color value, not a resource id, unlike setBg.
        centerText.setTextColor(color);
        centerText.setText(title);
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
	
}
