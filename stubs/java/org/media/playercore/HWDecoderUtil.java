/* Stand-in for the player core's hardware decoder checks (outside native player core, not served): no hardware decoder is known to it. */
package org.media.playercore;

public class HWDecoderUtil {

    public static boolean checkHWValid() {
        return false;
    }

    public static boolean checkIsLePhone() {
        return false;
    }

    public static boolean checkInValidDevice() {
        return false;
    }
}
