/*
 * Caches the second video's landscape flag, measured RelativeLayout params and uid-name flag. Each
 * setter relays its new values to ISecondVideoInfoClient implementations through notifyClients by
 * method name. Leaving the current channel resets all three: landscape to false, params to null
 * and uidNameShow to true.
 */
package com.yy.mobile.ui.programinfo.uicore;

import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;

public class SecondVideoLayoutCore extends AbstractBaseCore implements SecondVideoLayout {

    public SecondVideoLayoutCore() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private boolean landscape = false;
    private RelativeLayout.LayoutParams measureLayoutParams;
    private boolean uidNameShow = true;

    @Override
    public void setMeasureUILocation(boolean landscape, RelativeLayout.LayoutParams measureLayoutParams) {
        this.landscape = landscape;
        this.measureLayoutParams = measureLayoutParams;
        // The params object is kept by reference, so later changes made by the caller show through
        // getMeasureLayoutParams.
        notifyClients(ISecondVideoInfoClient.class, "onSetSecondVideoMeasureUILocation", landscape, measureLayoutParams);
    }

    @Override
    public void setUidNameShow(boolean uidNameShow) {
        this.uidNameShow = uidNameShow;
        notifyClients(ISecondVideoInfoClient.class, "onSetSecondVideoUidNameShow", this.uidNameShow);
    }

    @Override
    public boolean isUidNameShow() {
        return uidNameShow;
    }

    /**
     * No client callback fires on this reset, so clients keep the values they last received.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        landscape = false;
        measureLayoutParams = null;
        uidNameShow = true;
    }

    @Override
    public boolean isLandscape() {
        return landscape;
    }

    @Override
    public RelativeLayout.LayoutParams getMeasureLayoutParams() {
        return measureLayoutParams;
    }
}
