package com.yy.mobile.ui.im;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.ChannelTicketSpan;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.richtext.QunGroupRichText;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.richtext.media.SoundImageFilter;
import com.yy.mobile.richtext.wrap.RichTextWrapper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.profile.anchor.AtMentionRichText;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.MineMessageInfo;
import com.garvato.core.im.SysMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the conversation list; each row is bound as a friend-style, group or system message
 * according to msgType.
 */
public class MyMessageAdapter extends BaseAdapter {
	private boolean hideDetail;
	private Context context;

	private List<MineMessageInfo> messages = new ArrayList<MineMessageInfo>();
	private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>();

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public MyMessageAdapter(Context context) {
		this.context = context;
		features.add(RichTextManager.Feature.EMOTICON);
	}

	@Override
	public int getCount() {
		return (messages != null) ? messages.size() : 0;
	}

	/**
	 * Out-of-range positions return null, and getView then leaves the row unbound.
	 */
	public MineMessageInfo getMessage(int position) {
		return (position >= 0 && position < messages.size()) ? messages
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The order of replacements matters: a voice message replaces the whole text with its label,
	 * so the later filters only see that label. Tickets and group links share the same label, and
	 * emoticons are replaced last.
	 */
	private void setRichText(RichTextWrapper holder, String content) {
		if (SoundImageFilter.containsMedia(content)) {
			content = AppConfig.getInstance().getAppContext().getResources()
					.getString(R.string.msg_voice);
		}
		if (ChannelTicketSpan.containsTicket(content)) {
			content = ChannelTicketSpan.replaceTicket(content, AppConfig.getInstance()
					.getAppContext().getResources()
					.getString(R.string.msg_channel_ticket));
		}
		if (ImageFilter.containsImageTag(content)) {
			content = ImageFilter.replaceImageTags(content, AppConfig
					.getInstance().getAppContext().getResources()
					.getString(R.string.msg_image));
		}
		if (QunGroupRichText.containsLink(content)) {
			content = QunGroupRichText.replaceLinks(content, AppConfig
					.getInstance().getAppContext().getResources()
					.getString(R.string.msg_channel_ticket));
		}
		if (AtMentionRichText.containsAtMention(content)) {
			AtMentionRichText atMentionRichText = new AtMentionRichText();
			SpannableString contentSpannable = new SpannableString(content);
			// The mention markup is parsed to a span, and its plain message text replaces the
			// content.
			atMentionRichText.render(null, contentSpannable,
					contentSpannable.length());
			content = atMentionRichText.getMsg();
		}
		holder
				.setText(EmoticonHandler.replaceEmoticons(
						content,
						AppConfig.getInstance().getAppContext()
								.getResources()
								.getString(R.string.msg_emoticon)));
	}

	static class MessageViewHolder {
		CircleImageView portrait;
		TextView unreadBadge;
		TextView name;
		TextView timeView;
		ImageView msgIcon;
		RichTextWrapper content;
		View divider;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MessageViewHolder messageViewHolder;

		// A view without a holder tag is inflated again rather than cast.
		if(null==convertView || null==convertView.getTag())
		{
			// Inflation failures, including running out of memory, are logged and the incoming
			// view is returned as is, which may be null.
			try
			{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_message_item, parent, false);
			}catch (InflateException e){
				MLogger.errorWithStack(this,"getView",e);
				return convertView;
			}catch (OutOfMemoryError e){
				MLogger.errorWithStack(this,"getView",e);
				return convertView;
			}catch (Exception e){
				MLogger.errorWithStack(this,"getView",e);
				return convertView;
			}
			messageViewHolder = new MessageViewHolder();
			messageViewHolder.portrait = (CircleImageView) convertView.findViewById(R.id.portrait);
			messageViewHolder.unreadBadge = (TextView) convertView.findViewById(R.id.msg_count);
			messageViewHolder.msgIcon = (ImageView) convertView.findViewById(R.id.msg_icon);
			messageViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			messageViewHolder.divider = convertView.findViewById(R.id.view_line);
			messageViewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
			TextView messageTextView = (TextView) convertView.findViewById(R.id.msg);
			RichTextWrapper richTextWrapper = new RichTextWrapper(messageTextView, false);
			messageViewHolder.content = richTextWrapper;
			convertView.setTag(messageViewHolder);
		}else{
			messageViewHolder = (MessageViewHolder) convertView.getTag();
		}

		final MineMessageInfo msg = getMessage(position);
		if (msg != null) {
			// Recycled rows may still show the divider or icon from another row, so both are reset
			// before binding.
			messageViewHolder.divider.setVisibility(View.GONE);
			messageViewHolder.msgIcon.setVisibility(View.GONE);

			switch (msg.msgType) {
			case FriendMsg:
			case Stranger:
			case SayHello:
				IImFriendCore mImFriendCore = CoreManager.getCore(IImFriendCore.class);
				final ImFriendInfo friend = mImFriendCore.getFriendInfo(msg.senderUid);
                // Name precedence is a non-empty reserve1, then the nickname, then the message's
                // sender name. When none exists, the name is cleared and the sender uid is passed
                // to requestImDetailUserInfo.
                if(friend != null && !EmptyUtils.empty(friend.reserve1)){
                    messageViewHolder.name.setText(friend.reserve1);
                } else if (friend != null && friend.nickName != null) {
					messageViewHolder.name.setText(friend.nickName);
				} else if(msg.getSenderName() != null){
					messageViewHolder.name.setText(msg.getSenderName());
				} else {
					messageViewHolder.name.setText("");
					mImFriendCore.requestImDetailUserInfo(msg.senderUid);
				}
				if(friend != null) {
					IconResourceHelper.loadFace(friend.headPhotoUrl,friend.headPhotoIndex, FaceHelperFactory.FaceType.FriendFace, messageViewHolder.portrait, DecodeOptions.getDefaultOptions(),com.ixnofen.R.drawable.default_portrait);
				} else if (!EmptyUtils.empty(msg.senderPhotoUrl)){
					// Only a URL is known here, so -1 is passed as the photo index.
					IconResourceHelper.loadFace(msg.senderPhotoUrl,-1, FaceHelperFactory.FaceType.FriendFace, messageViewHolder.portrait, DecodeOptions.getDefaultOptions(),com.ixnofen.R.drawable.default_portrait);
				} else {
					IconResourceHelper.loadFace("",0, FaceHelperFactory.FaceType.FriendFace, messageViewHolder.portrait, DecodeOptions.getDefaultOptions(),com.ixnofen.R.drawable.default_portrait);
				}

				if (!TextUtils.isEmpty(msg.msgText)) {

					setRichText(messageViewHolder.content, msg.msgText);
				}

				if (!hideDetail) {
					messageViewHolder.content.setVisibility(View.VISIBLE);
					messageViewHolder.timeView.setVisibility(View.VISIBLE);

					// Badge rules: 1 to 9 use the normal background, 10 to 99 the wide one, and
					// anything above 99 shows "99+". For example, 150 unread shows "99+".
					if (msg.unReadCount > 0) {
						if (msg.unReadCount < 10) {
							messageViewHolder.unreadBadge.setBackgroundResource(com.ixnofen.R.drawable.dian_normal);
							messageViewHolder.unreadBadge.setText(String.valueOf(msg.unReadCount));
						} else if (msg.unReadCount > 99) {
							messageViewHolder.unreadBadge.setBackgroundResource(com.ixnofen.R.drawable.dian1);
							messageViewHolder.unreadBadge.setText("99+");
						} else {
							messageViewHolder.unreadBadge.setBackgroundResource(com.ixnofen.R.drawable.dian1);
							messageViewHolder.unreadBadge.setText(String.valueOf(msg.unReadCount));
						}

						messageViewHolder.unreadBadge.setVisibility(View.VISIBLE);
					} else {
						messageViewHolder.unreadBadge.setVisibility(View.INVISIBLE);
					}
				} else {
					messageViewHolder.unreadBadge.setVisibility(View.INVISIBLE);
					messageViewHolder.content.setVisibility(View.GONE);
					messageViewHolder.timeView.setVisibility(View.GONE);
				}

				messageViewHolder.portrait.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NavigationUtils.toNewPersonPage(context,msg.senderUid);
					}
				});
				break;
			case GroupMsg:
				ImGroupInfo group = CoreManager.getCore(IImGroupCore.class)
						.getGroup(msg.senderGid, msg.senderFid);

				if (group != null) {
					IconResourceHelper.loadFace(group.logoUrl,group.logoIndex, FaceHelperFactory.FaceType.GroupFace, messageViewHolder.portrait, DecodeOptions.getDefaultOptions(),com.ixnofen.R.drawable.default_portrait);
				} else
					IconResourceHelper.loadFace("",0, FaceHelperFactory.FaceType.GroupFace, messageViewHolder.portrait, DecodeOptions.getDefaultOptions(),com.ixnofen.R.drawable.default_portrait);

				if (!TextUtils.isEmpty(msg.msgText)) {

					// This shortens the name on the message object itself. For example, "abcdefgh"
					// becomes "abcdef...", and binding again gives the same result because the
					// first six characters do not change.
					if(!EmptyUtils.empty(msg.msgOwnerName) && msg.msgOwnerName.length() > 6)
						msg.msgOwnerName = msg.msgOwnerName.substring(0, 6)+"...";
					setRichText(messageViewHolder.content, msg.msgOwnerName
							+ ": " + msg.msgText);
				}
				if (!hideDetail) {
					messageViewHolder.content.setVisibility(View.VISIBLE);
					messageViewHolder.timeView.setVisibility(View.VISIBLE);

					// Only groups in Msg_Rcv_Sum mode get numbered badges. Other modes, and groups
					// that are not found, get the weak style, with two-digit counts padded by
					// spaces.
					if(group!=null&&group.msgRcvMode== ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Sum){
						if (msg.unReadCount > 0) {
							if (msg.unReadCount < 10) {
								messageViewHolder.unreadBadge
										.setBackgroundResource(R.drawable.dian_number_normal);
								messageViewHolder.unreadBadge.setText(String
										.valueOf(msg.unReadCount));
							} else if (msg.unReadCount > 99) {
								messageViewHolder.unreadBadge
										.setBackgroundResource(R.drawable.dian_big_number);
								messageViewHolder.unreadBadge.setText("99+");
							} else {
								messageViewHolder.unreadBadge
										.setBackgroundResource(R.drawable.dian_big_number);
								messageViewHolder.unreadBadge.setText(String
										.valueOf(msg.unReadCount));
							}

							messageViewHolder.unreadBadge
									.setVisibility(View.VISIBLE);
						} else {
							messageViewHolder.unreadBadge
									.setVisibility(View.INVISIBLE);
						}
					}else{
						if (msg.unReadCount > 0) {
							if (msg.unReadCount < 10) {
								messageViewHolder.unreadBadge
										.setBackgroundResource(R.drawable.badge_weak);
								messageViewHolder.unreadBadge.setText(""
										+ msg.unReadCount);
							} else if (msg.unReadCount > 99) {
								messageViewHolder.unreadBadge
										.setBackgroundResource(R.drawable.badge_weak_fate);
								messageViewHolder.unreadBadge.setText("99+");
							} else {
								messageViewHolder.unreadBadge
										.setBackgroundResource(R.drawable.badge_weak_fate);
								messageViewHolder.unreadBadge.setText(" "
										+ msg.unReadCount + " ");
							}

							messageViewHolder.unreadBadge
									.setVisibility(View.VISIBLE);
						} else {
							messageViewHolder.unreadBadge
									.setVisibility(View.INVISIBLE);
						}
					}


				} else {
					messageViewHolder.unreadBadge.setVisibility(View.INVISIBLE);
					messageViewHolder.content.setVisibility(View.GONE);
					messageViewHolder.timeView.setVisibility(View.GONE);
				}

				if(!TextUtils.isEmpty(msg.getSenderName()))
					messageViewHolder.name.setText(msg.getSenderName());

				messageViewHolder.portrait.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NavigationUtils.toGroupDetailInfo(context, msg.senderGid, msg.senderFid, 0, 0, 0, 0, SysMessageInfo.SysMsgStatus.PASSED,0);
					}
				});
				break;
			case SysMsg:
				loadPortrait(null, messageViewHolder.portrait,R.drawable.xitongxiaoxi);

				String groupSysName;
				if(!TextUtils.isEmpty(msg.msgOwnerName))
					groupSysName = msg.msgOwnerName;
				else
					groupSysName = "";
				ImGroupInfo groupInfo = CoreManager
						.getCore(IImGroupCore.class).getGroup(msg.senderGid, msg.senderFid);
				// The lookup tries the folder first, then falls back to the group itself with fid
				// 0. It is not retried for gid 0.
				if(groupInfo == null && msg.senderGid != 0)
					groupInfo = CoreManager.getCore(IImGroupCore.class).getGroup(msg.senderGid, 0);

				// The system message text is just the owner name, or empty when there is none.
				if(msg.senderGid == 0) { //sys message
					messageViewHolder.content.getTextView().setText(groupSysName);
				} else {
					if(groupInfo != null) {
						if(groupInfo.aliasId == 0 && groupSysName.length() != 0) { //no alias id: show the folder name instead
							// This drops the last character of the name and appends "组 " and the
							// folder name; for example "ABC" gives "AB组 " followed by the folder
							// name.
							String groupSysInfo = groupSysName.substring(0, groupSysName.length()-1) + "组 ";
							messageViewHolder.content.getTextView().setText(groupSysInfo + groupInfo.folderName);
						} else
							messageViewHolder.content.getTextView().setText(groupSysName + groupInfo.aliasId);
					} else {
						MLogger.debug(this, "groupInfo is null for groupid:" + msg.senderGid);
						// With no group info, the raw group id is appended to the name.
						messageViewHolder.content.getTextView().setText(groupSysName + msg.senderGid);
					}
				}

				// System rows never show a count; unread messages only reveal the icon.
				messageViewHolder.unreadBadge.setVisibility(View.INVISIBLE);
				if (msg.unReadCount > 0) {
					messageViewHolder.msgIcon.setVisibility(View.VISIBLE);
				} else {
					messageViewHolder.msgIcon.setVisibility(View.GONE);
				}


				if(!TextUtils.isEmpty(msg.getSenderName()))
					messageViewHolder.name.setText(msg.getSenderName());


				messageViewHolder.portrait.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NavigationUtils.toSystemMessage(context);
					}
				});
				break;
			}

			// The time is bound for every message type after the switch.
			messageViewHolder.timeView.setText(DateFormatter
					.formatTime(msg.sendTime));

			// The divider is shown only under the last row.
			if (messages != null
					&& messages.size() - 1 == position) {
				messageViewHolder.divider.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * This removes the first message sent by the current user from the caller's own list. The
	 * break right after remove ends the for-each loop before it touches the modified list again,
	 * so only one such message is dropped. A true isDetail hides the detail views.
	 */
	public void setData(List<MineMessageInfo> newMessages, boolean isDetail) {
		MLogger.debug(this,
				"MyMessageAdapter.setData updating thread:%s ,mList:%s",
				Thread.currentThread().getName(), newMessages);
		if(!EmptyUtils.empty(newMessages)) {
			for (MineMessageInfo info : newMessages) {
				if (info.senderUid == CoreManager.getAuthCore().getUserId()) {
					newMessages.remove(info);
					MLogger.info(this, " myuid=" + CoreManager.getAuthCore().getUserId() + ",delinfo uid=" + info.senderUid + ",text=" + info.msgText);
					break;
				}
			}
		}
		messages = newMessages;
		hideDetail = isDetail;
		MyMessageAdapter.this.notifyDataSetChanged();
	}

	/**
	 * The same drawable is passed for both image slots; the system rows pass a null URL.
	 */
	private void loadPortrait(final String url, final CircleImageView portrait, int defaltId) {
		ImageLoader.getInstance()
				.loadImage(url, portrait,
						DecodeOptions.getDefaultOptions(), defaltId, defaltId);
	}
}
