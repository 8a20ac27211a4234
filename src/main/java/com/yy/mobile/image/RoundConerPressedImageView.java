/*
 * Image view that paints its picture through a BitmapShader inside a rounded rectangle, with an
 * optional stroked border and center-crop scaling. Each image setter converts the drawable to a
 * bitmap and calls setup, which rebuilds the shader, the border paint and the scaling matrix;
 * onSizeChanged repeats this once the view has real dimensions. The ImageView constructor can call
 * those setters before this class's constructor body runs. For that reason setup is deferred
 * through mReady and pendingSetup until construction finishes.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.log.MLogger;

public class RoundConerPressedImageView extends PressedRecycleImageView {

	private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	private static final int	 ZERO_VALUE = 0;
	private static final int	 ONE_VALUE = 1;
	private static final int 	 DEFAULT_BORDER_COLOR = Color.BLACK;
	private static final int 	 DEFAULT_RADIUS_DP = 4;

	private final RectF borderRect = new RectF();
	private final RectF viewRect = new RectF();
	private final Matrix mShaderMatrix = new Matrix();
	private final Paint bitmapPaint = new Paint();
	private final Paint borderPaint = new Paint();
	private int borderColor = DEFAULT_BORDER_COLOR;
	private int borderWidth = ZERO_VALUE;
	/**
	 * Default corner radius: 4 dp converted to pixels at construction.
	 */
	private int roundConerRadius = DisplayUtils.dip2px(getContext(), (float) DEFAULT_RADIUS_DP);
	private RectF roundRect = new RectF();;

	private Bitmap mBitmap;
	private BitmapShader mBitmapShader;
	private int mBitmapWidth;
	private int mBitmapHeight;
	private boolean mReady;
	// set when setup() is called before construction has finished
	private boolean pendingSetup;

	public RoundConerPressedImageView(Context context) {
		super(context);
		pressedDrawable = getContext().getResources().getDrawable(R.drawable.pressed_recycle_round_corner_pressed_selector);
		mReady = true;
		if (pendingSetup) {
		setup();
		pendingSetup = false;
		}
	}


	public RoundConerPressedImageView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		super.setScaleType(SCALE_TYPE);
		pressedDrawable = getContext().getResources().getDrawable(R.drawable.pressed_recycle_round_corner_pressed_selector);

		// Border width and color come from the CircleImageView attributes; the width defaults to
		// 0, which turns off the border stroke.
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, ZERO_VALUE);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
		a.recycle();
		mReady = true;
		if (pendingSetup) {
			setup();
			pendingSetup = false;
		}
	}

	public RoundConerPressedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, ZERO_VALUE);
		pressedDrawable = getContext().getResources().getDrawable(R.drawable.pressed_recycle_round_corner_pressed_selector);
		mReady = true;
		if (pendingSetup) {
			setup();
			pendingSetup = false;
		}
	}

	@Override
	public ScaleType getScaleType() {
		return SCALE_TYPE;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Any other scale type is rejected, including one that the ImageView constructor passes on
		// from a layout attribute. The constructor sets CENTER_CROP through super to get past this
		// check.
		if (scaleType != SCALE_TYPE) {
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (getDrawable() == null) {
				return;
			}
			// The fill and the border both use the whole view bounds; the shader matrix already
			// shifts the bitmap by the border width.
			roundRect.set(ZERO_VALUE,ZERO_VALUE,getWidth(),getHeight());
			canvas.drawRoundRect(roundRect,
					roundConerRadius, roundConerRadius, bitmapPaint);
			if (borderWidth != ZERO_VALUE) {
				canvas.drawRoundRect(roundRect,roundConerRadius,roundConerRadius,borderPaint);
			}
		} catch (Throwable e) {
			// Drawing errors, out-of-memory included, are logged so they do not escape the draw
			// pass.
			MLogger.error(this, e);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setup();
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		if (borderColor == this.borderColor) {
			return;
		}
		this.borderColor = borderColor;
		// Only the paint changes here, so a redraw is enough; width and radius changes rerun
		// setup.
		borderPaint.setColor(this.borderColor);
		invalidate();
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}
		this.borderWidth = borderWidth;
		setup();
	}

	public int getRoundConerRadius() {
		return this.roundConerRadius;
	}

	public void setRoundConerRadius(int roundConerRadius) {
		if (roundConerRadius == this.roundConerRadius) {
			return;
		}
		this.roundConerRadius = roundConerRadius;
		setup();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = bm;
		setup();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mBitmap = drawableToBitmap(drawable);
		setup();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mBitmap = drawableToBitmap(getDrawable());
		setup();
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// The second layer of a transition is the incoming image. If that layer is not a
		// BitmapDrawable, the cast fails and is logged, and the whole transition is rasterized
		// below instead.
		if (drawable instanceof TransitionDrawable) {
			try {
				return ((BitmapDrawable)((TransitionDrawable) drawable).getDrawable(1)).getBitmap();
			} catch (Exception e) {
				MLogger.errorWithStack(this, "Get TransitionDrawable error.", e);
			}
		}
		Bitmap bitmap;
		try {
			// A color becomes a 1×1 bitmap, which the shader matrix scales up to fill the view.
			// Other drawables use their intrinsic size, floored at 1 because it is -1 when
			// undefined.
			if (drawable instanceof ColorDrawable) {
				bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
			} else {
				bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), ONE_VALUE),
						Math.max(drawable.getIntrinsicHeight(), ONE_VALUE), BITMAP_CONFIG);
			}
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(ZERO_VALUE, ZERO_VALUE, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		} catch (OutOfMemoryError e) {
			// Out of memory gives null, and setup then keeps the previous shader.
			bitmap = null;
		}
		return bitmap;
	}

	private void setup() {
		// This is reached from ImageView's constructor before mReady is set, so the call is
		// recorded and the constructor replays it.
		if (!mReady) {
			pendingSetup = true;
			return;
		}
		if (mBitmap == null) {
			return;
		}
		mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setShader(mBitmapShader);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		mBitmapHeight = mBitmap.getHeight();
		mBitmapWidth = mBitmap.getWidth();
		viewRect.set(ZERO_VALUE, ZERO_VALUE, getWidth(), getHeight());
		// Inset by the border width: a 100×100 view with a 2 px border gives a 96×96 image area
		// starting at (2,2).
		borderRect.set(borderWidth, borderWidth,
				viewRect.width() - borderWidth, viewRect.height() - borderWidth);
		updateShaderMatrix();
		invalidate();
	}

	private void updateShaderMatrix() {
		float scale;
		float dx = 0;
		float dy = 0;

		mShaderMatrix.set(null);

		// Center-crop by cross-multiplying the aspect ratios: if the bitmap is relatively wider,
		// its height is fitted and the overflow is split between left and right. E.g. 200×100 into
		// 96×96: 200×96 > 96×100, so the scale is 0.96, the scaled width is 192 and dx is −48.
		if (mBitmapWidth * borderRect.height() > borderRect.width()
				* mBitmapHeight) {
			scale = borderRect.height() / (float) mBitmapHeight;
			dx = (borderRect.width() - mBitmapWidth * scale) * 0.5f;
		} else {
			scale = borderRect.width() / (float) mBitmapWidth;
			dy = (borderRect.height() - mBitmapHeight * scale) * 0.5f;
		}
		mShaderMatrix.setScale(scale, scale);
		// Offsets are rounded by adding 0.5 and truncating, then shifted past the border: dx −48
		// gives (int)(−47.5) = −47, plus 2 gives −45.
		mShaderMatrix.postTranslate(
				(int) (dx + 0.5f) + borderWidth,
				(int) (dy + 0.5f) + borderWidth);
		mBitmapShader.setLocalMatrix(mShaderMatrix);
	}
}
