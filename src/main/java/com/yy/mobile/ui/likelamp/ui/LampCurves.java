/*
 * Builds point lists for lamp animations and shares them across the app through static fields.
 * There are two cubic Bezier paths between a start and an end point, which mirror each other's
 * control points, and one straight path rising from the start. Once a path has been built it is
 * reused, so buildCurves must run before the lists are read. Helpers pick a random point on a
 * circle, interpolate points, and create a callback that shrinks a loaded bitmap, hands it to a
 * LampBitmapItem and caches it under a key.
 */
package com.yy.mobile.ui.likelamp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.ImageHolder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.util.BitmapResizer;
import com.yy.mobile.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Random;

public class LampCurves
{

    public LampCurves()
    {
        if (Boolean.FALSE)
            System.out.println(Hack.class);
    }

    // Precomputes the two bezier paths and the straight rising path once each
    public static void buildCurves(PointF start, PointF end)
    {
        // Each path is built only on its first call, so later calls with other points leave
        // existing paths unchanged.
        float distance = 0.0F;
        Context context = AppConfig.getInstance().getAppContext();
        if(!rightBuilt)
        {
            // The control points are absolute pixel positions converted from dp, not offsets from
            // start. The right curve pulls toward x = 45 dp first and then toward x = -4 dp.
            PointF control1 = new PointF(ScreenUtils.dipToPx(45F, context), ScreenUtils.dipToPx(190F, context));
            PointF control2 = new PointF(ScreenUtils.dipToPx(-4F, context), ScreenUtils.dipToPx(53F, context));
            distance = 0.0F;
            // 63 samples, each advancing distance by 2.4 dp. At density 2 the final distance is 63
            // × 4.8 = 302.4 px.
            for(int i = 0; i < 63; i++)
            {
                distance += ScreenUtils.dipToPx(2.4F, context);
                // t = 2 * distance / start.y. At density 2 each step is 4.8 px, so the 63rd point
                // uses distance = 302.4 and t = 604.8 / start.y. The curve reaches the end only when
                // start.y <= 604.8 px and overshoots it below that; start.y = 0 gives infinite t.
                rightCurve.add(cubicBezier(distance * 2.0F / start.y, start, control1, control2, end));
            }

            rightBuilt = true;
        }
        if(!leftBuilt)
        {
            // The x values of the two control points are swapped relative to the right curve, so
            // this path bends the other way between the same endpoints.
            PointF control1 = new PointF(ScreenUtils.dipToPx(-4F, context), ScreenUtils.dipToPx(190F, context));
            PointF control2 = new PointF(ScreenUtils.dipToPx(45F, context), ScreenUtils.dipToPx(53F, context));
            distance = 0.0F;
            for(int j = 0; j < 63; j++)
            {
                distance += ScreenUtils.dipToPx(2.4F, context);
                leftCurve.add(cubicBezier(distance * 2.0F / start.y, start, control1, control2, end));
            }

            leftBuilt = true;
        }
        if(!straightBuilt)
        {
            distance = 0.0F;
            // The straight path keeps start.x and decreases y, so the points move up the screen.
            // It has 3 steps of 18 dp, then 12 of 3 dp, then 12 of 7.92 dp: 27 points rising 54 +
            // 36 + 95.04 = 185.04 dp. The steps start fast, slow down, then speed up.
            for(int k = 0; k < 3; k++)
            {
                distance += ScreenUtils.dipToPx(18F, context);
                straightPoints.add(new PointF(start.x, start.y - distance));
            }

            for(int l = 0; l < 12; l++)
            {
                distance += ScreenUtils.dipToPx(3F, context);
                straightPoints.add(new PointF(start.x, start.y - distance));
            }

            for(int i1 = 0; i1 < 12; i1++)
            {
                distance += ScreenUtils.dipToPx(7.92F, context);
                straightPoints.add(new PointF(start.x, start.y - distance));
            }

            straightBuilt = true;
        }
        initialized = true;
    }

    /**
     * Returns value or its negation, each with even odds from the shared Random.
     */
    private static float randomSign(float value)
    {
        if(random.nextBoolean())
            return value;
        else
            return 0.0F - value;
    }

    /**
     * dx is drawn from [0, radius) and dy = sqrt(r² - dx²) puts the point exactly on the circle.
     * Independent signs reach all four quadrants. For radius 10 and nextFloat 0.6: dx = 6, dy = 8.
     */
    public static PointF randomPointOnCircle(float centerX, float centerY, float radius)
    {
        float dx = random.nextFloat() * radius;
        float dy = (float)Math.sqrt(radius * radius - dx * dx);
        return new PointF(randomSign(dx) + centerX, randomSign(dy) + centerY);
    }

    /**
     * Bernstein form u³·P0 + 3u²t·P1 + 3ut²·P2 + t³·P3 with u = 1 - t. t = 0 returns start, t = 1
     * returns end, and t outside [0, 1] extrapolates past them.
     */
    public static PointF cubicBezier(float t, PointF start, PointF control1, PointF control2, PointF end)
    {
        float u = 1.0F - t;
        float t2 = t * t;
        float u2 = u * u;
        float u3 = u2 * u;
        float t3 = t2 * t;
        PointF point = new PointF(start.x * u3, u3 * start.y);
        point.x = point.x + 3F * u2 * t * control1.x;
        point.y = point.y + 3F * u2 * t * control1.y;
        point.x = point.x + 3F * u * t2 * control2.x;
        point.y = point.y + 3F * u * t2 * control2.y;
        point.x = point.x + end.x * t3;
        point.y = point.y + end.y * t3;
        return point;
    }

    /**
     * The new PointF starts at (0, 0), so the result is u·from + t·to. For example, t = 0.25 from
     * (0, 0) to (8, 4) gives (2, 1).
     */
    public static PointF lerp(float t, PointF from, PointF to)
    {
        float u = 1.0F - t;
        PointF point = new PointF();
        point.x = point.x + from.x * u;
        point.y = point.y + from.y * u;
        point.x = point.x + to.x * t;
        point.y = point.y + to.y * t;
        return point;
    }

    public static ResponseListener createBitmapCallback(final boolean big, final LampBitmapItem callback, final String key)
    {
        return new ResponseListener() {

            {
                if (Boolean.FALSE)
                    System.out.println(Hack.class);
            }

            @Override
            public void onResponse(Object response)
            {
                if(response instanceof ImageHolder)
                {
                    ImageHolder imageholder = (ImageHolder)response;
                    if(imageholder.drawable != null)
                    {
                        Bitmap bitmap = imageholder.drawable.getBitmap();
                        Bitmap bitmap1;
                        // The target size is half the bitmap's pixel size with integer division,
                        // treated as dp and converted to px. A 101 px wide bitmap gives 50, which
                        // becomes 100 px at density 2.
                        if(!big)
                            bitmap1 = BitmapResizer.resize(bitmap, (int)ScreenUtils.dipToPx(bitmap.getWidth() / 2, AppConfig.getInstance().getAppContext()), (int)ScreenUtils.dipToPx(bitmap.getHeight() / 2, AppConfig.getInstance().getAppContext()));
                        else
                            bitmap1 = BitmapResizer.resize(bitmap, (int)ScreenUtils.dipToPx(bitmap.getWidth() / 2, AppConfig.getInstance().getAppContext()), (int)ScreenUtils.dipToPx(bitmap.getHeight() / 2, AppConfig.getInstance().getAppContext()));
                        // The resized bitmap goes both to the item and into the ImageLoader cache
                        // under key. Responses that are not ImageHolder, or have a null drawable,
                        // are ignored.
                        callback.setBitmap(bitmap1);
                        ImageLoader.getInstance().putToCache(key, new BitmapDrawable(bitmap1));
                    }
                }
            }
        }
;
    }

    /**
     * The build flags make each path build at most once per process. They are never reset here.
     */
    private static boolean leftBuilt = false;
    private static boolean rightBuilt = false;
    private static Random random = new Random();
    /**
     * These are public, mutable lists that buildCurves appends to. Readers get the same shared
     * instances.
     */
    public static ArrayList<PointF> leftCurve = new ArrayList<>();
    public static ArrayList<PointF> rightCurve = new ArrayList<>();
    public static boolean straightBuilt = false;
    public static ArrayList<PointF> straightPoints = new ArrayList<>();
    /**
     * Set to true at the end of every buildCurves call, after all three paths exist.
     */
    public static boolean initialized = false;

}
