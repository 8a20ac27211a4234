/*
 * A shared base for renderers that find media tags written as open + body + close, where the body
 * may end with ';state=N'. A subclass builds a Pattern with buildTagPattern. findAll then walks
 * its Matcher and, through parseState and extractBody, turns each match into a MediaInfo. That
 * MediaInfo holds the match bounds, the body before the state suffix, the state as progress, and
 * the match's ordinal. Static helpers also rebuild tag strings and test whether a whole string is
 * a URL.
 */
package com.yy.mobile.richtext.media;

import android.text.TextUtils;
import android.util.Pair;

import com.yy.mobile.richtext.RichTextRenderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 有多媒体内容的滤镜
 */
public abstract class MediaFilter extends RichTextRenderer {

    protected static final int MAX_TAG_LENGTH = 40;

    /**
     * Matches one or more characters that are neither '[' nor ']', so a tag body never contains
     * brackets.
     */
    protected static final String BRACKET_CONTENT_REGEX = "[^\\[\\]]+";

    protected static final int MAX_PROGRESS = 255;

    public static final int STATE_START = 0;

    /**
     * Used as progress when a tag body has no ';state=' suffix.
     */
    public static final int STATE_DEFAULT = 101;

    public static final int STATE_UNKNOWN = -1;

    protected static final String STATE_TAG = ";state=";
    protected static final String STATE_TAG_FORMAT = ";state=%d";

    public static final String URL_REGEX = "\\(?(http://|https://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|.]";

    public static final Pattern URL_PATTERN = Pattern.compile(URL_REGEX, Pattern.CASE_INSENSITIVE);
    
    /**
     * 装载可展示的多媒体信息
     *
     */
    public static class MediaInfo implements Serializable {

        public MediaInfo(int start, int end, String content, int progress) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
        }

        public MediaInfo(int start, int end, String content, int progress, Object tag) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
            this.tag = tag;
        }

        public MediaInfo(int start, int end, String content, int progress, Object tag, int index) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
            this.tag = tag;
            this.index = index;
        }

        /**
         * tag数据
         */
        public Object tag;

        /**
         * 开始下标
         */
        public int start;

        /**
         * 结束下标
         */
        public int end;

        /**
         * 内容（图片时代表URL地址表示）
         */
        public String content;

        /**
         * 进度
         */
        public int progress;

        /**
         * 所在全文中第几个匹配项
         */
        public int index;

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            MediaInfo mediaInfo = (MediaInfo) o;
            // Equality holds only when this info has a non-null tag and the tag, content and index
            // all match; with a null tag, any distinct instance compares unequal.
            if(tag!=null){
                return tag.equals(mediaInfo.tag)&&content.equals(mediaInfo.content)&&index==mediaInfo.index;
            }

            return false;
        }

        @Override
        public int hashCode() {
            // Hashing content alone agrees with equals, because equal infos have equal content;
            // content must be non-null here.
            return content.hashCode();
        }
    }

    /**
     * 创建标记的正则表达式
     *
     * @param open
     * @param close
     * @return
     */
    protected static Pattern buildTagPattern(String open, String close) {
        // For example, open "[dyimg]" and close "[/dyimg]" give the regex
        // \[dyimg\][^\[\]]+\[/dyimg\].
        String pattern = escapeBrackets(open) + BRACKET_CONTENT_REGEX + escapeBrackets(close);
        return Pattern.compile(pattern);
    }

    /**
     * 转义方括号
     *
     * @param str
     * @return
     */
    protected static String escapeBrackets(String str) {
        // Only square brackets are escaped, so any other regex metacharacter in open or close
        // keeps its special meaning.
        return str.replace("[", "\\[").replace("]", "\\]");
    }

    /**
     * 转换图片标记字符串 : [open]content[close]
     *
     * @param open
     * @param close
     * @param body
     * @return
     */
    protected static String joinParts(String open, String close, String body) {
        return open + body + close;
    }

    /**
     * 转换带state的图片标记 : [open]content;state=x[close]
     *
     * @param open
     * @param close
     * @param body
     * @param state
     * @return
     */
    protected static String appendState(String open, String close, String body, int state) {
        // For example, appendState("[a]", "[/a]", "x", 3) returns "[a]x;state=3[/a]".
        return open + body + String.format(STATE_TAG_FORMAT, state) + close;
    }

    /**
     * 从标记字符串中抽取主体内容
     *
     * @param str
     * @param start
     * @param end
     * @param open
     * @param close
     * @return
     */
    protected static String extractBody(String str, int start, int end, String open, String close) {
        // start and end are match bounds in str, with end exclusive; str "[a]x[/a]" with start 0,
        // end 8, open "[a]" and close "[/a]" gives substring(3, 4) = "x".
        return str.substring(start + open.length(), end - close.length());
    }

    /**
     * 解析图片body中的state
     *
     * @return Pair<image-content, state>
     */
    protected static Pair<String, Integer> parseState(String str, int start, int end, String open, String close) {
        String body = extractBody(str, start, end, open, close);
        // state
        String[] bodyArray = body.split(STATE_TAG);
        Integer state = STATE_DEFAULT;
        if (bodyArray.length > 1) {
            // A non-numeric value after ';state=' makes parseInt throw NumberFormatException, and
            // that exception propagates out through findAll.
            state = Integer.parseInt(bodyArray[1]);
        }
        return new Pair<String, Integer>(bodyArray[0], state);
    }

    /**
     * 查找正则表达式
     *
     * @param str     目标字符串
     * @param matcher 正则表达式matcher
     * @param open    开始字符串
     * @param close   结束字符串
     * @return
     */
    protected static List<MediaInfo> findAll(String str, Matcher matcher, String open, String close) {
        // Matches are numbered from 0 in find order, and equals compares this number.
        int index = 0;
        List<MediaInfo> medias = new ArrayList<MediaInfo>();
        // find resumes after the previous match, so matches never overlap, and the matcher must be
        // built over str for the bounds to line up.
        while (matcher.find()) {
            Pair<String, Integer> body = parseState(str, matcher.start(), matcher.end(), open, close);
            // tag is left null here, so by equals these infos are unequal to any other instance
            // until a caller sets a tag.
            MediaInfo mediaInfo = new MediaInfo(matcher.start(), matcher.end(), body.first, body.second, null, index);
            ++index;
            medias.add(mediaInfo);
        }
        return medias;
    }

    /**
     * 是否为Url
     *
     * @param str
     * @return
     */
    public static boolean isUrl(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        String regex = "^" + URL_REGEX + "$";
        return Pattern.matches(regex, str);
    }

}
