/*
 * Turns an experience total into a level and draws that level as a horizontal strip of tier icons.
 * Six IconTier nodes form a linked chain of count ranges, from the lowest range to the highest.
 * The chain is built once into a static field, and findTier walks it up or down to the tier whose
 * range holds a count. buildIcons turns a level into a list of bitmaps, computeSize sizes the
 * strip and sets the shared scaledWidth, and drawIcons paints the icons. getLevelBitmap caches the
 * finished strip for each icon mode until the level changes.
 */
package com.yy.mobile.ui.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.FloatMath;

import com.duowan.mobile.R;
import com.yy.mobile.GarvaToApp;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("FloatMath")
public class LevelBadges {

    /**
     * Minimum strip height in pixels; icons shorter than this are stretched up to it when drawn.
     */
    private static final int MIN_HEIGHT = 18;

    /**
     * Get the level for exps.
     *
     * @param exps should not be negative!
     * @return the level
     */
    public static int levelOf(int exps) {
        // Exps 0 gives (1+1)/2 = 1, exps 3 gives (7+1)/2 = 4, and exps 1 gives (4.12+1)/2 = 2.56,
        // which is truncated to 2.
        return (int) ((FloatMath.sqrt((exps * 8 * 2) + 1) + 1) / 2);
    }

    /**
     * Node of a doubly linked chain of count ranges. Each constructor call links the new node as
     * the child of the node passed in, and decodes its icon from resources.
     */
    private static class IconTier {

        public int minCount;
        public int maxCount;
        public IconTier child = null;
        public IconTier parent = null;
        public Bitmap mIcon;

        public IconTier(int min, int max, IconTier tmp, int drawableId) {
            minCount = min;
            maxCount = max;
            parent = tmp;
            if (tmp != null) {
                tmp.child = this;
            }
            mIcon = BitmapFactory.decodeResource(GarvaToApp.context.getResources(), drawableId);
        }

        /**
         * Recurses toward the parent while count is below this range and toward the child while it
         * is above, stopping at either end of the chain. Count 0 therefore resolves to the lowest
         * tier, and any count of at least 1024 resolves to the top tier.
         */
        public IconTier findTier(int count) {
            IconTier tmp = this;

            if (count < minCount && parent != null) {
                tmp = this.parent.findTier(count);
            } else if (count > maxCount && child != null) {
                tmp = child.findTier(count);
            }
            return tmp;
        }

        public int countFor(int count) {
            // Icon count for this tier is count divided by the tier minimum, capped at 3 except in
            // the open-ended top tier. For example, 50 in the 16–63 tier gives 3.
            return Math.min(count / minCount, maxCount == Integer.MAX_VALUE ? Integer.MAX_VALUE : 3);
        }

        public int remainderFor(int exp) {
            // The part of the count left over for lower tiers, e.g. 50 % 16 = 2.
            return exp % minCount;
        }
    }

    // Order is important
    private static IconTier rootTier = null;

    /**
     * The tiers are built once into a static field shared by all instances. Their icons are
     * decoded from GarvaToApp.context resources, so it must be set first.
     */
    public LevelBadges() {
        if (rootTier == null) {
            IconTier tmp = null;
            tmp = new IconTier(1, 3, tmp, R.drawable.icon_leaf);
            tmp = new IconTier(4, 15, tmp, com.ixnofen.R.drawable.icon_diamond);
            tmp = new IconTier(16, 63, tmp, R.drawable.icon_shield);
            tmp = new IconTier(64, 255, tmp, R.drawable.icon_crown);
            tmp = new IconTier(256, 1023, tmp, R.drawable.icon_big_crown);
            tmp = new IconTier(1024, Integer.MAX_VALUE, tmp, R.drawable.icon_lantern);
            // Looking up 0 from the last-built tier walks down to the lowest tier, which becomes
            // the starting point for every later lookup.
            rootTier = tmp.findTier(0);
        }
    }

    private List<Bitmap> buildIcons(int count, boolean isSmallIcon) {
        List<Bitmap> res = new ArrayList<Bitmap>();
        IconTier tmp = null;
        int i;
        // In small-icon mode the remainder is fed back until it reaches 0, so level 50 yields
        // three icons of the 16–63 tier and then two of the 1–3 tier. Otherwise only the highest
        // matching tier's icons are added. A level of 0 gives an empty list.
        while (count > 0) {
            tmp = rootTier.findTier(count);
            i = tmp.countFor(count);
            for (int x = 0; x < i; x++) {
                res.add(tmp.mIcon);
            }
            if (isSmallIcon) {
                count = tmp.remainderFor(count);
            } else {
                count = 0; // Only build once
            }
        }
        return res;
    }

    public Bitmap getIcon(int count) {
        List<Bitmap> res = buildIcons(levelOf(count), false);
        // For counts of 0 or more, levelOf returns at least 1, so the list holds at least one
        // icon.
        return res.get(0);
    }

    /**
     * computeSize sets this to the last icon's scaled width, and drawIcons then reuses it for
     * every icon. computeSize must therefore run before drawIcons.
     */
    private int scaledWidth = 0;
    private int mLevel = 0;
    private Bitmap bitmapCacheFirst=null;
    private Bitmap bitmapCacheSecond=null;

    public Bitmap getLevelBitmap(int point, boolean isSmallIcon) {
        int level = levelOf(point);
        Bitmap bitmap = isSmallIcon ?bitmapCacheFirst:bitmapCacheSecond;
        // Rebuilds when the level changed or when this mode has no cached strip. A level change
        // clears both mode caches, so the other mode is rebuilt on its next call.
        if (mLevel != level || bitmap==null) {
            List<Bitmap> bitmaps = buildIcons(level, isSmallIcon);
            if (bitmaps.size() > 0) {
                int[] dimens = computeSize(bitmaps);
                bitmap = Bitmap.createBitmap(dimens[0], dimens[1],Bitmap.Config.ARGB_4444);
                drawIcons(bitmap, bitmaps, dimens);
            }
            if (mLevel != level) {
                bitmapCacheFirst = null;
                bitmapCacheSecond = null;
            }
            mLevel = level;
            if (isSmallIcon) {
                bitmapCacheFirst = bitmap;
            } else {
                bitmapCacheSecond= bitmap;
            }
        }
        return bitmap;
    }

    private int[] computeSize(List<Bitmap> bitmaps) {
        // Height grows to the tallest icon seen so far, but never below MIN_HEIGHT, and each
        // icon's width is scaled to that running height. The last line adds one more last-icon
        // width, so three 20×20 icons give height 20 and width 60 + 20 = 80.
        int[] dimens = { 0, MIN_HEIGHT };
        for (Bitmap bitmap : bitmaps) {
            dimens[1] = Math.max(dimens[1], bitmap.getHeight());
            scaledWidth = (int) (((float) bitmap.getWidth() / bitmap.getHeight()) * dimens[1]);
            dimens[0] += scaledWidth;
        }
        dimens[0] += scaledWidth;
        return dimens;
    }

    private void drawIcons(Bitmap bitmap, List<Bitmap> bitmaps, int[] dimens) {
        Canvas canvas = new Canvas(bitmap);
        // Each icon is scaled into a slot scaledWidth wide and the full strip height, placed from
        // left to right.
        Rect rect1 = new Rect(0, 0, 0, dimens[1]);
        Rect rect2 = null;
        for (Bitmap tmp : bitmaps) {
            rect2 = new Rect(0, 0, tmp.getWidth(), tmp.getHeight());
            rect1.right += scaledWidth;
            canvas.drawBitmap(tmp, rect2, rect1, null);
            rect1.left += scaledWidth;
        }
    }
}
