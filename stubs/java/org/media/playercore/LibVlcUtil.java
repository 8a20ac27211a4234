/* Stand-in for the player core's platform checks (outside native player core, not served): the host is a current Android. */
package org.media.playercore;

import android.os.Build;

public class LibVlcUtil {

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isICSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
