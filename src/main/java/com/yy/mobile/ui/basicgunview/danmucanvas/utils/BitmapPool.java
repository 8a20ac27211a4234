/*
 * Process-wide singleton that lends up to nine ARGB_8888 bitmaps, each half the screen width wide
 * and 27 dp tall. obtain creates bitmaps until the list holds nine, then hands out the first one
 * whose isCached flag is false; release in ObjectPool clears that flag by list position.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.utils;

import android.graphics.Bitmap;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BitmapResult;
import com.yy.utils.DensityUtils;

import java.util.ArrayList;

public class BitmapPool extends ObjectPool {


    private final static int POOL_SIZE = 9;


    private int mWidth;


    private int mHeight;


    private volatile static BitmapPool instance;

    public static BitmapPool getInstance() {
        if (instance == null) {
            synchronized (BitmapPool.class) {
                if (instance == null) {
                    instance = new BitmapPool();
                }
            }
        }
        return instance;
    }

    private BitmapPool() {

        items = new ArrayList<BitmapResult>(POOL_SIZE);


        mHeight = DensityUtils.getInstance().dpToPx(27);


        mWidth = DensityUtils.getInstance().getScreenWidth() / 2;

    }




    /**
     * Returns null when the width exceeds the slot width or the pool was recycled, for example
     * with mWidth 540 a request for 600 gets null, and also when all nine slots are taken.
     */
    public Object obtain(int width) {
        Object item = null;
        requestCount++;
        if (items != null&&width<=mWidth) {
            if (items.size() < POOL_SIZE) {
                // Every slot is created at the full slot width rather than the requested one, so
                // any free slot fits any accepted request; the position equals the list index that
                // release expects.
                item = createItem(mWidth, true, items.size());
                items.add((BitmapResult) item);
                usedCount++;
            } else {
                item = findAvailable();
            }
        }
        return item;
    }


    private Object findAvailable() {
        if (items != null) {

            int index = 0;
            for (; index < items.size(); ) {
                BitmapResult item = items.get(index);
                synchronized (this) {

                    if (!item.isCached) {

                        usedCount++;
                        item.isCached = true;
                        return item;
                    }
                    index++;
                }
            }
        }
        return null;
    }


    private BitmapResult createItem(int width, boolean isCached, int position) {
        Bitmap bitmap = Bitmap.createBitmap(width, mHeight, Bitmap.Config.ARGB_8888);
        return new BitmapResult(bitmap, isCached, position);
    }


    /**
     * Afterwards the next getInstance builds a fresh pool, while this instance returns null from
     * obtain and ignores release and reset.
     */
    public void recycle() {
        if (items != null) {

            for (int i = 0; i < items.size(); i++) {
                BitmapResult item = items.get(i);
                ((Bitmap) (item.bitmap)).recycle();
                item.bitmap = null;

            }

            items.clear();
            items = null;
        }
        instance = null;
    }
}
