/*
 * Finds each "#" followed by two digits in rich text and resolves it to a GIF address through
 * NobleChatEmotionManager's emotion list. It then hands the address, the text and the match range
 * to the EmotionMatchListener set by setClickListener. It adds no spans itself; without a
 * listener, matches are only logged.
 */
package com.garvato.core.noble.emotion;

import android.content.Context;
import android.text.Spannable;

import com.dodola.rocoo.Hack;
import com.yy.mobile.richtext.RichTextRenderer;
import com.yy.mobile.util.log.MLogger;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 贵族GIF表情RichText渲染器
 */
public class NobleGifEmotionFilter extends RichTextRenderer {

    private Pattern mPattern = Pattern.compile("#\\d{2}");

    EmotionMatchListener listener;
    @Override
    public void render(Context context, Spannable text, int maxLines) {
        renderWithArg(context, text, maxLines, null);
    }

    @Override
    public void renderWithArg(Context context, Spannable text, int maxlinds, Object arg) {
        applyGifSpans(text);
    }

    public NobleGifEmotionFilter() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    public void applyGifSpans(Spannable text) {
        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {

            String uri = findGifUrl(NobleChatEmotionManager.getInstance().getEmotions(), matcher.group());
            MLogger.debug(this, "matcher.group()===" + matcher.group());
            MLogger.debug(this, "uri=%s" + uri);
            if (listener != null) {
              
               // The listener is called even when no shortcut matched, and then receives an empty
               // string as the address.
               listener.onEmotionMatched(uri, text, matcher.start(), matcher.end());
            }
           
        }
    }


    public void setClickListener(EmotionMatchListener listener){
        this.listener = listener;
    }

    /**
     * The loop does not stop at a match: each matching entry overwrites result, so if two entries
     * share "#05" the later one's GIF address wins. No match, a null or empty list, or a null text
     * gives "".
     */
    private String findGifUrl(List<ChatEmotion> emotions, String text) {
        String result = "";
        if(null == emotions || emotions.size() <=0 || text == null){
            return result;
        }
        for(ChatEmotion emotion : emotions){

            result=text.equalsIgnoreCase(emotion.getShortcut())?emotion.getUrl_gif_mob():result;

        }
        return result;
    }

    /**
     * start and end are the match bounds in text, with end exclusive, as returned by Matcher.
     */
    public interface EmotionMatchListener {
        public void onEmotionMatched (String showUrl,Spannable text, final int start, final int end);
    }
}
