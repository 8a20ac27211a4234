package com.yy.mobile.richtext;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChannelAirTicketParser {
    public static final String YY_URL_REGEX = "(((?i)yy)://(\\d+))";
    public static final String PD_URL_REGEX = "((((?i)yy)://pd-)((\\[([^\\].]+)\\])|(\\w+))(/\\[([^\\]]+)\\])?)";
    /**
     * yy://sid
     * [x]yy://[c]sid
     */
    public static final Pattern YY_URL_PATTERN = Pattern.compile(YY_URL_REGEX, Pattern.CASE_INSENSITIVE);

    public static final Pattern PD_URL_PATTERN = Pattern.compile(PD_URL_REGEX, Pattern.CASE_INSENSITIVE);

    public ChannelAirTicketParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 包含频道飞机票的正则表达式
     */
    public static boolean isChannelAirTicket(CharSequence sequence) {
        CharSequence charSequence = parseCompleteFormat(sequence);
        if (charSequence == null) {
            return false;
        }
        Matcher matcher = PD_URL_PATTERN.matcher(charSequence);
        return matcher.find();
    }


    /**
     * 检查yy://格式并返回pd格式的映射
     * "yy://12"
     * "yy://pd-12"
     * "yy://pd-[aasdfas]"
     * "yy://pd-[aasdfas]/[3232]"
     *
     * @param str 带匹配文本
     */
    public static CharSequence parseCompleteFormat(CharSequence str) {
        Matcher matcher = YY_URL_PATTERN.matcher(str);
        CharSequence completeMsg = str;
        while (matcher.find()) {
            try {
                // The match text is read from the original str, while the replacement below is
                // made in completeMsg.
                CharSequence matchMsg = str.subSequence(matcher.start(), matcher.end());

                // 首字符无论大小写，均要替换为小写
                CharSequence firstEntity = matchMsg.subSequence(0, 2);
                matchMsg = matchMsg.toString().replace(firstEntity, "yy").toString().replace("yy://", "yy://pd-");
                completeMsg = YY_URL_PATTERN.matcher(completeMsg).replaceFirst(matchMsg.toString());
            } catch (Throwable e) {
                // A failure is logged, and the loop goes on to the next match.
                MLogger.error("[ChannelAirTicketParser]", "[parseCompleteFormatMsg] error! " + e);
            }
        }

        return completeMsg;
    }
}
