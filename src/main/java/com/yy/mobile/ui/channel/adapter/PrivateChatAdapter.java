/*
 * Lists private chat messages. Each row carries both a left bubble for received messages and a
 * right bubble for sent ones, and shows only the one that matches the signed-in user's role.
 * getView inflates a row once and keeps both sides' views in holders on the tag. For each message
 * it picks the side, writes headers naming the other party, sets the text on both sides, toggles a
 * finance-word notice and rebinds click handlers that forward to the OnItemClickListener.
 */
package com.yy.mobile.ui.channel.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.richtext.media.SoundImageFilter;
import com.yy.mobile.richtext.wrap.RichTextWrapper;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelOneChat0neMessage;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatAdapter extends BaseAdapter {
	/**
	 * Optional; clicks are ignored while it is null.
	 */
	private OnItemClickListener listener;

	class ChatViewHolder {
		public TextView safeNoticeText;
		public SideViewHolder leftHolder;
		public SideViewHolder rightHolder;
	}

	class SideViewHolder {
		public TextView portraitView;
		public RichTextWrapper messageView;
		public ViewGroup container;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int postion,ChannelOneChat0neMessage characterConversationUser);
	}

	private List<ChannelOneChat0neMessage> messages = new ArrayList<ChannelOneChat0neMessage>();
	private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>();
	/**
	 * Computed in initLeft only when the left container has margin layout params; otherwise it
	 * keeps its last value, 0 before the first row. initLeft runs before initRight so both sides
	 * get the new value.
	 */
	private int maxWidth;
	public Activity activity;

	public PrivateChatAdapter(Activity a) {
		activity = a;
		features.add(RichTextManager.Feature.CHANNELAIRTICKET);
		features.add(RichTextManager.Feature.EMOTICON);
		features.add(RichTextManager.Feature.GROUPTICKET);
	}

	/**
	 * A null list is ignored and the current rows stay. Otherwise the contents are copied in, so
	 * later changes to the caller's list show only after another call.
	 */
	public void setMessages(List<ChannelOneChat0neMessage> data) {
		if (data != null) {
			MLogger.debug(this, "zs--- data" + data);
			messages.clear();
			messages.addAll(data);
			notifyDataSetChanged();
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return (messages != null && messages.size() > 0) ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public ChannelOneChat0neMessage getMessage(int position) {
		// Out-of-range positions return null instead of throwing.
		if (messages != null && messages.size() > position && position >= 0) {
			return messages.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatViewHolder holder = null;
		if (convertView == null) {
			holder = new ChatViewHolder();
			holder.leftHolder = new SideViewHolder();
			holder.rightHolder = new SideViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.fragment_private_chat_adapter, null);
			holder.safeNoticeText = (TextView) convertView
					.findViewById(R.id.tv_safe_notice);
			initLeft(holder, convertView);
			initRight(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}

		final ChannelOneChat0neMessage message = getMessage(position);
		MLogger.debug(PrivateChatAdapter.this,
				"zs --- chat0neMessage " + message);
		// Received messages go on the left and sent ones on the right. toUid is tested first, so a
		// message the user sent to themselves shows on the left.
		if (message.toUid == CoreManager.getAuthCore().getUserId()) {
			showSide(holder, false);
		} else if (message.formUid == CoreManager.getAuthCore().getUserId()) {
			showSide(holder, true);
		}

		// Both headers are written whatever side is visible, since a recycled row may show either
		// one. The name is toNickname when the user sent the message and formNickname when the
		// user received it.
		if (message.formUid == CoreManager.getAuthCore().getUserId()) {

			SpannableString portraitTv = new SpannableString(message.toNickname + "对我说：");
			// The URLSpan with an empty URL covers only the nickname part, for example characters
			// 0 to 3 for a three-letter name, and styles it as a link.
			portraitTv.setSpan(new URLSpan(""), 0, message.toNickname.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.leftHolder.portraitView.setText(portraitTv);
			holder.rightHolder.portraitView.setText("我对" + message.toNickname
					+ "说:");
		} else if (message.toUid == CoreManager.getAuthCore().getUserId()) {
			SpannableString portraitTv = new SpannableString(message.formNickname + "对我说：");
			portraitTv
					.setSpan(new URLSpan(""), 0, message.formNickname.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.leftHolder.portraitView.setText(portraitTv);
			holder.rightHolder.portraitView.setText("我对" + message.formNickname
					+ "说:");
		}
		// Text goes into both bubbles because only one is visible and a recycled row may switch
		// sides.
		setMessageText(holder.leftHolder.messageView,StringUtils.narrow(message.text));
		setMessageText(holder.rightHolder.messageView,StringUtils.narrow(message.text));
		// The notice shows only for messages the user did not send whose text holds a finance
		// sensitive word. The else branch hides it again on recycled rows.
		if (message.formUid != CoreManager.getAuthCore().getUserId()
				&& CoreManager.getCore(ISensitiveWordsCore.class)
						.containFinanceSensitiveWord(message.text)) {
			holder.safeNoticeText.setVisibility(View.VISIBLE);
		}else {
			holder.safeNoticeText.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind so they capture this position and message, not
		// those of the row's earlier use.
		holder.leftHolder.container.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onItemClick(v, position,message);
				}
			}
		});
		holder.rightHolder.container.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onItemClick(v, position,message);
				}
			}
		});
		return convertView;
	}

	private void initLeft(ChatViewHolder holder, View contentView) {

		holder.leftHolder.container = (ViewGroup) contentView
				.findViewById(R.id.left_container);
		if (holder.leftHolder.container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			// maxWidth is the screen width minus three 55 dp margins and 10 px. On a 1080 px wide
			// screen where 55 dp is 165 px, that gives 1080 - 495 - 10 = 575 px.
			int margin = DisplayUtils.dip2px(activity, 55.0f);
			setMaxWidth(ScreenUtils.getScreenWidth(activity) - margin * 3 - 10);
		}
		holder.leftHolder.portraitView = (TextView) contentView
				.findViewById(R.id.left_portrait);
		holder.leftHolder.messageView = new RichTextWrapper(
				(TextView) contentView.findViewById(R.id.left_message));
		holder.leftHolder.messageView.setMaxWidth(maxWidth);
	}

	private void initRight(ChatViewHolder holder, View contentView) {
		holder.rightHolder.container = (ViewGroup) contentView
				.findViewById(R.id.right_container);
		holder.rightHolder.portraitView = (TextView) contentView
				.findViewById(R.id.right_portrait);
		holder.rightHolder.messageView = new RichTextWrapper(
				(TextView) contentView.findViewById(R.id.right_message));
		holder.rightHolder.messageView.setMaxWidth(maxWidth);
	}

	private void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	/**
	 * Passing true shows the right (sent) side and hides the left. It returns the holder of the
	 * side that is now visible.
	 */
	private SideViewHolder showSide(ChatViewHolder holder, boolean output) {
		SideViewHolder vh = null;
		if (output) {
			holder.leftHolder.container.setVisibility(View.GONE);
			holder.rightHolder.container.setVisibility(View.VISIBLE);
			vh = holder.rightHolder;
		} else {
			holder.leftHolder.container.setVisibility(View.VISIBLE);
			holder.rightHolder.container.setVisibility(View.GONE);
			vh = holder.leftHolder;
		}
		return vh;
	}
	
	private void setMessageText(final RichTextWrapper textView, String text) {
		// Media markup is replaced by the voice-message tip first, so the padding and length
		// checks below work on the tip text.
		if (SoundImageFilter.containsMedia(text)) {
			text = activity.getString(com.ixnofen.R.string.str_tips_voice_message);
		}
		if (ImageFilter.containsImageTag(text)) {
			textView.getTextView().setPadding(0, 0, 0, 0);
		} else {
			textView.getTextView().setPadding(20, 0, 20, 0);
		}
		// Text of 500 characters or more is cut to 500 by EmoticonHandler.truncate.
		if (text.length() >= 500) {
			text = EmoticonHandler.truncate(text, 500);
		}
		textView.setText(text);
	}

	private void setPlainText(TextView textView, String text) {
	}

	/**
	 * A null view is skipped. Passing false uses GONE, so the hidden view takes no space.
	 */
	private void setViewVisible(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

}
