/*
 * Manages a hot-word panel. It shows clickable words in a LabelView capped at 3 rows, or a loading
 * view when there are no words. The constructor registers with CoreManager so that
 * onGetSpeechList, marked as an IChatEmotionClient event, receives word lists. From a list it
 * shows the first entry that is public, matches the current channel, or matches the current top
 * mic user. A label click passes the word to the listener and reports statistics. release
 * unregisters.
 */
package com.yy.mobile.ui.chatemotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.chatemotion.data.WordsMessageInfo;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.widget.labelView.LabelItem;
import com.yy.mobile.ui.widget.labelView.LabelView;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>热词面板view</p>
 */
public class HotWordsView {
    private View rootView;
    private Context mContext;
    private OnHotWordClickListener clickListener;

    /**
     * 热词管理View
     */
    private LabelView labelView;
    /**
     * 热词加载中的View
     */
    private View loadingView;
    /**
     * Label容器View, 用于在【labelView】和【loadingView】之间切换显示
     */
    private View labelContainer;

    private static final int STATE_HIDDEN = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADED = 2;

    /**
     * Inflating into a non-null root attaches the layout and returns the root, so rootView is the
     * passed container and lookups search all of it.
     */
    public HotWordsView(Context context, ViewGroup root, OnHotWordClickListener listener, EditText chatInput) {
        mContext = context;
        clickListener = listener;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_words, root);
        loadingView = rootView.findViewById(R.id.hot_words_label_loading);
        labelContainer = rootView.findViewById(R.id.labelview_chat_hot_words_container);

        setupLabelView(chatInput);
        CoreManager.addClient(this);
    }

    public void setupLabelView(EditText chatInput) {
        labelView = (LabelView) rootView.findViewById(R.id.labelview_chat_hot_words);
        // Passes the clicked text to the listener, then reports event "0002" with key1 set to the
        // top channel id and key3 set to the top mic user id.
        labelView.setOnLabelClickListener(new LabelView.OnLabelClickListener() {
            @Override
            public void onLabelClick(LabelItem item, int position) {
                if (null != clickListener) {
                    clickListener.onWordClick(item.text);
                }

                Property property = new Property();
                property.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
                property.putString("key3", String.valueOf(CoreManager.getChannelController().getCurrentTopMicId()));
                CoreManager.getCore(StatisticApi.class)
                        .reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51012",
                                "0002", property);
            }
        });
        labelView.clearLabels();
        labelView.setLimitRows(3);
    }


    /**
     * labelView is set in the constructor, so these setters take effect on any constructed
     * instance.
     */
    public void setLineMargin(float margin) {
        if (labelView != null) {
            labelView.setLineMargin(margin);
        }
    }

    public void setLabelMargin(float margin) {
        if (labelView != null) {
            labelView.setLabelMargin(margin);
        }
    }

    /**
     * Clears the old labels and then adds one label per string in order. labels must not be null.
     */
    public void fillLabels(List<String> labels) {
        labelView.clearLabels();
        List<LabelItem> labelItems = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            labelItems.add(new LabelItem(labels.get(i)));
        }
        labelView.addLabels(labelItems);
    }

    public void setVisibility(int visible) {
        rootView.setVisibility(visible);
    }

    public int getVisibility() {
        return rootView.getVisibility();
    }

    /**
     * After this, onGetSpeechList is no longer delivered.
     */
    public void release() {
        if (mContext != null) {
            mContext = null;
        }

        CoreManager.removeClient(this);
    }


    public interface OnHotWordClickListener {

        /**
         * 热门标签
         */
        void onWordClick(String text);
    }

    /**
     * A non-empty list shows the labels. A null or empty list hides them and shows the loading
     * view.
     */
    private void showWords(List<String> words) {
        if (!EmptyUtils.empty(words) && words.size() > 0) {
            loadingView.setVisibility(View.GONE);
            labelContainer.setVisibility(View.VISIBLE);
            fillLabels(words);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            labelContainer.setVisibility(View.GONE);
        }
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onGetSpeechList(List<WordsMessageInfo> list) {
        // A null or empty list returns early and keeps the current display.
        if (rootView == null || EmptyUtils.empty(list)) {
            return;
        }

        long uid = CoreManager.getChannelController().getCurrentTopMicId();
        long currentSessionId = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
        long currentSubSessionId = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
        // The first matching entry wins, in list order. For [public, channel-match] the public
        // words show, since a public entry always matches. The values 1 and 2 equal
        // SpeechType.TYPE_CHANNEL and TYPE_MIC.
        for (int i = 0; i < list.size(); i++) {
            WordsMessageInfo wordsMessageInfo = list.get(i);
            // 查找当前频道热词
            if (wordsMessageInfo.type == 1) {
                // A channel entry matches only when both its sid and its ssid equal the current
                // channel's ids.
                if (wordsMessageInfo.sid == currentSessionId && wordsMessageInfo.ssid == currentSubSessionId) {
                    showWords(wordsMessageInfo.words);
                    break;
                }
            } else if (wordsMessageInfo.type == 2) {
                if (wordsMessageInfo.uid == uid) {
                    showWords(wordsMessageInfo.words);
                    break;
                }
            } else if (wordsMessageInfo.type == SpeechType.TYPE_PUBLIC) {
                // 查找系统热词
                showWords(wordsMessageInfo.words);
                break;
            }
        }
    }
}
