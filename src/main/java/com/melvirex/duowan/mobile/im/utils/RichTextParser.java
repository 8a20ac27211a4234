/*
 * Parses and builds the bracketed "[dy...]" markup in chat text (phone, image, image-sound and
 * game tags) and finds bare URLs. Each tag kind is a precompiled pattern of open tag, one or more
 * non-bracket characters and close tag, and the find methods return MatchSegment lists whose
 * content is the text between the tags. It also maps media URLs to local paths under
 * FileUtils.getRootDir() and checks whether a local file decodes as an image.
 */
package com.melvirex.duowan.mobile.im.utils;

import android.graphics.BitmapFactory;

import com.melvirex.duowan.mobile.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextParser {
    private static final String imgOpenTag = "[dyimg]";
    private static final String imgCloseTag = "[/dyimg]";
    private static final String imgSndOpenTag = "[dyimg][dysnd]";
    private static final String imgSndCloseTag = "[/dysnd][/dyimg]";
    private static final String phoneOpenTag = "[dyphone]";
    private static final String phoneCloseTag = "[/dyphone]";
    private static final String gameOpenTag = "[dygame]";
    private static final String gameCloseTag = "[/dygame]";

    /**
     * Forbidding brackets keeps a match from spanning adjacent tags:
     * "[dyimg]a[/dyimg][dyimg]b[/dyimg]" yields two segments, "a" and "b".
     */
    private static final String contentPattern = "[^\\[\\]]+";
    /**
     * Unanchored: any "[dy" followed later on the same line by "]" counts, including unknown tags
     * such as "[dyx]".
     */
    private static final String anyTagPattern = "\\[dy.+\\]";

    private static final Pattern phonePattern = compileTagPattern(phoneOpenTag, phoneCloseTag);
    private static final Pattern imgPattern = compileTagPattern(imgOpenTag, imgCloseTag);
    private static final Pattern imgSndPattern = compileTagPattern(imgSndOpenTag, imgSndCloseTag);
    private static final Pattern gamePattern = compileTagPattern(gameOpenTag, gameCloseTag);

    public static String wrapImg(String url) {
        return imgOpenTag + url + imgCloseTag;
    }

    public static final String urlRegex = "\\(?(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
    public static final Pattern urlPattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE);

    /**
     * start and end are the matcher's indices of the whole tag including its open and close tags,
     * end exclusive; content is the inner text, or the whole match for findUrls.
     */
    public static class MatchSegment {
        public int start;
        public int end;
        public String content;

        public MatchSegment(int start_, int end_, String content_) {
            start = start_;
            end = end_;
            content = content_;
        }
    }

    public static boolean isUrl(String text) {
        return text != null && Pattern.matches("^" + urlRegex + "$", text);
    }

    private static List<MatchSegment> collectSegments(String src_str, Matcher matcher, String open_tag
            , String close_tag) {
        List<MatchSegment> segments = new ArrayList<MatchSegment>();
        while (matcher.find()) {
            String content = extractContent(src_str, matcher.start(), matcher.end(), open_tag, close_tag);
            segments.add(new MatchSegment(matcher.start(), matcher.end(), content));
        }
        return segments;
    }

    /**
     * Turns brackets into regex literals, e.g. "[/dyimg]" becomes "\[/dyimg\]".
     */
    private static String escapeBrackets(String text) {
        return text.replace("[", "\\[").replace("]", "\\]");
    }


    private static Pattern compileTagPattern(String open_tag, String close_tag) {
        return Pattern.compile(
                escapeBrackets(open_tag)
                        + contentPattern
                        + escapeBrackets(close_tag));
    }

    /**
     * Cuts the open-tag length from the front and the close-tag length from the back, so it needs
     * a match of the pattern built from the same tags: "[dyphone]12:34[/dyphone]" gives "12:34".
     */
    private static String extractContent(String src_str, int start, int end, String open_tag, String close_tag) {
        return src_str.substring(start + open_tag.length(), end - close_tag.length());
    }

    public static boolean isPlainText(String raw_text) {
        return !Pattern.compile(anyTagPattern).matcher(raw_text).find();
    }

    public static boolean hasPhoneTag(String str_src) {
        return phonePattern.matcher(str_src).find();
    }

    /**
     * Reads only the first phone tag and the part before its first ":"; a missing colon, an empty
     * part or a non-integer such as "abc:5" leaves 0.
     */
    public static int parsePhoneFirstNumber(String str_src) {
        int phone_first = 0;

        Matcher matcher = phonePattern.matcher(str_src);
        if (matcher.find()) {
            String phone_first_num_and_second_num = extractContent(
                    str_src, matcher.start(), matcher.end(), phoneOpenTag, phoneCloseTag);
            if (phone_first_num_and_second_num != null) {
                int spliter_pos = phone_first_num_and_second_num.indexOf(":");
                if (spliter_pos != -1) {
                    String s = phone_first_num_and_second_num.substring(0, spliter_pos);
                    if (s != null) {
                        try {
                            phone_first = Integer.valueOf(s);
                        } catch (NumberFormatException e) {

                        }
                    }
                }
            }
        }

        return phone_first;
    }

    /**
     * Inverse of the two parse methods: (12, 34) gives "[dyphone]12:34[/dyphone]".
     */
    public static String buildPhoneTag(int first, int second) {
        StringBuilder sb = new StringBuilder();

        sb.append(phoneOpenTag).append(first)
                .append(":").append(second)
                .append(phoneCloseTag);

        return sb.toString();
    }

    /**
     * Takes everything after the first ":", so "12:34:5" fails to parse and returns 0, while
     * "abc:5" returns 5.
     */
    public static int parsePhoneSecondNumber(String str_src) {
        int phone_second = 0;
        Matcher matcher = phonePattern.matcher(str_src);
        if (matcher.find()) {
            String phone_first_num_and_second_num = extractContent(
                    str_src, matcher.start(), matcher.end(), phoneOpenTag, phoneCloseTag);
            if (phone_first_num_and_second_num != null) {
                int spliter_pos = phone_first_num_and_second_num.indexOf(":");
                if (spliter_pos != -1) {
                    String s = phone_first_num_and_second_num.substring(spliter_pos + 1
                            , phone_first_num_and_second_num.length());
                    if (s != null) {
                        try {
                            phone_second = Integer.valueOf(s);
                        } catch (NumberFormatException e) {

                        }
                    }
                }
            }
        }

        return phone_second;
    }

    public static boolean hasImgTag(String str_src) {
        return imgPattern.matcher(str_src).find();
    }

    public static List<MatchSegment> findGameTags(String str_src) {
        return collectSegments(str_src, gamePattern.matcher(str_src), gameOpenTag, gameCloseTag);
    }

    public static List<MatchSegment> findImgTags(String str_src) {
        return collectSegments(str_src, imgPattern.matcher(str_src), imgOpenTag, imgCloseTag);
    }

    public static boolean hasImgSndTag(String str_src) {
        return imgSndPattern.matcher(str_src).find();
    }

    public static List<MatchSegment> findImgSndTags(String str_src) {
        return collectSegments(str_src, imgSndPattern.matcher(str_src), imgSndOpenTag, imgSndCloseTag);
    }

    public static List<MatchSegment> findUrls(String str_src) {
        final List<MatchSegment> urls = new ArrayList<MatchSegment>();
        Matcher matcher = urlPattern.matcher(str_src);
        while (matcher.find()) {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();

            urls.add(new MatchSegment(matchStart, matchEnd, str_src.substring(matchStart, matchEnd)));
        }

        return urls;
    }

    /**
     * Text after the last File.separator, or the whole string when there is none.
     */
    public static String getFileName(String url) {
        return (null != url) ? url.substring(url.lastIndexOf(File.separator) + 1) : null;
    }

    public static String getPortraitLocalPath(String url) {
        return FileUtils.getRootDir() + MediaDirs.getPortraitDir() + getFileName(url);
    }

    public static String getImageLocalPath(String url)
    {
        return FileUtils.getRootDir() + MediaDirs.getImageDir() + getFileName(url);
    }

    public static String getVoiceLocalPath(String url)
    {
        return FileUtils.getRootDir() + MediaDirs.getVoiceDir() + getFileName(url);
    }

    /**
     * inJustDecodeBounds reads only the header, so no bitmap is built; a missing or undecodable
     * file leaves width and height not positive.
     */
    public static boolean isImageFile(String localPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(localPath, options);

        return (options.outHeight > 0 && options.outWidth > 0);
    }

}
