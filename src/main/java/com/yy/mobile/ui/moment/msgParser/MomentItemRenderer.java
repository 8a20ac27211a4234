/*
 * Builds and fills the rows of a moment feed: a live-broadcast row and a regular moment row, each
 * backed by a holder whose view references are looked up once and stored as the row view's tag.
 * The create methods inflate a layout, fill a holder and then call the matching bind method, which
 * reads the shared position and itemCount fields, so setPosition and setItemCount must be called
 * before a row is created or rebound. Binding a moment row resets visibility, installs click
 * handlers for profile, share, comment, like and menu actions, then passes the message lists to
 * bindMsgContent, which renders rich text, attaches extra message views and sets margins through
 * setReferLayout and setMsgLayoutParams. Clicks reach core services through CoreManager for
 * statistics, likes, deletion, unfollowing and channel switching, and reach other screens through
 * NavigationUtils; the Context taken from the fragment is cast to host types for dialogs and
 * handlers.
 */
package com.yy.mobile.ui.moment.msgParser;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.common.ReportDialogHelper;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.DialogBaseActivity;
import com.yy.mobile.ui.KickOffAwareHost;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.moment.momentList.MomentListFragment;
import com.yy.mobile.ui.moment.msgParser.spaner.ClickableSpanMovementMethod;
import com.yy.mobile.ui.moment.msgParser.spaner.PressableClickableSpan;
import com.yy.mobile.ui.shenqu.videoplayer.ShenquPersonInfoHandler;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.slipchannel.SlipChannelGroup;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentService;
import com.garvato.core.moment.msgParser.msg.LivingMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.slipchannel.SlipChannelService;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendCore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentItemRenderer {
    /**
     * View references for one live-broadcast row, filled once by createLivingView and kept as the
     * row view's tag so bindLivingItem can refill the same views when the row is reused.
     */
    public static class LivingItemHolder {
        public View contentLayout;
        public ImageView livingIcon;
        public CircleImageView portrait;
        public ImageView livingIndicator;
        public TextView nameView;
        public TextView lineNum;
        public TextView livingTitle;
         public ImageView managerIcon;
        public RecycleImageView authIcon;

        /**
         * 当前用户有正在直播关注的人
         */
        public View livingHead;
        public TextView livingHeadInfo;

        /**
         * bindLivingItem shows internalLine1 only on the last row (position == itemCount - 1) and
         * internalLine0 on every other row, so exactly one of the two is visible after each bind.
         */
        public View internalLine0;
        public View internalLine1;

    }

    /**
     * View references for one regular moment row, filled once by createMomentView and kept as the
     * row view's tag; bindMomentItem and bindMsgContent rewrite their visibility, text and
     * listeners on every bind.
     */
    public static class MomentItemHolder {
        public View itemLayout;
        public View functionLayout;
        
        //头像相关
        public CircleImageView portrait;
        public TextView nameView;
        public TextView timeView;
        public ImageView managerIcon;
        public RecycleImageView authIcon;

        //其他转播用户动态头像
        public RelativeLayout livingHead;
        public RelativeLayout livingHeadNone1;
        public RelativeLayout livingHeadNone2;
        public View internalLine;
        public TextView livingHeadInfo;
        
        public View functionMarkLine;//功能条上的分割线

        //itemMoment内容层
        public RelativeLayout contentWrapper;
        public View extraView;

        //动态正文
        public TextView contentView;
        public LinearLayout msgLayout;

        //与当前MomentItem内容绑定的刷新控件
        public TextView shareNum;
        public TextView commentNum;
        public TextView loveNum;

        //转播内容的区域
        public RelativeLayout referBubble;
        public TextView referContent;
        public ImageView referIndicator;
    }

    /**
     * Supplies the Context, the login check used for the living head, and the activity used for
     * navigation; reportDetailEntry and bindMomentItem also inspect it when it is a
     * MomentListFragment.
     */
    private BaseFragment fragment = null;
    /**
     * Read once in the constructor. Click handlers cast it to KickOffAwareHost, Activity or
     * DialogBaseActivity, so the fragment's context must be such a host or those clicks throw
     * ClassCastException.
     */
    private Context mContext;
    /**
     * Shared by every bind call and not passed as an argument, so each row's position must be set
     * right before that row is created or rebound; the comment button also stores it as a tag at
     * bind time.
     */
    private int position;
    private int itemCount;

    /**
     * Only emoticons are rendered when setRichText passes this list to RichTextManager.
     */
    private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    public MomentItemRenderer(BaseFragment fragment) {
        this.fragment = fragment;
        mContext = this.fragment.getContext();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setItemCount(int count) {
        itemCount = count;
    }

    /**
     * Both branches inflate the same layout; with a null info the view is returned with its holder
     * attached but unbound, because bindLivingItem does nothing on null.
     */
    public View createLivingView(MomentInfo info) {
        View convertView = null;
        LivingItemHolder holder;
        if (info != null) {
            int type = info.mTemplateId;
            holder = new LivingItemHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.moment_list_living_item, null);
        } else {
            holder = new LivingItemHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.moment_list_living_item, null);
        }

        holder.managerIcon = ((ImageView) convertView.findViewById(R.id.moment_manager));
        holder.portrait = ((CircleImageView) convertView.findViewById(R.id.moment_portrait));
        holder.livingTitle = ((TextView) convertView.findViewById(R.id.living_title));
        holder.lineNum = ((TextView) convertView.findViewById(R.id.line_num));
        holder.nameView = ((TextView) convertView.findViewById(R.id.moment_name));
        holder.internalLine0 = convertView.findViewById(R.id.internal_line0);
        holder.internalLine1 = convertView.findViewById(R.id.internal_line1);
        holder.livingHead = convertView.findViewById(R.id.living_head);
        holder.livingHeadInfo = ((TextView) convertView.findViewById(R.id.living_head_info));
        holder.contentLayout = convertView.findViewById(R.id.living_content);
        holder.livingIndicator = ((ImageView) convertView.findViewById(R.id.living_indicator));
        holder.authIcon = ((RecycleImageView) convertView.findViewById(R.id.img_auth_v_big));

        // The holder tag lets the adapter rebind a reused view; the portrait's tag holds the
        // fragment so the content click can later reach its activity for navigation.
        convertView.setTag(holder);
        holder.portrait.setTag(fragment);
        bindLivingItem(holder, info);
        return convertView;
    }

    /**
     * Returns null when inflating throws InflateException or OutOfMemoryError, after logging, so
     * callers must handle a null view; a null info yields an inflated but unbound row.
     */
    public View createMomentView(MomentInfo info) {
        View convertView = null;
        MomentItemHolder holder;
        if (info != null) {
            int type = info.mTemplateId;
                holder = new MomentItemHolder();
                try {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.moment_list_item_next, null);
                } catch (InflateException ex) {
                    MLogger.error("onCreateView", ex);
                    return convertView;
                } catch (OutOfMemoryError ex) {
                    MLogger.error("onCreateView", ex);
                    return convertView;

                }

        } else {
                holder = new MomentItemHolder();
                try {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.moment_list_item_next, null);
                } catch (InflateException ex) {
                    MLogger.error("onCreateView", ex);
                    return convertView;
                } catch (OutOfMemoryError ex) {
                    MLogger.error("onCreateView", ex);
                    return convertView;

                }
        }

        holder.managerIcon = ((ImageView) convertView.findViewById(R.id.moment_manager));
        holder.functionLayout = convertView.findViewById(R.id.function_layout);
        holder.itemLayout = convertView.findViewById(R.id.rl_moment_item);
        holder.portrait = ((CircleImageView) convertView.findViewById(R.id.moment_portrait));
        holder.nameView = ((TextView) convertView.findViewById(R.id.moment_name));
        holder.timeView = ((TextView) convertView.findViewById(R.id.moment_time));
        holder.contentView = ((TextView) convertView.findViewById(R.id.moment_content));
        holder.msgLayout = ((LinearLayout) convertView.findViewById(R.id.moment_msgLayout));
        holder.shareNum = ((TextView) convertView.findViewById(R.id.moment_share_num));
        holder.commentNum = ((TextView) convertView.findViewById(R.id.moment_comment_num));
        holder.loveNum = ((TextView) convertView.findViewById(R.id.moment_love_num));
        holder.referContent = ((TextView) convertView.findViewById(R.id.moment_refer_content));
        holder.referIndicator = ((ImageView) convertView.findViewById(R.id.moment_refer_indicator));
        holder.referBubble = (RelativeLayout) convertView.findViewById(R.id.moment_refer_bubble);
        holder.contentWrapper = (RelativeLayout) convertView.findViewById(R.id.content_layout);

        holder.livingHead = (RelativeLayout) convertView.findViewById(R.id.living_head);
        holder.livingHeadNone1 = (RelativeLayout) convertView.findViewById(R.id.living_head_none1);
        holder.livingHeadNone2 = (RelativeLayout) convertView.findViewById(R.id.living_head_none2);
        holder.internalLine = convertView.findViewById(R.id.living_internal_line);
        holder.livingHeadInfo = ((TextView) convertView.findViewById(R.id.living_head_info));
        holder.functionMarkLine = convertView.findViewById(R.id.function_mark_line);
        holder.authIcon = ((RecycleImageView) convertView.findViewById(R.id.img_auth_v_big));
        // Storing the holder as the tag lets a reused view be rebound through bindMomentItem
        // without repeating the findViewById lookups.
        convertView.setTag(holder);
        bindMomentItem(holder, info);
        return convertView;
    }


    /**
     * Rebinding resets each view this row can change: head visibility, divider lines, indicator
     * icon, background, listeners, portrait and badge; the living title is left untouched when the
     * message list is empty.
     */
    public void bindLivingItem(final LivingItemHolder holder, final MomentInfo info) {
        if (info != null) {
            // Hidden first so that only the first row, and only for a logged-in user, shows the
            // head with the itemCount total, e.g. "正在直播(3)" when three rows exist.
            holder.livingHead.setVisibility(View.GONE);
            if (position == 0 && fragment.isLogined()) {
                holder.livingHead.setVisibility(View.VISIBLE);
                setLivingHeadText(holder.livingHeadInfo, itemCount);
            }
            // With itemCount 5, position 4 takes this branch and shows internalLine1; positions 0
            // to 3 show internalLine0.
            if (position == itemCount - 1) {
                holder.internalLine0.setVisibility(View.GONE);
                holder.internalLine1.setVisibility(View.VISIBLE);
            } else {
                holder.internalLine0.setVisibility(View.VISIBLE);
                holder.internalLine1.setVisibility(View.GONE);
            }
            // The static icon and selector background are applied first so that a reused row drops
            // any earlier highlight; they are then replaced only when the user is in a channel
            // whose top mic id equals this row's uid.
            showStaticLiveIcon(holder.livingIndicator);
            // 状态选择器
            holder.contentLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.moment_list_selector));

            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                if (CoreManager.getChannelController().getCurrentTopMicId() == info.uid) {
                    holder.contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.moment_music_playing_bg));
                    startLiveIcon(holder.livingIndicator);
                }
            }

            holder.managerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelFollowDialog(info);
                }
            });

            // URLs load through the image loader, using a GIF decoder when the URL is recognised
            // as a GIF; any other icon value is loaded as a local image. The default portrait
            // covers loading and failure.
            if (ImageFilter.isUrl(info.icon)) {
                if (!ImageLoader.isGifUrl(info.icon)) {
                    ImageLoader.getInstance().loadImage(info.icon,
                            holder.portrait, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait, com.ixnofen.R.drawable.default_portrait);
                } else {
                    ImageLoader.getInstance().loadImageWithDecoder(info.icon,
                            holder.portrait, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait, com.ixnofen.R.drawable.default_portrait, new GifDrawableDecoder(false));
                }
            } else {
                ImageLoader.getInstance().loadLocalImage(info.icon,
                        holder.portrait, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
            }

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //统计开始
                    Property property = new Property();
                    // The statistic is reported with the row's uid on every click, before the
                    // network check, so it is sent even when navigation does not happen.
                    property.putString("key1", String.valueOf(info.uid));   // 统计上报
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0015", property);


                    //统计结束

                    if (info != null) {
                        // Takes the first message whose type is "living" and casts it to
                        // LivingMsg; with no such message, or one without an action, the click
                        // only reports the statistic.
                        LivingMsg livingMsg = null;
                        if (info.MsgList != null && info.MsgList.size() > 0) {
                            for (Msg msg : info.MsgList) {
                                if ("living".equals(msg.getType())) {
                                    livingMsg = (LivingMsg) msg;
                                    break;
                                }
                            }
                        }
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            if (livingMsg != null && livingMsg.action != null) {
                                // The channel switch is requested before navigating to the message
                                // action; both happen only while the network is available,
                                // otherwise a short toast is shown.
                                CoreManager.getCore(SlipChannelService.class).switchChannel(1, new SlipChannelGroup());
                                NavigationUtils.navTo(((BaseFragment) holder.portrait.getTag()).getActivity(), livingMsg.action);
                            }
                        } else {
                            Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });

            holder.nameView.setText(info.name);
            // The audience count goes through formatCount, so 0 shows as "0人" and counts above
            // 9,990,000 show as "999W+人".
            holder.lineNum.setText(formatCount(info.usercount)+"人");
            if (info.MsgList != null && info.MsgList.size() > 0) {
                Spannable spannable = MsgParserManager.getInstance().buildSpannable(info.MsgList, mContext);

                String msgStr = spannable.toString();
                // Titles longer than 15 characters are cut to the first 15 plus "...", e.g. a
                // 20-character text keeps characters 0 to 14; an empty rendered text falls back to
                // a fixed default title.
                if (!msgStr.equals("")) {
                    if (msgStr.length() > 15)
                        msgStr = msgStr.substring(0, 15) + "...";
                    holder.livingTitle.setText(msgStr);
                }else{
                    holder.livingTitle.setText("我在YY直播等你…");
                }
            }

            // Identity 1 and 2 load two different badge images into the same view; any other value
            // hides the badge so a reused row does not keep an old one.
            if (info.identity == 1) {
                ImageLoader.getInstance().loadResImage(com.ixnofen.R.drawable.common_portrait_auth_v_1, holder.authIcon, DecodeOptions.getFullSizeRgb565Options());
                holder.authIcon.setVisibility(View.VISIBLE);
            } else if (info.identity == 2) {
                ImageLoader.getInstance().loadResImage(com.ixnofen.R.drawable.common_portrait_auth_v_10, holder.authIcon, DecodeOptions.getFullSizeRgb565Options());
                holder.authIcon.setVisibility(View.VISIBLE);
            } else {
                holder.authIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs in a fixed order: reset visibility, set listeners, apply the living-message state, then
     * setCounts and bindMsgContent. setReferLayout, reached from bindMsgContent, reads
     * functionLayout and contentView visibility, so those must already be set.
     */
    public void bindMomentItem(final MomentItemHolder holder, final MomentInfo info) {
        if (info != null) {
            // Content, quote text, quote indicator and divider start hidden on every bind;
            // bindMsgContent, setRichText and setReferLayout make visible only what this moment
            // needs.
            holder.contentView.setVisibility(View.GONE);
            holder.referContent.setVisibility(View.GONE);
            holder.referIndicator.setVisibility(View.GONE);
            holder.functionMarkLine.setVisibility(View.GONE);
            // When this branch applies, the three living-head views keep whatever visibility they
            // already have and only internalLine may be turned on, for template ids 0 and 1; every
            // other row hides all four.
            if (position == 0 && itemCount == 0 && fragment.isLogined()) {
                if(fragment instanceof MomentListFragment){
                    if(((MomentListFragment) fragment).getTemplateId() == 0
                            ||((MomentListFragment) fragment).getTemplateId() == 1){
                        holder.internalLine.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.livingHead.setVisibility(View.GONE);
                holder.livingHeadNone1.setVisibility(View.GONE);
                holder.livingHeadNone2.setVisibility(View.GONE);
                holder.internalLine.setVisibility(View.GONE);
            }
            if(holder.livingHead.getVisibility()== View.VISIBLE){
            }
            // The liked icon and the selector icon are both set here so that a reused row shows
            // this moment's own like state.
            if (info.isMyLove) {
                holder.loveNum.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_moment_liked), null, null, null);
            } else {
                holder.loveNum.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.selector_moment_list_love), null, null, null);
            }
            holder.timeView.setText(formatTime(info.timeStamp));
            // An empty icon shows the default portrait, so a rebound holder drops the previous one.
            if (!TextUtils.isEmpty(info.icon)) {
                ImageLoader.getInstance().displayImage(info.icon,
                            holder.portrait, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
            } else {
                ImageLoader.getInstance().loadResource(com.ixnofen.R.drawable.default_portrait, holder.portrait, DecodeOptions.getDefaultOptions());
            }

            // Portrait and name clicks report the same statistic and then open the profile through
            // showUserProfile.
            holder.portrait.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0013");
                    showUserProfile(info.uid);
                }
            });

            holder.nameView.setText(info.name);
            holder.nameView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0013");
                    showUserProfile(info.uid);
                }
            });
            // Does nothing when the quoted moment is deleted; opens it by id only when referMid is
            // not blank and its message list is non-empty, otherwise behaves like a tap on the
            // whole row.
            holder.referBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.referIsDelete != 1) {
                        if (!BlankUtil.isBlank(info.referMid) && info.referMsgList != null && info.referMsgList.size() > 0) {
                            NavigationUtils.toMomentDetailById(mContext, info.referMid);//跳转到原动态页面
                            reportDetailEntry();
                        } else {
                            holder.itemLayout.performClick();
                        }
                    }
                }
            });
            // Forwards to itemLayout so a tap on the content area runs the same detail navigation
            // as the row.
            holder.contentWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.itemLayout.performClick();
                }
            });
            //更多下拉按钮点击事件
            holder.managerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<DialogButton> menu = buildMomentMenu(info);
                    ((KickOffAwareHost) mContext).getDialogLinkManager().showButtonListDialog(null, menu, mContext.getString(R.string.str_cancel), true, true);
                }
            });
            //点击Item跳转动态详情页
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener is removed again further down when the moment holds a living
                    // message, so the detail page opens only for other moments.
                    if (info != null) {
                        NavigationUtils.toMomentDetail(mContext, info);

                        reportDetailEntry();
                    }
                }
            });
            //点击分享按钮（跳转到转播页面）
            holder.shareNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing needs a login; a guest gets the login dialog, and a moment whose
                    // quoted source is deleted only gets a toast.
                    if (!CoreManager.getAuthCore().isLogined()) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText((Activity) mContext, "登录更精彩，免费送鲜花");
                        return;
                    }
                    if (info != null) {
                        if(info.referIsDelete == 1){
                            Toast.makeText(mContext, "抱歉，该条动态已被用户删除",Toast.LENGTH_SHORT).show();
                        }else{
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0003");
                            NavigationUtils.toReferMoment(mContext, info);
                        }
                    }
                }
            });
            //点击评论按钮（跳转到动态详情页）
            holder.commentNum.setTag(position);
            // The position is stored as the view tag at bind time and read back on click, so
            // setShareTab gets the row's position as it was when it was last bound.
            holder.commentNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info != null) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0005");
                        CoreManager.getCore(MomentService.class).setShareTab((Integer) v.getTag());//tag中存的是position
                        NavigationUtils.toMomentDetailWithComment(mContext, info, true);
                    }
                }
            });
            //点击喜欢按钮，点赞并播放缩放动画
            holder.loveNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CoreManager.getAuthCore().isLogined()) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText((Activity) mContext, "登录更精彩，免费送鲜花");
                        return;
                    }
                    // Only the first like does anything. It updates the model and the view at once
                    // (isMyLove true, loveNum + 1, liked icon) without waiting for
                    // operateLikeMoment, so a count of 4 shows 5 straight away.
                    if (!info.isMyLove) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0007");
                        CoreManager.getCore(MomentService.class).operateLikeMoment(0,info.mid);
                        info.isMyLove = true;
                        info.loveNum++;
                        holder.loveNum.setText(formatCount(info.loveNum));
                        holder.loveNum.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_moment_liked), null, null, null);
                        ((KickOffAwareHost) mContext).getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Posted 300 ms later on the host's handler; X and Y scale
                                // together from 1.0 to 2.0 and back to 1.0 over 500 ms at a linear
                                // rate.
                                ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.loveNum, View.SCALE_X, 1.0f, 2.0f, 1.0f);
                                ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.loveNum, View.SCALE_Y, 1.0f, 2.0f, 1.0f);

                                AnimatorSet appearAnimatorSet = new AnimatorSet();
                                appearAnimatorSet.setDuration(500);
                                appearAnimatorSet.setInterpolator(new LinearInterpolator());
                                appearAnimatorSet.playTogether(scaleX, scaleY);
                                appearAnimatorSet.start();
                            }
                        },300);
                    }
                }
            });

            if (info.identity == 1) {
                ImageLoader.getInstance().loadResImage(com.ixnofen.R.drawable.common_portrait_auth_v_1, holder.authIcon, DecodeOptions.getFullSizeRgb565Options());
                holder.authIcon.setVisibility(View.VISIBLE);
            } else if (info.identity == 2) {
                ImageLoader.getInstance().loadResImage(com.ixnofen.R.drawable.common_portrait_auth_v_10, holder.authIcon, DecodeOptions.getFullSizeRgb565Options());
                holder.authIcon.setVisibility(View.VISIBLE);
            } else {
                holder.authIcon.setVisibility(View.GONE);
            }

            //有Living消息就要隐藏functionLayout
            if (hasLivingMsg(info)) {
                // Must stay after the listener setup above: a living moment hides the action bar
                // and manager icon, disables the row and clears the row listener set earlier in
                // this method.
                holder.functionLayout.setVisibility(View.GONE);
                holder.itemLayout.setEnabled(false);
                holder.itemLayout.setOnClickListener(null);
                holder.managerIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.functionLayout.setVisibility(View.VISIBLE);
                holder.itemLayout.setEnabled(true);
                holder.managerIcon.setVisibility(View.VISIBLE);
            }
            // setCounts runs before bindMsgContent, and after the like handler is set, so the
            // counts come from the current model values.
            setCounts(holder.shareNum, holder.commentNum, holder.loveNum, info);
            bindMsgContent(info, holder);
        }
    }
    /**
     * 处理动态正文的MSGList和转播的MsgList
     */
    public void bindMsgContent(final MomentInfo info, final MomentItemHolder holder) {
        if (info != null) {

            // Views added by addLayoutViews in an earlier bind are removed so a reused row does
            // not stack old message views.
            if (holder.msgLayout.getChildCount() != 0) {
                holder.msgLayout.removeAllViews();
            }
            if (info.MsgList != null && info.MsgList.size() > 0) {
                Spannable spannable = MsgParserManager.getInstance().buildSpannable(info.MsgList, mContext);
                // Three cases, checked in order: quoted moment deleted, quoted moment present,
                // plain moment. With an empty MsgList none of them runs and the content views stay
                // hidden from the reset in bindMomentItem.
                if(info.referIsDelete == 1){//被转发的原动态已被删除
                    holder.referBubble.setBackgroundColor(mContext.getResources().getColor(com.ixnofen.R.color.tab_backyard_bg));
                    holder.referIndicator.setVisibility(View.VISIBLE);
                    holder.contentView.setVisibility(View.VISIBLE);

                    // setReferLayout runs before the deletion notice is set, giving the notice the
                    // quoted-text style; the moment's own text goes into referContent.
                    setReferLayout(true, holder.contentView, holder);
                    holder.contentView.setText("抱歉，该条动态已被作者删除");
                    setRichText(spannable,holder.referContent, info,false, 16);
                }else if (info.referMsgList != null && info.referMsgList.size() > 0) {
                    // In the quote case the moment's own text goes to referContent, while
                    // contentView gets the quoted moment's text after a clickable "@name: "
                    // prefix.
                    holder.referBubble.setBackgroundColor(mContext.getResources().getColor(com.ixnofen.R.color.tab_backyard_bg));
                    holder.referIndicator.setVisibility(View.VISIBLE);
                    setRichText(spannable,holder.referContent, info,false, 16);
                    // The prefix is never empty, even for a null referName, since concatenation
                    // gives "@null: ", so createUserNameSpan never returns null here.
                    Spannable referSpannable = createUserNameSpan("@" + info.referName + ": ", info.referUid).append(MsgParserManager.getInstance().buildSpannable(info.referMsgList, mContext));
                    setRichText(referSpannable,holder.contentView, info, true, 15);
                    // Extra views come from the quoted message list; msgLayout is hidden when
                    // nothing was added and otherwise gets a 12dp top margin.
                    MsgParserManager.getInstance().addLayoutViews(info.referMsgList, info, holder.msgLayout, fragment);
                    if (holder.msgLayout.getChildCount() == 0) {
                        holder.msgLayout.setVisibility(View.GONE);
                    } else {
                        holder.msgLayout.setVisibility(View.VISIBLE);
                        setMsgLayoutParams(true, holder.msgLayout);
                    }
                    setReferLayout(true, holder.contentView, holder);
                } else {
                    // Plain moment: transparent bubble, own text in contentView, extra views from
                    // MsgList with no top margin.
                    holder.referBubble.setBackgroundColor(mContext.getResources().getColor(com.prinoto.R.color.transparent));
                    setRichText(spannable,holder.contentView, info,false, 16);
                    MsgParserManager.getInstance().addLayoutViews(info.MsgList, info, holder.msgLayout, fragment);
                    if (holder.msgLayout.getChildCount() == 0) {
                        holder.msgLayout.setVisibility(View.GONE);
                    } else {
                        holder.msgLayout.setVisibility(View.VISIBLE);
                        setMsgLayoutParams(false, holder.msgLayout);
                    }
                    // Must follow addLayoutViews and setRichText, because setReferLayout picks its
                    // top margin from msgLayout's child count and shows the divider only when
                    // contentView is visible.
                    setReferLayout(false, holder.contentView, holder);
                    holder.contentView.setMovementMethod(ClickableSpanMovementMethod.getInstance());
                }
            }
        }
    }


    /**
     * Messages with a null type are skipped; returns true at the first "living" message and false
     * for a null or empty list.
     */
    public boolean hasLivingMsg(MomentInfo info) {
        if (info.MsgList != null && info.MsgList.size() > 0) {
            for (Msg msg : info.MsgList) {
                if (msg.getType() != null) {
                    if (msg.getType().equals("living")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public SpannableStringBuilder createUserNameSpan(String name, final long userId) {
        SpannableStringBuilder spannableStringBuilder = null;
        // Returns null for a null or empty name. Otherwise one colour span and one pressable click
        // span both cover the whole text.
        if (name != null && !name.equals("")) {
            spannableStringBuilder = new SpannableStringBuilder(name);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(com.prinoto.R.color.font_color_2)),
                    0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A press asks for the user's info asynchronously and opens the profile only when info
            // arrives non-null.
            PressableClickableSpan spaner = new PressableClickableSpan(mContext.getResources().getColor(com.ixnofen.R.color.common_color_22), 0) {
                @Override
                public void onClick(View psView) {
                    //点击事件处理,获取userId，然后导到目标页面
                    ShenquPersonInfoHandler.newInstance().requestEntUserInfo((KickOffAwareHost) mContext, false, userId, new ShenquPersonInfoHandlerApi.EntInfoListener() {
                        @Override
                        public void onRetrieve(final EntUserInfo info) {
                            if (info == null) {
                                return;
                            }
                            NavigationUtils.toProfileDefault(mContext, info.uid);
                        }
                    });
                }
            };
            spannableStringBuilder.setSpan(spaner, 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    public void setCounts(TextView shareText, TextView commentText, TextView loveText, MomentInfo info) {
        // Zero or negative counts show as empty text rather than the "0" that formatCount would
        // give, so buttons with no activity stay unlabelled.
        if (info.shareNum > 0) {
            shareText.setText(formatCount(info.shareNum));
        } else {
            shareText.setText("");
        }
        if (info.commNum > 0) {
            commentText.setText(formatCount(info.commNum));
        } else {
            commentText.setText("");
        }
        if (info.loveNum > 0) {
            loveText.setText(formatCount(info.loveNum));
        } else {
            loveText.setText("");
        }
    }

    private String formatCount(long count) {
        // Examples: 0 gives "0"; 99,999 gives "99999"; 123,456 passes 12.3456f to the format
        // resource; 9,990,001 gives "999W+".
        if (count <= 0) {
            return "0";
        }
        if (count > 9990000) {
            return "999W+";
        }
        if (count >= 100000){
            return mContext.getResources().getString(R.string.mobile_live_audience_count_format,count / 10000f);
        }
        return String.valueOf(count);
    }

    /**
     * 显示静态直播中图标
     */
    private void showStaticLiveIcon(ImageView mIndicatorView) {
        // A null view is ignored. Errors while setting the resource are caught and logged; if the
        // resulting drawable is an AnimationDrawable it is stopped so the static state does not
        // animate.
        if (mIndicatorView == null) {
            return;
        }
        try {
            mIndicatorView.setImageResource(R.drawable.common_icon_live);
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
        if (mIndicatorView.getDrawable() != null && (mIndicatorView.getDrawable() instanceof AnimationDrawable)) {
            (((AnimationDrawable) mIndicatorView.getDrawable())).stop();
        }
    }

    private void startLiveIcon(ImageView mIndicatorView) {
        if (mIndicatorView == null) {
            return;
        }
        try {
            // Sets the animated resource, and when it is an AnimationDrawable, makes it loop,
            // restarts it through setVisible(true, true) and starts it; a null view is ignored.
            mIndicatorView.setImageResource(com.ixnofen.R.drawable.living_music_anim);
        } catch (Throwable e) {
            MLogger.error(this, e);
        }

        if (mIndicatorView.getDrawable() != null && (mIndicatorView.getDrawable() instanceof AnimationDrawable)) {
            ((AnimationDrawable) mIndicatorView.getDrawable()).setOneShot(false);
            mIndicatorView.getDrawable().setVisible(true, true);
            ((AnimationDrawable) mIndicatorView.getDrawable()).start();
        }
    }
    /**
     * 设置富文本内容
     * @param contentSpannable
     * @param contentView
     * @param info
     */
    public void setRichText(Spannable contentSpannable, final TextView contentView, final MomentInfo info,Boolean isReForward,int textSize){
        // A null or empty spannable changes nothing, so the view keeps its current visibility. The
        // moment info is stored as the view tag and the quote flag picks between two text colours.
        if (contentSpannable != null) {
            if (!contentSpannable.toString().equals("")) {
                contentView.setVisibility(View.VISIBLE);
                if(isReForward) {
                    contentView.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.common_color_15));
                }else{
                    contentView.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.common_color_14));
                }
                contentView.setTag(info);
                // The text size in sp is turned into pixels by sp2px and passed to the renderer,
                // which sizes emoticons to the text.
                contentView.setText(RichTextManager.getInstance().renderFeaturesLimited(mContext, contentSpannable, features, sp2px(mContext, textSize)));
                contentView.setMovementMethod(ClickableSpanMovementMethod.getInstance());
            }

        }
    }

    /**
     * Rounds to the nearest pixel: 15sp at scaledDensity 1.5 gives 22.5 + 0.5 = 23.
     */
    public static int sp2px(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public void setReferLayout(boolean isRefer, TextView referLayout, MomentItemHolder holder) {
        // New WRAP_CONTENT params are built on every call and always placed below msgLayout, so
        // margins left by an earlier bind do not survive.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) holder.referBubble.getLayoutParams();
        if (isRefer) {
            referLayout.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.unliving_name));
            referLayout.setTextSize(14);
            params.setMargins(DensityUtils.dip2px(mContext, 12), DensityUtils.dip2px(mContext, 4), DensityUtils.dip2px(mContext, 8), DensityUtils.dip2px(mContext, 12));

            // In the quote case the bubble's existing params object gets a bottom margin of 0 and
            // the text uses 12dp left, 4dp top, 8dp right and 12dp bottom margins.
            bubbleParams.bottomMargin = DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(),0);
        } else {
            // Plain case: an empty msgLayout gives a -4dp top margin that pulls the text up;
            // otherwise the top margin is 8dp, and the bottom margin is 0 when the action bar is
            // gone or 12dp when it shows.
            if (holder.msgLayout.getChildCount() == 0) {
                //msgLayout没有内容时，调小与上方内容的间距
                params.setMargins(DensityUtils.dip2px(mContext, 12), DensityUtils.dip2px(mContext, -4), DensityUtils.dip2px(mContext, 8), DensityUtils.dip2px(mContext, 12));

            } else {
                if(holder.functionLayout.getVisibility()== View.GONE){
                    params.setMargins(DensityUtils.dip2px(mContext, 12), DensityUtils.dip2px(mContext, 8), DensityUtils.dip2px(mContext, 8), DensityUtils.dip2px(mContext, 0));
                }else{
                    params.setMargins(DensityUtils.dip2px(mContext, 12), DensityUtils.dip2px(mContext, 8), DensityUtils.dip2px(mContext, 8), DensityUtils.dip2px(mContext, 12));
                }
            }
            referLayout.setTextSize(14);
            referLayout.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.color_gray));
            // The divider above the action bar appears only when contentView is visible, which
            // setRichText decides.
            if(holder.contentView.getVisibility()== View.VISIBLE){
                holder.functionMarkLine.setVisibility(View.VISIBLE);
            }else{
                holder.functionMarkLine.setVisibility(View.GONE);
            }
        }
        params.addRule(RelativeLayout.BELOW, R.id.moment_msgLayout);

        referLayout.setLayoutParams(params);
        referLayout.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setMsgLayoutParams(boolean isRefer, LinearLayout msgLayout) {
        // Full width, vertical stacking; a 12dp top margin separates quoted extra views from the
        // text above them, and plain moments get no margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgLayout.setOrientation(LinearLayout.VERTICAL);
        if (isRefer) {
            params.setMargins(DensityUtils.dip2px(mContext, 0), DensityUtils.dip2px(mContext, 12), DensityUtils.dip2px(mContext, 0), DensityUtils.dip2px(mContext, 0));
        } else {
            params.setMargins(DensityUtils.dip2px(mContext, 0), DensityUtils.dip2px(mContext, 0), DensityUtils.dip2px(mContext, 0), DensityUtils.dip2px(mContext, 0));
        }

        msgLayout.setLayoutParams(params);
    }

    /**
     * In operateLikeMoment, 0 means praise and 1 means cancel, matching the direct call in the love
     * click.
     */
    private void praiseMoment(String mid){
        // Sends the like request only; unlike the click handler it does not change the local like
        // state or count.
        CoreManager.getCore(MomentService.class).operateLikeMoment(0,mid);
    }

    private void cancelPraiseMoment(String mid){
        // Sends the cancel request only, without touching the local like state or count.
        CoreManager.getCore(MomentService.class).operateLikeMoment(1,mid);
    }

    private void deleteMoment(String mid){
        // Sends the deletion request; the menu's confirm handler then notifies IMomentClient
        // clients with onDeleteMoment.
        CoreManager.getCore(MomentService.class).deleteMoment(mid);
    }

    /**
     * Takes a timestamp in seconds. Under a minute, including future times, gives "刚刚"; under an
     * hour gives minutes; beyond that it picks years (8760 hours, 365 days), months (720 hours),
     * hours, yesterday or a month-day date.
     */
    public static String formatTime(long timeStampSec) {
        // Seconds are used for both now and the timestamp, so diffSec and diffMin come out in
        // whole units; 59 minutes 59 seconds gives diffMin 59.
        Long currentTime = System.currentTimeMillis() / 1000;
        long diffSec = currentTime - timeStampSec;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeStampSec * 1000));
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int mim = calendar.get(Calendar.MINUTE);
        StringBuilder dateBuilder = new StringBuilder("").append(month).append("月").append(day).append("日");
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date(currentTime * 1000));
        int currentHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        long diffMin = diffSec / 60;
        String result = "";
        // Example: posted 40 days ago, diffHours is 960, above 720 but not 8760, so 960 / 720
        // gives "1个月前".
        if (diffMin > 59) {
            long diffHours = diffMin / 60;
            if (diffHours > 8760) {
                result = diffHours / 8760 + "年前";
            } else if (diffHours > 720) {
                result = diffHours / 720 + "个月前";
            } else if (diffHours > currentHour) {
                if (diffHours > currentHour) {
                    if (diffHours < currentHour + 24) {
                        // Only minutes get a leading zero, e.g. 8:05 stays "8:05"; hours are not
                        // padded.
                        if (mim < 10) {
                            return "昨天" + hour + ":0" + mim;
                        } else {
                            return "昨天" + hour + ":" + mim;
                        }
                    }
                }
                result = dateBuilder.toString();
            } else {
                result = diffHours + "小时前";
            }
        } else if (diffMin > 0) {
            result = diffMin + "分钟前";
        } else {
            result = "刚刚";
        }
        return result;
    }

    /**
     * Writes the live count in brackets, e.g. count 3 gives "正在直播(3)".
     */
    public void setLivingHeadText(TextView tv,int count){
        SpannableStringBuilder ssb = new SpannableStringBuilder("正在直播("+count+")");
        tv.setText(ssb);
    }

    private void showCancelFollowDialog(final MomentInfo info) {
        // Shows a one-button list; the button opens a confirm dialog, and confirming cancels the
        // follow on this row's uid and notifies IMomentClient clients to drop the moment.
        DialogButton followOutButton = new DialogButton("取消关注", new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                DialogLinkManager dlgLinkManager = ((KickOffAwareHost) mContext).getDialogLinkManager();
                if (dlgLinkManager != null) {
                    dlgLinkManager.showOkCancelDialog("确认不再关注吗？", "确定", "取消", true, new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onOk() {
                            //取消关注接口的调用
                            CoreManager.getCore(IAttentionFriendCore.class).cancelAttention(info.uid);
                            // Clients are notified with the moment id directly after
                            // cancelAttention is called, not after it completes.
                            CoreManager.notifyClients(IMomentClient.class, "onDeletePushMoment", info.mid);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });
        List<DialogButton> menu = new ArrayList<DialogButton>();
        menu.add(followOutButton);

        ((KickOffAwareHost) mContext).getDialogLinkManager().showButtonListDialog(null,menu, "取消",true,true);
    }

    /**
     * The owner of the moment, judged by uid against the logged-in user id, gets a delete entry;
     * everyone else gets a report entry.
     */
    private List<DialogButton> buildMomentMenu(final MomentInfo info) {
        List<DialogButton> menu = new ArrayList<DialogButton>();

        // Delete asks for confirmation first; on OK the deletion request is sent and IMomentClient
        // clients are told the id so lists can remove the row.
        if(info.uid==CoreManager.getAuthCore().getUserId()){
            DialogButton delBtn = new DialogButton(mContext.getString(R.string.moment_delete), new DialogButton.ClickAction() {
                @Override
                public void onClick() {   //点击删除动态后的提示效果
                    ((DialogBaseActivity) mContext).getDialogLinkManager().showConfirmDialog("该动态将被删除！", false,
                            new DialogLinkManager.OkCancelDialogListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onOk() {
                                    deleteMoment(info.mid);
                                    CoreManager.notifyClients(IMomentClient.class, "onDeleteMoment", info.mid);
                                }
                            });
                }
            });
            menu.add(delBtn);
        }else{
            DialogButton reportBtn = new DialogButton(mContext.getString(R.string.moment_report), new DialogButton.ClickAction() {
                @Override
                public void onClick() {
                    // Reporting needs a login. The statistic is sent and the open menu dialog
                    // dismissed before the report dialog opens with the uid and the share JSON
                    // from buildShareJson.
                    if (!CoreManager.getAuthCore().isLogined()) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText((Activity) mContext,"登录更精彩，免费送鲜花");
                        return;
                    }
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0014");
                    ((KickOffAwareHost) mContext).getDialogLinkManager().dismissDialog();
                    ReportDialogHelper.showReportDialog((Activity) mContext,
                            2, 17, info.uid,
                            buildShareJson(info), "{}", null, null, null,null);
                }
            });
            menu.add(reportBtn);
        }
        return menu;
    }

    /**
     * JSON errors are printed and the key is left out, so building a payload never throws.
     */
    private static void putJsonString(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * value is in milliseconds, so callers multiply second timestamps by 1000; the text uses the
     * yyyy-MM-dd HH:mm pattern from DateFormatUtil.
     */
    public static String formatDate(String format, long value) {
        Date date = new Date(value);
        return DateFormatUtil.getDateFormat("yyyy-MM-dd HH:mm").format(date);
    }
    /**
     * Builds the moment payload passed to the report dialog: id, title, type "7" as a string,
     * creation time and a contents array; a failing key is skipped rather than failing the whole
     * object.
     */
    private String buildShareJson(final MomentInfo info) {
        JSONObject json = new JSONObject();
        putJsonString(json, "id", info.mid);
        // A non-zero referUid marks a quoting moment, whose title is the quoted author's name;
        // otherwise the moment author's name is used.
        putJsonString(json, "title", info.referUid!=0 ? info.referName : info.name);
        putJsonString(json, "type", String.valueOf(7));
        putJsonString(json, "createTime",
                MomentItemRenderer.formatDate("yyyy-MM-dd HH:mm", info.timeStamp*1000));

        try {
            json.put("contents", buildShareContents(info));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Holds a single object with type 5 and the moment id as its value; each put is guarded on its
     * own, so one failing key does not drop the other.
     */
    private JSONArray buildShareContents(final MomentInfo info) {
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("type", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("value", info.mid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(json);
        return array;
    }

    private List<DialogButton> buildDeleteMenu(final MomentInfo info) {
        List<DialogButton> menu = new ArrayList<DialogButton>();

        DialogButton buttom = new DialogButton(mContext.getString(R.string.str_delete), new DialogButton.ClickAction() {
            @Override
            public void onClick() {

            }
        });
        menu.add(buttom);
        return menu;
    }

    /**
     * The user info request is asynchronous; navigation happens only in the callback and only when
     * a non-null info comes back, using the uid from that info.
     */
    public void showUserProfile(long userId) {
        ShenquPersonInfoHandler.newInstance().requestEntUserInfo((KickOffAwareHost) mContext, false, userId, new ShenquPersonInfoHandlerApi.EntInfoListener() {
            @Override
            public void onRetrieve(final EntUserInfo info) {
                if (info == null) {
                    return;
                }
                NavigationUtils.toProfileDefault(mContext, info.uid);
            }
        });
    }

    /**
     * Reports only when the feed is a MomentListFragment with template id 1 whose requested uid
     * differs from the logged-in user; runs after navigation from both the row and the quote
     * bubble.
     */
    private void reportDetailEntry(){
        if(fragment instanceof MomentListFragment&&((MomentListFragment) fragment).mTemplateId == 1
                &&((MomentListFragment) fragment).reqUid!= CoreManager.getAuthCore().getUserId()){
            MLogger.debug(this,"statisticPersonPageIntoDetail");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52502", "0001");
        }
    }
}
