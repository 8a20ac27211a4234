/*
 * Shows a list of ContentTemplateMessage rows whose layout is chosen by templateId. createView
 * inflates the layout for the template, fills a ViewHolder with the views that layout holds,
 * stores it as the view's tag and then calls bindView; a recycled row goes straight to bindView
 * with its stored holder. bindView fills the read marker, title, content, time, avatar and
 * template-specific text and images, and wires clicks that mark the message read, report a
 * statistic and route to the message's action or a default detail page. Avatars given by uid are
 * recorded in avatarViewsByUid before user info is requested. bindMessage removes a message from
 * the list.
 */
package com.yy.mobile.ui.messagenotifycenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.messagenotifycenter.templetmessage.BaseTemplateMessage;
import com.garvato.core.messagenotifycenter.templetmessage.ContentTemplateMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 消息历史适配器
 */
public class MessageHistoryAdapter extends MessageBaseAdapter {
    private final String LOG_TAG = "MessageHistoryAdapter";

    /**
     * Only emoticons are rendered, for the content text and, in one case, the template 3 subtitle.
     */
    private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);
    }};
    private List<ContentTemplateMessage> templates = new ArrayList<>();


    /**
     * Keeps the caller's list rather than a copy and does not call notifyDataSetChanged, so the
     * caller must; a null list makes getCount return 0.
     */
    public void setData(List<ContentTemplateMessage> templates) {
        this.templates = templates;
    }

    public List<ContentTemplateMessage> getData() {
        return templates;
    }

    @Override
    public int getCount() {
        return templates == null ? 0 : templates.size();
    }

    /**
     * position must lie within 0..getCount()-1 and the list must be non-null, since List.get is
     * called directly.
     */
    public ContentTemplateMessage getItemAt(int position) {
        return templates.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // The view type is the templateId; a templateId outside 0..19 is given type 0, which uses
        // the default layout.
        return 20;
    }

    @Override
    public int getItemViewType(int position) {
        int templateId = templates.get(position).templateId;
        // For example templateId 7 gives view type 7, while 25 or -1 gives type 0.
        return templateId >= 0 && templateId < getViewTypeCount() ? templateId : 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ContentTemplateMessage template = templates.get(i);
        // A recycled view always comes from the same view type, so its holder has the fields this
        // template's layout needs.
        if (view == null) {
            // Every row passes the constant 2 as classifyId; the statistics and the subtitle rule
            // read message.classifyId instead.
            view = createView(template, 2, viewGroup.getContext());
        } else {
            bindView((ViewHolder) view.getTag(), template, 2, viewGroup.getContext());
        }

        return view;
    }

    @Override
    public void bindMessage(BaseTemplateMessage message) {
        // contains and remove use the message's equals; the list is notified only when a match was
        // found, and only the first match is removed.
        if (templates != null && templates.contains(message)) {
            templates.remove(message);
            notifyDataSetChanged();
        }
    }

    public View createView(final ContentTemplateMessage message, int classifyId, final Context context) {
        View view;
        ViewHolder holder = new ViewHolder();
        // Templates 1, 10 and any unlisted id use the content1 layout with no subtitle or images,
        // and templates 3 and 5 share the content3 layout.
        switch (message.templateId) {
            case 1:
            case 10:
                view = LayoutInflater.from(context).inflate(R.layout.item_msg_center_content1, null);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_msg_center_content2, null);
                holder.subtitleView = (TextView) view.findViewById(R.id.msg_content_subtitle);
                break;
            case 3:
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.item_msg_center_content3, null);
                holder.imageViews.add((RecycleImageView) view.findViewById(R.id.msg_content_img));
                holder.subtitleView = (TextView) view.findViewById(R.id.msg_content_subtitle);
                break;
            case 4: {
                view = LayoutInflater.from(context).inflate(R.layout.item_msg_center_content4, null);
                holder.imageViews.add((RecycleImageView) view.findViewById(R.id.msg_content_img));
                break;
            }
            case 6: {
                view = LayoutInflater.from(context).inflate(R.layout.item_msg_center_content6, null);
                // Image views are added in msg_imgs index order, so the holder lists them as 0, 1,
                // 2, 3.
                holder.imageViews.add((RecycleImageView) view.findViewById(R.id.msg_imgs_0));
                holder.imageViews.add((RecycleImageView) view.findViewById(R.id.msg_imgs_1));
                break;
            }
            case 7: {
                view = LayoutInflater.from(context).inflate(R.layout.item_msg_center_content7, null);
                holder.imageViews.add((RecycleImageView) view.findViewById(R.id.msg_imgs_0));
                holder.imageViews.add((RecycleImageView) view.findViewById(R.id.msg_imgs_1));
                holder.imageViews.add((RecycleImageView) view.findViewById(R.id.msg_imgs_2));
                break;
            }
            case 8: {
                view = LayoutInflater.from(context).inflate(R.layout.item_msg_center_content8, null);
                holder.imageViews.add((RecycleImageView) view.findViewById(R.id.msg_imgs_0));
                holder.imageViews.add((RecycleImageView) view.findViewById(R.id.msg_imgs_1));
                holder.imageViews.add((RecycleImageView) view.findViewById(R.id.msg_imgs_2));
                break;
            }
            case 9: {
                view = LayoutInflater.from(context).inflate(R.layout.item_msg_center_content9, null);
                holder.imageViews.add((RecycleImageView) view.findViewById(R.id.msg_imgs_0));
                holder.imageViews.add((RecycleImageView) view.findViewById(R.id.msg_imgs_1));
                holder.imageViews.add((RecycleImageView) view.findViewById(R.id.msg_imgs_2));
                holder.imageViews.add((RecycleImageView) view.findViewById(R.id.msg_imgs_3));
                break;
            }
            default: {
                view = LayoutInflater.from(context).inflate(R.layout.item_msg_center_content1, null);
                break;
            }
        }

        // These views are looked up for every template, and bindView uses them without null
        // checks, so every layout above must contain these ids.
        holder.avatarView = (CircleImageView) view.findViewById(R.id.msg_head_icon);
        holder.redHotIcon = (RecycleImageView) view.findViewById(R.id.msg_redhot_icon);
        holder.titleView = (TextView) view.findViewById(R.id.msg_content_title);
        holder.timeView = (TextView) view.findViewById(R.id.msg_content_time);
        holder.contentTextView = (TextView) view.findViewById(R.id.msg_content_text);
        holder.itemLayout = view.findViewById(R.id.rl_bg_msg_item);

        // The tag is set before binding so that getView can fetch this holder when the row is
        // recycled.
        view.setTag(holder);

        bindView(holder, message, classifyId, context);

        return view;
    }

    public void bindView(ViewHolder holder, final ContentTemplateMessage message, int classifyId, final Context context) {
        if (message == null) {
            return;
        }
        //HIDE IMG
        if (message.messageStatus == 1) {
            holder.redHotIcon.setVisibility(View.GONE);
        } else {
            holder.redHotIcon.setVisibility(View.VISIBLE);
        }

        // Merged messages show title, and all others show messageTitle.
        if (message.isMerger == 1) {
            //BIDE TITLE
            holder.titleView.setText(message.title);

        } else {
            //BIDE TITLE
            holder.titleView.setText(message.messageTitle);
        }

        //BIDE CONTENT
        if (!TextUtils.isEmpty(message.messageContent)) {
            // Empty content is set to "" rather than skipped, so a recycled row does not keep the
            // previous message's text.
            Spannable spannable = null;

            spannable = RichTextManager.getInstance().renderFeatures(
                    context, message.messageContent, features);
            holder.contentTextView.setText(spannable);
        } else {
            holder.contentTextView.setText("");
        }

        //BIDE TIME
        holder.timeView.setText(TimeUtils.formatTime(
                message.messageTime, "year/mon/day hour:min"));

        // The listener is replaced on every bind so that it captures this row's message and not a
        // recycled one.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(IMessageNotifyCenterCore.class).markAsRead(message.messageId);
                // Updating the local status and notifying hides the red marker at once, without
                // waiting for a reload.
                message.messageStatus = 1;
                notifyDataSetChanged();

                //处理点击跳转到消息详情
                Bundle bundle = new Bundle();
                bundle.putString("content", message.messageContent);
                // messageDetailAction is added only when the content is non-empty, and the content
                // key is always set.
                if (!EmptyUtils.empty(message.messageContent)) {
                    bundle.putString("messageDetailAction", message.messageDetailAction);
                }
                bundle.putInt("messageTemplateId", message.templateId);

                Property property = new Property();
                // The statistic property uses the message's classifyId as its key with the value
                // "1".
                property.putString(String.valueOf(message.classifyId), "1");
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "1803", "0007", property);
                // A non-empty messageAction is routed through RestRouter.navigate with
                // restCallback; otherwise the default detail page opens with the same bundle, and
                // both need the row's context to be an Activity.
                if (!EmptyUtils.empty(message.messageAction)) {
                    MLogger.info(LOG_TAG, "[MessageCenter] messageAction.[uri] = " + message.messageAction);
                    RestRouter.getInstance().navigate((Activity) context, message.messageAction, bundle, restCallback);
                } else {
                    RestRouter.getInstance().open((Activity) context, "garvato://MessageCenter/MessageDetailPage", bundle);
                    MLogger.info(LOG_TAG, "[MessageCenter].[default uri]");
                }
            }
        });

        // Clearing the listener keeps a recycled row from opening the previous message's
        // iconAction.
        if (TextUtils.isEmpty(message.iconAction)) {
            holder.avatarView.setOnClickListener(null);
        } else {
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MLogger.info(LOG_TAG, "[MessageCenter] iconAction.[uri] = " + message.iconAction);
                    NavigationUtils.navTo((Activity) context, message.iconAction);
                }
            });
        }

        //BIDE MESSAGE ICON
        if (TextUtils.isEmpty(message.iconUrl) && TextUtils.isEmpty(message.iconUid)) {
            holder.avatarView.setImageResource(R.drawable.message_item_default_icon);
            holder.avatarView.setTag(0);
        } else if (!TextUtils.isEmpty(message.iconUrl)) {
            ImageLoader.getInstance().loadImage(
                    message.iconUrl,
                    holder.avatarView,
                    DecodeOptions.getFullSizeRgb565Options(),
                    com.ixnofen.R.drawable.default_portrait
            );
            holder.avatarView.setTag(0);

        } else if (!TextUtils.isEmpty(message.iconUid)) {
            // For example, iconUid "12345" is registered under 12345, tagged 12345 and requested
            // with requestUserInfo(12345, false); a uid of 0 is registered and tagged, but no info
            // is requested.
            long uid = StringUtils.parseLong(message.iconUid);
            registerAvatarView(uid, holder.avatarView);
            holder.avatarView.setTag(uid);
            if (uid != 0) {
                CoreManager.getUserCore().requestUserInfo(uid, false);
            }
        }

        // Only templates 2 to 9 bind extra content: template 3 loads subContentImages, 4 to 9 load
        // messageImages, and 1, 10 and unlisted ids bind nothing more.
        switch (message.templateId) {
            case 2:
                holder.subtitleView.setText(message.messageSubContent);
                break;
            case 3:
                //BIDE LOAD IMGS
                loadImages(holder.imageViews, message.subContentImages);

                // Only classifyId 6 with a non-empty subtitle renders emoticons; other subtitles
                // are set as plain text, and null is passed on as is.
                if (message.classifyId == 6 && message.messageSubContent != null && message.messageSubContent.length() > 0) {
                    Spannable spannable = null;

                    spannable = RichTextManager.getInstance().renderFeatures(
                            context, message.messageSubContent, features);
                    holder.subtitleView.setText(spannable);
                } else {
                    holder.subtitleView.setText(message.messageSubContent);
                }
                break;
            case 4:
                //BIDE LOAD IMGS
                loadImages(holder.imageViews, message.messageImages);
                break;
            case 5: //BIDE LOAD IMGS
                loadImages(holder.imageViews, message.messageImages);
                break;
            case 6: //BIDE LOAD IMGS
                loadImages(holder.imageViews, message.messageImages);
                break;
            case 7: //BIDE LOAD IMGS
                loadImages(holder.imageViews, message.messageImages);
                break;
            case 8: //BIDE LOAD IMGS
                loadImages(holder.imageViews, message.messageImages);
                break;
            case 9: //BIDE LOAD IMGS
                loadImages(holder.imageViews, message.messageImages);
                break;
        }
    }

    /**
     * Keeps one list per uid, created on first use, so an empty list is stored even for a null
     * view; views are appended without any duplicate check.
     */
    private void registerAvatarView(long uid, CircleImageView avatarView) {

        ArrayList<CircleImageView> avatarViews = avatarViewsByUid.get(uid);
        if (avatarViews == null) {
            avatarViews = new ArrayList<>();
            avatarViewsByUid.put(uid, avatarViews);
        }
        if (avatarView != null) {
            avatarViews.add(avatarView);
        }
    }

    /**
     * subtitleView is set only for templates 2, 3 and 5, and imageViews holds 0 to 4 views
     * depending on the template's layout.
     */
    protected class ViewHolder {

        CircleImageView avatarView;
        RecycleImageView redHotIcon;
        TextView titleView;
        TextView subtitleView;
        TextView timeView;
        TextView contentTextView;
        List<RecycleImageView> imageViews = new ArrayList<>();
        View itemLayout;
    }
}
