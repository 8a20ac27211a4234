/*
 * Holds a media-type enum whose constants carry fixed numbers, plus private URL pattern, host and
 * path constants. Nothing here sends, uploads or parses anything.
 */
package com.im.outlet.utils;

import com.dodola.rocoo.Hack;

@Deprecated
public class HttpsUrlHelper {

    public HttpsUrlHelper() {
        // Never runs; only references the hotfix Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Each constant stores the int given to its constructor, and number() returns it; for example,
     * SMILE gives 1.
     */
    public static enum ImMediaType {
        IMAGE(0),
        SMILE(1),
        AUDIO(2),;
        private int number;

        private ImMediaType(int number) {
            this.number = number;
            // This is the same never-taken Hack reference as in the outer constructor.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int number() {
            return number;
        }
    }

    private final static String HTTP_PATTERN = "(http:\\/\\/[0-9a-f]\\.((dx)|(wt))imscreenshot[0-9a-f]?\\.((static)|(cdn))\\.example(:[0-9]+)?\\/)";
    private final static String HTTPS_PATTERN = "(https:\\/\\/media\\.example\\/down_ss\\.php\\?target=[0-9a-f]\\.((dx)|(wt))imscreenshot[0-9a-f]?\\.((static)|(cdn))\\.example(:[0-9]+)?&uri=\\/)|(https:\\/\\/outlinkfile\\.files\\.example(:[0-9]+)?\\/)";

    private final static String HOST = "https://media.example";

    public static class UserPaths {
        private final static String UPLOAD_PATH = "/user_upl.php";
        private final static String SMILE_PATH = "/user_sml.php";
        private final static String SOUND_PATH = "/user_snd.php";

        public UserPaths() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
