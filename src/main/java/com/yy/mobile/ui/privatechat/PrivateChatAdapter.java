/*
 * Binds private chat messages to rows of private_chat_item, each row holding a left side for
 * messages addressed to the current user and a right side for messages the current user sent.
 * setMessages copies the given list into the adapter and refreshes, then getView picks the side by
 * comparing the message's sender and recipient ids with the signed-in user id. It builds a header
 * with an optional admin icon and fills the rich-text body through setMessageText. A safe notice
 * under incoming messages that contain a finance sensitive word depends on a flag kept on the
 * message objects held by the private chat core, and clicks on either side go to an
 * OnMessageClickListener.
 */
package com.yy.mobile.ui.privatechat;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.richtext.media.SoundImageFilter;
import com.yy.mobile.richtext.wrap.RichTextWrapper;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelOneChat0neMessage;
import com.garvato.core.role.RoleUtils;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 私聊UI
 */

public class PrivateChatAdapter extends BaseAdapter {

    /**
     * Width in pixels for message bodies, recomputed in initLeftHolder each time a row is
     * inflated, before either side's message view reads it.
     */
    private int maxWidth;
    private OnMessageClickListener listener;
    /**
     * Adapter-owned copy of the messages; setMessages replaces its contents rather than keeping
     * the caller's list, so later changes to that list show only after setMessages runs again.
     */
    private List<ChannelOneChat0neMessage> messages = new ArrayList<>();
    private List<RichTextManager.Feature> features = new ArrayList<>();
    public Activity activity;

    public PrivateChatAdapter(Activity activity) {
        this.activity = activity;
        features.add(RichTextManager.Feature.CHANNELAIRTICKET);
        features.add(RichTextManager.Feature.EMOTICON);
        features.add(RichTextManager.Feature.GROUPTICKET);
    }

    /**
     * A null list is ignored and leaves the current rows in place; otherwise the rows are replaced
     * and the list view is told to rebind.
     */
    public void setMessages(List<ChannelOneChat0neMessage> messages) {
        if (messages != null) {
            this.messages.clear();
            this.messages.addAll(messages);
            notifyDataSetChanged();
        }
    }

    public void setOnMessageClickListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (messages == null || messages.size() <= 0) {
            return 0;
        }
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    /**
     * Returns null for any position below 0 or at or past the list size, for example position 3
     * when there are three messages.
     */
    public ChannelOneChat0neMessage getMessage(int position) {
        if (messages == null || messages.size() <= position || position < 0) {
            return null;
        }
        return messages.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are just positions, so they do not follow a message when setMessages changes the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RowHolder holder;
        // Rows are recycled: a new row is inflated and its views looked up once, then the holder
        // is stored as the tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new RowHolder();
            holder.leftHolder = new SideHolder();
            holder.rightHolder = new SideHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.private_chat_item, null);
            holder.safeNoticeView = (TextView) convertView.findViewById(R.id.tv_safe_notice);
            initLeftHolder(holder, convertView);
            initRightHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        final ChannelOneChat0neMessage chat0neMessage = getMessage(position);
        MLogger.debug(this, "zs --- chat0neMessage " + chat0neMessage);
        // bind view
        if (chat0neMessage.toUid == CoreManager.getAuthCore().getUserId()) {
            // left layout，对我说
            selectSide(holder, false);
        } else if (chat0neMessage.formUid == CoreManager.getAuthCore().getUserId()) {
            // right layout, sent by me
            selectSide(holder, true);
        }
        // Sent by me: the header reads 我对, an optional admin icon for the recipient, the
        // recipient's nickname and 说, in grey.
        if (chat0neMessage.formUid == CoreManager.getAuthCore().getUserId()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder("我对");
            Drawable drawable = RoleUtils.getAdminIcon(chat0neMessage.toUid);
            if (drawable != null) {
                // The icon replaces the '/' placeholder; after "我对" the span covers index 2 to 3,
                // so the header shows 我对, icon, space, nickname, 说.
                int start = ssb.length();
                ssb.append("/ ");
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ssb.setSpan(new CenteredImageSpan(drawable), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.append(chat0neMessage.toNickname + "说");
            holder.rightHolder.portraitView.setText(ssb);
            holder.rightHolder.portraitView.setTextColor(Color.rgb(153, 153, 153));
            setMessageText(holder.rightHolder.messageView, StringUtils.narrow(chat0neMessage.text));

        } else if (chat0neMessage.toUid == CoreManager.getAuthCore().getUserId()) {
            // Addressed to me: the header is the sender's nickname, prefixed by the sender's admin
            // icon when there is one, in blue.
            SpannableStringBuilder ssb = new SpannableStringBuilder(chat0neMessage.formNickname);
            Drawable drawable = RoleUtils.getAdminIcon(chat0neMessage.formUid);
            if (drawable != null) {
                // Inserting "/ " at 0 shifts the nickname right, and the image span then covers
                // the '/' at index 0.
                ssb.insert(0, "/ ");
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ssb.setSpan(new CenteredImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.leftHolder.portraitView.setText(ssb);
            holder.leftHolder.portraitView.setTextColor(Color.rgb(66, 164, 255));
            setMessageText(holder.leftHolder.messageView, StringUtils.narrow(chat0neMessage.text));
        }
        // Only messages not sent by the current user are checked for finance sensitive words;
        // otherwise the notice is hidden, which also clears a notice left visible on a recycled
        // row.
        if (chat0neMessage.formUid != CoreManager.getAuthCore().getUserId() && CoreManager.getCore(ISensitiveWordsCore.class).containFinanceSensitiveWord(chat0neMessage.text)) {
            // The flag is turned on only when binding the last row, the message is not yet flagged
            // and the core reports a new session; it lives on the core's message object, so once
            // set the notice stays on that row across rebinds.
            if (position == messages.size() - 1
                    && !CoreManager.getCore(IPrivateChatCore.class).getMessages().get(position).isShowYYSafeNotice
                    && CoreManager.getCore(IPrivateChatCore.class).isNewSession()) {
                CoreManager.getCore(IPrivateChatCore.class).getMessages().get(position).isShowYYSafeNotice = true;
            }

            if (CoreManager.getCore(IPrivateChatCore.class).getMessages().get(position).isShowYYSafeNotice) {
                holder.safeNoticeView.setVisibility(View.VISIBLE);
            } else {
                holder.safeNoticeView.setVisibility(View.GONE);
            }
        } else {
            holder.safeNoticeView.setVisibility(View.GONE);
        }
        // A fresh listener per bind captures this row's position and message, and it is set on
        // both sides so neither container of a recycled row keeps a listener from an earlier bind.
        View.OnClickListener messageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick(v, position, chat0neMessage);
                }
            }
        };
        holder.leftHolder.container.setOnClickListener(messageClickListener);
        holder.rightHolder.container.setOnClickListener(messageClickListener);
        return convertView;
    }

    private void initLeftHolder(RowHolder holder, View row) {
        holder.leftHolder.container = (ViewGroup) row.findViewById(R.id.left_container);
        // maxWidth is recomputed only when the container has margin layout params; for example, if
        // 55dp converts to 110 px on a 1080 px screen, the width is 1080 - 330 - 10 = 740 px.
        if (holder.leftHolder.container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            int imageWidth = DisplayUtils.dip2px(activity, 55.0f);
            int screenWidth = ScreenUtils.getScreenWidth(activity);
            int margin = 10;
            setMaxWidth(screenWidth - (imageWidth * 3) - margin);
        }
        holder.leftHolder.portraitView = (TextView) row.findViewById(R.id.left_portrait);
        holder.leftHolder.messageView = new RichTextWrapper((TextView) row.findViewById(R.id.left_message));
        holder.leftHolder.messageView.setMaxWidth(maxWidth);
    }

    /**
     * Relies on initLeftHolder having run first for this row, since it reuses the maxWidth
     * computed there.
     */
    private void initRightHolder(RowHolder holder, View row) {
        holder.rightHolder.container = (ViewGroup) row.findViewById(R.id.right_container);
        holder.rightHolder.portraitView = (TextView) row.findViewById(R.id.right_portrait);
        holder.rightHolder.messageView = new RichTextWrapper((TextView) row.findViewById(R.id.right_message));
        holder.rightHolder.messageView.setMaxWidth(maxWidth);
    }

    private void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Shows one side of the row, hides the other and returns the holder for the side made visible.
     */
    private SideHolder selectSide(RowHolder holder, final boolean right) {
        if (right) {
            holder.leftHolder.container.setVisibility(View.GONE);
            holder.rightHolder.container.setVisibility(View.VISIBLE);
            return holder.rightHolder;
        } else {
            holder.leftHolder.container.setVisibility(View.VISIBLE);
            holder.rightHolder.container.setVisibility(View.GONE);
            return holder.leftHolder;
        }
    }

    private void setVisibleIf(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Voice media is shown as a fixed tip string; text with an image tag gets no padding while
     * other text gets 20 px left and right, and text of 500 characters or more, such as a
     * 620-character message, goes through EmoticonHandler.truncate with limit 500, while 499
     * characters are set as is.
     */
    private void setMessageText(RichTextWrapper messageView, String message) {
        if (SoundImageFilter.containsMedia(message)) {
            message = activity.getString(R.string.str_tips_voice_message);
        }
        if (ImageFilter.containsImageTag(message)) {
            messageView.getTextView().setPadding(0, 0, 0, 0);
        } else {
            messageView.getTextView().setPadding(20, 0, 20, 0);
        }
        if (message.length() >= 500) {
            messageView.setText(EmoticonHandler.truncate(message, 500));
        } else {
            messageView.setText(message);
        }
    }

    private void setPlainText(TextView view, String text) {
    }

    /**
     * Receives clicks on either side's container, together with the row's position and message.
     */
    public interface OnMessageClickListener {
        void onMessageClick(final View view, final int position, final ChannelOneChat0neMessage message);
    }

    /**
     * View references for one recycled row, stored as the row view's tag.
     */
    class RowHolder {
        public SideHolder leftHolder;
        public SideHolder rightHolder;
        public TextView safeNoticeView;
    }

    class SideHolder {
        public ViewGroup container;
        public TextView portraitView;
        public RichTextWrapper messageView;
    }
}
