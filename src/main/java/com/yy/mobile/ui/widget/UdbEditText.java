/*
 * EditText that drives an optional clear button. The button is visible only while the field has
 * focus and holds text, and a click on it empties the field and takes focus back. The button is
 * given directly or by id; an id is looked up on the next visibility update. Focus and text
 * changes both refresh visibility.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class UdbEditText extends EditText {
	View clearButton;
	/**
	 * INVALIDID means no id lookup is pending.
	 */
	int clearButtonId = INVALIDID;
	
	private static final int INVALIDID = Integer.MIN_VALUE;
	
	public UdbEditText(Context context) {
		super(context);
	}
	public UdbEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public UdbEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearButtonVisibility();
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		// Null until a button is set; EditText's own constructor can fire this before field
		// initializers run. Like the focus path, this check also requires focus.
		if (clearButton != null)
			clearButton.setVisibility( (isFocused() && (getText().toString().length() > 0)) ? View.VISIBLE : View.INVISIBLE );
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}
	
	public void setClearButton(View clearButton) {
		if (clearButton == null)
			return;
		this.clearButton = clearButton;
		// Drops any pending id so a later update cannot replace the button given here.
		this.clearButtonId = INVALIDID;
		
		this.clearButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setText("");
				requestFocus();
			}
		});
		
		updateClearButtonVisibility();
	}
	
	public void setClearButtonId(int id) {
		this.clearButtonId = id;
		// Clears the current button so the next update resolves the id. The old button keeps its
		// listener and visibility.
		this.clearButton = null;
		updateClearButtonVisibility();
	}
	
	private void updateClearButtonVisibility() {
		if (clearButton == null && clearButtonId != INVALIDID) {
			// Searches from the root view, so the button may sit anywhere in the same hierarchy.
			// If it is not found, the id is reset and later updates do not retry.
			this.clearButton = getRootView().findViewById(clearButtonId);
			if (clearButton != null) {
				this.clearButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						setText("");
						requestFocus();
					}
				});
			} else {
				this.clearButtonId = INVALIDID;
			}
		}
		if (clearButton != null) {
			// INVISIBLE rather than GONE keeps the button's space, so the surrounding layout does
			// not shift.
			clearButton.setVisibility(( isFocused() && (getText().toString().length() > 0) ) ? View.VISIBLE : View.INVISIBLE );
		}
	}
}
