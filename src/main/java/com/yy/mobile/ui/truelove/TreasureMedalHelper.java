/*
 * Builds "true love" medal drawables by painting a level background bitmap with centred text into
 * a new bitmap, and maps special levels to icon and background resource ids. One lazily created
 * instance holds the paints and the pixel sizes, which are computed from the Context of the first
 * create call and reused after that. Each create method first looks up the ImageLoader cache by a
 * key made from the text and level and returns any hit resized to medal bounds. On a miss it
 * decodes a background, draws the text over it and wraps the result. dispose clears the instance,
 * so the next getInstance builds a fresh one.
 */
package com.yy.mobile.ui.truelove;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.CacheAwareBitmapDrawable;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.truelove.TrueLoveData;

/**
 * 根据等级背景绘制带文字的真爱勋章。
 */

public class TreasureMedalHelper {
    /**
     * Shared instance; dispose sets it back to null so getInstance creates a new one.
     */
    private static TreasureMedalHelper instance;
    /**
     * Normal medal sizes in pixels; they stay zero until the first createMedalDrawable call, and
     * medalWidth <= 0 is the signal to initialise them.
     */
    private int medalWidth, medalHeight, textSize, textOffsetX, shadowOffset;
    /**
     * Special medal sizes; specialWidth <= 0 triggers their one-time initialisation in
     * createSpecialMedalDrawable.
     */
    private int specialWidth , specialHeight;
    private int specialTextSize,specialTextOffsetX, specialShadowOffset;
    private Paint bitmapPaint = new Paint();

    private Paint textPaint = new Paint();
    private Paint specialTextPaint = new Paint();

    /**
     * dispose recycles this bitmap when it is non-null.
     */
    private Bitmap cachedBitmap;

    private String bgLevel;

    private boolean flag = false;

    private TreasureMedalHelper() {
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized TreasureMedalHelper getInstance() {
        if (instance == null) {
            instance = new TreasureMedalHelper();
        }
        return instance;
    }

    /**
     * Returns the entry in userMedalInfos for the current user id as a string, but only when
     * medalInfos is non-empty; otherwise it returns null.
     */
    public static TrueLoveData.GroupMedalInfo getCurrentMedalInfo() {
        TrueLoveData.GroupMedalInfo info = null;
        if (TrueLoveData.AutoFlowerUtils.medalInfos != null && TrueLoveData.AutoFlowerUtils.medalInfos.size() > 0) {
            MLogger.debug("TreasureMedal", "[getTrueLoveInfo],uid="+CoreManager.getAuthCore().getUserId()+"micId="+CoreManager.getChannelController().getCurrentTopMicId());
            // Yields null when the map has no entry for this user.
            info = TrueLoveData.AutoFlowerUtils.userMedalInfos.get(String.valueOf(CoreManager.getAuthCore().getUserId()));
        }
        return info;
    }

    public Drawable createMedalDrawable(int textLevel,String text, Context context) {
        // Sizes and paint setup run once, using the density of whichever Context comes first:
        // 45x15 dp medal, 9 sp text.
        if (medalWidth <= 0) {
            medalWidth = DisplayUtils.dip2px(context, 45);
            medalHeight = DisplayUtils.dip2px(context, 15);
            textSize = DisplayUtils.sp2px(context, 9);
            textOffsetX = DisplayUtils.dip2px(context, 15);
            shadowOffset = DisplayUtils.dip2px(context, 0.5f);

            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);
            textPaint.setColor(ContextCompat.getColor(context, R.color.live_common_color_9));
        }
        BitmapDrawable drawable;
        // For text "abc" at level 3 the key is "abc_truelove_3".
        String key = text + "_truelove_" + textLevel;
        drawable = ImageLoader.getInstance().getCachedDrawable(key);
        if (drawable != null) {
            // Bounds are set again on every hit because the cached drawable object is shared
            // between callers.
            drawable.setBounds(0, 0, medalWidth, medalHeight);
            return (Drawable) drawable;
        }
        Bitmap normalBitamp = null;
        // The level goes through getTreasureBgRes, so any level outside 1 to 5 gets the basic
        // background.
        drawable = ImageLoader.getInstance().loadDrawable(getTreasureBgRes(textLevel), DecodeOptions.getDefaultOptions());
        if (drawable == null) {
            // Returns null when the background cannot be loaded, so callers must handle a null
            // drawable.
            return null;
        }
        normalBitamp = drawable.getBitmap();
        drawable = null;

        // ARGB_4444 uses 16 bits per pixel, half the memory of ARGB_8888.
        Bitmap tmpBitmap = Bitmap.createBitmap(medalWidth, medalHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(tmpBitmap);
        // The background is drawn unscaled at the origin; anything larger than the medal is
        // clipped.
        canvas.drawBitmap(normalBitamp, 0, 0, bitmapPaint);
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // FontMetrics top is negative, so this centres the text box vertically: height 30, top
        // -20, bottom 5 gives (30-5+20)/2 = 22.
        int baseY = (medalHeight - metrics.bottom - metrics.top) / 2;
        float textWidth = textPaint.measureText(text);
        // Centres the text in the space to the right of textOffsetX, then shifts it left by twice
        // the shadow offset: width 90, offset 30, text 40 and shadow 1 give (90+30-40)*0.5-2 = 38.
        float textX = (medalWidth + textOffsetX - textWidth) * 0.5f - shadowOffset * 2;
        // The baseline is raised by shadowOffset.
        canvas.drawText(text, textX, baseY - shadowOffset, textPaint);
        drawable = new CacheAwareBitmapDrawable(context.getResources(), tmpBitmap);
        drawable.setBounds(0, 0, medalWidth, medalHeight);
        return (Drawable) drawable;
    }

    public Drawable createSpecialMedalDrawable(int textLevel,String text, Context context) {
        if (specialWidth <= 0) {
            specialWidth = DisplayUtils.dip2px(context, 57.5f);
            specialHeight = DisplayUtils.dip2px(context, 15);
            specialTextSize = DisplayUtils.sp2px(context, 10);
            specialTextOffsetX = DisplayUtils.dip2px(context, 15);
            specialShadowOffset = DisplayUtils.dip2px(context, 0.5f);

            specialTextPaint.setAntiAlias(true);
            specialTextPaint.setTextSize(specialTextSize);
            specialTextPaint.setColor(Color.parseColor("#ffffff"));
        }
        BitmapDrawable drawable;
        // The "_isSpecial_true" suffix keeps a special medal from sharing a cache entry with a
        // normal medal that has the same text and level.
        String key = text + "_truelove_" + textLevel+ "_isSpecial_" +true;
        drawable = ImageLoader.getInstance().getCachedDrawable(key);
        if (drawable != null) {
            drawable.setBounds(0, 0, specialWidth, specialHeight);
            return (Drawable) drawable;
        }
        Bitmap normalBitamp = null;
        // The background is the same for every level; textLevel only changes the cache key.
        drawable = ImageLoader.getInstance().loadDrawable(R.drawable.truelove_special_cba_bg, DecodeOptions.getDefaultOptions());
        if (drawable == null) {
            return null;
        }
        normalBitamp = drawable.getBitmap();
        drawable = null;

        Bitmap tmpBitmap = Bitmap.createBitmap(specialWidth, specialHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(tmpBitmap);
        canvas.drawBitmap(normalBitamp, 0, 0, bitmapPaint);
        Paint.FontMetricsInt metrics = specialTextPaint.getFontMetricsInt();
        int baseY = (specialHeight - metrics.bottom - metrics.top) / 2;
        float textWidth = specialTextPaint.measureText(text);
        // Same centring as the normal medal, with one extra pixel shifted left.
        float textX = (specialWidth + specialTextOffsetX - textWidth) * 0.5f - specialShadowOffset * 2 - 1;
        canvas.drawText(text, textX, baseY - specialShadowOffset, specialTextPaint);
        drawable = new CacheAwareBitmapDrawable(context.getResources(), tmpBitmap);
        drawable.setBounds(0, 0, specialWidth, specialHeight);
        // Storing the drawable lets the next call with the same key return it through
        // getCachedDrawable.
        ImageLoader.getInstance().putCachedDrawable(key, drawable);
        return (Drawable) drawable;
    }

    /**
     * Levels 2-3 map to icon one, 4-5 to two, 6 to three and 7 to four; any other level returns 0.
     */
    public int getTreasureIconRes(int specialLevel) {
        int specialIconRes = 0;
        if (specialLevel == 2 || specialLevel == 3) {
            specialIconRes = R.drawable.icon_treasure_one;
        } else if (specialLevel == 4 || specialLevel == 5) {
            specialIconRes = R.drawable.icon_treasure_two;
        }else if (specialLevel == 6) {
            specialIconRes = R.drawable.icon_treasure_three;
        } else if (specialLevel == 7) {
            specialIconRes = R.drawable.icon_treasure_four;
        }
        return specialIconRes;
    }

	/**
	 * Uses the same level grouping as getTreasureIconRes but returns the big icons; other levels
	 * return 0.
	 */
	public int getTreasureBigIconRes(int specialLevel) {
        int specialBigIconRes = 0;
        if (specialLevel == 2 || specialLevel == 3) {
        	specialBigIconRes = R.drawable.icon_treasure_big_one;
	    } else if (specialLevel == 4 || specialLevel == 5) {
	    	specialBigIconRes = R.drawable.icon_treasure_big_two;
	    }else if (specialLevel == 6) {
	    	specialBigIconRes = R.drawable.icon_treasure_big_three;
	    } else if (specialLevel == 7) {
	    	specialBigIconRes = R.drawable.icon_treasure_big_four;
	    }
        return specialBigIconRes;
    }

    /**
     * Levels 1 to 5 each have their own background; level 6 and every other value use the basic
     * background.
     */
    public int getTreasureBgRes(int specialLevel) {
        int specialBgRes = 0;
        if (specialLevel == 1) {
            specialBgRes = R.drawable.bg_treasure1;
        } else if (specialLevel == 2) {
            specialBgRes = R.drawable.bg_treasure2;
        } else if (specialLevel == 3) {
            specialBgRes = R.drawable.bg_treasure3;
        } else if (specialLevel == 4) {
            specialBgRes = R.drawable.bg_treasure4;
        } else if (specialLevel == 5) {
            specialBgRes = R.drawable.bg_treasure5;
        } else if(specialLevel == 6) {
            specialBgRes = R.drawable.bg_treasure_basic;
        }else {
            specialBgRes = R.drawable.bg_treasure_basic;
        }
        return specialBgRes;
    }

    /**
     * Called from TreasureTipController.destroy; afterwards getInstance returns a new object that
     * recomputes its sizes on first use.
     */
    public void dispose() {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
        }
        instance = null;
    }

    public void setBgLevel(String bgLevel) {
        this.bgLevel = bgLevel;
    }

    public String getBgLevel() {
        return bgLevel;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
