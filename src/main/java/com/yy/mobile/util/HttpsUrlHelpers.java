package com.yy.mobile.util;

import java.util.regex.Pattern;

public class HttpsUrlHelpers {
    public static class UserScriptPaths {
        private static final String UPLOAD_PATH = "/user_upl.php";
        private static final String SMILE_PATH = "/user_sml.php";
        private static final String AUDIO_PATH = "/user_snd.php";
    }

    //set ImMediaType image to image id
    public static enum ImMediaType {
        /**
         * number() gives each type's id, from 0 to 2 in declaration order.
         */
        IMAGE(0),
        SMILE(1),
        AUDIO(2);
        private int number;

        ImMediaType(int value) {
            number = value;
        }

        public int number() {
            return number;
        }
    }

    ;

    private static final String IMSS_HOST = "https://media-gateway.example";
    /**
     * This matches a download url on IMSS_HOST whose target is a screenshot host, or an
     * outlinkfile download url, and either form is left unchanged.
     */
    private static final String SCREENSHOT_URL_PATTERN = "(https:\\/\\/media-gateway\\.example\\/down_ss\\.php\\?target=[0-9a-f]" +
            "\\.((dx)|(wt))imscreenshot[0-9a-f]?\\.((static)|(mirror))\\.example(:[0-9]+)?&uri=\\/)|" +
            "(https:\\/\\/outlinkfile\\.downloads\\.example(:[0-9]+)?\\/)";
    private static final String HTTP_SCREENSHOT_PATTERN = "(http:\\/\\/[0-9a-f]\\." +
            "((dx)|(wt))imscreenshot[0-9a-f]?\\.((static)|(mirror))\\.example(:[0-9]+)?\\/)";

    /**
     * Rewrites a plain http screenshot url into the https download url on IMSS_HOST,
     * passing the original host as target and the original path as uri.
     * Urls that already are https download urls, or that are no screenshot urls, are returned unchanged.
     *
     * @param url url附加HTTPS前缀
     * @return https url
     */

    public static String rewriteToHttps(String url) {
        String toRewrite = url;
        if (!Pattern.compile(SCREENSHOT_URL_PATTERN).matcher(url).find()) {
            if (Pattern.compile(HTTP_SCREENSHOT_PATTERN).matcher(url).find()) {
                String sub = url.substring("http://".length());
                int ind = sub.indexOf("/");
                toRewrite = IMSS_HOST + "/down_ss.php?target=" + sub.substring(0, ind) + "&uri=" + sub.substring(ind);
            }
        }
        return toRewrite;
    }
}
