/*
 * Decides whether a chat message may be sent or shown, through one shared instance.
 * isMessageAllowed rejects blank text and lets ticket spans and group links through at once. When
 * the sender is the logged-in user, the message passes with no further checks. For anyone else it
 * rejects images, URLs outside two own domains, email-like text, phone-like numbers and blocked
 * keywords, then applies a length limit. The patterns, the keyword list and the per-uid repeat
 * state are static, so every caller shares them.
 */
package com.garvato.core.channel;

import com.yy.mobile.richtext.ChannelTicketSpan;
import com.yy.mobile.richtext.ImageEmoticonFilter;
import com.yy.mobile.richtext.QunGroupRichText;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMessageFilter {
    private static final int minRepeatLength = 20;
    private static final int repeatCountLimit = 10;
    private static final double similarityThreshold = 0.9d;
    public static Pattern emailPattern = null;
    public static Pattern phonePattern = null;
    public static final int hardLengthLimit = 500;
    /**
     * Per-uid count of long messages found near-identical to that uid's stored message; it is held
     * in a plain map for the life of the process.
     */
    private static Map<Long, AtomicInteger> repeatCounts = new HashMap();
    /**
     * Seeded with two entries by an instance initializer; addBlockedKeyword appends more at
     * runtime.
     */
    private static List<String> blockedKeywords = new ArrayList<String>() {
        {
            add("<?xml");
            add("chatapp://");
        }
    };
    public static Pattern urlPattern = null;
    public static final int maxMessageLength = 100;
    /**
     * Holds the first message of 20 or more characters seen per uid; later messages are compared
     * against it, not stored in its place.
     */
    private static Map<Long, String> lastMessages = new HashMap();
    /**
     * Created eagerly at class load; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static ChatMessageFilter instance = new ChatMessageFilter();

    static {
        // Compiled once at class load; the fields are public and not final, so reassigning one
        // changes every later check.
        emailPattern = Pattern.compile("\\w+(\\.\\w+)*@\\w+(\\.\\w+)+");
        phonePattern = Pattern.compile("((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}");
        // The scheme is optional and the list after the dot includes file extensions, so file
        // names such as photo.jpg count as URLs too.
        urlPattern = Pattern.compile("(http://|ftp://|https://|www|rtsp://|igmp://|file://|rtspt://|rtspu://)?[^\u4e00-\u9fbb\\s]*?\\.(com|net|cn|me|tw|fr|htm|html|php|jpg|png|asp|css|bmp|ico|js|xml|swf)[^\u4e00-\u9fbb\\s]*");
    }

    private ChatMessageFilter() {
    }

    public static ChatMessageFilter getInstance() {
        return instance;
    }

    /**
     * Returns false for null, empty or whitespace-only text; a maxLength of zero or less falls
     * back to 100 characters.
     */
    public boolean isMessageAllowed(Long uid, String message, int maxLength) {
        if (EmptyUtils.empty(message) || EmptyUtils.empty(message.trim())) {
            return false;
        }
        // This runs before the sender check, so messages with a ticket or group link skip the
        // content and length checks for every sender.
        if (ChannelTicketSpan.containsTicket(message) || QunGroupRichText.containsLink(message)) {
            return true;
        }
        // Every check below is skipped when the user is logged in and uid is their own id, so that
        // user's messages pass whatever their length.
        if (!CoreManager.getAuthCore().isLogined() || CoreManager.getAuthCore().getUserId() != uid.longValue()) {
            if (ImageEmoticonFilter.containsImage(message)) {
                return false;
            }
            if (containsExternalUrl(message)) {
                return false;
            }
            if (containsEmail(message)) {
                return false;
            }
            if (containsPhone(message)) {
                return false;
            }
            for (String keyword : blockedKeywords) {
                if (containsKeyword(message, keyword)) {
                    return false;
                }
            }
            if (maxLength <= 0) {
                // Example: with maxLength 0, a 101-character message from another user is rejected
                // and a 100-character one is allowed.
                maxLength = 100;
            }
            return message.length() <= maxLength;
        }
        return true;
    }

    public static boolean containsEmail(String input) {
        return emailPattern.matcher(input).find();
    }

    public static boolean containsPhone(String input) {
        return phonePattern.matcher(input).find();
    }

    /**
     * Scans every match and returns true at the first one whose host is not an own domain.
     * The scheme is optional, so bare "abc.com" also matches.
     */
    public static boolean containsExternalUrl(String input) {
        Matcher matcher = urlPattern.matcher(input);
        while (matcher.find()) {
            // links to the service's own domains are allowed
            if (!(isOwnDomainHost(matcher.group(), "chatapp.example") || isOwnDomainHost(matcher.group(), "gameportal.example"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOwnDomainHost(String url, String domain) {
        String host = url;
        int scheme = host.indexOf("://");
        if (scheme != -1) {
            host = host.substring(scheme + 3);
        }
        int end = 0;
        while (end < host.length() && "/?#\\".indexOf(host.charAt(end)) == -1) {
            end++;
        }
        host = host.substring(0, end);
        // With no '@', lastIndexOf returns -1, so the substring starts at 0 and keeps the whole
        // host.
        host = host.substring(host.lastIndexOf('@') + 1);
        int port = host.indexOf(':');
        if (port != -1) {
            host = host.substring(0, port);
        }
        host = host.toLowerCase(Locale.US);
        // The leading dot on the suffix keeps "evilchatapp.example" from matching
        // "chatapp.example", while subdomains still match.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public static String stripPunctuation(String pInputString) {
        // Removes every Unicode punctuation, separator, symbol, mark and other-category character;
        // the pattern is compiled again on each call.
        return Pattern.compile("[\\pP\\pZ\\pS\\pM\\pC]").matcher(pInputString).replaceAll("");
    }

    public static double similarity(String s1, String s2) {
        // The distance is taken on stripped text but divided by the longer unstripped length.
        // Example: a distance of 2 with a longer original of 20 characters gives 1 - 2/20 = 0.9.
        return 1.0d - (((double) StringUtils.editDistance(stripPunctuation(s1), stripPunctuation(s2))) / ((double) Math.max(s1.length(), s2.length())));
    }

    public static boolean containsKeyword(String s, String key) {
        // Plain case-sensitive substring test, so "<?XML" does not match the "<?xml" entry.
        return s.contains(key);
    }

    public static void addBlockedKeyword(String key) {
        // Appends to the static list, so it affects every later isMessageAllowed call; duplicates
        // are kept.
        blockedKeywords.add(key);
    }

    // Returns true once a user has sent more than 10 near-identical long messages.
    private boolean countRepeatedMessage(Long uid, String message) {
        AtomicInteger repeatCount = repeatCounts.get(uid);
        // Once a count passes 10, this returns true on every call; nothing here resets it.
        if (repeatCount != null && repeatCount.intValue() > 10) {
            return true;
        }
        // Messages shorter than 20 characters are neither stored nor counted.
        if (message.length() < 20) {
            return false;
        }
        String lastMessage = lastMessages.get(uid);
        if (lastMessage == null) {
            lastMessages.put(uid, message);
        } else if (similarity(message, lastMessage) >= 0.9d) {
            if (repeatCount == null) {
                repeatCount = new AtomicInteger(0);
                repeatCounts.put(uid, repeatCount);
            }
            repeatCount.incrementAndGet();
        }
        return false;
    }
}
