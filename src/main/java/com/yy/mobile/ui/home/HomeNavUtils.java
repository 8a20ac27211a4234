/*
 * Formatting and view-binding helpers for home page list items. They turn viewer counts and start
 * times into display text, map tag and verification codes to drawables, and look up business names
 * in the live core's business map. They also style tag labels, toast a nearby-location hint and
 * set dp padding. bindTagView hands the shared visible, text, background and padding setup to
 * applyTagStyle, then sets the text colour and left icon for each style.
 */
package com.yy.mobile.ui.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.utils.DensityUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livedata.LocateTipsConfig;
import com.garvato.core.live.livedata.LocationInfo;

import java.util.Date;
import java.util.HashMap;

public class HomeNavUtils {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;

    public static final String TAB_SHENQU = "shenqu";
    public static final String TAB_DUANPAI = "duanpai";
    public static final String TAB_LIVEMORE = "livemore";

    public static final String CHOOSE_LOCATE_KEY = "choose_locate";

    public static final String LOGIN_SUCCEED_ACTION = "MAIN_ON_LOGIN_SUCCEED_FROM_MOBILE_LIVE";

    /**
     * 个人认证
     */
    public static final int VERIFY_PERSONAL = 0x01;


    /**
     * 官方认证
     */
    public static final int VERIFY_OFFICIAL = 0x0a;

    /**
     * 距开始不足10分钟时显示“即将开始”
     */
    private static long CACHE_EXPIRE_MS = 10 * 60L * 1000L;

    public HomeNavUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Counts below 10000 are shown as they are. Larger counts are shown in units of ten thousand
     * with one truncated decimal: 123456 gives 12 + "." + (123 - 12 * 10) = "12.3万". Nothing is
     * rounded, so 19999 gives "1.9万".
     */
    public static String formatPlayCount(final long visiter) {
        String strCount = "";
        if (visiter < 10000) {
            strCount = visiter + "";
        } else {
            strCount = (visiter / 10000) + ".";
            strCount += (visiter / 1000 - (visiter / 10000) * 10);
            strCount += "万";
        }
        return strCount;
    }

    /**
     * 用于首页的日期格式化问题。
     * 即将开始
     * 今天 15:05
     * 1月22日 10:30
     */
    public static String formatStartTime(final long time) {
        // The start time's year, month and day are read first, because the same Time object is
        // reset to the current time below. Both readings use the local time zone.
        final Time time1 = new Time();
        time1.set(time);

        final int thenYear = time1.year;
        final int thenMonth = time1.month;
        final int thenDay = time1.monthDay;

        final long startTime = time;
        final long now = System.currentTimeMillis();
        time1.set(now);
        if (thenYear == time1.year && thenMonth == time1.month) {
            if (thenDay == time1.monthDay) {
                // A start already in the past gives a negative difference, so it also counts as
                // starting soon. Example: now 14:00 and start 14:05 gives a 5-minute gap, under 10
                // minutes, so "即将开始"; a start at 15:05 gives "今天  15:05".
                if (startTime - now < CACHE_EXPIRE_MS) {
                    return "即将开始";
                } else {
                    return "今天  " + DateFormatter.format(new Date(startTime), "HH:mm");
                }
            }
        }
        // This covers any start that is not today, earlier or later, and shows only month and day,
        // never the year.
        return DateFormatter.format(new Date(startTime), "M月d日 HH:mm");
    }

    public static int getTagBackgroundRes(final int type) {
        // Red is the fallback for every type other than 2 to 5, including 0, 1 and negative
        // values.
        int res = R.drawable.living_tag_bg_red;
        switch (type) {
            case 2:
                res = R.drawable.living_tag_bg_pink;
                break;
            case 3:
                res = R.drawable.living_tag_bg_green;
                break;
            case 4:
                res = R.drawable.living_tag_bg_purple;
                break;
            case 5:
                res = R.drawable.living_tag_bg_blue;
                break;
        }
        return res;
    }

    public static int getVerifyIconRes(final int type) {
        // 0 means no icon, which is the result for any type other than VERIFY_PERSONAL or
        // VERIFY_OFFICIAL.
        int res = 0;
        switch (type) {
            case VERIFY_PERSONAL:
                res = R.drawable.mobile_live_verify_personal;
                break;
            case VERIFY_OFFICIAL:
                res = R.drawable.mobile_live_verify_official;
                break;
        }
        return res;
    }

    public static String getBizName(final String bizKey) {
        // "其他" is returned when the key is empty, when the live core has no business map, or when
        // the key is not in the map.
        String name = "其他";
        final HashMap<String, String> livingMap = CoreManager.getCore(LiveCoreService.class).getBizMap();
        if (!CollectionUtils.empty(bizKey) && livingMap != null) {
            name = livingMap.get(bizKey);
            if (name == null) {
                name = "其他";
            }
        }
        return name;
    }

    public static int getLevelWidth(int level) {
        // Levels of 3 and above are capped, so the result never exceeds 150. A negative level is
        // not clamped and gives a negative width.
        level = level >= 3 ? 3 : level;
        return level * 50;
    }

    public static void showNearLocateToast(final Context context, final LocateTipsConfig locateTipsConfig) {
        if (context == null || locateTipsConfig == null) return;
        // The tip text comes from a string resource. The place name appended to it is the
        // configured text when tips are enabled, otherwise the city from the live core's location
        // state, otherwise "附近".
        String toaStr = context.getResources().getString(R.string.living_near_locate_tips);
        if (locateTipsConfig.tipsEnabled) {
            toaStr += locateTipsConfig.defaultTextTwo;
        } else {
            final LocationInfo locationInfo = CoreManager.getCore(LiveCoreService.class).getLiveDataState();
            if (locationInfo != null) {
                toaStr += locationInfo.city;
            } else {
                toaStr += "附近";
            }
        }
        Toast.makeText(context, toaStr, Toast.LENGTH_SHORT).show();
    }

    public static void bindTagView(final Context context, final TextView tv, final HomeItemInfo item) {
        if (tv == null) {
            return;
        }
        // item must not be null, because its tag is read before any check. An empty tag hides the
        // label whatever its style.
        if (TextUtils.isEmpty(item.tag)) {
            tv.setVisibility(View.GONE);
            return;
        }
        switch (item.tagStyle) {
            case 0:
                tv.setVisibility(View.GONE);
                break;
            case 1:
                applyTagStyle(context, tv, item, R.drawable.home_btn_yellow_tag);
                tv.setTextColor(context.getResources().getColor(com.ixnofen.R.color.color_black));
                // Compound drawables are cleared in styles 1 and 2 because a reused view may still
                // carry the hot icon that style 3 sets.
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 2:
                applyTagStyle(context, tv, item, R.drawable.home_btn_red_tag);
                tv.setTextColor(context.getResources().getColor(com.ixnofen.R.color.color_white));
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 3:
                applyTagStyle(context, tv, item, R.drawable.home_btn_yellow_tag);
                tv.setTextColor(context.getResources().getColor(com.ixnofen.R.color.color_black));
                Drawable leftDrawable = context.getResources().getDrawable(R.drawable.home_btn_hot);
                tv.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                break;
            default:
                // Unknown styles leave the view exactly as it was, including visibility and
                // colours left by an earlier binding.
                break;
        }
    }

    private static void applyTagStyle(final Context context, final TextView tv, final HomeItemInfo item, final int resId) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(item.tag);
        Drawable bgDrawable = context.getResources().getDrawable(resId);
        tv.setBackgroundDrawable(bgDrawable);
        // The 2dp gap separates the text from the left hot icon in style 3. Padding is horizontal
        // only, and vertical padding is reset to 0.
        tv.setCompoundDrawablePadding(DensityUtils.getInstance().dip2px(2));
        int paddingLeft = (int) context.getResources().getDimension(R.dimen.home_living_tag_left);
        int paddingRight = (int) context.getResources().getDimension(R.dimen.home_living_tag_right);
        tv.setPadding(paddingLeft, 0, paddingRight, 0);
    }

    public static void setPaddingDp(final TextView tv, final int l, final int t, final int r, final int b) {
        // Each of the four values is converted from dp to pixels separately.
        tv.setPadding(DensityUtils.getInstance().dip2px(l), DensityUtils.getInstance().dip2px(t),
                DensityUtils.getInstance().dip2px(r), DensityUtils.getInstance().dip2px(b));
    }
}
