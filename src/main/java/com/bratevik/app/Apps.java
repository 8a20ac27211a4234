/*
 * Process-wide registry mapping each AppType to one App instance, reached through the lazily
 * created getInstance singleton. addApp builds the instance with createApp and stores it,
 * replacing any earlier one. Only APP_FLOWER and APP_JOB produce objects; any other type is stored
 * with a null value. AppType carries numeric values, and valueOf turns an int back into a type,
 * falling back to APP_INVALID.
 */
package com.bratevik.app;

import java.util.EnumMap;
import java.util.EnumSet;

public class Apps {
    private static Apps sInstance;
    private EnumMap<AppType, App> appMap;
    /**
     * AppEventHandler registers only the types in this set.
     */
    public static EnumSet<AppType> supportedTypes = EnumSet.of(AppType.APP_FLOWER,AppType.APP_JOB);

    private Apps() {
        this.appMap = new EnumMap<>(Apps.AppType.class);
    }

    private App createApp( Apps.AppType appType) {

        if (appType == AppType.APP_FLOWER) {
            return new FlowerApp();
        } else if (appType == AppType.APP_JOB){
            return new JobApp();
        } else

            return null;
    }

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized Apps getInstance() {
        if (sInstance == null) {
            sInstance = new Apps();
        }

        return sInstance;
    }

    public Apps clear() {
        appMap.clear();
        return this;
    }

    public App getApp(Apps.AppType appType) {

        return appMap.get(appType);
    }

    public Apps addApp(Apps.AppType appType) {
        // EnumMap accepts a null value, so an unsupported type leaves a key whose getApp result is
        // null, the same as an absent key.
        appMap.put(appType, createApp(appType));

        return this;
    }

    public App removeApp(Apps.AppType appType) {

        // Returns the removed instance, or null if none was stored or the stored value was null.
        return appMap.remove(appType);
    }

    public static class FlowerApp implements App {
        public boolean enabled;

        public int flowerCount;
        public int giftCount;
        public long flowerTime;
        public long giftTime;

        @Override
        public AppType getType() {
            return AppType.APP_FLOWER;
        }
    }
    public static class JobApp implements App {

        @Override
        public AppType getType() {
            return AppType.APP_JOB;
        }
    }



    public interface App {
        AppType getType();
    }

    public enum Change {
        REMOVE,
        MIC_FLOWER_COUNT_CHANGED,
        FLOWER_CONFIG_CHANGED,
        MY_FLOWER_COUNT_CHANGED,
        ADD,

        CARD_PUSH;
    }

    public enum AppType {
        APP_INVALID(0),

        APP_FLOWER(1),

        APP_CARD(2),

        APP_COMBO(3),

        APP_EDUCATION(4),

        APP_VIDEO(6),
        APP_JOB(50014);


        public int value;


        AppType(int value) {
            this.value = value;
        }

        /**
         * A null type maps to APP_INVALID's value, 0.
         */
        public static int getNumber(AppType appType) {
            return appType == null ? APP_INVALID.value : appType.value;
        }

        /**
         * Linear scan in declaration order that returns the first match, for example 6 gives
         * APP_VIDEO and 5 gives APP_INVALID; this int overload sits beside the built-in
         * valueOf(String).
         */
        public static AppType valueOf(int value) {
            Apps.AppType[] values = Apps.AppType.values();
            int length = values.length;
            int i = 0;

            Apps.AppType appType;
            while (true) {
                if (i >= length) {
                    appType = APP_INVALID;
                    break;
                }

                appType = values[i];
                if (appType.value == value) {
                    break;
                }
                ++i;
            }

            return appType;
        }
    }
}
