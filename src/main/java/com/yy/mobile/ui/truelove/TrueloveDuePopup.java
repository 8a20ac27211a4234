/*
 * A small reminder view that a due date is near; it starts hidden and appears through
 * showDueReminder. showDueReminder fills in the day text and the medal name, then shows the view.
 * show stores one preference flag per top channel and one per calendar day, and reports a
 * statistic. The close button hides the view, while the renew button reports a click, hides the
 * view, and opens a web popup with a renew URL.
 */
package com.yy.mobile.ui.truelove;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.utils.CommonWebPopupComponent;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.statistic.StatisticApi;

import java.util.Date;

public class TrueloveDuePopup extends BaseViewFragment {

    private final String TAG_TRUELOVE = "truelove_tag";
    private final String POPUP_TAG = "COMMON_TIP_WEB_POPUP_TAG";
    private final String TODAY_SHOWN_KEY = "TODAY_SHOWN_DUE_PERF";
    private final String DUE_SID_KEY = "DUE_SID_PEFR";
    private TextView noticeTimeText;
    private TextView medalText;

    private ImageView closeButton;
    private TextView renewButton;

    public TrueloveDuePopup() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreatePrepare(Bundle savedInstanceState) {
        super.onCreatePrepare(savedInstanceState);
        // The view is created hidden until showDueReminder clears the flag.
        initHidden = true;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
       View mContentView = inflater.inflate(R.layout.truelove_layout_due, null);
        return mContentView;
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noticeTimeText=(TextView) findViewById(R.id.tv_duo_notice_time);
        medalText=(TextView) findViewById(R.id.tv_due_notice_new_medal);

        closeButton =(ImageView) findViewById(R.id.truelove_due_close_new);
        renewButton =(TextView) findViewById(R.id.tv_due_notice_new_xufei);

        // The fixed layout is applied once with the current orientation.
        onOrientationChanged(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        closeButton.setOnClickListener(closeClickListener);
        renewButton.setOnClickListener(renewClickListener);
    }

    public void showDueReminder(int days) {
        // Returns early if onViewCreated has not bound the views yet.
        if (null == noticeTimeText) {
            return;
        }
        String medalString="珍爱团";
        // For example, days = 3 shows "3天后", while any value of 1 or less, including 0 or
        // negative, shows "明天".
        if (days>1){
            noticeTimeText.setText(days+"天后");
        }else if(days<=1){
            noticeTimeText.setText("明天");
        }
        // The medal name is "珍爱团" unless the current medal info has an actualMedal.
        if(TreasureMedalHelper.getCurrentMedalInfo() !=null && TreasureMedalHelper.getCurrentMedalInfo().actualMedal != null) {
            medalString = TreasureMedalHelper.getCurrentMedalInfo().actualMedal;
        }
        medalText.setText(medalString);
        initHidden = false;
        show();
    }

    /**
     * 显示该View
     */
    @Override
    public void show() {
        super.show();
        // The key is DUE_SID_KEY followed by the current top sid, for example DUE_SID_PEFR12345
        // for sid 12345. Current channel info must be non-null.
        CommonPrefs.getInstance().putBoolean(DUE_SID_KEY+CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid, true);
        // The key ends with today's date as yyyy-MM-dd, giving one flag per calendar day. It is
        // written on every call to show.
        String dateString= DateFormatUtil.getDateFormat("yyyy-MM-dd").format(new Date());
        CommonPrefs.getInstance().putBoolean(TODAY_SHOWN_KEY+dateString, true);
        // Reports the show with the same event id as the renew click but a different sub code.
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51704", "0010");
    }

    @Override
    protected void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        // Applies only when contentView is attached under a RelativeLayout. The result is the same
        // for both orientations: 300×64 dp, centered, 44 dp above the bottom, which is 900×192 px
        // with a 132 px margin at density 3.
        if(contentView!=null&&contentView.getParent()!=null&&contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams  contentParams= (RelativeLayout.LayoutParams)contentView.getLayoutParams();
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            contentParams.bottomMargin= (int) ScreenUtils.dip2px(44,getActivity());
            contentParams.height= (int) ScreenUtils.dip2px(64,getActivity());
            contentParams.width= (int) ScreenUtils.dip2px(300,getActivity());
            contentView.setLayoutParams(contentParams);
        }

    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            // Hiding is posted to the handler, so it runs on a later message-loop pass instead of
            // inside the click.
            getHandler().post(hideRunnable);

        }
    };

    private View.OnClickListener renewClickListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {

                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51704", "0011");
                getHandler().post(hideRunnable);
                // Runs right away, while the hide posted just above is still queued.
                showRenewPage();

        }
    };
    Runnable hideRunnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            hide();
        }
    };

    private void showRenewPage() {
        // Stops if the activity is not valid, so no popup is shown against it.
        if (!checkActivityValid()) {
            return;
        }
        String url = EntIdentity.getWebUrl(EntIdentity.WebEntry.ture_love_new_web, CoreManager.getCore(ChannelController.class).getCurrentTopMicId(),
                CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid,
                CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid,
                CoreManager.getAuthCore().getUserId());
        // renew=1 is appended to the built URL as an extra query parameter.
        String urlString=url+"&renew=1";
        MLogger.debug(this, "[toTreasureXuFeiPage],url2==" + urlString+",url=="+url);

        // The popup spans the full width, is 302 dp tall, and is tagged POPUP_TAG.
        new CommonWebPopupComponent().setUrl(urlString).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight((int) ScreenUtils.dip2px(302, getActivity())).show(getSupportFragmentManager(), POPUP_TAG);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
