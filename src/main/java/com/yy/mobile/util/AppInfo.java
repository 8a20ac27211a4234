/*
 * Reads the app's version name, version code and release channel once from the package manager. It
 * caches them in a synchronized singleton that every static accessor shares. The many getters are
 * aliases over those three values or over parseVersion of the version name. parseVersion turns
 * "major.minor.build" text into a Version, which compares by major, then minor, then build. The
 * nested VersionInfo, Info and BuildInfo are small views over the cached instance.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version, read from the package manager, and "major.minor.build" version parsing and
 * comparing.
 */
public class AppInfo {
    private static final String CHANNEL_META = "channel";
    private static final String DEFAULT_CHANNEL = "official";
    /**
     * Built on the first getInstance call and never replaced, so the contexts passed to later
     * calls are ignored.
     */
    private static AppInfo sInstance;

    private final String versionName;
    private final int versionCode;
    private final String channel;

    private AppInfo(String versionName, int versionCode, String channel) {
        // A null versionName from the package info becomes "", so later string calls, such as
        // toLowerCase in BuildInfo, never meet null.
        this.versionName = versionName == null ? "" : versionName;
        this.versionCode = versionCode;
        this.channel = channel;
    }

    public static synchronized AppInfo getInstance(Context context) {
        if (sInstance == null) {
            String name = "";
            int code = 0;
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                name = pi.versionName;
                code = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // the package is always installed; keep the empty values
            }
            // The channel is read once here, together with the version. A failed lookup leaves the
            // name "" and the code 0, and parseVersion turns that name into null.
            sInstance = new AppInfo(name, code, readChannel(context));
        }
        return sInstance;
    }

    public static AppInfo instance(Context context) {
        return getInstance(context);
    }

    public static AppInfo from(Context context) {
        return getInstance(context);
    }

    /** An AppInfo that holds only a version name, for comparing versions. */
    public static AppInfo fromVersion(String versionName) {
        // Not the singleton: a fresh object with version code 0 and the default channel, used only
        // for its version name.
        return new AppInfo(versionName, 0, DEFAULT_CHANNEL);
    }

    private static String readChannel(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get(CHANNEL_META) != null) {
                // String.valueOf keeps non-text metadata usable. For example, a numeric channel
                // value in the manifest comes back as its digits.
                return String.valueOf(ai.metaData.get(CHANNEL_META));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through to the default
        }
        return DEFAULT_CHANNEL;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionName(Context context) {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return versionName;
    }

    public String getVersionString() {
        return versionName;
    }

    public int getBuildNumber() {
        return versionCode;
    }

    public boolean isNewerThan(AppInfo other) {
        Version mine = parseVersion(versionName);
        Version theirs = other == null ? null : parseVersion(other.versionName);
        // A version name that doesn't parse is never newer. Against a null or unparsable other,
        // any parsable name counts as newer. Equal versions give false.
        return mine != null && (theirs == null || mine.isNewerThan(theirs));
    }

    public static Version getVersion(Context context) {
        // Null when the cached version name doesn't start with a digit.
        return parseVersion(getInstance(context).versionName);
    }

    public static Version getLocalVersion(Context context) {
        return getVersion(context);
    }

    public static Version getYyPlatform(Context context) {
        return getVersion(context);
    }

    public static Version getPlatform(Context context) {
        return getVersion(context);
    }

    public static String getChannel(Context context) {
        return getInstance(context).getChannel();
    }

    /** The version name, as the data directory's version tag. */
    public static String initDataDir(Context context) {
        return getInstance(context).getVersionName();
    }

    public static VersionInfo getVersionInfo(Context context) {
        return new VersionInfo(getInstance(context));
    }

    public static Info getInfo(Context context) {
        return new Info(getInstance(context));
    }

    public static BuildInfo getBuildInfo(Context context) {
        return new BuildInfo(getInstance(context));
    }

    /**
     * Parses "major.minor.build" (a missing part is 0, text after the digits of a part, such as
     * "-beta", is ignored). Returns null when the text doesn't start with a number.
     */
    public static Version parseVersion(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("\\.");
        int[] nums = new int[3];
        for (int i = 0; i < parts.length && i < 3; i++) {
            String p = parts[i];
            int end = 0;
            while (end < p.length() && Character.isDigit(p.charAt(end))) {
                end++;
            }
            // An empty or non-digit part stops parsing. In the first part it means there is no
            // version at all. In a later part it leaves the rest at 0, so "1..3" gives 1.0.0.
            if (end == 0) {
                if (i == 0) {
                    return null;
                }
                break;
            }
            // A run of digits too large for int makes parseInt throw NumberFormatException, which
            // is not caught here.
            nums[i] = Integer.parseInt(p.substring(0, end));
            // Trailing text ends parsing after this part, so "2.5-rc.7" gives 2.5.0 and
            // "1.2.3-beta" gives 1.2.3.
            if (end < p.length()) {
                break;
            }
        }
        return new Version(nums[0], nums[1], nums[2]);
    }

    public static class Version {
        public final int major;
        public final int minor;
        public final int build;

        public Version(int major, int minor, int build) {
            this.major = major;
            this.minor = minor;
            this.build = build;
        }

        /**
         * Compares field by field without subtraction, so large values can't overflow. The first
         * differing field decides, so 2.0.0 is newer than 1.9.9.
         */
        private int compareTo(Version o) {
            if (major != o.major) {
                return major < o.major ? -1 : 1;
            }
            if (minor != o.minor) {
                return minor < o.minor ? -1 : 1;
            }
            return build == o.build ? 0 : (build < o.build ? -1 : 1);
        }

        public boolean isNewerThan(Version o) {
            return compareTo(o) > 0;
        }

        public boolean isOlderThan(Version o) {
            return compareTo(o) < 0;
        }

        public String toVersionString() {
            // Always prints three parts, so "1.2" after parsing prints as "1.2.0".
            return major + "." + minor + "." + build;
        }

        @Override
        public String toString() {
            return toVersionString();
        }
    }

    /** Version name, with the version code as its text form. */
    public static class VersionInfo {
        private final AppInfo info;

        VersionInfo(AppInfo info) {
            this.info = info;
        }

        public String getVersionName() {
            return info.versionName;
        }

        public String getVersionName(Context context) {
            return info.versionName;
        }

        @Override
        public String toString() {
            // Gives the version code as text, not the version name.
            return String.valueOf(info.versionCode);
        }
    }

    public static class Info {
        private final AppInfo info;

        Info(AppInfo info) {
            this.info = info;
        }

        public int getVersionCode() {
            return info.versionCode;
        }

        public String getReleaseSource() {
            return info.channel;
        }
    }

    public static class BuildInfo {
        public final boolean isBeta;

        BuildInfo(AppInfo info) {
            // Locale.US keeps the lowercasing independent of the device locale, so a name such as
            // "1.0-BETA" matches the same way on any device.
            isBeta = info.versionName.toLowerCase(java.util.Locale.US).contains("beta");
        }
    }
}
