/*
 * Shows a tip about the lamp's expiry that starts hidden and hides itself ten seconds after each
 * show, or earlier when it is tapped. showExpireTip fills both text views, then shows the tip and
 * reports a stat event; a tap reports another event and hides it. Both reports send the static
 * statParams, whose key1 holds the current top channel id. key1 is refreshed when the view is
 * created and on each successful channel join. In either orientation, the view is pinned at the
 * bottom centre.
 */
package com.yy.mobile.ui.likelamp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.statistic.StatisticApi;

public class LampExpireTipFragment extends BaseViewFragment implements android.view.View.OnClickListener
{

    public LampExpireTipFragment()
    {

        // Created once per fragment. show posts this runnable and also removes it first, so only
        // one hide is pending at a time.
        hideRunnable = new Runnable() {

            {
                if (Boolean.FALSE)
                    System.out.println(Hack.class);
            }

            @Override
            public void run()
            {
                hide();
            }

        }
;
        if (Boolean.FALSE)
            System.out.println(Hack.class);
    }

    @Override
    protected void onCreatePrepare(Bundle savedInstanceState)
    {
        super.onCreatePrepare(savedInstanceState);
        // Keeps the tip hidden at creation until showExpireTip clears the flag.
        initHidden = true;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Assumes a current channel exists when the view is created. Its top sid seeds key1 before
        // any report is sent.
        statParams.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
        // Inflated without a parent, so the root's layout attributes from XML are not applied.
        // onOrientationChanged sets placement instead.
        return inflater.inflate(R.layout.layout_lamp_tip_style, null);
    }

    @Override
    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        tipText = (TextView)findViewById(R.id.tv1);
        renewText = (TextView)findViewById(R.id.tv2);
        // Orientation value 2 is landscape, so the first layout pass matches the current
        // configuration.
        onOrientationChanged(getActivity().getResources().getConfiguration().orientation == 2);
        contentView.setOnClickListener(this);
    }

    public void showExpireTip(String days)
    {
        String tip;
        // Integer.valueOf throws for null or non-numeric input. A count of 0 uses one fixed
        // message; any other count is inserted between two fixed fragments.
        if(Integer.valueOf(days).intValue() == 0)
            tip = "\u60A8\u7684\u4E2A\u6027\u6C1B\u56F4\u706F\u5373\u5C06\u5230\u671F\uFF0C";
        else
            tip = "\u60A8\u7684\u4E2A\u6027\u6C1B\u56F4\u706F" + days + "\u5929\u540E\u5230\u671F\uFF0C";
        tipText.setText(tip);
        renewText.setText("\u8BF7\u53CA\u65F6\u7EED\u8D39");
        // Cleared before show so that base-class state treats the tip as visible.
        initHidden = false;
        show();
        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0015", statParams);
    }

    @Override
    public void show()
    {
        super.show();
        // Removing before posting restarts the 10000 ms timer, so repeated shows extend the
        // display rather than stacking hides.
        getHandler().removeCallbacks(hideRunnable);
        getHandler().postDelayed(hideRunnable, 10000L);
    }

    @Override
    protected void onOrientationChanged(boolean isLandScape)
    {
        super.onOrientationChanged(isLandScape);
        // Only adjusts a view that is attached and has RelativeLayout params. Rules 12 and 14
        // align it to the parent bottom and centre it horizontally, the same in both orientations.
        if(contentView != null && contentView.getParent() != null && (contentView.getLayoutParams() instanceof android.widget.RelativeLayout.LayoutParams))
        {
            android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)contentView.getLayoutParams();
            layoutparams.addRule(12);
            layoutparams.addRule(14);
            layoutparams.bottomMargin = (int)ScreenUtils.dipToPx(66F, getActivity());
            layoutparams.height = (int)ScreenUtils.dipToPx(44F, getActivity());
            contentView.setLayoutParams(layoutparams);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Marks the tip as dismissed before hiding. The pending hide runnable may still run later.
        initHidden = true;
        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0016", statParams);
        hide();
    }

    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelinfo)
    {
        MLogger.debug(this, "[onJoinChannelSuccess]");
        // Updates the shared key1 so later reports from any instance carry the new channel's top
        // sid.
        statParams.putString("key1", String.valueOf(channelinfo.topSid));
    }

    Runnable hideRunnable;
    TextView renewText;
    TextView tipText;
    /**
     * Static, so all instances share one Property and the key1 set by whichever instance wrote
     * last.
     */
    public static final Property statParams = new Property();

}
