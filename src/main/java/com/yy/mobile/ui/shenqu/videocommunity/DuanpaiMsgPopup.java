/*
 * Shows a single notification popup near the top of the screen. The popup dismisses itself after 6
 * seconds and opens the message history when tapped. A showing flag drops new messages while a
 * popup is visible. The flag is cleared only when the main-looper handler processes the delayed
 * dismiss message. The avatar is loaded from the message's icon URL, or from the user info fetched
 * by its uid when that URL is blank. The text is rendered with emoticon support, and for
 * non-merged messages everything up to the first colon is stripped.
 */
package com.yy.mobile.ui.shenqu.videocommunity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.shenqu.videoplayer.ShenquPersonInfoHandler;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.messagenotifycenter.templetmessage.ContentTemplateMessage;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class DuanpaiMsgPopup {
    private static final int MSG_DISMISS = 1073741813;
    private static final long DISPLAY_DURATION_MS = 6000;

    private boolean showing;
    private PopupWindow popupWindow;
    /**
     * Holds only EMOTICON, so renderFeatures below turns emoticons into rich text and no other
     * markup.
     */
    private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>(){
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    /**
     * Created eagerly when the class loads. The constructor is private, so this is the only
     * instance.
     */
    private static DuanpaiMsgPopup sInstance = new DuanpaiMsgPopup();

    private DuanpaiMsgPopup(){

    }

    public static DuanpaiMsgPopup getInstance(){
        return sInstance;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
           // The flag is reset even when the popup was already gone, so the next showMsgPopup call
           // can proceed.
           if (msg.what == MSG_DISMISS){
               if (popupWindow != null){
                   if (popupWindow.isShowing()){
                       popupWindow.dismiss();
                   }
               }
               showing = false;
           }
        }
    };

    public void showMsgPopup(final Context context, final ContentTemplateMessage msg){
        // Messages that arrive while a popup is visible are dropped, not queued.
        if (showing){
            return;
        }
        final View contentView = View.inflate(context, R.layout.duanpai_msg_layout, null);
        contentView.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.logo_part).setVisibility(View.VISIBLE);
        final CircleImageView iconView = (CircleImageView) contentView.findViewById(R.id.duanpai_msgUserLogo);
        TextView msgTv = (TextView) contentView.findViewById(R.id.duanpai_msgTv);

        // With no icon URL, the user info is requested by the parsed iconUid. The 100x100 face is
        // loaded when it arrives, with the default portrait as placeholder.
        if(ValidUtils.isBlank(msg.iconUrl)){
            ShenquPersonInfoHandler.newInstance()
                    .requestUserInfo(StringUtils.safeParseLong(msg.iconUid), new ShenquPersonInfoHandlerApi.UserInfoListener() {
                @Override
                public void onRetrieve(UserInfo data) {

                    IconResourceHelper.loadFace(data.iconUrl_100_100,
                            -1, FaceHelperFactory.FaceType.FriendFace, iconView, DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.default_portrait);
                }
            });
        }else{
            IconResourceHelper.loadFace(msg.iconUrl,
                    -1, FaceHelperFactory.FaceType.FriendFace, iconView, DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.default_portrait);
        }

        // Picks one of two backgrounds with even odds, using a Random seeded from the current
        // time.
        int background = new Random(System.currentTimeMillis()).nextInt(2) == 0 ? R.drawable.duanpai_top_msg_bg1 : R.drawable.duanpai_top_msg_bg2;
        msgTv.setBackgroundResource(background);
        if (msg.isMerger == 1){
            msgTv.setText(RichTextManager.getInstance().renderFeatures(context, msg.messageContent, features));
        } else{
            String s = msg.messageContent;
            // Only the first colon counts: "name:hello" becomes "hello", and "a:b:c" becomes
            // "b:c". A text with no colon is kept whole.
            int i = s.indexOf(":");
            if (i > -1){
                s = (String) s.subSequence(i+1, s.length());
            }
            msgTv.setText(RichTextManager.getInstance().renderFeatures(context, s, features));
        }


        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.duanpai_msg_anim_style);
        int headerHeight = context.getResources().getDimensionPixelOffset(com.ixnofen.R.dimen.top_header_height);
        int navHeight = context.getResources().getDimensionPixelOffset(com.ixnofen.R.dimen.nav_height);
        int offset = DisplayUtils.dip2px(context, 20);
        // Places the popup below the header and the nav bar, plus 20 dp. For example, a 150 px
        // header, a 120 px nav bar and 60 px for 20 dp at 3x density give a y offset of 330 px.
        popupWindow.showAtLocation(contentView, Gravity.TOP, 0, headerHeight + navHeight + offset);

        // Reports that the popup was shown. The click listener below reports a separate action
        // code.
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1119", "0003");

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1119", "0004");
                DnpMsgHelper.getInstance().notifyWhenMsgClick();
                DnpMsgHelper.toMessageHistory(context);
            }
        });
        // Set only after the popup is on screen. The dismiss message 6000 ms later clears it
        // again.
        showing = true;
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS, DISPLAY_DURATION_MS);
    }
}
