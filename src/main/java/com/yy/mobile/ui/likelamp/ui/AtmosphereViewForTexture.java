/*
 * Renders the like-lamp animation on a TextureViewTemplate, with the same lamp logic as the
 * surface-based view. addLamp and its overloads build a lamp with a bitmap and a path code, append
 * it to a shared queue under lock, and call startRender. Each frame, drawContent prunes the queue,
 * copies the survivors into a snapshot while still holding the lock, and then draws them with
 * height-dependent alpha. onMeasure must run before drawing because it sets every fade and cut-off
 * height.
 */
package com.yy.mobile.ui.likelamp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.gift.LimitedLinkedList;

import java.util.LinkedList;
import java.util.Random;

public class AtmosphereViewForTexture extends TextureViewTemplate implements IAtmosphereView{
    /**
     * Bands computed from the view height in onMeasure: fadeTopY controls alpha for non-2 paths,
     * fadeStartY and fadeRange control path 2, and removeBelowY is where lane lamps end.
     */
    private float fadeTopY;
    private float fadeBottomY;
    private float fadeStartY;
    private float fadeRange;
    private float removeBelowY;
    private int width;
    /**
     * Snapshot rebuilt each frame so item drawing happens without holding the lock.
     */
    private LinkedList<LampBitmapItem> visibleLamps = new LinkedList<LampBitmapItem>();
    /**
     * Monitor shared by enqueueLamp, drawContent and onPause for the lamps queue and the snapshot.
     */
    private final byte[] lock = new byte[]{};

    /**
     * Flipped on every addLamp call without path 2, alternating path 0 and path 1.
     */
    private boolean flipSide;
    PointF startPoint;
    PointF endPoint;

    /**
     * Start point x is half of 40dp and start y is 240dp; edgeMargin adds 5dp to the path 2
     * removal height.
     */
    private final int WIDTH = (int) ScreenUtils.dpToPx(40, AppConfig.getInstance().getAppContext());
    private final int startOffsetY = (int) ScreenUtils.dpToPx(240, AppConfig.getInstance().getAppContext());
    private final int edgeMargin = (int) ScreenUtils.dpToPx(5, AppConfig.getInstance().getAppContext());

    /**
     * Filled lazily by pickBitmap the first time it runs, then reused.
     */
    Bitmap[] evenLikeBitmaps;
    Bitmap[] oddLikeBitmaps;
    Bitmap[] bottleBitmaps;
    Random random;

    //本地飘瓶样式的索引
    private boolean localPayChosen = false;
    private int localPayIndex = 0;

    public AtmosphereViewForTexture(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public AtmosphereViewForTexture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For height 1000: fadeTopY 330, fadeBottomY 625, fadeStartY 250, fadeRange 375 and
        // removeBelowY 750.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        fadeTopY = height * 0.33f;
        fadeBottomY = height * 5 / 8;
        fadeStartY = height * 1 / 4;
        fadeRange = height * 3 / 8;
        removeBelowY = height * 3 / 4;
        width = getMeasuredWidth();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Prunes and copies in one critical section, so the snapshot never holds a lamp removed in
        // this frame.
        synchronized (lock) {
            removeExpiredLamps();
            visibleLamps.clear();
            visibleLamps.addAll(lamps);
        }
        if (!EmptyUtils.empty(visibleLamps)) {
            for (LampBitmapItem item : visibleLamps) {
                float p;
                // Path 2 alpha rises linearly across fadeStartY to fadeBottomY: with height 1000,
                // y 400 gives (400-250)*255/375 = 102; elsewhere it is 255.
                if (item.getPath() == 2) {
                    float y = item.getPoint().y;
                    if (y <= fadeBottomY && y >= fadeStartY) {
                        p = (y - fadeStartY) * 255 / fadeRange;
                    } else {
                        p = 255;
                    }
                } else {
                    // Non-2 paths get alpha proportional to y while above fadeTopY: with fadeTopY
                    // 330, y 165 gives 127.5, which becomes 127.
                    float y = item.getPoint().y;
                    if (y <= fadeTopY) {
                        p = 255 * y / fadeTopY;
                    } else {
                        p = 255;
                    }
                }
                // The external factor scales the final alpha; factor 0.2 turns 255 into 51.
                p *= alphaFactor;
                item.paint.setAlpha((int) p);
                item.onDraw(canvas);
            }
        }
    }

    /**
     * Iterates forward and steps i back after each removal, so the element that slides into slot i
     * is still checked. Path 2 is dropped at fadeStartY plus edgeMargin, path 3 at removeBelowY,
     * and every other path at y 5 px. It is invoked only from drawContent with lock held.
     */
    private void removeExpiredLamps() {
        for (int i = 0; i < lamps.size(); i++) {
            LampBitmapItem lamp = lamps.get(i);
            if (lamp.getPath() == 2) {
                if (lamp.getPoint().y <= fadeStartY + edgeMargin) {
                    lamps.remove(i--);
                }
            } else if (lamp.getPath() == 3) {
                if (lamp.getPoint().y <= removeBelowY) {
                    lamps.remove(i--);
                }
            } else if (lamp.getPoint().y <= 5) {
                lamps.remove(i--);
            }
            // Stops the render loop once nothing is left; a later addLamp starts it again with
            // startRender.
            if (lamps.size() == 0) {
                stopRender();
            }
        }
    }

    @Override
    public void onPause() {
        // Empties the queue and replaces the snapshot under the lock, then lets the template
        // pause.
        synchronized (lock) {
            lamps.clear();
            visibleLamps = new LinkedList<LampBitmapItem>();
        }
        super.onPause();
    }

    @Override
    public void addLamp(boolean even, String imageUrl, boolean isLocalPay, int... path) {
        // Lazily created once and reused by every lamp from this overload.
        if (startPoint == null) {
            startPoint = new PointF(WIDTH / 2, startOffsetY);
        }
        if (endPoint == null) {
            endPoint = new PointF(WIDTH / 2, 0);
        }
        LampBitmapItem lamp = new LampBitmapItem(startPoint);
        lamp.setEndPoint(endPoint);
        if (!TextUtils.isEmpty(imageUrl)) {
            loadLampImage(imageUrl, lamp, isLocalPay);
        } else {
            lamp.setBitmap(pickBitmap(even, isLocalPay));
        }
        if (path.length > 0 && path[0] == 2) {
            lamp.setPath(path[0]);
        } else {
            flipSide = !flipSide;
            if (flipSide) {
                lamp.setPath(0);
            } else {
                lamp.setPath(1);
            }
        }
        // LampCurves builds its curves only on the first call, from this view's start and end
        // points.
        if (!LampCurves.initialized) {
            LampCurves.buildCurves(startPoint, endPoint);
        }
        enqueueLamp(lamp);
        startRender();
    }

    private ArrayMap<PointF, PointF> lanePaths;

    @Override
    public void addLamp(String imageUrl, int path) {
        // Always local pay with even false; pickBitmap ignores even for local pay, so an empty URL
        // gets the current bottle.
        addLamp(false, imageUrl, true, path);
    }

    @Override
    public void addLamp(Bitmap bitmap) {
        // Four lanes are created on first use at 0.2, 0.4, 0.6 and 0.8 of the width, from the
        // bottom edge up to a quarter of the height; width 500 gives x 100, 200, 300 and 400.
        if (lanePaths == null) {
            lanePaths = new ArrayMap<>();
            for (int i = 1; i <= 4; i++) {
                PointF startPoint = new PointF(i * 0.2f * width, height);
                PointF endPoint = new PointF(i * 0.2f * width, height * 0.25f);
                lanePaths.put(startPoint, endPoint);
            }
        }
        //从4条路径中随机选取一条
        int k = (int) Math.floor(Math.random() * 4);
        // k ranges over 0 to 3; keyAt reads ArrayMap's internal hash order, so k does not
        // correspond to the loop's lane number.
        PointF startPoint = lanePaths.keyAt(k);
        PointF endPoint = lanePaths.get(startPoint);
        LampBitmapItem lamp = new LampBitmapItem(startPoint);
        lamp.setBitmap(bitmap);
        // Lane lamps use path 3, whose cut-off is removeBelowY.
        lamp.setPath(3);
        lamp.setEndPoint(endPoint);
        enqueueLamp(lamp);
        startRender();
    }

    /**
     * Local pay returns bottleBitmaps[localPayIndex], with the index drawn once and kept until
     * reset; other lamps get a uniformly random icon from the five-entry even or odd array.
     */
    private Bitmap pickBitmap(boolean even, boolean isLocalPay) {
        Bitmap bitmap = null;
        // Each bitmap set is decoded only once per view.
        if (evenLikeBitmaps == null) {
            evenLikeBitmaps = new Bitmap[]{
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_like_2),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_like_4),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_like_6),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_like_8),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_like_10),
            };
        }
        if (oddLikeBitmaps == null) {
            oddLikeBitmaps = new Bitmap[]{
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_like_1),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_like_3),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_like_5),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_like_7),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_like_9),
            };
        }
        if (bottleBitmaps == null) {
            bottleBitmaps = new Bitmap[]{
                BitmapFactory.decodeResource(getResources(), R.drawable.bottle),
                BitmapFactory.decodeResource(getResources(), R.drawable.ice_lolly),
                BitmapFactory.decodeResource(getResources(), R.drawable.sugar),
                BitmapFactory.decodeResource(getResources(), R.drawable.umbrella_handle),
            };
        }
        if (random == null) {
            random = new Random();
        }
        if (isLocalPay) {
            if (!localPayChosen) {
                localPayIndex = random.nextInt(bottleBitmaps.length);
                localPayChosen = true;
            }
            bitmap = bottleBitmaps[localPayIndex];
        } else {
            // 5 is the length of each icon array.
            int k = random.nextInt(5);
            bitmap = even ? evenLikeBitmaps[k] : oddLikeBitmaps[k];
        }
        return bitmap;
    }

    private void loadLampImage(String imageUrl, LampBitmapItem lampBitmap, boolean isLocal) {
        // On a cache hit the cached bitmap is used as is. On a miss, a placeholder (bottle or
        // icon_like_10) is set immediately and loadImage starts a fetch whose callback from
        // LampCurves.createBitmapCallback gets this lamp and URL.
        BitmapDrawable drawable = ImageLoader.getInstance().getCachedDrawable(imageUrl);
        if (drawable == null) {
            if (isLocal) {
                drawable = ImageLoader.getInstance().loadDrawable(R.drawable.bottle, DecodeOptions.getFullSizeRgb565Options());
            } else {
                drawable = ImageLoader.getInstance().loadDrawable(R.drawable.icon_like_10, DecodeOptions.getFullSizeRgb565Options());
            }
            ImageLoader.getInstance().loadImage(imageUrl, new RecycleImageView(AppConfig.getInstance().getAppContext()), DecodeOptions.getFullSizeRgb565Options(),
                    0, 0, ImageLoader.getInstance().getDefaultConfig(), LampCurves.createBitmapCallback(isLocal, lampBitmap, imageUrl), null);
        }
        lampBitmap.setBitmap(drawable.getBitmap());
    }

    /**
     * 更新localPayIndex
     * 用于下次为true或者为false时候，重新计算出一个随机值,
     * 得到本地飘瓶的资源
     */
    @Override
    public void setLocalPayIndex() {
        localPayChosen = false;
    }

    /**
     * 获取localPay 本地飘瓶的资源
     */
    @Override
    public BitmapDrawable getLocalPay() {
        // bottleBitmaps is assigned only in pickBitmap, so null is returned until a lamp without a
        // URL has been created.
        if (bottleBitmaps != null && bottleBitmaps.length > 0) {
            Bitmap bottle = bottleBitmaps[localPayIndex];
            return new BitmapDrawable(getResources(), bottle);
        }
        return null;
    }

    /**
     * Queue of active lamps, constructed with a limit of 15 and guarded by lock.
     */
    private LimitedLinkedList<LampBitmapItem> lamps = new LimitedLinkedList<>(15);

    private void enqueueLamp(LampBitmapItem bitmap) {
        synchronized (lock) {
            lamps.add(bitmap);
        }
    }

    /**
     * 绘制时透明度的缩放系数
     */
    private float alphaFactor = 1f;

    @Override
    public void setAlphaFactor(float factor) {
        // Applied on the next frame; 1 is the neutral value.
        this.alphaFactor = factor;
    }
}
