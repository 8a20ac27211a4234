/*
 * Hosts the online-business panel inside a live-room template and relays its layout events to the
 * anchor's basic-function behavior. onCreateView inflates the panel and hands its root to an
 * OnlineBusinessAccess controller, which then receives orientation changes until onDestroyView
 * destroys and drops it. Two IOLBusinessClient events arrive through CoreManager: one asks the
 * behavior to show the business area, and the other answers with the behavior's left margin.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveAnchorBasicFunctionComponentBehavior;
import com.yy.mobile.ui.onlinebusiness.OnlineBusinessAccess;
import com.yy.mobile.ui.onlinebusiness.core.IOLBusinessClient;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;

/**
 * 商务组建
 */

public class EBusinessComponent extends Component {
    private View rootView;
    private OnlineBusinessAccess onlineBusinessController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        MLogger.debug(this,"wwd EBusinessComponent onCreateView");
        // The inflated root is cast to RelativeLayout below, so the layout's top element must stay
        // a RelativeLayout.
        rootView=inflater.inflate(R.layout.fragment_online_business,container,false);
        // onCreateView builds the controller when there is none. Otherwise it keeps the existing one.
        if(onlineBusinessController==null)
            onlineBusinessController=new OnlineBusinessAccess(getContext(), (RelativeLayout) rootView,false,false,0);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(onlineBusinessController!=null) {
            onlineBusinessController.onDestroy();
            // Clearing the field lets the next onCreateView build a fresh controller instead of
            // reusing the destroyed one.
            onlineBusinessController=null;
        }
    }

    @Override
    public void onOrientationChanged(boolean isLandScape) {
        super.onOrientationChanged(isLandScape);
        if (onlineBusinessController != null) {
            onlineBusinessController.onOrientationChanges(isLandScape);
        }
    }

    @CoreEvent(clientClass = IOLBusinessClient.class)
    public void moveMobileLiveButton(boolean isLand,int width) {
        // Only portrait events with a positive width act; landscape or a width of 0 leaves the
        // area unchanged.
        if(!isLand&&width>0)
        {
            if(getTemplate()!=null&&getTemplate().getBehavior(MobileLiveAnchorBasicFunctionComponentBehavior.class)!=null)
            {
                getTemplate().getBehavior(MobileLiveAnchorBasicFunctionComponentBehavior.class).showOLBusinessArea(true);
            }
        }

    }
    @CoreEvent(clientClass = IOLBusinessClient.class)
    public void moveMobileLiveButtonLeft() {
        // Answers the request by broadcasting onLeftMargin to all IOLBusinessClient listeners,
        // carrying -1 when no template or behavior is available.
        CoreManager.notifyClients(IOLBusinessClient.class,"onLeftMargin",getBasicFounctionMarginLeftWidth());
    }

    public int getBasicFounctionMarginLeftWidth()
    {
       return getTemplate()!=null&&getTemplate().getBehavior(MobileLiveAnchorBasicFunctionComponentBehavior.class)!=null?getTemplate().getBehavior(MobileLiveAnchorBasicFunctionComponentBehavior.class)
                .getBasicFounctionMarginLeftWidth():-1;
    }

}
