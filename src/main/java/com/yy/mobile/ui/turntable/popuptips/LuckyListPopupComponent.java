/*
 * Full-screen dialog that lists the lucky winners from the LuckyListInfo and uid passed in its
 * arguments. It shows a thank-you line with the sender, a count line, and one LuckyListItemView
 * per row, and it highlights the row whose uid matches the current user. The go-to-turntable
 * button asks the turntable client to open and then hides the dialog; it is hidden while
 * broadcasting live. AlphaDismiss fades the root over three seconds and then hides the dialog, and
 * onDestroy cancels that animation.
 */
package com.yy.mobile.ui.turntable.popuptips;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveCore;

public class LuckyListPopupComponent extends BasePopupComponent{
    public static final String TAG = "LuckyListPopupComponent";
    private LinearLayout listLayout;
    private RelativeLayout rootLayout;
    private TextView senderView;
    private TextView personNumView;
    private TextView closeView;
    private RelativeLayout gotoTurntableBtn;
    /**
     * Replaced in onCreate by the object deserialized from the arguments.
     */
    private LuckyListInfo info = new LuckyListInfo();
    private String uid = "";
    /**
     * A single data object is refilled for every row, which works because each LuckyListItemView
     * copies the values into its views during construction.
     */
    private LuckyListItemData itemInfo = new LuckyListItemData();
    private ObjectAnimator alphaAnimator ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Expects arguments to be set, as ViewUtils.showPopupWithArgs does in LuckyListController.
        info = (LuckyListInfo)getArguments().getSerializable("info");
        uid = getArguments().getString("uid");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside the 250 dp centered window cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout((int) ScreenUtils.dpToPx(250,getActivity()), WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.layout_luckylist_popup, null);
        initView(mRootView);
        return mRootView;
    }

    /**
     * Names longer than 7 characters are cut to 7 and written back into info; the color and bold
     * spans cover the name after the two-character prefix, so "ABCDEFGHIJ" becomes "ABCDEFG" with
     * spans over [2, 9).
     */
    private void bindSender(){
        String nickName = info.sender;
            if(nickName!=null && nickName.length()>7){
                nickName = nickName.substring(0,7);
                info.sender = nickName;
            }
            // A null sender leaves the sender line with its layout text.
            if(info.sender!=null){
                SpannableString senderStr = new SpannableString("感谢"+info.sender+"送酷炫大礼");
                int endIndex = 2+info.sender.length();
                senderStr.setSpan(new ForegroundColorSpan(getContent().getResources().getColor(R.color.lucky_list_sender_name)),2,endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                senderStr.setSpan(new StyleSpan(Typeface.BOLD),2,endIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                senderView.setText(senderStr);
            }
    }


    /**
     * The spans start after the two-character prefix and cover the count; for example, personNum
     * "12" gives the range [2, 4).
     */
    private void bindPersonNum(){
        SpannableString personNumStr = new SpannableString("共被"+info.personNum+"位幸运儿抢到!");
        int endIndex = 2+info.personNum.length();
        personNumStr.setSpan(new ForegroundColorSpan(getContent().getResources().getColor(R.color.lucky_list_person_num)),2,endIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        personNumStr.setSpan(new StyleSpan(Typeface.BOLD),2,endIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        personNumView.setText(personNumStr);
    }

    private void initView(View view) {
        listLayout = (LinearLayout)view.findViewById(R.id.lucky_list_ll);
        senderView = (TextView)view.findViewById(R.id.tv_sender_name);
        personNumView = (TextView)view.findViewById(R.id.tv_person_num);
        closeView = (TextView) view.findViewById(R.id.tv_close);
        rootLayout = (RelativeLayout) view.findViewById(R.id.lucky_list_pop_root);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
       gotoTurntableBtn =(RelativeLayout)view.findViewById(R.id.goto_turntable_btn);
        gotoTurntableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoreManager.notifyClients(IChannelTurntableClient.class,
                        "requestOpenTurnTable");
                 hide();
            }
        });
        // Viewers get the button; while this device is broadcasting live it is hidden.
        if(CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()){
            gotoTurntableBtn.setVisibility(View.GONE);
        }
        bindSender();
        bindPersonNum();
        for(int i = 0 ; i<info.luckylistItemInfo.size() ; i++){
            // with more than three entries the first one lies outside the top three and gets rank 0
            if(info.luckylistItemInfo.size()>3){
                   // For example, four rows get ranks 0, 1, 2 and 3, while three rows get 1, 2 and
                   // 3.
                   itemInfo.rank = i;
             }else{
                   itemInfo.rank = i+1;
             }
               // Row names are cut to 7 characters, the same as the sender name.
               itemInfo.name = info.luckylistItemInfo.get(i).get("nick_name");
               String nickName = itemInfo.name;
               if(nickName!=null && nickName.length()>7){
                   nickName = nickName.substring(0,7);
                   itemInfo.name = nickName;
               }
               itemInfo.grabValue = info.luckylistItemInfo.get(i).get("grab_val");
               // Gift id and type come from the whole list, so every row shows the same icon.
               itemInfo.id = info.giftId;
               itemInfo.gift_type = info.gift_type;
               LuckyListItemView itemView = new LuckyListItemView(getContext(),itemInfo);
               // Marks the current user's row, such as the personal row LuckyListController
               // prepends.
               if(info.luckylistItemInfo.get(i).get("uid").equals(uid)){
                   itemView.setBackgroundColor(Color.parseColor("#fff4db"));
                }
               listLayout.addView(itemView);
        }
    }

    /**
     * Does nothing before the view is created; otherwise it fades the root from opaque to
     * transparent over 3000 ms and hides the dialog when the fade ends.
     */
    public void AlphaDismiss() {
        if(rootLayout!=null){
         alphaAnimator = ObjectAnimator.ofFloat(rootLayout,"alpha",1f,0f);
         alphaAnimator.setDuration(3000);
         alphaAnimator.start();
         alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                hide();
             }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
          });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(alphaAnimator!=null){
            alphaAnimator.cancel();
            alphaAnimator.removeAllListeners();
        }
    }
}
