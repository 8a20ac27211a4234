/*
 * Turns a Danmu into an ARGB_8888 bitmap for display, using one reused Canvas and a set of
 * preconfigured Paints. The constructor builds every paint and the canvas, setCurruntDanmuType
 * adjusts the shared text shadow, and renderDanmu measures the text, icons, avatar and badge,
 * sizes a bitmap, then draws one of three layouts: badge, icon row, or plain or emoticon text.
 * Because the paints, rects and canvas are shared fields, renderDanmu is synchronized and also
 * guarded by the rendering flag. counter is a separate integer held for callers and is not read
 * during rendering.
 */
package com.yy.mobile.ui.shenqu.tanmu;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.yy.mobile.GarvaToApp;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ShellBuilder {
   
    private Paint   	    avatarPaint;
    private Paint           avatarBorderPaint;
    private Paint           ringPaint;
    public  int             strokeWidth;
    private Paint           backgroundPaint;
    
    
    /**
     * Starts at the constructor argument and changes only through setCounter.
     */
    private AtomicInteger counter = null;
    private Paint outlinePaint = null;
    private Paint textPaint = null;
    private Paint highlightPaint = null;
    private Paint smallTextPaint = null;
    private Paint countPaint = null;
    private final Matrix  mShaderMatrix = new Matrix();

    /**
     * A single Canvas is re-targeted to each new bitmap with setBitmap, so two renders must never
     * run at once.
     */
    private Canvas canvas = null;
    /**
     * Starts true and is cleared while renderDanmu works; if it is false on entry, the caller gets
     * a RenderResult with a null bitmap and zero duration.
     */
    private AtomicBoolean rendering = new AtomicBoolean(true);

    

	/**
	 * Scratch rectangles reused by every render to avoid allocating new ones per message.
	 */
	private Rect avatarRect = new Rect();
    private RectF backgroundRect = new RectF();
    
    DanmuType danmuType = DanmuType.common;
	
	/**
	 * mBitmap stays null when a render is skipped or fails before the bitmap is created.
	 */
	public static class RenderResult {
        public Bitmap mBitmap;
        public int  mDuration;
        public boolean myself;
    }
	
	public enum DanmuType {
		common, noble, avatar
    }
	
	/**
	 * Only textPaint's shadow changes. The shadow stays in effect for every later render, because
	 * the paint is shared. The common shadow matches initTextPaint, noble scales its radius and
	 * offsets by sp, and avatar uses a lighter shadow pointing straight down.
	 */
	public void setCurruntDanmuType(DanmuType type) {
		
		danmuType = type;
		if(textPaint != null) {

			if (type == DanmuType.common) {
				textPaint.setShadowLayer(2.0f, 3.0f, 3.0f,
						0x5A000000);
			} else if (type == DanmuType.noble) {
				
				textPaint.setShadowLayer(DisplayUtils.sp2px(GarvaToApp.sContext, 3.0f),
						DisplayUtils.sp2px(GarvaToApp.sContext, 3.0f),
						DisplayUtils.sp2px(GarvaToApp.sContext, 2.0f),
						0x5A000000);
				
			} else if (type == DanmuType.avatar) {
				textPaint.setShadowLayer(2.0f, 0.0f, 1.0f, 0x42000000);
			}
		}
	}
    
    public ShellBuilder(int textColorWhite) {
        counter=new AtomicInteger(textColorWhite);
        initTextPaint();
        initOutlinePaint();
        initCountPaint();
        initSmallTextPaint();
        initHighlightPaint();
        initAvatarPaints();
        initRingPaint();
        initCanvas();
    }
    
    private void initTextPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This size is only the starting value; renderDanmu resets it from each Danmu's textSize.
        textPaint.setTextSize(DisplayUtils.sp2px(GarvaToApp.sContext, 18.0f));
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setShadowLayer(2.0f, 3.0f, 3.0f, 0x5A000000);
    }

    private void initOutlinePaint() {
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setTextSize(DisplayUtils.sp2px(GarvaToApp.sContext, 18f));
        outlinePaint.setColor(0xFF999999);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setTextAlign(Paint.Align.LEFT);
    }

    private void initCountPaint() {
        countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        countPaint.setTextSize(DisplayUtils.sp2px(GarvaToApp.sContext, 18f));
        countPaint.setColor(0xFFFFFFFF);
        countPaint.setTextAlign(Paint.Align.LEFT);
        countPaint.setShadowLayer(2.0f, 3.0f, 3.0f, 0x5A000000);
    }
    
    private void initSmallTextPaint() {
        smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallTextPaint.setTextSize(DisplayUtils.sp2px(GarvaToApp.sContext, 16f));
        smallTextPaint.setColor(0xFFFFFFFF);
        smallTextPaint.setTextAlign(Paint.Align.LEFT);
        smallTextPaint.setShadowLayer(2.0f, 3.0f, 3.0f, 0x5A000000);
    }

    private void initHighlightPaint() {
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setTextSize(DisplayUtils.sp2px(GarvaToApp.sContext, 16f));
        highlightPaint.setColor(0xFF00C7C7);
        highlightPaint.setStrokeWidth(2.0f);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setTextAlign(Paint.Align.LEFT);
    }
    
    private void initAvatarPaints() {
        avatarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        avatarBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        avatarBorderPaint.setStyle(Paint.Style.STROKE);
        avatarBorderPaint.setAntiAlias(true);
        avatarBorderPaint.setColor(0xFFFFFFFF);
        // The same width is used to shrink the border circle's radius, so the stroke lies inside
        // the avatar edge.
        strokeWidth = DisplayUtils.dip2px(GarvaToApp.getContext(), 1.0f);
        avatarBorderPaint.setStrokeWidth(strokeWidth);
    }
    private void initRingPaint() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        // Within this class only this paint's colour is read, by the badge layout in renderDanmu,
        // which uses it as the text colour.
        ringPaint.setColor(0xDEE38B2F);
        ringPaint.setStrokeWidth(DisplayUtils.dip2px(GarvaToApp.getContext(), 1.0f));

    }


    /**
     * Stretches each axis on its own, so the aspect ratio is not kept: a 72x36 bitmap scaled to
     * 36x36 uses factors 0.5 and 1.
     */
    private Bitmap scaleBitmap(Bitmap bitmap,int width,int height){  
    	int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return newbmp;
    }  
    
    private void initCanvas() {
        canvas = new Canvas();
    }
    
    /**
     * Sizes the bitmap from the text width, icon widths and avatar or badge dimensions, then picks
     * a layout. The badge layout needs a badge and an avatar; otherwise icons are drawn with plain
     * text, otherwise the text is drawn through EmoticonHandler.
     */
    public synchronized RenderResult renderDanmu(Danmu danmu) {
        RenderResult res = new RenderResult();
        if (rendering.get()) {
            rendering.set(false);
            textPaint.setTextSize(DisplayUtils.sp2px(GarvaToApp.sContext, danmu.textSize));
            // tmpH is the baseline's distance from the top, since ascent is negative, and th is
            // the full line height. For example, ascent -20.2 and descent 5.3 give tmpH 20 and th
            // 25.
            int w = (int) (textPaint.measureText(danmu.text) + 0.5f);
            int tmpH = (int) (-textPaint.ascent() + 0.5f);
            int th = (int) (tmpH + textPaint.descent()+ 0.5f); 
            
            try {
            	int totalLength = 0;
                // Fallback sizes keep an empty text from producing a zero-sized bitmap.
                if (w <= 0)
                    w = 120;
                if (th <= 0)
                    th = 45;
                int acctualTh = th;	
                
                // Each icon adds its width plus a 5 px gap, and the tallest icon can raise the
                // content height.
                if (danmu.icons != null && danmu.icons.size() > 0) {
                	for (int i = 0; i < danmu.icons.size(); i++) {
                		Bitmap bmp = danmu.icons.get(i);
                		totalLength += bmp.getWidth() + 5;
                		acctualTh = Math.max(acctualTh, bmp.getHeight());
                	}
                }
                
                
                int avatarHeight = 0;
                int avatarWidth = 0;
                int avatarInter = 0;
                int avatarRight = 0;
                int offset = 0;
                // The avatar area is 24 dp square, with an 8 dp gap and a 12 dp right margin.
                // TYPE_ROUND shrinks the height to 16 dp and the right margin to 8 dp. offset
                // centres the content in the new height and is negative when the content is
                // taller.
                if (danmu.hasAvatar || danmu.mType == Danmu.TYPE_ROUND) {
                    avatarHeight = DisplayUtils.dip2px(GarvaToApp.sContext, 24.0f); 
                    avatarWidth = DisplayUtils.dip2px(GarvaToApp.sContext, 24.0f); 
                	avatarInter = DisplayUtils.dip2px(GarvaToApp.sContext, 8f);
                	avatarRight = DisplayUtils.dip2px(GarvaToApp.sContext, 12f);
                	if (danmu.mType == Danmu.TYPE_ROUND) {
                		avatarHeight = DisplayUtils.dip2px(GarvaToApp.sContext, 16f);
                		avatarRight = avatarInter;
                		
                	}
                	offset = (avatarHeight-acctualTh)/2;
                	acctualTh = avatarHeight;
                }
                
               
                int avatarWidthInner = 0;
                int badgeHeight = 0;
                int offsetY = 0;
                // The badge layout replaces totalLength with the 36 dp badge width, discarding any
                // icon widths. The bitmap becomes 36 dp tall, while the pill stays 24 dp.
                if (danmu.hasBadge) {
                    avatarHeight = DisplayUtils.dip2px(GarvaToApp.sContext, 24.0f);
                    avatarWidth = DisplayUtils.dip2px(GarvaToApp.sContext, 24.0f); 
                    badgeHeight = DisplayUtils.dip2px(GarvaToApp.sContext, 36f);
                    avatarWidthInner = DisplayUtils.dip2px(GarvaToApp.sContext, 36f);
                    totalLength = avatarWidthInner;
                    avatarInter = DisplayUtils.dip2px(GarvaToApp.sContext, 8f);
                	avatarRight = DisplayUtils.dip2px(GarvaToApp.sContext, 12f);
                	offset = (avatarHeight-acctualTh)/2;
                	acctualTh = avatarHeight;
                }
                
                
                float advanceX = 0;
                // advanceX is the width of the text with emoticons, as measured by
                // EmoticonHandler; the last argument is 1 when an avatar exists and 2 otherwise.
                advanceX = EmoticonHandler.measureEmoticonText(GarvaToApp.sContext, danmu.text, advanceX, tmpH, w,
                		th, textPaint, danmu.avatar != null ? 1 : 2 );
                
                int textWidth = (int)(advanceX + totalLength + avatarWidth + avatarInter+ avatarRight);
                
                // TYPE_ROUND draws no avatar circle, so its width is removed. At density 2, 100 px
                // of text gives 100 + 48 + 16 + 16 - 48 = 132 px.
                if (danmu.mType == Danmu.TYPE_ROUND) {
                	textWidth -= avatarWidth;
                }
                
                
                if (danmu.hasBadge) {
                	res.mBitmap = Bitmap.createBitmap(textWidth, badgeHeight, Bitmap.Config.ARGB_8888);
                } else {
                	res.mBitmap = Bitmap.createBitmap(textWidth, acctualTh, Bitmap.Config.ARGB_8888);
                }
                
                // From here on, all drawing lands in the new bitmap.
                canvas.setBitmap(res.mBitmap);
                int left = 0;
                // A radius of half the height gives fully rounded ends. A true hasAvatar with a
                // null avatar skips both the background and the circle, though their space was
                // reserved.
                if ((danmu.hasAvatar && danmu.avatar != null) || danmu.mType == Danmu.TYPE_ROUND) {
                	 backgroundPaint.setColor(danmu.mBackgroundColor);
                     float radius = acctualTh / 2.0f;
                     backgroundRect.set(0, 0, textWidth, acctualTh);
                     canvas.drawRoundRect(backgroundRect, radius, radius, backgroundPaint);
                     
                     // The avatar is clipped to a circle at the left edge by a shader scaled to
                     // cover avatarRect, then outlined by the border paint.
                     if (danmu.mType == Danmu.TYPE_DEFAULT) {
                    	 avatarRect.set(0, 0, avatarWidth, avatarHeight);
                         BitmapShader shader = new BitmapShader(danmu.avatar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                         scaleShader(shader, danmu.avatar.getWidth(), danmu.avatar.getHeight(), avatarRect);
                         avatarPaint.setShader(shader);
                         canvas.drawCircle(avatarWidth/2, avatarHeight/2, avatarHeight/2, avatarPaint);
                         canvas.drawCircle(avatarWidth/2, avatarHeight/2, (avatarHeight - strokeWidth) / 2, avatarBorderPaint);
                     }

                }
               
                // The badge layout overrides this colour with ringPaint's colour before drawing
                // its text.
                textPaint.setColor(danmu.mColor);
                
                // The text is split at ':', and text[1] must exist. Without a colon the index
                // error is caught below and logged, leaving a partly drawn bitmap.
                if (danmu.hasBadge && danmu.badge != null && danmu.avatar != null) {

                   backgroundPaint.setColor(danmu.mBackgroundColor);
                   float radius = acctualTh/2.0f;
                  
                   // Centres the 24 dp pill in the 36 dp bitmap; at density 2, (72 - 48) / 2 = 12
                   // px.
                   offsetY = (badgeHeight-acctualTh)/2;
                   
                   String[] text = danmu.text.split(":");
                   backgroundRect.set(0,offsetY,textWidth,acctualTh+offsetY);
                   canvas.drawRoundRect(backgroundRect, radius, radius, backgroundPaint);
                   
                   // The translation lets the avatar be drawn at local coordinates inside the
                   // pill, and the restore undoes it before the badge is drawn.
                   canvas.save();
                   canvas.translate(0, offsetY);
                   
                   avatarRect.set(0, 0, avatarWidth, avatarHeight);
                   
                   BitmapShader shader = new BitmapShader(danmu.avatar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                   scaleShader(shader, danmu.avatar.getWidth(), danmu.avatar.getHeight(), avatarRect);
                   avatarPaint.setShader(shader);
                   canvas.drawCircle(avatarWidth / 2, avatarHeight/2, avatarHeight / 2, avatarPaint);
                   canvas.drawCircle(avatarWidth / 2, avatarHeight/2, (avatarHeight - strokeWidth) / 2, avatarBorderPaint);
                   canvas.restore();
                   
                    Bitmap badgeBitmap = scaleBitmap(danmu.badge, avatarWidthInner, badgeHeight);
                    
                    // Draws the first text part, the badge 5 px after it at the top of the bitmap,
                    // and the second part 5 px after the badge, all shifted right past the avatar.
                    int saveCount = canvas.save();
                    canvas.translate(avatarInter + avatarWidth, 0);
                    textPaint.setColor(ringPaint.getColor()); 
                    canvas.drawText(text[0], 0, offset+tmpH+offsetY, textPaint);
                    int pixelLength = (int) textPaint.measureText(text[0])+5;
                    canvas.drawBitmap(badgeBitmap, 0 + pixelLength, 0, textPaint);   
                    canvas.drawText(text[1], 0+avatarWidthInner+5+pixelLength, tmpH+offset+offsetY, textPaint);
                    canvas.restoreToCount(saveCount);

                } else if (danmu.icons != null && danmu.icons.size() > 0) {
                	for (int i = 0; i < danmu.icons.size(); i++) {
                		canvas.drawBitmap(danmu.icons.get(i), left, 0, textPaint);
                		left += danmu.icons.get(i).getWidth() + 5;
                	}
                	canvas.drawText(danmu.text, left, tmpH, textPaint);
                } else {
                	int saveCount = canvas.save();
                    // Text starts after the avatar and gap, or after only the gap for TYPE_ROUND.
                    // With no avatar both are zero, so the text starts at x = 0.
                    int hDistance = (danmu.mType == Danmu.TYPE_ROUND) ? avatarInter :avatarInter + avatarWidth ;
                    canvas.translate(hDistance, offset);
                	EmoticonHandler.drawEmoticonText(GarvaToApp.sContext, canvas, danmu.text, 0.0f, tmpH, (int) advanceX, th, textPaint, danmu.avatar != null ? 1 : 2);                  
                	canvas.restoreToCount(saveCount);
                }
            } catch (Throwable t) {
                // Any failure is only logged; the result is still returned with whatever bitmap
                // had been assigned.
                MLogger.errorWithStack(this, t.toString(), t);
            }

            // Duration and the myself flag are copied even if drawing failed.
            res.mDuration = danmu.mDuration;
            res.myself = danmu.myself;
            
            rendering.set(true);
        }
        return res;
    }
    
    /** Scales the shader uniformly so that the bitmap fills the given bounds. */
    private void scaleShader(BitmapShader shader, int bWidth, int bHeight, Rect bounds) {
        mShaderMatrix.set(null);
        float scale = 0.0f;
        float dx = 0.0f;
        float dy = 0.0f;
        // Comparing cross products avoids division: first > second means the bitmap is relatively
        // wider, so it is scaled to the height and centred horizontally. A 100x50 bitmap in 48x48
        // bounds gives scale 0.96 and dx = (48 - 96) * 0.5 = -24, cropping both sides evenly.
        final int first = bounds.height() * bWidth;
        final int second = bounds.width() * bHeight;
        if (first > second) {
            scale = bounds.height() / (float) bHeight;
            dx = (bounds.width() - bWidth * scale) * 0.5f;
        } else {
            scale = bounds.width() / (float) bWidth;
            dy = (bounds.height() - bHeight * scale) * 0.5f;
        }

        // Scaling is applied first, then translation, so dx and dy are in bounds pixels.
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(dx + bounds.left, dy + bounds.top);
        shader.setLocalMatrix(mShaderMatrix);
    }
    
    private void prepareDraw(Canvas canvas, Danmu m) {
        String s = m.text;
    }

    public int getCounter() {
        return counter.get();
    }

    public void setCounter(int counter) {
        this.counter.set(counter);
    }
}
