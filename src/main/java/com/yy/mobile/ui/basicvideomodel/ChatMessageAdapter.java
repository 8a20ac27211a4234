/*
 * Backs a chat list with a local list of channel messages that is rebuilt or extended from a
 * snapshot of a concurrent queue, and renders one TextView per row. getView shows a message's
 * styled spannable when it has one and its plain text otherwise, and gives gift, flower, live and
 * song-plugin messages a padded bubble background. For gift and merge messages it keeps a weak
 * reference to the bound TextView and tags that view with the message's identity.
 * updateGiftMessage and updateMergeMessage use these to refresh a row in place, but only while the
 * recycled view still carries the same tag; merge updates also broadcast whether the merged
 * message is visible as the last row.
 */
package com.yy.mobile.ui.basicvideomodel;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.publicchat.MergeChannelMessage;
import com.yy.mobile.ui.publicchat.core.IPublicChatBroadcastClient;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.flower.FlowerChinneMessage;
import com.garvato.core.gift.GiftChannelMessage;
import com.garvato.core.CoreManager;
import com.garvato.liveapi.message.LiveChannelMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ChatMessageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Only replaceMessages and appendMessages change this list; getCount, getItem and getView read
     * it by position.
     */
    private List<ChannelMessage> messages = new ArrayList<ChannelMessage>();


    @Override
    public Object getItem(int i) {
        // Delegates to getMessage, so a position outside 0..size-1 throws from ArrayList.get
        // instead of returning null.
        return getMessage(i);
    }

    /**
     * Cached in the row view's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView contentView;

        ViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public ChatMessageAdapter(Context context) {
        mContext = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A null queue leaves both the list and the view untouched. Otherwise the old contents are
     * cleared first, and the view is notified even when copying fails and the failure is only
     * logged.
     */
    public void replaceMessages(ConcurrentLinkedQueue<ChannelMessage> msgQue) {
        if (msgQue != null) {
            messages.clear();
            try {
                messages.addAll(msgQue);
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the queue's current contents after the existing messages without removing duplicates,
     * so appending the same queue twice shows its messages twice.
     */
    public void appendMessages(ConcurrentLinkedQueue<ChannelMessage> msgQue) {
        if (msgQue != null) {
            try {
                messages.addAll(msgQue);
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (messages != null && messages.size() > 0) ? messages.size() : 0;
    }


    public ChannelMessage getMessage(int position) {
        return messages.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever messages are replaced or appended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflating with a null parent means layout params declared on the item's root element
            // are not applied.
            convertView = inflater.inflate(R.layout.basic_live_bottom_chatkeyboard_item, null);
            vh.contentView = (TextView) convertView.findViewById(R.id.tv_chat_content);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // For an out-of-range position the recycled view is returned as it is, still showing
        // whatever it showed before.
        if (messages != null && messages.size() > 0 && position < messages.size()) {
            final ChannelMessage msg = getMessage(position);
            // Clears the tag left by a previous gift or merge binding so this recycled view no
            // longer matches that message in the update methods. Without this, a later update
            // could overwrite a row that now shows a different message.
            vh.contentView.setTag(null);
            if (msg.spannable != null) {
                try {
                    vh.contentView.setText(msg.spannable);
                    applyBubbleStyle(msg, vh.contentView);
                    if (msg instanceof GiftChannelMessage) {
                        // The tag is the gift type id as a string, e.g. giftTypeId 20 becomes
                        // "20", which is the form updateGiftMessage compares against.
                        vh.contentView.setTag("" + ((GiftChannelMessage) msg).giftTypeId);
                        msg.spannableTarget = new WeakReference<TextView>(vh.contentView);
                    } else if (msg instanceof MergeChannelMessage) {
                        vh.contentView.setTag(((MergeChannelMessage) msg).uniqueId);
                        msg.spannableTarget = new WeakReference<TextView>(vh.contentView);
                        // The message is reported as visible in last only when it sits on the
                        // final row, e.g. position 9 when getCount() is 10.
                        if (position == getCount() - 1) {
                            CoreManager.notifyClients(IPublicChatBroadcastClient.class, "isMergeMessageVisibleInLast", true);
                        }
                    }
                } catch (Throwable e) {
                    // If the spannable or the styling throws, the row falls back to plain text
                    // when there is any, and the link handling below is still applied.
                    if (!TextUtils.isEmpty(msg.text)) {
                        vh.contentView.setText(msg.text);
                    }
                    MLogger.errorWithStack(this, "getView", e);
                }
            } else {
                applyBubbleStyle(msg, vh.contentView);
                if (!TextUtils.isEmpty(msg.text)) {
                    vh.contentView.setText(msg.text);
                }
            }
            vh.contentView.setLongClickable(false);
            // LinkMovementMethod makes clickable spans in the text react to taps; long clicks on
            // the text are turned off just before.
            vh.contentView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }
        return convertView;
    }

    /**
     * Resets padding and background on every call because rows are recycled; without the reset, a
     * plain message shown in a view that held a gift bubble would keep that bubble. The bubble
     * uses 10dp horizontal and 2dp vertical padding, converted to pixels for the current screen.
     */
    private void applyBubbleStyle(ChannelMessage msg, TextView contentView) {
        if (msg == null || contentView == null) {
            return;
        }
        contentView.setPadding(0, 0, 0, 0);
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            contentView.setBackground(null);
        } else {
            contentView.setBackgroundDrawable(null);
        }
        // The song-plugin case depends on the "isSongPluginUp" entry in the message's tail map;
        // the other three cases go by the message's class.
        if (msg instanceof GiftChannelMessage || msg instanceof FlowerChinneMessage || msg instanceof LiveChannelMessage || StringUtils.isTrue(msg.tailMap.get("isSongPluginUp"))) {
            contentView.setPadding((int) ScreenUtils.dpToPx(10f, mContext),
                    (int) ScreenUtils.dpToPx(2f, mContext),
                    (int) ScreenUtils.dpToPx(10f, mContext),
                    (int) ScreenUtils.dpToPx(2f, mContext));
            contentView.setBackgroundResource(R.drawable.public_chat_gift_message_bg);
        }
    }

    /**
     * Puts the message's current spannable back on its remembered view. It returns without change
     * if the view is gone or its tag no longer equals the string form of giftTypeId.
     */
    public void updateGiftMessage(GiftChannelMessage msg) {
        MLogger.info(this, "onUpdateGiftDrawable msg=" + msg);
        if (msg == null || msg.spannableTarget == null) {
            return;
        }
        TextView giftView = msg.spannableTarget.get();
        if (giftView == null) {
            return;
        }
        Object msgTag = giftView.getTag();
        if (!("" + msg.giftTypeId).equals(msgTag)) {
            return;
        }
        giftView.setText(msg.spannable);
    }

    /**
     * After the null guard, every path broadcasts visibility. It broadcasts false when the view
     * was collected or now shows another message, and true after refreshing the text. A null
     * message or target returns without any broadcast.
     */
    public void updateMergeMessage(MergeChannelMessage msg) {
        if (msg == null || msg.spannableTarget == null) {
            return;
        }
        TextView msgView = msg.spannableTarget.get();
        if (msgView == null) {
            CoreManager.notifyClients(IPublicChatBroadcastClient.class, "isMergeMessageVisibleInLast", false);
            return;
        }
        Object msgTag = msgView.getTag();
        if (!msg.uniqueId.equals(msgTag)) {
            CoreManager.notifyClients(IPublicChatBroadcastClient.class, "isMergeMessageVisibleInLast", false);
            return;
        }
        msgView.setText(msg.spannable);
        CoreManager.notifyClients(IPublicChatBroadcastClient.class, "isMergeMessageVisibleInLast", true);
    }

    /**
     * Drops the context reference. getView and applyBubbleStyle read mContext, so this should come
     * only after the list stops rendering.
     */
    public void destory() {
        mContext = null;
    }

}
