/*
 * Turns URLs in a text into blue underlined link spans, each followed by a small icon whose
 * drawable is chosen from MineMsgCore's sync counts. Rendering first builds a new string with a
 * three-character mark after every URL and then finds the marked URLs in it. The link spans cover
 * only the URL, and an image span covers the last character of the mark. The given Spannable is
 * left as it was; the result is stored in a field and read through getSpannable.
 */
package com.yy.mobile.ui.profile.anchor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;

import com.duowan.mobile.R;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.im.MineMsgCore;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlRichText extends ClickableRichText {

    // Appended after each URL; the safety icon span covers its last character.
    private static final String URL_MARK = "  a";
    public static final String URL_REGEX        = "(http://|https://|ftp://|www\\.)[-A-Za-z0-9._\\/~%+&#?!=()@:$*',|]+";
    /**
     * Matches only a URL followed directly by the two spaces and "a" of URL_MARK.
     */
    public static final String URL_MARKED_REGEX = "(http://|https://|ftp://|www\\.)[-A-Za-z0-9._\\/~%+&#?!=()@:$*',|]+" + URL_MARK;
    public static final Pattern URL_PATTERN = Pattern.compile(URL_REGEX);
    public static final Pattern URL_MARKED_PATTERN = Pattern.compile(URL_MARKED_REGEX);
    /**
     * The text rebuilt by the latest applyUrlSpans call, marks included.
     */
    Spannable spannable;

    public class UrlSpan extends ClickableLinkSpan {

        String url;

        public UrlSpan(String url) {
            super();
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * writeToParcel and createFromParcel must keep the same order: url, start, end, safety.
     */
    public static class UrlInfo implements Parcelable {
        public int start;
        public int end;
        public String url;
        public int safety;

        public UrlInfo(int start, int end, String url,int safety) {
            this.start = start;
            this.end = end;
            this.url = url;
            this.safety =safety;
        }

        @Override
        public String toString() {
            return "[start = " + start + "; end = " + end + "; id = " + url+";safety = "+safety + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(start);
            dest.writeInt(end);
            dest.writeInt(safety);
        }

        public static final Parcelable.Creator<UrlInfo> CREATOR = new Parcelable.Creator<UrlInfo>() {
            @Override
            public UrlInfo createFromParcel(Parcel in) {
                String url = in.readString();
                int start = in.readInt();
                int end = in.readInt();
                int safety = in.readInt();
                return new UrlInfo(start, end, url, safety);
            }

            @Override
            public UrlInfo[] newArray(int size) {
                return new UrlInfo[size];
            }
        };
    }

    /**
     * Each URL found is also passed to MineMsgCore.addUserTag on every call, not just added to the
     * map.
     */
    public static Map<Integer, UrlInfo> findUrls(String text) {
        Map<Integer, UrlInfo> map = new HashMap<Integer, UrlInfo>();
        final Matcher matcher = URL_PATTERN.matcher(text);
        String url="";
        while (matcher.find()) {
            try {
                 url = text.substring(matcher.start(), matcher.end());
                 CoreManager.getCore(MineMsgCore.class).addUserTag(url);
                 map.put(matcher.start(), new UrlInfo(matcher.start(), matcher.end(), url,1));
            } catch (NumberFormatException e) {
                MLogger.errorWithStack("qa---", "parse Brower id o error :%s", e);
            }
            MLogger.verbose("", "url = %d", url);
        }
        return map;
    }

    /**
     * The url stored here includes the trailing mark, so callers strip URL_MARK.length()
     * characters to get the plain URL.
     */
    public static Map<Integer, UrlInfo> findMarkedUrls(String text){
        Map<Integer, UrlInfo> map = new HashMap<Integer, UrlInfo>();
        final Matcher matcher = URL_MARKED_PATTERN.matcher(text);
        String url="";
        while (matcher.find()) {
            try {
                url = text.substring(matcher.start(), matcher.end());
                map.put(matcher.start(), new UrlInfo(matcher.start(), matcher.end(), url,1));
            } catch (NumberFormatException e) {
                MLogger.errorWithStack("qa---", "parse Brower id o error :%s", e);
            }
            MLogger.verbose("", "url = %d", url);
        }
        return map;
    }



    private void applyUrlSpans(final Context context, Spannable spannable) {
        // The descending TreeMap walks the matches from the last start offset to the first.
        final Set<Map.Entry<Integer, UrlInfo>> set = new TreeMap<Integer, UrlInfo>(findUrls(spannable.toString())).descendingMap().entrySet();
        String str=spannable.toString();
        // Each mark goes in at its own match's end, last match first, so the offsets of the
        // earlier matches still hold.
        for(final Map.Entry<Integer, UrlInfo> entry : set){
            str=str.substring(0,entry.getValue().end)+URL_MARK+str.substring(entry.getValue().end);
        }
        // Only the local parameter and the field are reassigned; the caller's Spannable gets none
        // of these spans.
        spannable = this.spannable =new SpannableString(str);
        final Set<Map.Entry<Integer, UrlInfo>> set_test = findMarkedUrls(spannable.toString()).entrySet();
        for (final Map.Entry<Integer, UrlInfo> entry : set_test) {
            UrlSpan urlSpan = new UrlSpan(entry.getValue().url);
            MLogger.verbose("ParseBrowerFilter...", "qa -- url = " + entry.getValue().url);
            // The question drawable is the default when the URL has no sync count entry or its
            // value is not 0, 1 or 2.
            Drawable mDrawable=context.getResources().getDrawable(R.drawable.wap_url_question);
            applySpans(EmptyUtils.toList(new Object[]{urlSpan, new UnderlineSpan(), new ForegroundColorSpan(Color.BLUE)}), spannable, entry.getValue().start, entry.getValue().end-3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            String originUrl = entry.getValue().url.substring(0,entry.getValue().url.length()-URL_MARK.length());
            // A count of 0, 1 or 2 selects the safe, question or dangerous drawable, and 2 also
            // colours the link red; those spans go over the same range as the default ones.
            if (CoreManager.getCore(MineMsgCore.class).getSyncCounts().get(originUrl)!=null){
                if (CoreManager.getCore(MineMsgCore.class).getSyncCounts().get(originUrl)==0){
                    mDrawable=context.getResources().getDrawable(R.drawable.wap_url_safe);
                    applySpans(EmptyUtils.toList(new Object[]{urlSpan, new UnderlineSpan(), new ForegroundColorSpan(Color.BLUE)}), spannable, entry.getValue().start, entry.getValue().end-3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }else if (CoreManager.getCore(MineMsgCore.class).getSyncCounts().get(originUrl)==1){
                    mDrawable=context.getResources().getDrawable(R.drawable.wap_url_question);
                    applySpans(EmptyUtils.toList(new Object[]{urlSpan, new UnderlineSpan(), new ForegroundColorSpan(Color.BLUE)}), spannable, entry.getValue().start, entry.getValue().end-3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }else if (CoreManager.getCore(MineMsgCore.class).getSyncCounts().get(originUrl)==2){
                    mDrawable=context.getResources().getDrawable(R.drawable.wap_url_dangerous);
                    applySpans(EmptyUtils.toList(new Object[]{urlSpan, new UnderlineSpan(), new ForegroundColorSpan(Color.parseColor("#F95B4F"))}), spannable, entry.getValue().start, entry.getValue().end-3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                }
            }

            // An ImageSpan draws its drawable within these bounds, so they must be set first.
            mDrawable.setBounds(0,0,mDrawable.getIntrinsicWidth(),mDrawable.getIntrinsicHeight());
            // The span sits over the "a" of the mark, so the icon is drawn in its place after the
            // two spaces.
            applySpans(EmptyUtils.toList(new Object[]{new ImageSpan(mDrawable, ImageSpan.ALIGN_BOTTOM)}),spannable,entry.getValue().end-1, entry.getValue().end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    public Spannable getSpannable(){
        return spannable;
    }

    @Override
    public void render(Context context, Spannable spannable,int pos) {
        renderWithArg(context, spannable,pos, null);
    }

    @Override
    public void renderWithArg(Context context, Spannable spannable,int pos, Object arg) {
        applyUrlSpans(context, spannable);
    }

    /**
     * Unlike findUrls, this check does not call addUserTag.
     */
    public static boolean containsUrl(CharSequence text) {
        final Matcher matcher = URL_PATTERN.matcher(text);
        return matcher.find();
    }
}
