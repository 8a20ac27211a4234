package com.yy.mobile.ui.chatemotion.uicore;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;

import com.dodola.rocoo.Hack;
import com.yy.mobile.richtext.RichTextManager;
import com.garvato.core.ICore;
import com.garvato.core.basechannel.ChannelChatMessageInfo;

import java.util.List;

/**
 * The nested types below are members of an interface, so they are implicitly public and static.
 */
public interface FairChatContract extends ICore {

    /**
     * Pairs with setFragmentProvider. The same pairing holds for the view and panel providers and
     * for both switch listeners.
     */
    ChatFragmentProvider getFragmentProvider();

    boolean isFairChatEnabled();

    void clearChatInput();

    void refreshFairChat();

    long getCurrentTopSid();

    boolean isChatVisible();

    void hideFairChat();

    ViewProvider getTailLightInfo();

    /** Shows the user's own text in the channel at once, before the server echoes it. */
    void sendOwnMessage(String text);

    boolean isOnlySelfVisible();

    CompoundButton.OnCheckedChangeListener getSwitchListener();

    boolean isSwitchChecked();

    String getFairTipText();

    String getFairHintText();

    int getMaxLength();

    CompoundButton.OnCheckedChangeListener getSecondSwitchListener();

    PanelFragmentProvider getPanelFragmentProvider();

    List<RichTextManager.Feature> getRichTextFeatures();

    void showFeatureTips();

    void hideFeatureTips();

    int getFairMode();

    void toggleFairMode();

    boolean isSendEnabled();

    void setSwitchListener(CompoundButton.OnCheckedChangeListener listener);

    void setMessageTransformer(MessageTransformer transformer);

    void setConditionChecker(ConditionChecker checker);

    void setFragmentProvider(ChatFragmentProvider provider);

    void setViewProvider(ViewProvider provider);

    void setPanelFragmentProvider(PanelFragmentProvider provider);

    boolean acceptChannel(ChannelChatMessageInfo previewMessageInfo);

    /**
     * Takes a config and returns one. Callers should use the returned value rather than assume the
     * argument was changed in place.
     */
    FairChatConfig transformMessage(FairChatConfig config);

    void setSecondSwitchListener(CompoundButton.OnCheckedChangeListener listener);

    void addRichTextFeature(RichTextManager.Feature feature);

    void prepareMessage(FairChatConfig config);

    void setShowTail(boolean showTail);

    void setEnableSend(boolean enableSend);

    void setAllowEmoji(boolean allowEmoji);

    void setAllowAt(boolean allowAt);

    void setAllowSongChoose(boolean allowSongChoose);

    void setTopSid(long topSid);

    void setMaxLength(int maxLength);

    void setDisplayType(int type);

    void initData();

    void setHintText(String text);

    void setDefaultText(String defaultText);

    void setTipText(String tipText);

    void setSendText(String sendText);

    void setTitleText(String titleText);

    void setFooterText(String footerText);

    void sendMessage(FairChatConfig config);

    interface ChatFragmentProvider {
        Fragment getFragment();
    }

    interface PanelFragmentProvider {
        Fragment getFragment();
    }

    interface ViewProvider {
        View getView();
    }

    interface MessageTransformer {
        FairChatConfig transform(FairChatConfig inputConfig);
    }

    /**
     * check returns a single boolean. The implementation decides what the condition means.
     */
    interface ConditionChecker {
        boolean check();
    }

    /**
     * Being nested in an interface, this class is implicitly static. It can be created without any
     * FairChatContract instance.
     */
    class FairChatConfig {
        public boolean mVisible;
        public boolean mEnabled;
        public String mSubtitle;
        public String mTitle;
        public int mCount;

        /**
         * The fields keep Java defaults until set: false, null and 0.
         */
        public FairChatConfig() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
