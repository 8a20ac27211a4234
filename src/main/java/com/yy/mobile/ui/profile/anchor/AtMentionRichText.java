package com.yy.mobile.ui.profile.anchor;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.util.Base64;

import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtMentionRichText extends ClickableRichText {

    public static final String AT_REGEX =
            "yy://at/(\\d+)(-\\[([-A-Za-z0-9._\\/~%+&#?!=()@:$*',|]+)\\])?";

    public static final Pattern AT_PATTERN = Pattern.compile(AT_REGEX);

    /**
     * True as soon as one mention appears anywhere in the string.
     */
    public static boolean containsAtMention(String str) {
        Matcher matcher = AT_PATTERN.matcher(str);
        return matcher.find();
    }

    /**
     * writeToParcel and the Parcel constructor must keep the same field order: start, end,
     * nickname, safety.
     */
    public static class AtMentionInfo implements Parcelable {

        public int    start;
        public int    end;
        public String nickname;
        public int safety;

        public AtMentionInfo(int start, int end, String nickname, int safety) {
            this.start = start;
            this.end = end;
            this.nickname = nickname;
            this.safety = safety;
        }

        protected AtMentionInfo(Parcel in) {
            start = in.readInt();
            end = in.readInt();
            nickname = in.readString();
            safety = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(start);
            dest.writeInt(end);
            dest.writeString(nickname);
            dest.writeInt(safety);
        }

        @Override
        public String toString() {
            return "[start = " + start + "; end = " + end + "; id = " + nickname + ";safety = " + safety + "]";
        }

        public static final Parcelable.Creator<AtMentionInfo> CREATOR = new Parcelable.Creator() {
            public AtMentionInfo createFromParcel(Parcel in) {
                return new AtMentionInfo(in);
            }

            public AtMentionInfo[] newArray(int size) {
                return (new AtMentionInfo[size]);
            }
        };
    }

    /**
     * Holds the text from the last parseAtMentions call, as rewritten by applyAtMentionSpans.
     */
    private String mMsg;

    public String getMsg() {
        return mMsg;
    }

    /**
     * Returns matches keyed by start offset; nickname holds the whole matched text, prefix and
     * brackets included, and safety is always 1.
     */
    public Map<Integer, AtMentionInfo> parseAtMentions(String text) {
        mMsg = text;
        Map<Integer, AtMentionInfo> map = new HashMap<Integer, AtMentionInfo>();
        final Matcher matcher = AT_PATTERN.matcher(text);

        String nickName = "";
        while (matcher.find()) {
            try {
                nickName = text.substring(matcher.start(), matcher.end());
                map.put(matcher.start(),
                        new AtMentionInfo(matcher.start(), matcher.end(), nickName, 1));
            } catch (NumberFormatException e) {
                MLogger.errorWithStack("lanxi---", "parse Brower id o error :%s", e);
            }
            MLogger.verbose("", "nikename = %d", nickName);
        }
        return map;
    }

    private void applyAtMentionSpans(final Context context, Spannable spannable) {
        // Each render resets mMsg to this spannable's text, so getMsg reflects only the latest
        // render.
        final Set<Map.Entry<Integer, AtMentionInfo>> set = parseAtMentions(spannable.toString()).entrySet();
        if (set != null && set.size() > 0) {
            for (Map.Entry map : set) {
                AtMentionInfo atMentionInfo = (AtMentionInfo) map.getValue();
                // Mentions without a bracketed payload are left as they are in mMsg.
                if (atMentionInfo.nickname != null && atMentionInfo.nickname.contains("[") && atMentionInfo.nickname.contains("]")) {
                    int startIndex = atMentionInfo.nickname.lastIndexOf("[");
                    int endIndex = atMentionInfo.nickname.lastIndexOf("]");
                    String base64 = atMentionInfo.nickname.substring(startIndex + 1, endIndex);
                    List<String> strList = new ArrayList<>();
                    try {
                        byte[] sourceBytes = Base64.decode(base64.getBytes(), Base64.DEFAULT);
                        // A payload shorter than 4 bytes decodes to no entries and is skipped.
                        if (sourceBytes.length >= 4) {
                            // Each entry is a 4-byte little-endian length followed by that many UTF-8 bytes
                            for (int sourcePos = 0; sourcePos < sourceBytes.length; ) {
                                byte[] lengthByte = new byte[4];
                                // A truncated header or a length that runs past the end throws;
                                // the catch below handles it.
                                for (int i = sourcePos, j = 0; i < sourcePos + 4; i++, j++) {
                                    lengthByte[j] = sourceBytes[i];
                                }
                                sourcePos = sourcePos + 4;

                                int length = byteArrayToInt(lengthByte);
                                String str = new String(sourceBytes, sourcePos, length, "UTF-8");

                                sourcePos += length;
                                strList.add(str);
                            }
                        }

                        if (strList.size() >= 6) {
                            mMsg = mMsg.replace(atMentionInfo.nickname, "@" + strList.get(3));
                            MLogger.debug(this, "entry.getValue().nickname = " + atMentionInfo.nickname + "  mMsg = " + mMsg);
                        }
                    } catch (Throwable e) {
                        MLogger.error(this, e);
                    }

                    MLogger.debug(this, strList.toString());
                }

            }
        }
    }

    /**
     * Little-endian: {0x2C, 0x01, 0x00, 0x00} gives 0x012C = 300.
     */
    public int byteArrayToInt(byte[] b) {
        return b[3] << 24 |
                (b[2] & 0xFF) << 16 |
                (b[1] & 0xFF) << 8 |
                b[0] & 0xFF;
    }

    @Override
    public void render(Context context, Spannable spannable, int pos) {
        renderWithArg(context, spannable, pos, null);
    }

    @Override
    public void renderWithArg(Context context, Spannable spannable, int pos, Object arg) {
        applyAtMentionSpans(context, spannable);
    }
}
