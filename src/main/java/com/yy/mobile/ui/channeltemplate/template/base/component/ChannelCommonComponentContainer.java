/*
 * Provides the channel's base layout fragment and moves one view between the video layer and the
 * root layout as the screen turns. onCreateView inflates the layout, finds the video layer and
 * records the starting orientation. onConfigurationChanged compares the live orientation with that
 * record, moves the view, then notifies ChannelComponentClient listeners. landscape and portrait
 * only toggle window fullscreen flags and leave the views alone.
 */
package com.yy.mobile.ui.channeltemplate.template.base.component;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentContainer;
import com.yy.mobile.ui.channeltemplate.template.base.behavior.StructureComponentBehavior;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.channeltemplate.ChannelComponentClient;

public class ChannelCommonComponentContainer extends ComponentContainer implements StructureComponentBehavior {

    private ViewGroup rootView;

    private ViewGroup videoLayer;

    /**
     * Last orientation applied to the views; it is compared on each configuration change so that a
     * repeat of the same orientation moves nothing.
     */
    private int screenOrientation = Configuration.ORIENTATION_UNDEFINED;

    public ChannelCommonComponentContainer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.channel_component_general_structure, container, false);
        videoLayer = (ViewGroup) view.findViewById(R.id.layout_video);
        rootView = view;
        // Seeding with the current orientation makes a change event for the orientation already in
        // effect do nothing.
        screenOrientation = this.getResources().getConfiguration().orientation;
        return view;
    }

    @Override
    public void landscape() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public void portrait() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation is read from the current resources, not from newConfig. Any orientation
        // other than landscape or portrait, or the one already applied, changes nothing and
        // notifies no one.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && screenOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
            MLogger.debug("xiaoming", "landscape");
            setScreenLandscape();
            // Clients are told only after the view has been moved, so they see the new
            // arrangement.
            CoreManager.notifyClients(ChannelComponentClient.class, "onLandscape");
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && screenOrientation != Configuration.ORIENTATION_PORTRAIT) {
            screenOrientation = Configuration.ORIENTATION_PORTRAIT;
            MLogger.debug("xiaoming", "portrait");
            setScreenPortrait();
            CoreManager.notifyClients(ChannelComponentClient.class, "onPortrait");
        }
    }

    /**
     * Undoes setScreenLandscape: it takes the last child of rootView, which is where landscape
     * appended the moved view, and puts it back into videoLayer.
     */
    private void setScreenPortrait() {
        View child = rootView.getChildAt(rootView.getChildCount() - 1);
        rootView.removeView(child);
        videoLayer.addView(child);
    }

    /**
     * Moves the first child of videoLayer to the end of rootView, so it is drawn above rootView's
     * other children; for example, in landscape the video view becomes rootView's last child.
     */
    private void setScreenLandscape() {
        View child = videoLayer.getChildAt(0);
        videoLayer.removeView(child);
        rootView.addView(child);
    }

    @Override
    public boolean isLandscape() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean isPortrait() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public ViewGroup getFrontSceneContainer() {
        return rootView;
    }
}
