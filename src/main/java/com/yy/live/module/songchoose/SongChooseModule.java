/*
 * Shows a song chooser created with argument 1 in the module's view group at index 1. The chooser
 * is built once at init, told of orientation changes, and destroyed when the module is disposed.
 */
package com.yy.live.module.songchoose;

import android.view.ViewGroup;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.songchoose.SongChooseFragment;

public class SongChooseModule extends ELBasicModule {

    private SongChooseFragment songChooser;

    public SongChooseModule() {
    }

    @Override
    public void init(ELModuleContext context, String moduleKey) {
        super.init(context, moduleKey);
        ViewGroup viewGroup = context.getViewGroup(1);
        // The guard keeps a second init on the same module from building another chooser.
        if (songChooser == null) {
            songChooser = new SongChooseFragment(1);
            songChooser.attach(mContext);
            songChooser.attachView(context.getBundle(), viewGroup);
        }
    }

    @Override
    public void onOrientationChanges(boolean isLandscape) {
        // Before init the chooser is null, so orientation changes are ignored.
        if (songChooser != null) {
            songChooser.notifyOrientationChanged(isLandscape);
        }
    }

    @Override
    public void onDispose() {
        super.onDispose();
        if (songChooser != null) {
            songChooser.destroy();
        }
    }
}
